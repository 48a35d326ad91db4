/*
 * Guice module for this package. Three third-party API interfaces are bound to providers that
 * build a Retrofit RestAdapter and create the interface on each get() call. The
 * RegisterAuthSourceWithAPI factory binding builds DefaultRegisterAuthSourceWithAPI objects from
 * providers resolved at creation time.
 */
package com.alvalix.connectcom.sources;

import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.sources.foursquare.FoursquareAPI;
import com.alvalix.connectcom.sources.instagram.InstagramAPI;
import com.alvalix.connectcom.sources.linkedin.LinkedInAPI;
import com.google.inject.AbstractModule;
import com.google.inject.Inject;

import javax.inject.Provider;

import retrofit.RestAdapter;

/**
 * Configures Guice injectables for the contents of this package.
 */
public final class SourcesModule extends AbstractModule {

    @Override
    protected void configure() {
        // These bindings have no scope, so Guice calls the provider for each injection and a new
        // adapter is built every time.
        bind(InstagramAPI.class).toProvider(InstagramAPIProvider.class);
        bind(FoursquareAPI.class).toProvider(FoursquareAPIProvider.class);
        bind(LinkedInAPI.class).toProvider(LinkedInAPIProvider.class);
        bind(RegisterAuthSourceWithAPI.Factory.class).to(RegisterAuthSourceWithAPIFactory.class);
    }

    // The token exchanges are under the base URL of the connectcom.api.url setting (https:/ when
    // unset), as the other APIs.
    private static final class InstagramAPIProvider implements Provider<InstagramAPI> {
        @Override
        public InstagramAPI get() {
            return new RestAdapter.Builder().setEndpoint(System.getProperty("connectcom.api.url", "https:/") + "/api.instagram.com").build().create(InstagramAPI.class);
        }
    }

    private static final class FoursquareAPIProvider implements Provider<FoursquareAPI> {
        @Override
        public FoursquareAPI get() {
            // This endpoint is fixed and does not read the connectcom.api.url property.
            return new RestAdapter.Builder().setEndpoint("https://foursquare.com").build().create(FoursquareAPI.class);
        }
    }

    private static final class LinkedInAPIProvider implements Provider<LinkedInAPI> {
        @Override
        public LinkedInAPI get() {
            return new RestAdapter.Builder().setEndpoint(System.getProperty("connectcom.api.url", "https:/") + "/www.linkedin.com").build().create(LinkedInAPI.class);
        }
    }

    /**
     * Holds providers rather than instances, so each create gets whatever ConnectAPI and
     * UserRepository the injector supplies at that moment.
     */
    public static class RegisterAuthSourceWithAPIFactory implements RegisterAuthSourceWithAPI.Factory {
        private final Provider<ConnectAPI> connectApiProvider;
        private final Provider<UserRepository> userRepositoryProvider;

        @Inject
        public RegisterAuthSourceWithAPIFactory(final Provider<ConnectAPI> connectApiProvider,
                final Provider<UserRepository> userRepositoryProvider) {
            this.connectApiProvider = connectApiProvider;
            this.userRepositoryProvider = userRepositoryProvider;
        }

        @Override
        public RegisterAuthSourceWithAPI create(final AuthSource authSource, final OnSourceAuthorizedListener onSourceAuthorizedListener) {
            // The listener and source pass through unchanged, giving one registration object per
            // create call.
            return new DefaultRegisterAuthSourceWithAPI(
                    connectApiProvider.get(),
                    userRepositoryProvider.get(),
                    authSource,
                    onSourceAuthorizedListener);
        }
    }

}
