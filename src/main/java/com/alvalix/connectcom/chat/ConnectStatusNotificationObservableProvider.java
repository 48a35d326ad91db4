/*
 * Supplies two shared, lazily created wrappers around a request for the logged-in user's
 * notifications, filtered by "new". One is refreshed on demand; the other is built with a zero
 * initial delay and a five-second interval. Both are static, so every provider instance returns
 * the same objects after the first call, and both are built from the same kind of request
 * function.
 */
package com.alvalix.connectcom.chat;

import com.alvalix.connectcom.endpoint.chat.ChatAPI;
import com.alvalix.connectcom.location.RefreshableObservableWrapper;
import com.alvalix.connectcom.profile.UserRepository;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

@Singleton
public class ConnectStatusNotificationObservableProvider {

    private static final String NEW = "new";

    private static final long AUTO_REFRESH_INTERVAL = 5L;

    private static final long AUTO_REFRESH_INITIAL_DELAY = 0L;

    /**
     * Volatile plus the second null check under the class lock ensure each wrapper is created once
     * even when threads race, and later readers see the fully built object without taking the
     * lock.
     */
    private static volatile RefreshableObservableWrapper<NotificationsResponse> manualRefreshObservableWrapper;

    private static volatile RefreshableObservableWrapper<NotificationsResponse> autoRefreshObservableWrapper;

    @Inject
    private ChatAPI chatAPI;

    @Inject
    private UserRepository userRepository;

    public RefreshableObservableWrapper<NotificationsResponse> getConnectStatusNotifications() {
        if (manualRefreshObservableWrapper == null) {
            synchronized (ConnectStatusNotificationObservableProvider.class) {
                if (manualRefreshObservableWrapper == null) {
                    manualRefreshObservableWrapper = new RefreshableObservableWrapper<>(getFunctionCall());
                }
            }
        }
        return manualRefreshObservableWrapper;
    }

    public RefreshableObservableWrapper<NotificationsResponse> getConnectStatusNotificationsWithAutoRefresh() {
        if (autoRefreshObservableWrapper == null) {
            synchronized (ConnectStatusNotificationObservableProvider.class) {
                if (autoRefreshObservableWrapper == null) {
                    // The stored wrapper keeps the request function of whichever provider instance
                    // created it first.
                    autoRefreshObservableWrapper = new RefreshableObservableWrapper<>(AUTO_REFRESH_INITIAL_DELAY, AUTO_REFRESH_INTERVAL, TimeUnit.SECONDS, getFunctionCall());
                }
            }
        }
        return autoRefreshObservableWrapper;
    }

    /**
     * Reads the logged-in user on every call, so each refresh uses the current id and session
     * token; the Long argument is ignored.
     */
    private Func1<Long, Observable<? extends NotificationsResponse>> getFunctionCall() {
        return new Func1<Long, Observable<? extends NotificationsResponse>>() {
            @Override
            public Observable<? extends NotificationsResponse> call(Long aLong) {
                return chatAPI.getNotifications(userRepository.getLoggedInUser().getId(),
                        userRepository.getLoggedInUser().getSessionToken(),
                        NEW);
            }
        };
    }
}
