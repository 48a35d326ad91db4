/*
 * Ends or closes the current account: deactivateAccount sends the logged-in user's id and session
 * token to the remote API, while logout wipes local state held by the DAOs and repositories. Guice
 * injects the three annotated fields after the constructor runs, so they cannot be used inside the
 * constructor.
 */
package com.alvalix.connectcom.profile;

import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.groups.ChattyGroupDAO;
import com.alvalix.connectcom.login.RegistrationResponse;
import com.alvalix.connectcom.people.ConnectionUpdateProvider;
import com.alvalix.connectcom.people.ConnectionsDao;
import com.google.inject.Inject;

import rx.Observable;

public final class AccountService {
    @Inject
    ChattyGroupDAO chattyGroupDAO;
    @Inject
    ConnectionsDao connectionsDAO;

    private final ConnectAPI connectAPI;
    private final UserRepository userRepository;
    @Inject
    private UserNotificationSettingRepository userNotificationSettingRepository;

    @Inject
    public AccountService(ConnectAPI connectAPI, UserRepository userRepository) {
        this.connectAPI = connectAPI;
        this.userRepository = userRepository;
    }

    /**
     * Precondition: a user must be logged in, because a null from getLoggedInUser would make the
     * next line throw NullPointerException.
     */
    public Observable<RegistrationResponse> deactivateAccount() {
        LoggedInUser loggedInUser = userRepository.getLoggedInUser();
        return connectAPI.deactivateAccount(loggedInUser.getId(), loggedInUser.getSessionToken());
    }

    /**
     * Clear cached hashes, the stored user and the stored notification settings.
     */
    public void logout() {
        chattyGroupDAO.clearHashes();
        connectionsDAO.clearHashes();

        userRepository.clear();
        userNotificationSettingRepository.clear();

        //reset last import time
        ConnectionUpdateProvider.setLastImport(null);
    }
}
