/*
 * Keeps the current SourceState of each AuthSource for the logged-in user. It loads these states
 * from the UserDao when it is constructed, writes local changes back to the DAO and tells
 * registered listeners about each change and each completed disk sync. setServerSourceState
 * changes the local state first and returns the ConnectAPI update call; syncSourceStateWithServer
 * chains that call with a refresh of the user. syncSource polls the server until it reports data
 * for a source, then cancels the poll and posts a local broadcast and a status-bar notification. A
 * failed poll posts an error broadcast and an error notification instead.
 */
package com.alvalix.connectcom.sources;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.alvalix.connectcom.MainActivity;
import com.alvalix.connectcom.R;
import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.login.RegistrationResponse;
import com.alvalix.connectcom.profile.ConnectUserSource;
import com.alvalix.connectcom.profile.LoggedInUser;
import com.alvalix.connectcom.profile.RefreshUserObservableProvider;
import com.alvalix.connectcom.profile.User;
import com.alvalix.connectcom.profile.UserDao;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.profile.UserSourcesResponse;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import roboguice.util.Ln;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Singleton class used to keep track of our {@link AuthSource} linking, activation,
 * etc state. The state is global and reflective of the current settings for the
 * logged in user and hence needs to be global.
 */
@Singleton
public final class SourceFilterSettingsManager {

    /**
     * Holds the latest polling Subscription for each source, so a new syncSource call, or a poll
     * that finds data, can unsubscribe it. Entries are replaced but never removed.
     */
    private final HashMap<AuthSource, Subscription> mapSourceSyncingSubscriptions;

    /**
     * Extra key under which both sync broadcasts carry the source's toString() value.
     */
    public static final String STRING_EXTRA_AUTH_SOURCE_NAME        = "auth_source_name";

    /**
     * Each source has its own id. The syncing, complete and error notifications for one source
     * replace each other, while different sources show side by side. getNotificationId maps a
     * source to its id.
     */
    public static final int NOTIFICATION_ID_FACEBOOK                = 300;
    public static final int NOTIFICATION_ID_INSTAGRAM               = 301;
    public static final int NOTIFICATION_ID_GOOGLE                  = 302;
    public static final int NOTIFICATION_ID_FOURSQUARE              = 303;
    public static final int NOTIFICATION_ID_TWITTER                 = 304;
    public static final int NOTIFICATION_ID_LINKED_IN               = 305;
    public static final int NOTIFICATION_ID_PHONE                   = 306;

    /**
     * The same request code is used for every PendingIntent that opens MainActivity from these
     * notifications.
     */
    public static final int OPEN_MAIN_ACTIVITY_REQUEST_CODE         = 1337;
    /**
     * Helper interface for receiving notifications when a {@link SourceState} changes for any
     * given source. These are triggered when the value is changed locally.
     */
    public interface SourceFilterSettingListener {
        /**
         * Called when the local {@link SourceState} of a source changes.
         */
        void onSourceFilterSettingChanged(final AuthSource authSource, final SourceState sourceState);

        /**
         * This is called when the sync action is complete.
         */
        void onSyncComplete();
    }

    private final ConnectAPI connectAPI;
    private final RefreshUserObservableProvider refreshUserObservableProvider;
    private final UserRepository userRepository;
    /**
     * A source with no entry reads as UNLINKED through safeSourceState.
     */
    private final Map<AuthSource, SourceState> sourceStates;
    /**
     * Listeners are called synchronously on the caller's thread, in the order they were added.
     */
    private final List<SourceFilterSettingListener> listeners;
    private final UserDao userDao;
    private Application application;

    /**
     * Stays false until the first syncWithDisk finishes, so only that first pass resets stored
     * LOADING states.
     */
    private boolean bInitialSyncComplete = false;

    /**
     * The final syncWithDisk call runs before any listener can be added, so its change and
     * sync-complete notifications reach no one.
     */
    @Inject
    SourceFilterSettingsManager(final Application application,
            final UserDao userDao,
            final ConnectAPI connectAPI,
            final RefreshUserObservableProvider refreshUserObservableProvider,
            final UserRepository userRepository) {
        this.application = application;
        this.userDao = userDao;
        this.connectAPI = connectAPI;
        this.userRepository = userRepository;
        this.refreshUserObservableProvider = refreshUserObservableProvider;
        // Sized to the number of AuthSource constants, since at most one entry is kept per source.
        this.sourceStates = new HashMap<AuthSource, SourceState>(AuthSource.values().length);
        this.listeners = new ArrayList<SourceFilterSettingListener>();
        this.mapSourceSyncingSubscriptions = new HashMap<>();

        // Load the stored source states on creation.
        syncWithDisk();
    }

