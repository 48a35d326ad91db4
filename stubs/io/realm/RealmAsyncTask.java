// Stand-in for Realm 2.x's RealmAsyncTask (not served): handle of an executeTransactionAsync call.
package io.realm;

public interface RealmAsyncTask {
    void cancel();

    boolean isCancelled();
}
