/*
 * Base for bound services whose binder returns the service object itself, so a client can cast the
 * binder and call get() for its observable.
 */
package com.alvalix.connectcom.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import roboguice.service.RoboService;

public abstract class ObservableService<T> extends RoboService implements ObservableProvider<T>{

    private final IBinder mBinder = new ObservableBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public final class ObservableBinder extends Binder {
        public ObservableService<T> getService() {
            return ObservableService.this;
        }
    }
}