    /**
     * Maps null to UNLINKED, so callers and listeners never receive a null state.
     */
    private SourceState safeSourceState(final SourceState sourceState) {
        return sourceState == null ? SourceState.UNLINKED : sourceState;
    }

    /**
     * Returns the {@link SourceState} for a {@link AuthSource} that this class
     * is keeping track of locally.
     */
    public SourceState getLocalSourceState(final AuthSource authSource) {
        return safeSourceState(sourceStates.get(authSource));
    }

    /**
     * Sets the {@link SourceState} for the given source.
     * Also notifies all {@link com.alvalix.connectcom.sources.SourceFilterSettingsManager.SourceFilterSettingListener}
     * if there is a change in source state. Null is allowed and is treated as {@link SourceState#UNLINKED}.
     *
     * @param authSource the source for which to change the state.
     * @param sourceState the sourceState for the given source.
     */
    public void setLocalSourceState(final AuthSource authSource, final SourceState sourceState) {
        final SourceState sourceStateSafe = safeSourceState(sourceState);
        // Read before the put so the comparison below sees the previous value.
        final SourceState oldSourceState = getLocalSourceState(authSource);
        sourceStates.put(authSource, sourceStateSafe);
        // An unchanged state writes nothing and notifies no one. For example, setting LINKED twice
        // only acts the first time.
        if (sourceStateSafe != oldSourceState) {
            // A null argument is stored and announced as UNLINKED but is not written to the DAO.
            // For example, passing null for a LINKED source tells listeners UNLINKED while the
            // stored row stays linked.
            if (sourceState != null) {
                // Entering LOADING shows the ongoing syncing notification and inserts a loading
                // row for the logged-in user, so a logged-in user is required here.
                if (sourceStateSafe.isLoading()) {
                    showSourceSyncingNotification(authSource);
                    userDao.insertLoadingUserSourceState(authSource, userRepository.getLoggedInUser().getId());
                } else {
                    // The row's flags come from the state. For example, ACTIVE writes linked=true,
                    // active=true, loading=false, and LINKED writes true, false, false.
                    userDao.updateUserSourceState(authSource.toSourceCode(), sourceStateSafe.isLinked(), sourceStateSafe.isActive(), sourceStateSafe.isLoading());
                }
            }
            notifyListenersSourceFilterSettingChanged(authSource, sourceStateSafe);
        }
    }

    /**
     * Updates the local {@link SourceState} for the given {@link AuthSource} right away and
     * returns the API call that updates the server setting.
     *
     * @param authSource the auth source for which to fetch the response.
     * @param sourceState the source state for which to update.
     */
    public Observable<RegistrationResponse> setServerSourceState(final AuthSource authSource, final SourceState sourceState) {
        // Quickly set the local state for responsiveness.
        setLocalSourceState(authSource, sourceState);

        // The user's id and session token are read when this call is assembled and are passed with
        // the request.
        final LoggedInUser loggedInUser = userRepository.getLoggedInUser();
        // Only the active flag goes to the server, so LINKED and UNLINKED both send 0. Unlike
        // setLocalSourceState, a null sourceState fails here because isActive is called on it.
        final Observable<RegistrationResponse> registrationResponseObservable = connectAPI.updateSourceFilterState(
                loggedInUser.getId(),
                loggedInUser.getSessionToken(),
                authSource.toSourceCode(),
                sourceState.isActive() ? 1 : 0);

        // The caller subscribes to run the request. The local state has already changed, whether
        // or not the request later succeeds.
        return registrationResponseObservable;
    }

