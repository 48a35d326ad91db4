/*
 * Registers a LinkedIn sign-in with the app's own backend through ConnectAPI. The Factory gets
 * ConnectAPI and UserRepository by injection and builds one instance for each auth source and
 * listener. The base RegisterAuthSourceWithAPI then drives that instance. This class supplies only
 * the backend call, which sends the logged-in user's id and session token with the LinkedIn member
 * id and OAuth token.
 */
package com.alvalix.connectcom.sources.linkedin;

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

public class LinkedInRegisterAuthSourceWithAPI extends RegisterAuthSourceWithAPI {
    private LinkedInRegisterAuthSourceWithAPI(final ConnectAPI connectApi,
                                  final UserRepository userRepository,
                                  final AuthSource authSource,
                                  final OnSourceAuthorizedListener onSourceAuthorizedListener) {
        super(connectApi, userRepository, authSource, onSourceAuthorizedListener);
    }

    /**
     * Needs a LinkedInAccessTokenProvider, because the backend wants the member id as well as the
     * token. Any other provider type gives an Observable that fails with the ClassCastException,
     * rather than an exception thrown to the caller.
     */
    @Override protected Observable<RegistrationResponse> connectApiCall(final LoggedInUser user, final AccessTokenProvider accessTokenProvider) {
        final LinkedInAccessTokenProvider linkedInAccessTokenProvider;
        try {
            linkedInAccessTokenProvider = (LinkedInAccessTokenProvider) accessTokenProvider;
        } catch (ClassCastException e) {
            return Observable.error(e);
        }

        return connectApi.postAuthWebServiceLinkedin(user.getId(), user.getSessionToken(),
                linkedInAccessTokenProvider.getAuthId(), linkedInAccessTokenProvider.getOauthToken(),
                authSource.toSourceCode());
    }

    /**
     * The only way to build the outer class, because its constructor is private.
     */
    public static class Factory implements RegisterAuthSourceWithAPI.Factory {
        @Inject
        ConnectAPI connectAPI;
        @Inject
        UserRepository userRepository;

        @Override
        public RegisterAuthSourceWithAPI create(final AuthSource authSource, final OnSourceAuthorizedListener onSourceAuthorizedListener) {
            return new LinkedInRegisterAuthSourceWithAPI(connectAPI, userRepository, authSource, onSourceAuthorizedListener);
        }
    }
}
