/*
 * Supplies connections as an observable for callers to subscribe to.
 */
package com.alvalix.connectcom.people;

import rx.Observable;

public interface ConnectionProvider {
    Observable<ConnectConnection> getConnectionObservable();
}