    /**
     * Periodically checks with the server whether a source has finished syncing
     * data, and broadcasts the result.
     *
     * @param authSource the auth source for which to check the response.
     */
    public void syncSource(final AuthSource authSource) {
        // PHONE has nothing to poll, so the complete broadcast and notification go out at once and
        // its local state is left unchanged.
        if (authSource == AuthSource.PHONE) {
            sendSourceSyncCompleteBroadcast(authSource);
        } else {
            // If the state actually changes, this shows the syncing notification and inserts a
            // loading row.
            setLocalSourceState(authSource, SourceState.LOADING);
            // Cancels any poll still running for this source, so at most one poll per source stays
            // subscribed.
            final Subscription previousSubscription = mapSourceSyncingSubscriptions.get(authSource);
            if (previousSubscription != null && !previousSubscription.isUnsubscribed()) {
                previousSubscription.unsubscribe();
            }
            // Captured once, so every later tick of this poll uses this user's id and token.
            final LoggedInUser loggedInUser = userRepository.getLoggedInUser();
            // The first request goes out after 1 second and then one every 3 seconds, each tick
            // mapped to a getUserSources call. Work is subscribed on a new thread, and results
            // arrive on the main thread, where the map and broadcasts are touched.
            Subscription subscription = Observable.timer(1000, 3000, TimeUnit.MILLISECONDS)
                                        .flatMap(new Func1<Long, Observable<UserSourcesResponse>>() {
                                            @Override
                                            public Observable<UserSourcesResponse> call(Long tick) {
                                                return connectAPI.getUserSources(loggedInUser.getId(), loggedInUser.getSessionToken());
                                            }
                                        })
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeOn(Schedulers.newThread())
                                        .subscribe(new Subscriber<UserSourcesResponse>() {
                                                       // The timer never completes on its own, so nothing
                                                       // happens here. Polling ends only by unsubscribe or
                                                       // by an error.
                                                       @Override
                                                       public void onCompleted() {

                                                       }

                                                       @Override
                                                       public void onError(Throwable e) {
                                                           // An error ends this poll. The local state is not
                                                           // changed here, so it stays LOADING.
                                                           Ln.e(e);
                                                           sendSourceSyncErrorBroadcast(authSource);
                                                       }

                                                       @Override
                                                       public void onNext(UserSourcesResponse userSourcesResponse) {
                                                           // Only the entry whose source code matches is
                                                           // checked. If no entry matches, the poll simply
                                                           // continues to the next tick.
                                                           for(ConnectUserSource userSource : userSourcesResponse.getUserSources()) {
                                                               if(userSource.getSourceCode().equals(authSource.toSourceCode())) {
                                                                   // A value of 1 means ready. Any other value leaves
                                                                   // the poll running.
                                                                   if(userSource.getDataAvailable() == 1) {
                                                                       Ln.d("%s has data available!", userSource.getSourceName());
                                                                       sendSourceSyncCompleteBroadcast(authSource);
                                                                       // Cancels the stored poll once data is found. The
                                                                       // check skips a missing or already cancelled entry.
                                                                       // The local state is not changed here.
                                                                       if(mapSourceSyncingSubscriptions.containsKey(authSource) && !mapSourceSyncingSubscriptions.get(authSource).isUnsubscribed()) {
                                                                           mapSourceSyncingSubscriptions.get(authSource).unsubscribe();
                                                                       }
                                                                   } else {
                                                                       Ln.d("%s data not available yet", userSource.getSourceName());
                                                                   }
                                                               }
                                                           }
                                                       }
                                                   }
                                        );
            // Stored after subscribing. Because the first tick comes a second later, the entry is
            // in place before onNext can look it up.
            mapSourceSyncingSubscriptions.put(authSource, subscription);
        }
    }

    /**
     * Reloads every source's state from the DAO and applies it through setLocalSourceState, so
     * each changed source notifies listeners. A source missing from the DAO's map arrives as null,
     * which becomes UNLINKED in memory without a DAO write. onSyncComplete fires once after all
     * sources are applied.
     */
    public void syncWithDisk() {
        Map<AuthSource, SourceState> allSourceStates = userDao.getUserSourceStates();

        for (AuthSource authSource: AuthSource.values()) {
            // On the first sync with the DB, a source still marked as loading is treated as unlinked.
            SourceState newSourceState = allSourceStates.get(authSource);
            if(!bInitialSyncComplete && newSourceState == SourceState.LOADING) {
                newSourceState = SourceState.UNLINKED;
                // Writes the reset back so the row no longer reads as loading. With UNLINKED's
                // flags this stores linked=false, active=false, loading=false.
                userDao.updateUserSourceState(authSource.toSourceCode(), newSourceState.isLinked(), newSourceState.isActive(), newSourceState.isLoading());
            }
            setLocalSourceState(authSource, newSourceState);
        }
        // Set before notifying, so listeners reacting to onSyncComplete see the initial sync as
        // done.
        bInitialSyncComplete = true;
        notifyListenersSyncComplete();
    }

