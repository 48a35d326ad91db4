/*
 * Builds a refreshable stream in which each tick, from a timer or from a PublishSubject, is turned
 * into one apiCall through flatMap. The results of all calls are merged into a single Observable.
 * The subject is wrapped in an ObservableRefresher, so forceRefresh on getRefresher() starts an
 * extra call. A PublishSubject only delivers to current subscribers, so a forceRefresh made while
 * nothing is subscribed starts no call.
 */
package com.alvalix.connectcom.location;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 *
 * Holder class for both the Observable and {@link ObservableRefresher}.
 *
 */
public class RefreshableObservableWrapper<T> {

    private final Observable<T> observable;

    private final ObservableRefresher forcedRefresher;


    public RefreshableObservableWrapper(long initialDelay,
                                        long refreshInterval,
                                        TimeUnit timeUnit,
                                        Func1<? super Long, ? extends  Observable<? extends T>> apiCall) {

        PublishSubject<Long> refreshSubject = PublishSubject.create();
        forcedRefresher = new ObservableRefresher<> (refreshSubject);

        // Negative values are rejected; a zero interval selects a one-shot timer instead of a
        // periodic one.
        if (initialDelay < 0 || refreshInterval < 0) {
            throw new IllegalArgumentException();
        } else if (refreshInterval == 0) {

            // A zero interval emits only once after the initial delay
            Observable<Long> timerObservable = Observable.timer(initialDelay, timeUnit);
            observable = timerObservable.mergeWith(refreshSubject).
                    flatMap(apiCall).
                    subscribeOn(Schedulers.io());

        } else {
            // With initialDelay 1, refreshInterval 10 and seconds, ticks come at 1, 11 and 21 s
            // after subscription, each starting one apiCall.
            Observable<Long> timerObservable = Observable.timer(initialDelay, refreshInterval, timeUnit);
            observable = timerObservable.mergeWith(refreshSubject).
                    flatMap(apiCall).
                    subscribeOn(Schedulers.io());

        }
    }

    /**
     * With no timer, apiCall runs only when the refresher fires.
     */
    public RefreshableObservableWrapper(Func1<? super Long, ? extends  Observable<? extends T>> apiCall) {
        PublishSubject<Long> refreshSubject = PublishSubject.create();
        observable = refreshSubject.asObservable().flatMap(apiCall).observeOn(Schedulers.io());
        forcedRefresher = new ObservableRefresher<>(refreshSubject);
    }



    public Observable<T> getObservable() {
        return observable;
    }

    public ObservableRefresher getRefresher() {
        return forcedRefresher;
    }
}
