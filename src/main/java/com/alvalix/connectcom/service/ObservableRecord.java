/*
 * Pairs an observable with its observer and subscribes them on demand, keeping at most one live
 * subscription per record.
 */
package com.alvalix.connectcom.service;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

public final class ObservableRecord<T>{
    private final Observable<T> observable;
    private final Observer<T> observer;
    private Subscription subscription ;
    /**
     * Set together with subscription, so repeated register calls don't subscribe twice and
     * unregister on an inactive record does nothing.
     */
    private boolean active;

    public ObservableRecord(Observable<T> observable, Observer<T> observer) {
        this.observable = observable;
        this.observer = observer;
        this.subscription = null;
        this.active = false;
    }

    public void register(){
        if ( !this.active ) {
            this.subscription = observable.subscribe(observer);
            this.active = true;
        }
    }

    public void unregister(){
        if ( this.active ) {
            this.subscription.unsubscribe();
            this.subscription = null;
            this.active = false;
        }
    }
}
