/*
 * Lets a fragment subclass declare its observable subscriptions once and keeps them subscribed
 * only while the fragment is active and shown. onCreate builds an empty record list and then calls
 * configureObservables, where the subclass adds records through registerObservable. Adding a
 * record does not subscribe it. Start, resume and un-hiding subscribe every record, while pause,
 * stop and hiding unsubscribe them. Each record's active flag makes repeated calls harmless.
 * unregisterObservables drops all records, so later lifecycle calls have nothing to resubscribe.
 */
package com.alvalix.connectcom.service;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;

import roboguice.fragment.RoboFragment;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

public abstract class FragmentObservableManager extends RoboFragment {
    public static final int PRIORITY_IN_ACTIVITY_RECEIVER = 10;

    private Collection<ObservableRecord<?>> observableRecords;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list must exist before configureObservables runs below, because subclass code there
        // adds to it; registerObservable called before onCreate would hit a null list.
        observableRecords = new ArrayList<>();

        configureObservables();
    }

    abstract protected void configureObservables();

    @Override
    public void onStart() {
        super.onStart();
        // onStart and onResume both call registerAll; on a normal start the second call subscribes
        // nothing new, because each record skips itself while active.
        registerAll();
    }

    public void registerAll() {
        for(ObservableRecord<?> observableRecord : observableRecords) {
            observableRecord.register();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerAll();
    }

    @Override
    public void onStop() {
        super.onStop();
        // After onPause this loop finds no active record and does nothing, since unregister on an
        // inactive record is a no-op.
        for(ObservableRecord<?> observableRecord : observableRecords) {
            observableRecord.unregister();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for(ObservableRecord<?> observableRecord : observableRecords) {
            observableRecord.unregister();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden fragment stays alive but stops receiving items; showing it again resubscribes
        // the same observers.
        if (hidden){
            for(ObservableRecord<?> observableRecord : observableRecords) {
                observableRecord.unregister();
            }
        } else {
            registerAll();
        }
    }

    protected final <T> void registerObservable(Observable<T> observable, Action1<T> onNext){
        registerObservable(observable, onNext, null, null);
    }

    protected final <T> void registerObservable(Observable<T> observable, Action1<T> onNext, Action1<Throwable> onError){
        registerObservable(observable, onNext, onError, null);
    }

    protected final <T> void registerObservable(Observable<T> observable, Action1<T> onNext, Action0 onCompleted){
        registerObservable(observable, onNext, null, onCompleted);
    }

    /**
     * Wraps the three optional callbacks in one Observer: a null onNext or onCompleted ignores
     * that event, and a null onError logs the throwable instead. Only the record is stored here,
     * and subscription waits for the next start, resume or un-hide.
     */
    protected final <T> void registerObservable(Observable<T> observable, final Action1<T> onNext, final Action1<Throwable> onError, final Action0 onCompleted){

        Observer<T> observer = new Observer<T> (){

            @Override
            public void onCompleted() {
                if ( onCompleted != null){
                    onCompleted.call();
                }
            }

            @Override
            public void onError(Throwable e) {
                if ( onError != null){
                    onError.call(e);
                } else {
                    Log.e(FragmentObservableManager.class.getSimpleName(), "Unhandled observable error", e);
                }
            }

            @Override
            public void onNext(T t) {
                if ( onNext != null){
                    onNext.call(t);
                }
            }
        };

        registerObservable(observable, observer);
    }

    protected final <T> void registerObservable(Observable<T> observable, Observer<T> observer){
        ObservableRecord<T> observableRecord =  new ObservableRecord<T>(observable, observer);
        observableRecords.add(observableRecord);
    }

    public void unregisterObservables(){
        for(ObservableRecord<?> observableRecord : observableRecords) {
            observableRecord.unregister();
        }
        observableRecords.clear();
    }

    private final class ObservableRecord<T>{
        private final Observable<T> observable;
        private final Observer<T> observer;
        private Subscription subscription ;
        /**
         * True exactly while subscription holds a live subscription; register and unregister flip
         * both together, so a record is never subscribed twice and never unsubscribes a null.
         */
        private boolean active;

        private ObservableRecord(Observable<T> observable, Observer<T> observer) {
            this.observable = observable;
            this.observer = observer;
            this.subscription = null;
            this.active = false;
        }

        private void register(){
            if ( !this.active ) {
                this.subscription = observable.subscribe(observer);
                this.active = true;
            }
        }

        private void unregister(){
            if ( this.active ) {
                this.subscription.unsubscribe();
                this.subscription = null;
                this.active = false;
            }
        }
    }
}