    /**
     * Asynchronously updates the state to the server and refreshes the local
     * {@link com.alvalix.connectcom.profile.User} object to ensure that local state is in sync
     * with whatever we just told the server.
     */
    public Observable<RegistrationResponse> syncSourceStateWithServer(final AuthSource authSource, final SourceState sourceState) {
        // Sets the state on the server, then re-fetches the user. The server response is kept
        // in resultContainer so it can be returned after the user refresh.
        final List<RegistrationResponse> resultContainer = new ArrayList<RegistrationResponse>();
        // setServerSourceState runs while this chain is assembled, so the local state changes even
        // if the result is never subscribed.
        final Observable<RegistrationResponse> observable = setServerSourceState(authSource, sourceState)
                .flatMap(new Func1<RegistrationResponse, Observable<User>>() {
                    @Override
                    public Observable<User> call(RegistrationResponse registrationResponse) {
                        // Each call makes its own container. If the chain is subscribed more than
                        // once, newer responses go to index 0 and are the ones read below.
                        resultContainer.add(0, registrationResponse);

                        // We'd like to re-fetch the user in order to get any new data that may have
                        // been populated.
                        return refreshUserObservableProvider
                                .getWithLoggedInUser(userRepository.getLoggedInUser());
                    }
                }).flatMap(new Func1<User, Observable<RegistrationResponse>>() {
                    // The refreshed User is dropped, and the saved server response is emitted once
                    // for each User the refresh emits.
                    @Override
                    public Observable<RegistrationResponse> call(User user) {
                        // Return the server response to the state update
                        return Observable.just(resultContainer.get(0));
                    }
                });
        // Logs the error and still passes it on to the subscriber.
        return observable.doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Ln.e(throwable, "An error ocurred in syncSourceStateWithServer");
            }
        });
    }

    /**
     * Adds a listener
     */
    public boolean addListener(final SourceFilterSettingListener listener) {
        // Returns false if an equal listener is already registered, so a listener is never called
        // twice per event.
        boolean result = false;
        if (!listeners.contains(listener)) {
            result = listeners.add(listener);
        }
        return result;
    }

    /**
     * Removes a listener
     */
    public boolean removeListener(final SourceFilterSettingListener listener) {
        // Returns false when the listener was not registered.
        return listeners.remove(listener);
    }

    /**
     * The list is iterated directly, so a listener must not add or remove listeners from inside
     * this callback.
     */
    private void notifyListenersSourceFilterSettingChanged(final AuthSource authSource, final SourceState sourceState) {
        for (final SourceFilterSettingListener listener: listeners) {
            listener.onSourceFilterSettingChanged(authSource, sourceState);
        }
    }

    private void notifyListenersSyncComplete() {
        for (final SourceFilterSettingListener listener: listeners) {
            listener.onSyncComplete();
        }
    }

    /**
     * Replaces the source's notification first, then sends a broadcast that only receivers
     * registered with LocalBroadcastManager in this process receive.
     */
    private void sendSourceSyncCompleteBroadcast(AuthSource authSource) {
        showSourceSyncingCompleteNotification(authSource);

        Intent sourceSyncFinishedIntent = new Intent();
        sourceSyncFinishedIntent.setAction("com.alvalix.SOURCE_SYNC_FINISHED_BROADCAST");
        sourceSyncFinishedIntent.putExtra(STRING_EXTRA_AUTH_SOURCE_NAME, authSource.toString());
        LocalBroadcastManager.getInstance(application).sendBroadcast(sourceSyncFinishedIntent);
    }

    /**
     * Same order as the complete broadcast, but with the error notification and the error action.
     */
    private void sendSourceSyncErrorBroadcast(AuthSource authSource) {
        showSourceSyncingErrorNotification(authSource);

        Intent sourceSyncErrorIntent = new Intent();
        sourceSyncErrorIntent.setAction("com.alvalix.SOURCE_SYNC_ERROR_BROADCAST");
        sourceSyncErrorIntent.putExtra(STRING_EXTRA_AUTH_SOURCE_NAME, authSource.toString());
        LocalBroadcastManager.getInstance(application).sendBroadcast(sourceSyncErrorIntent);
    }

    /**
     * Ongoing and not auto-cancelled, with an indeterminate progress bar. It stays until a
     * complete or error notification with the same id replaces it.
     */
    public void showSourceSyncingNotification(AuthSource authSource) {
        // Intent that will open the main activity upon the user clicking the notification
        Intent openIntent = new Intent(application, MainActivity.class);
        // Flags are 0, and every source uses the same request code and intent, so all these
        // notifications open MainActivity the same way.
        PendingIntent openPendingIntent = PendingIntent.getActivity(application, OPEN_MAIN_ACTIVITY_REQUEST_CODE, openIntent, 0);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(application)
                        .setSmallIcon(R.drawable.icon_connect_notification)
                        .setContentTitle(application.getResources().getString(R.string.notification_syncing_source_title))
                        .setContentText(application.getResources().getString(R.string.notification_syncing_source_content, getAuthSourceString(authSource)))
                        .setTicker(application.getResources().getString(R.string.notification_syncing_source_ticker))
                        .setContentIntent(openPendingIntent)
                        .setAutoCancel(false)
                        .setOngoing(true)
                        .setProgress(0, 0, true);

        NotificationManager mNotificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(getNotificationId(authSource), notificationBuilder.build());
    }

    /**
     * Removes the syncing notification, then posts a completion notification under the same id
     * that is dismissed when tapped.
     */
    public void showSourceSyncingCompleteNotification(AuthSource authSource) {
        NotificationManager notificationManager = (NotificationManager) application.getSystemService(application.NOTIFICATION_SERVICE);
        notificationManager.cancel(getNotificationId(authSource));

        // Intent that will open the main activity upon the user clicking the notification
        Intent openIntent = new Intent(application, MainActivity.class);
        PendingIntent openPendingIntent = PendingIntent.getActivity(application, OPEN_MAIN_ACTIVITY_REQUEST_CODE, openIntent, 0);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(application)
                        .setSmallIcon(R.drawable.icon_checkmark_white_small)
                        .setContentTitle(application.getResources().getString(R.string.notification_syncing_source_complete_title))
                        .setContentText(application.getResources().getString(R.string.notification_syncing_source_complete_content, getAuthSourceString(authSource)))
                        .setTicker(application.getResources().getString(R.string.notification_syncing_source_complete_ticker))
                        .setContentIntent(openPendingIntent)
                        .setAutoCancel(true);

        NotificationManager mNotificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(getNotificationId(authSource), notificationBuilder.build());
    }

    /**
     * Not ongoing and not dismissed on tap. Unlike the other two notifications, its text formats
     * the source with toString() rather than getAuthSourceString.
     */
    public void showSourceSyncingErrorNotification(AuthSource authSource) {
        NotificationManager notificationManager = (NotificationManager) application.getSystemService(application.NOTIFICATION_SERVICE);
        notificationManager.cancel(getNotificationId(authSource));

        // Intent that will open the main activity upon the user clicking the notification
        Intent openIntent = new Intent(application, MainActivity.class);
        PendingIntent openPendingIntent = PendingIntent.getActivity(application, OPEN_MAIN_ACTIVITY_REQUEST_CODE, openIntent, 0);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(application)
                        .setSmallIcon(R.drawable.ic_action_cancel_white)
                        .setContentTitle(application.getResources().getString(R.string.notification_syncing_source_error_title))
                        .setContentText(application.getResources().getString(R.string.notification_syncing_source_error_content, authSource.toString()))
                        .setTicker(application.getResources().getString(R.string.notification_syncing_source_error_ticker))
                        .setContentIntent(openPendingIntent)
                        .setAutoCancel(false);

        NotificationManager mNotificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(getNotificationId(authSource), notificationBuilder.build());
    }


    /**
     * A source without a case here gets -1.
     */
    private int getNotificationId(AuthSource authSource) {
        switch(authSource) {
            case FACEBOOK:
                return NOTIFICATION_ID_FACEBOOK;
            case GOOGLE_CONTACTS:
                return NOTIFICATION_ID_GOOGLE;
            case FOURSQUARE:
                return NOTIFICATION_ID_FOURSQUARE;
            case PHONE:
                return NOTIFICATION_ID_PHONE;
            case INSTAGRAM:
                return NOTIFICATION_ID_INSTAGRAM;
            case LINKED_IN:
                return NOTIFICATION_ID_LINKED_IN;
            case TWITTER:
                return NOTIFICATION_ID_TWITTER;
        }
        return -1;
    }

    private String getAuthSourceString(AuthSource authSource) {
        // PHONE is shown as the literal "Phone"; every other source uses its toString().
        if(authSource == AuthSource.PHONE) {
            return "Phone";
        } else {
            return authSource.toString();
        }
    }
}
