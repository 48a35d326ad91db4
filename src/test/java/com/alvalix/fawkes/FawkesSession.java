package com.alvalix.fawkes;

import com.alvalix.fawkes.api.auth.models.AuthenticateProviderRequest.ProviderTypeEnum;
import com.alvalix.fawkes.api.auth.models.AuthenticationData;
import com.alvalix.fawkes.api.auth.models.User;
import com.alvalix.fawkes.core.Injector;
import com.alvalix.fawkes.services.ContactsSyncService;

import org.robolectric.RuntimeEnvironment;

/**
 * Test sign-in through the app's own code: the app's DataRepository authenticates a provider
 * token with the local backend and registers that account, then the app's UserSessionManager
 * stores the session as the landing page does for a registered user.
 */
public final class FawkesSession {
    private FawkesSession() {
    }

    /** The services' injected graph objects (DataRepository, UserSessionManager). */
    public static ContactsSyncService graph() {
        ContactsSyncService graph = new ContactsSyncService();
        Injector.INSTANCE.obtain(RuntimeEnvironment.getApplication()).inject(graph);
        return graph;
    }

    public static void signOut() {
        graph().userSessionManager.clearAllRealmUserData();
    }

    /** Signs in a registered user named [name]; returns the session. */
    public static AuthenticationData signIn(String name) {
        ContactsSyncService graph = graph();
        AuthenticationData session = graph.dataRepository.postAuthenticationProviderToken(
                ProviderTypeEnum.GOOGLE, "google-" + name, "device-" + name, null, false)
                .toBlocking().first().getData();
        User user = new User();
        user.setName(name);
        graph.dataRepository.registerUser(session.getAccessToken(), session.getAccessTokenExpiresIn(),
                session.getRefreshToken(), session.getUserId(), user).toBlocking().first();
        graph.userSessionManager.saveUserSessionData(session.getAccessToken(),
                graph.userSessionManager.expiresInToRefreshAfter(session.getAccessTokenExpiresIn()),
                session.getRefreshToken(), String.valueOf(session.getUserId()), session.getUserId(),
                "device-" + name);
        return session;
    }
}
