/*
 * Lazily creates and caches one RefreshableObservableWrapper through accessors that each subclass
 * implements. The subclass supplies the initial delay and interval, which are treated as seconds,
 * along with the Long-to-Observable callback.
 */
package com.alvalix.connectcom.util.refresh;

import com.alvalix.connectcom.location.RefreshableObservableWrapper;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

public abstract class ObservableProvider<T> {

    protected abstract long getInitialDelay();
    protected abstract long getInterval();
    protected abstract Func1<Long, Observable<? extends T>> getCallbackFunction();
    protected abstract RefreshableObservableWrapper<T> getAutoRefreshObservableWrapper();
    protected abstract void setAutoRefreshObservableWrapper(RefreshableObservableWrapper<T> wrapper);

    public RefreshableObservableWrapper<T> getRefreshableObservableWrapper(){
        if (getAutoRefreshObservableWrapper() == null) {
            // The lock is the ObservableProvider class object, so every provider of every type
            // shares one lock. The second null check stops two racing threads from each building a
            // wrapper.
            synchronized (ObservableProvider.class) {
                if (getAutoRefreshObservableWrapper() == null) {
                    setAutoRefreshObservableWrapper(new RefreshableObservableWrapper<T>(getInitialDelay(), getInterval(), TimeUnit.SECONDS, getCallbackFunction()));
                }
            }
        }
        // The value is read through the getter again, so the subclass's own storage stays the
        // single source.
        return getAutoRefreshObservableWrapper();
    }
}
