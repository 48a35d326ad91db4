/*
 * Lets an activity subscribe to observables that bound services provide, binding only while the
 * activity is started. configureSubscriptions, called from onCreate, adds one connection per
 * service class. onStart binds each connection with BIND_AUTO_CREATE, and once the system reports
 * the connection, the service's observable is subscribed with delivery moved to the main thread.
 * onStop unsubscribes and unbinds, and a lost service also drops its subscription. An optional
 * ServiceConnection delegate hears connect and disconnect after this class has handled them.
 */
package com.alvalix.connectcom.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Collection;

import roboguice.activity.RoboFragmentActivity;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public abstract class ObservableServiceManager extends RoboFragmentActivity{

    private Collection<ObservableServiceConnection<?>> serviceConnections;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be created before configureSubscriptions adds to it.
        serviceConnections = new ArrayList<>();

        configureSubscriptions();
    }

    abstract protected void configureSubscriptions();

    @Override
    protected void onStart() {
        super.onStart();
        for(ObservableServiceConnection<?> serviceConnection : serviceConnections) {
            serviceConnection.doBind();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for(ObservableServiceConnection<?> serviceConnection : serviceConnections) {
            serviceConnection.doUnbind();
        }
    }

    protected final  <T> void registerSubscription(Class<? extends ObservableService<T>> serviceClass, final Action1<T> onNext, final Action1<Throwable> onError) {
        registerSubscription(serviceClass, onNext, onError, null);
    }

    /**
     * Completion is ignored, and items and errors go straight to onNext and onError.
     */
    protected final  <T> void registerSubscription(Class<? extends ObservableService<T>> serviceClass, final Action1<T> onNext, final Action1<Throwable> onError, ServiceConnection delegate) {
        Observer<T> observer = new Observer<T>(){

            @Override
            public void onCompleted() {}

    @Override
    public void onError(Throwable e) {
        onError.call(e);
    }

    @Override
    public void onNext(T t) {
        onNext.call(t);
    }
};

registerSubscription(serviceClass, observer, delegate);
}

protected final <T> void registerSubscription(Class<? extends ObservableService<T>> serviceClass, Observer<T> observer){
        registerSubscription(serviceClass, observer, null);
        }

protected final <T> void registerSubscription(Class<? extends ObservableService<T>> serviceClass, Observer<T> observer, ServiceConnection delegate){
        ObservableServiceConnection<T> serviceConnection =  new ObservableServiceConnection<T>(serviceClass, observer, delegate);
        serviceConnections.add(serviceConnection);
        }

private final class ObservableServiceConnection<T> implements ServiceConnection{
    private ObservableService<T> service;
    private Subscription subscription ;
    /**
     * True from onServiceConnected until unsubscribe runs; it guards unsubscribe, so a disconnect
     * followed by onStop doesn't unsubscribe twice.
     */
    private boolean bound = false;
    final ServiceConnection delegate;

    private final ObservableServiceManager serviceManager;
    private final Observer<T> observer;
    private final Intent intent;

    private ObservableServiceConnection(Class<? extends ObservableService<T>> serviceClass, Observer<T> observer, ServiceConnection delegate) {
        this.delegate = delegate;
        this.serviceManager = ObservableServiceManager.this;
        this.observer = observer;
        // Built once per connection and reused for every bind.
        this.intent = new Intent(serviceManager, serviceClass);
    }

    private void doBind() {
        // Subscription does not happen here; it waits for the asynchronous onServiceConnected
        // callback.
        serviceManager.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    private void doUnbind() {
        // Unsubscribing first stops items from reaching the observer before the binding is
        // released.
        unsubscribe();
        serviceManager.unbindService(this);
    }

    private void unsubscribe() {
        if ( bound ){
            this.bound = false;
            this.subscription.unsubscribe();
            this.subscription = null;
            this.service = null;
        }
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder binder) {
        // The cast only works when the binder is an ObservableBinder, which
        // ObservableService.onBind returns.
        ObservableService.ObservableBinder observableBinder =  (ObservableService.ObservableBinder) binder;
        this.service = observableBinder.getService();
        // deliver the service's items on the UI thread
        this.subscription = this.service.get()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        // Set only after subscribing, so unsubscribe always finds a non-null subscription.
        this.bound = true;
        if (delegate != null){
            delegate.onServiceConnected(className, binder);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // Only the subscription is dropped here; unbinding still happens in onStop.
        unsubscribe();
        if (delegate != null){
            delegate.onServiceDisconnected(className);
        }
    }
}
}
