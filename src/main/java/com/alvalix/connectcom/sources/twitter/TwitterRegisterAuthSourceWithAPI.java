/*
 * Registers a Twitter authorization with the backend. The Guice-built Factory binds the API client
 * and user repository to one source and listener, and the base class calls connectApiCall with the
 * logged-in user and the provider from the sign-in flow. The call posts the user's id and session
 * token, the four Twitter values and the source's code.
 */
package com.alvalix.connectcom.sources.twitter;

import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.login.RegistrationResponse;
import com.alvalix.connectcom.profile.LoggedInUser;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.sources.AccessTokenProvider;
import com.alvalix.connectcom.sources.AuthSource;
import com.alvalix.connectcom.sources.OnSourceAuthorizedListener;
import com.alvalix.connectcom.sources.RegisterAuthSourceWithAPI;
import com.google.inject.Inject;

import rx.Observable;

public class TwitterRegisterAuthSourceWithAPI extends RegisterAuthSourceWithAPI {
    private TwitterRegisterAuthSourceWithAPI(ConnectAPI connectApi, UserRepository userRepository, AuthSource authSource, OnSourceAuthorizedListener onSourceAuthorizedListener) {
        super(connectApi, userRepository, authSource, onSourceAuthorizedListener);
    }

    @Override
    protected Observable<RegistrationResponse> connectApiCall(final LoggedInUser loggedInUser, final AccessTokenProvider accessTokenProvider) {
        TwitterAccessTokenProvider twitterAccessTokenProvider;
        try {
            // Any other provider type becomes an error emitted by the returned Observable, not an
            // exception thrown to the caller.
            twitterAccessTokenProvider = (TwitterAccessTokenProvider) accessTokenProvider;
        } catch (final ClassCastException classCastException) {
            return Observable.error(classCastException);
        }
        return connectApi.postAuthWebServiceTwitter(loggedInUser.getId(),
                loggedInUser.getSessionToken(),
                twitterAccessTokenProvider.getAuthId(),
                twitterAccessTokenProvider.getOauthToken(),
                twitterAccessTokenProvider.getOauthSecret(),
                twitterAccessTokenProvider.getScreenName(),
                authSource.toSourceCode());
    }

    /**
     * The constructor is private, so instances come only from here; the two fields are filled by
     * Guice field injection, so the factory itself must be built or injected by the injector.
     */
    public static class Factory implements RegisterAuthSourceWithAPI.Factory {
        @Inject
        ConnectAPI connectAPI;
        @Inject
        UserRepository userRepository;

        @Override
        public RegisterAuthSourceWithAPI create(final AuthSource authSource, final OnSourceAuthorizedListener onSourceAuthorizedListener) {
            return new TwitterRegisterAuthSourceWithAPI(connectAPI, userRepository, authSource, onSourceAuthorizedListener);
        }
    }
}
