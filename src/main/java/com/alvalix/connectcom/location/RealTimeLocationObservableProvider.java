package com.alvalix.connectcom.location;

import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.models.RealTimeLocationShareGETResponse;
import com.alvalix.connectcom.profile.UserRepository;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Provides an Observable for getting the real time locations of group members, also auto-refreshes.
 * Default values:
 * Request interval @ every 5 seconds.
 *
 */
@Singleton
public class RealTimeLocationObservableProvider {

    @Inject
    private ConnectAPI connectAPI;

    @Inject
    private UserRepository userRepository;

    private final static long AUTO_REFRESH_INTERVAL = 5;

    private final static long AUTO_REFRESH_INITIAL_DELAY = 0;

    // Lazily filled map from groupId to its observable
    private final static HashMap<String, Observable<RealTimeLocationShareGETResponse>> observableHashMap = new HashMap<>();

    private final static HashMap<String, ObservableRefresher> refresherHashMap = new HashMap<>();

    /**
     *
     * Lazily creates and caches the auto-refreshing observable for the given group.
     *
     * @param groupId groupId
     * @return Gets an {@link Observable} of {@link RealTimeLocationShareGETResponse} without a {@link ObservableRefresher}
     */
    public Observable<RealTimeLocationShareGETResponse> getGroupMembersLocations(final String groupId) {

        if (getLocked(observableHashMap, groupId) == null) {
            synchronized (RealTimeLocationObservableProvider.class) {
                if (observableHashMap.get(groupId) == null) {

                    // Delay 0 and interval 5 s: the first request fires right after subscription,
                    // then at 5, 10, 15 s and so on.
                    Observable<Long> timerObservable = Observable.timer(AUTO_REFRESH_INITIAL_DELAY, AUTO_REFRESH_INTERVAL, TimeUnit.SECONDS);
                    final PublishSubject<Long> refreshSubject = PublishSubject.create();
                    // Stored before the observable, so once observableHashMap has a group, its
                    // refresher is also present.
                    refresherHashMap.put(groupId, new ObservableRefresher<>(refreshSubject));

                    // The observable is cold: each subscriber gets its own timer, while a forced
                    // refresh reaches every current subscriber of that group.
                    Observable<RealTimeLocationShareGETResponse> observable = timerObservable.mergeWith(refreshSubject)
                            .flatMap(new Func1<Long, Observable<RealTimeLocationShareGETResponse>>() {
                                @Override
                                public Observable<RealTimeLocationShareGETResponse> call(Long tick) {
                                    return connectAPI.getRTLForGroup(
                                            userRepository.getLoggedInUser().getId(),
                                            userRepository.getLoggedInUser().getSessionToken(),
                                            groupId);
                                }
                            }).subscribeOn(Schedulers.io());
                    observableHashMap.put(groupId, observable);
                }
            }
        }
        return getLocked(observableHashMap, groupId);
    }

    /**
     * @param groupId groupId
     * @return Gets an {@link ObservableRefresher} which can be used to force a refresh.
     */
    public ObservableRefresher getRefresher(String groupId) {
        // Makes sure the observable and its refresher exist
        getGroupMembersLocations(groupId);

        // Returns the same refresher on every call for a given groupId.
        return getLocked(refresherHashMap, groupId);

    }

    private static <V> V getLocked(HashMap<String, V> map, String key) {
        synchronized (RealTimeLocationObservableProvider.class) {
            return map.get(key);
        }
    }
}
