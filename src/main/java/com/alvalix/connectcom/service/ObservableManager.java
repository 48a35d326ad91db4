/*
 * Gives an activity subclass managed observable subscriptions plus a hook for push messages.
 * onCreate makes the record list and lets configureObservables fill it; onStart subscribes every
 * record and onStop unsubscribes them, with ObservableRecord making both calls idempotent.
 * Separately, onResume registers a broadcast receiver for push intents and onPause removes it, so
 * pushes reach onNewPushMessageReceived only between those two calls. Each registerObservable
 * variant returns its record so a subclass can also drive it by hand.
 */
package com.alvalix.connectcom.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.alvalix.connectcom.push.InitialPushIntentReceiver;
import com.alvalix.connectcom.push.PushMessageModel;
import com.alvalix.connectcom.util.ConnectJsonUtils;
import com.alvalix.connectcom.util.UrbanAirshipActivity;

import java.util.ArrayList;
import java.util.Collection;

import roboguice.util.Ln;

import rx.Observable;
import rx.Observer;
import rx.functions.Action0;
import rx.functions.Action1;

public abstract class ObservableManager extends UrbanAirshipActivity {
    // priority for broadcast receiver for push messages
    public static final int PRIORITY_IN_ACTIVITY_RECEIVER = 10;

    private Collection<ObservableRecord<?>> observableRecords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before configureObservables below, which adds records to it.
        observableRecords = new ArrayList<>();

        configureObservables();
    }

    abstract protected void configureObservables();

    @Override
    protected void onResume(){
        super.onResume();
        // Pairs with the unregisterReceiver in onPause; the same receiver object is reused on
        // every resume.
        createAndRegisterPushReceiver();
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Guards against unregistering before any receiver has been created.
        if( inActivityPushReceiver != null){
            unregisterReceiver(inActivityPushReceiver);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Records added after onStart are not subscribed until the next start.
        for(ObservableRecord<?> observableRecord : observableRecords) {
            observableRecord.register();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for(ObservableRecord<?> observableRecord : observableRecords) {
            observableRecord.unregister();
        }
    }

    protected final <T> ObservableRecord<T> registerObservable(Observable<T> observable, Action1<T> onNext){
        return registerObservable(observable, onNext, null, null);
    }

    protected final <T> ObservableRecord<T> registerObservable(Observable<T> observable, Action1<T> onNext, Action1<Throwable> onError){
        return registerObservable(observable, onNext, onError, null);
    }

    protected final <T> ObservableRecord<T> registerObservable(Observable<T> observable, Action1<T> onNext, Action0 onCompleted){
        return registerObservable(observable, onNext ,null, onCompleted);
    }

    /**
     * A null onError makes the observer log the error rather than pass it on, and a null onNext or
     * onCompleted ignores that event.
     */
    protected final <T> ObservableRecord<T> registerObservable(Observable<T> observable, final Action1<T> onNext, final Action1<Throwable> onError, final Action0 onCompleted){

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
                    Log.e(ObservableManager.class.getSimpleName(), "Unhandled observable error", e);
                }
            }

            @Override
            public void onNext(T t) {
                if ( onNext != null){
                    onNext.call(t);
                }
            }
        };

        return registerObservable(observable, observer);
    }

    protected final <T> ObservableRecord<T> registerObservable(Observable<T> observable, Observer<T> observer){
        ObservableRecord<T> observableRecord =  new ObservableRecord<T>(observable, observer);
        observableRecords.add(observableRecord);
        // Returning the record lets the caller register or unregister it directly, on top of the
        // lifecycle calls.
        return observableRecord;
    }

    public void unregisterObservables(){
        for(ObservableRecord<?> observableRecord : observableRecords) {
            observableRecord.unregister();
        }
        observableRecords.clear();
    }

    // Builds a record without adding it to the managed records
    protected final <T> ObservableRecord<T> createObservableRecord(Observable<T> observable, final Action1<T> onNext, final Action1<Throwable> onError, final Action0 onCompleted) {
        // Same wrapping as registerObservable, except that with no onError the throwable goes
        // nowhere instead of being logged; the caller holds the record and must register and
        // unregister it.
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
                }
            }

            @Override
            public void onNext(T t) {
                if ( onNext != null){
                    onNext.call(t);
                }
            }
        };

        return new ObservableRecord<T>(observable, observer);
    }

    private void createAndRegisterPushReceiver() {
        Log.d("PUSH_MAIN_ACTIVITY", "Registering receiver");
        if (inActivityPushReceiver == null) {
            inActivityPushReceiver = new InActivityPushReceiver();
        }

        IntentFilter intentFilter = new IntentFilter();
        // Action and category both derive from the package name: for a package a.b, this listens
        // for a.b.push.RECEIVED in category a.b.
        intentFilter.addAction(getPackageName() + ".push.RECEIVED");
        intentFilter.addCategory(getPackageName());
        // Priority orders this receiver among receivers of the same ordered broadcast, and higher
        // values run first.
        intentFilter.setPriority(PRIORITY_IN_ACTIVITY_RECEIVER);

        // Only senders holding the app's push permission reach this receiver.
        registerReceiver(inActivityPushReceiver, intentFilter,
                getPackageName() + InitialPushIntentReceiver.COM_CONNECT_PERMISSION_PUSH_MESSAGE, null);
    }

    /**
     * Created on the first onResume and kept for the activity's lifetime.
     */
    private InActivityPushReceiver inActivityPushReceiver;

    private class InActivityPushReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            Ln.d("InActivityPushReceiver.onNewPushMessageReceived");
            // The extra carries the message as JSON, which is parsed into a PushMessageModel
            // before the hook runs.
            String jsonPushMessage = intent.getStringExtra("EXTRA_PUSH_MESSAGE");
            PushMessageModel pushMessageModel = ConnectJsonUtils.fromJson(jsonPushMessage, PushMessageModel.class);
            ObservableManager.this.onNewPushMessageReceived(pushMessageModel);
            // the push is consumed here; lower-priority receivers don't get it
            abortBroadcast();
        }
    }

    /**
     * Empty by default; subclasses override it to react to pushes, which only arrive while the
     * receiver is registered between onResume and onPause.
     */
    protected void onNewPushMessageReceived( PushMessageModel pushMessageModel ){
    }
}
