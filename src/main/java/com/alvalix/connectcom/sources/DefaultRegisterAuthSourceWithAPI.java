/*
 * The concrete registration step, which reports a newly authorized source to the Connect API with
 * the logged-in user's id and session token, the source's short code and the provider's token. Its
 * Factory, filled by Guice field injection, builds one instance for each source and listener pair.
 */
package com.alvalix.connectcom.sources;

import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.login.RegistrationResponse;
import com.alvalix.connectcom.profile.LoggedInUser;
import com.alvalix.connectcom.profile.UserRepository;
import com.google.inject.Inject;

import rx.Observable;

public final class DefaultRegisterAuthSourceWithAPI extends RegisterAuthSourceWithAPI {

    public DefaultRegisterAuthSourceWithAPI(ConnectAPI connectAPI, UserRepository userRepository, AuthSource authSource, OnSourceAuthorizedListener onSourceAuthorizedListener) {
        super(connectAPI, userRepository, authSource, onSourceAuthorizedListener);
    }

    @Override
    protected Observable<RegistrationResponse> connectApiCall(LoggedInUser loggedInUser, AccessTokenProvider accessTokenProvider) {
        // The source is sent as its short code, e.g. "li" for LINKED_IN.
        return connectApi.authWebService(
                loggedInUser.getId(), loggedInUser.getSessionToken(),
                authSource.toSourceCode(), accessTokenProvider.getAccessToken());
    }

    public static class Factory implements RegisterAuthSourceWithAPI.Factory {

        /**
         * These fields stay null until Guice injects this factory, so create must not be called
         * before that.
         */
        @Inject
        ConnectAPI connectAPI;
        @Inject
        UserRepository userRepository;

        @Override
        public RegisterAuthSourceWithAPI create(AuthSource authSource, OnSourceAuthorizedListener onSourceAuthorizedListener) {
            return new DefaultRegisterAuthSourceWithAPI(connectAPI, userRepository, authSource, onSourceAuthorizedListener);
        }
    }
}
