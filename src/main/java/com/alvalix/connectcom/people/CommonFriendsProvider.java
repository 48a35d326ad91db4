/*
 * Builds an RxJava Observable of the connections shared between the logged-in user and one other
 * user. A caller sets the other user's id with withRespectToWhom and then calls get; if no id was
 * set, get emits nothing. The stream fetches matches through ConnectAPI using the logged-in user's
 * id and session token, then flags each match as a Connect user or not by looking up its profile
 * image URL in ConnectionsDao. Subscription happens on the injected import scheduler.
 */
package com.alvalix.connectcom.people;

import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.profile.LoggedInUser;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.service.ObservableProvider;
import com.google.inject.Inject;

import java.util.Collection;

import javax.inject.Named;

import roboguice.util.Ln;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;

public class CommonFriendsProvider implements ObservableProvider<Collection<ConnectionMatch>>  {

    private final UserRepository userRepository;
    private final ConnectAPI connectAPI;
    private final Scheduler scheduler;

    /**
     * The constructor's ConnectionsDao argument is not stored, so this field is set only by field
     * injection, and the flagging step in getFriendsInCommon reads it.
     */
    @Inject
    private ConnectionsDao connectionsDao;
    /**
     * Target user id shared between withRespectToWhom and get; it is null until set, and an
     * instance keeps the last value set.
     */
    private String withRespectToWhom;

    @Inject
    public CommonFriendsProvider(@Named("import_connections_scheduler") Scheduler importConnectionsScheduler,
                                 ConnectAPI connectAPI,
                                 UserRepository userRepository,
                                 ConnectionsDao connectionsDao) {
        this.scheduler = importConnectionsScheduler;
        this.connectAPI = connectAPI;
        this.userRepository = userRepository;

    }

    /**
     * Returns this so a call can be chained straight into get().
     */
    public CommonFriendsProvider withRespectToWhom(String withRespectToWhom) {
        this.withRespectToWhom = withRespectToWhom;
        return this;
    }

    @Override
    public Observable<Collection<ConnectionMatch>> get() {
        // empty() completes at once with no items, so subscribers get onCompleted and never
        // onNext.
        return withRespectToWhom == null ?
                Observable.<Collection<ConnectionMatch>>empty() :
                getFriendsInCommon(withRespectToWhom);
    }

    public Observable<Collection<ConnectionMatch>> getFriendsInCommon(String withRespectToWhom) {
        // The user, id and token are read when this method runs, not when the Observable is
        // subscribed.
        final LoggedInUser loggedInUser = userRepository.getLoggedInUser();
        Ln.d(" USER ID in getFriendsInCommon(): %s | %s", loggedInUser.getId(), withRespectToWhom);
        return connectAPI.getCommonFriends(loggedInUser.getId(), loggedInUser.getSessionToken(), withRespectToWhom)
                .map(new Func1<ConnectionMatchesResponse, Collection<ConnectionMatch>>() {
                    @Override
                    public Collection<ConnectionMatch> call(ConnectionMatchesResponse connectionMatchesResponse) {
                        return connectionMatchesResponse.getMatches();
                    }
                }).map(new Func1<Collection<ConnectionMatch>, Collection<ConnectionMatch>>() {
                    @Override
                    public Collection<ConnectionMatch> call(Collection<ConnectionMatch> collection) {
                        String profileImagUrl;
                        // Sets flags on the same match objects and returns the same collection,
                        // without copying or filtering.
                        for (ConnectionMatch connectionMatch : collection) {
                            // toString is called on the URL, so a match with a null profile image
                            // URL throws here, and the stream ends in onError.
                            profileImagUrl = connectionMatch.getProfileImageUrl().toString();
                            boolean isConnectUser =
                                    connectionsDao.isConnectUser(profileImagUrl);
                            connectionMatch.setIsConnectUser(isConnectUser);
                        }
                        return collection;
                    }
                }).subscribeOn(scheduler);
    }
}
