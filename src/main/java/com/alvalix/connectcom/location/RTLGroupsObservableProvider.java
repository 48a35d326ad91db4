package com.alvalix.connectcom.location;

import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.models.RealTimeLocationShareGETResponse;
import com.alvalix.connectcom.profile.UserRepository;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 *
 * Provides Observables for getting the groups in which locations are shared in real time. <br>
 * Auto refresh request interval @ every 10 seconds.
 *
 */
@Singleton
public class RTLGroupsObservableProvider {

    @Inject
    private ConnectAPI connectAPI;

    @Inject
    private UserRepository userRepository;

    private final static long AUTO_REFRESH_INTERVAL = 10;

    private final static long AUTO_REFRESH_INITIAL_DELAY = 1;

    /**
     * Static, so every provider instance shares one wrapper. The wrapper's API-call function keeps
     * the connectAPI and userRepository of the instance that created it.
     */
    private volatile static RefreshableObservableWrapper<RealTimeLocationShareGETResponse> autoRefreshObservableWrapper;

    private volatile static RefreshableObservableWrapper<RealTimeLocationShareGETResponse> manualRefreshObservableWrapper;

    /**
     *
     * Lazily creates the shared observable, which only emits when its refresher is triggered.
     *
     * @return Gets an {@link Observable} and a {@link ObservableRefresher} wrapped into a RefreshableObservableWrapper
     */
    public RefreshableObservableWrapper<RealTimeLocationShareGETResponse> getRTLGroups() {
        // Double-checked locking. Volatile makes the fully built wrapper visible to threads that
        // skip the lock.
        if (manualRefreshObservableWrapper == null) {
            synchronized (RTLGroupsObservableProvider.class) {
                if (manualRefreshObservableWrapper == null) {
                    // No timer: requests run only when the wrapper's refresher calls forceRefresh.
                    // A refresh sent before anyone subscribes is lost.
                    manualRefreshObservableWrapper = new RefreshableObservableWrapper<>(new Func1<Long, Observable<? extends RealTimeLocationShareGETResponse>>() {

                        @Override
                        public Observable<? extends RealTimeLocationShareGETResponse> call(Long tick) {
                            // The logged-in user is read on every request, so a new login is used
                            // on the next refresh.
                            return connectAPI.getGroupsWhereSharingRTL(
                                    userRepository.getLoggedInUser().getId(),
                                    userRepository.getLoggedInUser().getSessionToken());
                        }
                    });
                }
            }
        }

        return manualRefreshObservableWrapper;
    }

    /**
     *
     * Lazily creates the shared observable, which refreshes automatically with the default
     * refresh parameters.
     *
     * @return Gets an {@link Observable} and a {@link ObservableRefresher} wrapped into a RefreshableObservableWrapper
     */
    public RefreshableObservableWrapper<RealTimeLocationShareGETResponse> getRTLGroupsWithAutoRefresh() {
        if (autoRefreshObservableWrapper == null) {
            synchronized (RTLGroupsObservableProvider.class) {
                if (autoRefreshObservableWrapper == null) {
                    // The first request fires 1 second after subscription, then one every 10
                    // seconds, plus any forced refresh.
                    autoRefreshObservableWrapper = new RefreshableObservableWrapper<>(AUTO_REFRESH_INITIAL_DELAY,
                            AUTO_REFRESH_INTERVAL,
                            TimeUnit.SECONDS,
                            new Func1<Long, Observable<? extends RealTimeLocationShareGETResponse>>() {
                                @Override
                                public Observable<? extends RealTimeLocationShareGETResponse> call(Long tick) {
                                    return connectAPI.getGroupsWhereSharingRTL(
                                            userRepository.getLoggedInUser().getId(),
                                            userRepository.getLoggedInUser().getSessionToken());
                                }
                            });
                }
            }
        }

        return autoRefreshObservableWrapper;
    }
}
