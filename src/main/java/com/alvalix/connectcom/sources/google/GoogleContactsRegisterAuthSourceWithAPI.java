/*
 * Registers a Google Contacts token with the app's backend. The nested Factory holds the injected
 * ConnectAPI and UserRepository and builds one instance per auth source and listener; the
 * constructor is private, so the Factory is the only way to get one. GoogleContactsImportDialog
 * passes the created instance to flatMap on its token stream, and the only behaviour added here is
 * connectApiCall().
 */
package com.alvalix.connectcom.sources.google;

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

public final class GoogleContactsRegisterAuthSourceWithAPI extends RegisterAuthSourceWithAPI {

    public static class Factory implements RegisterAuthSourceWithAPI.Factory {
        @Inject ConnectAPI connectAPI;
        @Inject UserRepository userRepository;

        @Override public RegisterAuthSourceWithAPI create(AuthSource authSource, OnSourceAuthorizedListener onSourceAuthorizedListener) {
            return new GoogleContactsRegisterAuthSourceWithAPI(connectAPI, userRepository, authSource, onSourceAuthorizedListener);
        }
    }

    private GoogleContactsRegisterAuthSourceWithAPI(ConnectAPI connectAPI, UserRepository userRepository, AuthSource authSource, OnSourceAuthorizedListener onSourceAuthorizedListener) {
        super(connectAPI, userRepository, authSource, onSourceAuthorizedListener);
    }

    @Override
    protected Observable<RegistrationResponse> connectApiCall(LoggedInUser loggedInUser, AccessTokenProvider accessTokenProvider) {
        // Sends the logged-in user's id and session token, the code of the given auth source and
        // the Google token to the Google endpoint; connectApi and authSource come from the base
        // class.
        return connectApi.postAuthWebServiceGoogle(
                loggedInUser.getId(),
                loggedInUser.getSessionToken(),
                authSource.toSourceCode(),
                accessTokenProvider.getAccessToken());
    }

}
