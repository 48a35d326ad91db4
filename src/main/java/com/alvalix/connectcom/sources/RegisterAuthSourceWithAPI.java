/*
 * A function used inside an Rx flatMap that turns a token provider into the backend registration
 * response for one source. It requires a logged-in user and leaves the actual request to
 * connectApiCall in a subclass. For each response it notifies the listener with the source and
 * token, then passes the response on unchanged. call is final, so subclasses change only the
 * request itself.
 */
package com.alvalix.connectcom.sources;

import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.login.RegistrationResponse;
import com.alvalix.connectcom.profile.LoggedInUser;
import com.alvalix.connectcom.profile.UserRepository;

import roboguice.util.Ln;

import rx.Observable;
import rx.functions.Func1;

public abstract class RegisterAuthSourceWithAPI implements Func1<AccessTokenProvider, Observable<RegistrationResponse>> {

    protected final ConnectAPI connectApi;
    protected final AuthSource authSource;
    private final UserRepository userRepository;
    /**
     * Called for every response, so it must be non-null by the time the API responds.
     */
    private final OnSourceAuthorizedListener onSourceAuthorizedListener;

    protected RegisterAuthSourceWithAPI(ConnectAPI connectAPI, UserRepository userRepository, AuthSource authSource, OnSourceAuthorizedListener onSourceAuthorizedListener) {
        this.connectApi = connectAPI;
        this.userRepository = userRepository;
        this.authSource = authSource;
        this.onSourceAuthorizedListener = onSourceAuthorizedListener;
    }

    @Override
    public final Observable<RegistrationResponse> call(final AccessTokenProvider accessTokenProvider) {
        Ln.d("token received (from provider: %s)", accessTokenProvider);
        // Looked up when call runs, not at construction, so a login or logout in between is taken
        // into account.
        final LoggedInUser loggedInUser = userRepository.getLoggedInUser();

        // With no logged-in user the stream fails with UserNotLoggedInException, and neither the
        // API call nor the listener notification happens.
        return loggedInUser == null
                ? Observable.<RegistrationResponse>error(new UserNotLoggedInException())
                : connectApiCall(loggedInUser, accessTokenProvider)
                .flatMap(new Func1<RegistrationResponse, Observable<RegistrationResponse>>() {
                    @Override
                    public Observable<RegistrationResponse> call(RegistrationResponse registrationResponse) {
                        // Runs on whatever thread the API observable emits on; the token is read
                        // from the provider again here.
                        onSourceAuthorizedListener.onSourceAuthorized(authSource, accessTokenProvider.getAccessToken());
                        return Observable.just(registrationResponse);
                    }
                });
    }

    protected abstract Observable<RegistrationResponse> connectApiCall(LoggedInUser loggedInUser, AccessTokenProvider accessTokenProvider);

    public interface Factory {

        RegisterAuthSourceWithAPI create(AuthSource authSource, OnSourceAuthorizedListener onSourceAuthorizedListener);

    }
}
