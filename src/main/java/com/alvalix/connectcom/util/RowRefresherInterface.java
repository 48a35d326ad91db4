/*
 * Declares one callback, notifyRowChanged, which receives the changed item of type E.
 */
package com.alvalix.connectcom.util;

public interface RowRefresherInterface<E> {
    public void notifyRowChanged(E item);
}
