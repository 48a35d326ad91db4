// Stand-in for Realm 2.x's RealmChangeListener (not served): called after each committed write transaction.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T element);
}
