// Stand-in for Realm 2.x's Realm (not served): an in-memory object store. Each configuration name has
// one store for the life of the process, so a later Realm.getDefaultInstance() sees what an earlier
// one stored. Managed objects are instances of the model classes themselves (no generated proxies):
// copyToRealm stores a copy of the object graph and returns it; queries return the stored instances.
// Writes need a write transaction; async transactions run at once on the calling thread.
package io.realm;

import android.content.Context;

import io.realm.exceptions.RealmException;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Realm extends BaseRealm {

    static volatile Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    private final Map<RealmChangeListener<Realm>, Runnable> listeners = new IdentityHashMap<RealmChangeListener<Realm>, Runnable>();

    private Realm(RealmConfiguration configuration) {
        super(configuration);
    }

    // Instances and configurations

    /**
     * Keeps the context (for paths) and sets the default configuration ("default.realm") the first
     * time.
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        if (applicationContext == null) {
            Context appContext = context.getApplicationContext();
            applicationContext = appContext != null ? appContext : context;
            if (defaultConfiguration == null) {
                defaultConfiguration = new RealmConfiguration.Builder().build();
            }
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = getDefaultConfiguration();
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        return new Realm(configuration);
    }

    /**
     * Empties the data of this configuration name; objects read from it become invalid. Returns false
     * when no Realm of that name was opened before.
     */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        return InMemoryStore.delete(configuration);
    }

    // Transactions

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    /**
     * Runs the transaction and commits it; if it throws, the transaction is cancelled (the data is put
     * back) and the exception goes on to the caller.
     */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction) {
        return executeTransactionAsync(transaction, null, null);
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        return executeTransactionAsync(transaction, onSuccess, null);
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnError onError) {
        return executeTransactionAsync(transaction, null, onError);
    }

    /**
     * Runs the transaction at once on this thread (not on a background thread), then calls onSuccess,
     * or onError with what it threw. With no onError a failure is thrown as a RealmException.
     */
    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        Realm backgroundRealm = getInstance(configuration);
        Throwable failure = null;
        try {
            backgroundRealm.executeTransaction(transaction);
        } catch (RuntimeException | Error e) {
            failure = e;
        }
        if (failure != null) {
            if (onError == null) {
                throw new RealmException("Async transaction failed", failure);
            }
            onError.onError(failure);
        } else if (onSuccess != null) {
            onSuccess.onSuccess();
        }
        return new RealmAsyncTask() {
            private volatile boolean cancelled;

            @Override
            public void cancel() {
                cancelled = true;
            }

            @Override
            public boolean isCancelled() {
                return cancelled;
            }
        };
    }

    // Queries

    public <E extends RealmModel> RealmQuery<E> where(final Class<E> clazz) {
        return new RealmQuery<E>(store, clazz, () -> {
            List<E> objects = new ArrayList<E>();
            for (RealmObject object : store.snapshot(clazz)) {
                objects.add(clazz.cast(object));
            }
            return objects;
        });
    }

    // Writing

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        store.checkInTransaction();
        if (ModelClassInfo.of(clazz).primaryKey != null) {
            throw new RealmException("'" + clazz.getSimpleName() + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        return clazz.cast(store.createObject(clazz, false, null));
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        store.checkInTransaction();
        return clazz.cast(store.createObject(clazz, true, primaryKeyValue));
    }

    /**
     * Stores a copy of the object and everything it links to, and returns the stored copy. A primary
     * key already stored is an error (RealmPrimaryKeyConstraintException).
     */
    public <E extends RealmModel> E copyToRealm(E object) {
        return copy(object, false, new IdentityHashMap<Object, Object>());
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        return copyAll(objects, false);
    }

    /**
     * Like copyToRealm, but an object whose primary key is already stored overwrites that object.
     */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkHasPrimaryKey(object);
        return copy(object, true, new IdentityHashMap<Object, Object>());
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        if (objects == null) {
            return new ArrayList<E>();
        }
        for (E object : objects) {
            checkHasPrimaryKey(object);
        }
        return copyAll(objects, true);
    }

    public void insert(RealmModel object) {
        copy(object, false, new IdentityHashMap<Object, Object>());
    }

    public void insert(Collection<? extends RealmModel> objects) {
        copyAll(objects, false);
    }

    /**
     * Stores the object, overwriting the stored one with the same primary key if there is one.
     */
    public void insertOrUpdate(RealmModel object) {
        copy(object, true, new IdentityHashMap<Object, Object>());
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        copyAll(objects, true);
    }

    /**
     * Deletes every stored object of the class. Needs a write transaction.
     */
    public void delete(Class<? extends RealmModel> clazz) {
        store.checkInTransaction();
        store.removeAll(clazz);
    }

    /**
     * Deletes every stored object. Needs a write transaction.
     */
    public void deleteAll() {
        store.checkInTransaction();
        store.clearAll();
    }

    // Reading out

    /**
     * An unmanaged copy of a stored object and all it links to.
     */
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        return copyFromRealm(realmObject, Integer.MAX_VALUE);
    }

    public <E extends RealmModel> E copyFromRealm(E realmObject, int maxDepth) {
        checkValidManaged(realmObject, maxDepth);
        @SuppressWarnings("unchecked")
        E copy = (E) store.detach(realmObject, 0, maxDepth, new IdentityHashMap<Object, Object>());
        return copy;
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        return copyFromRealm(realmObjects, Integer.MAX_VALUE);
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects, int maxDepth) {
        List<E> copies = new ArrayList<E>();
        if (realmObjects == null) {
            return copies;
        }
        IdentityHashMap<Object, Object> cache = new IdentityHashMap<Object, Object>();
        for (E object : realmObjects) {
            checkValidManaged(object, maxDepth);
            @SuppressWarnings("unchecked")
            E copy = (E) store.detach(object, 0, maxDepth, cache);
            copies.add(copy);
        }
        return copies;
    }

    // Change listeners

    /**
     * Called after every committed write transaction of this Realm's data.
     */
    public void addChangeListener(final RealmChangeListener<Realm> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        Runnable onCommit = () -> listener.onChange(this);
        synchronized (listeners) {
            if (listeners.containsKey(listener)) {
                return;
            }
            listeners.put(listener, onCommit);
        }
        store.addListener(onCommit);
    }

    public void removeChangeListener(RealmChangeListener<Realm> listener) {
        Runnable onCommit;
        synchronized (listeners) {
            onCommit = listeners.remove(listener);
        }
        if (onCommit != null) {
            store.removeListener(onCommit);
        }
    }

    public void removeAllChangeListeners() {
        List<Runnable> all;
        synchronized (listeners) {
            all = new ArrayList<Runnable>(listeners.values());
            listeners.clear();
        }
        for (Runnable onCommit : all) {
            store.removeListener(onCommit);
        }
    }

    // Used by the generated proxies

    Table getTable(Class<? extends RealmModel> clazz) {
        return store.sharedRealm.getTable("class_" + clazz.getSimpleName());
    }

    <E extends RealmModel> E createObjectInternal(Class<E> clazz, boolean acceptDefaultValue, List<String> excludeFields) {
        store.checkInTransaction();
        return clazz.cast(store.createObject(clazz, false, null));
    }

    <E extends RealmModel> E createObjectInternal(Class<E> clazz, Object primaryKeyValue, boolean acceptDefaultValue, List<String> excludeFields) {
        return createObject(clazz, primaryKeyValue);
    }

    // Helpers

    private <E extends RealmModel> E copy(E object, boolean update, IdentityHashMap<Object, Object> cache) {
        store.checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        @SuppressWarnings("unchecked")
        E copy = (E) store.copyIn(object, update, cache);
        return copy;
    }

    private <E extends RealmModel> List<E> copyAll(Iterable<E> objects, boolean update) {
        store.checkInTransaction();
        List<E> copies = new ArrayList<E>();
        if (objects == null) {
            return copies;
        }
        IdentityHashMap<Object, Object> cache = new IdentityHashMap<Object, Object>();
        for (E object : objects) {
            copies.add(copy(object, update, cache));
        }
        return copies;
    }

    private static void checkHasPrimaryKey(RealmModel object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (ModelClassInfo.of(object.getClass()).primaryKey == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
    }

    private void checkValidManaged(RealmModel object, int maxDepth) {
        if (maxDepth < 0) {
            throw new IllegalArgumentException("maxDepth must be > 0. It was: " + maxDepth);
        }
        if (!store.holds(object)) {
            throw new IllegalArgumentException("Only valid managed objects of this Realm can be copied from Realm.");
        }
    }
}
