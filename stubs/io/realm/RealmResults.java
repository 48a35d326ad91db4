// Stand-in for Realm 2.x's RealmResults (not served): a read-only List of the managed objects a query
// found when it ran. It runs its query again (picking up later writes) whenever a write transaction
// is committed while change listeners or Observable subscribers are attached.
package io.realm;

import java.util.ArrayList;
import java.util.AbstractList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import rx.Observable;
import rx.subscriptions.Subscriptions;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final InMemoryStore store;
    private final Class<E> clazz;
    private final Supplier<List<E>> query;
    private volatile List<E> rows;
    private final Map<RealmChangeListener<RealmResults<E>>, Runnable> listeners =
            new IdentityHashMap<RealmChangeListener<RealmResults<E>>, Runnable>();

    RealmResults(InMemoryStore store, Class<E> clazz, Supplier<List<E>> query) {
        this.store = store;
        this.clazz = clazz;
        this.query = query;
        this.rows = Collections.unmodifiableList(query.get());
    }

    List<E> rows() {
        return rows;
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    @Override
    public Iterator<E> iterator() {
        return rows.iterator();
    }

    /**
     * The query runs at once, so results are always loaded.
     */
    public boolean isLoaded() {
        return true;
    }

    public boolean load() {
        return true;
    }

    public boolean isManaged() {
        return true;
    }

    public E first() {
        if (rows.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return rows.get(0);
    }

    public E last() {
        if (rows.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return rows.get(rows.size() - 1);
    }

    /**
     * A further query over what this query finds when that one runs.
     */
    public RealmQuery<E> where() {
        return new RealmQuery<E>(store, clazz, query);
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(new String[]{fieldName}, new Sort[]{Sort.ASCENDING});
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmResults<E> sort(String[] fieldNames, Sort[] sortOrders) {
        final java.util.Comparator<Object> order = RealmQuery.comparator(clazz, fieldNames, sortOrders);
        return new RealmResults<E>(store, clazz, () -> {
            List<E> sorted = new ArrayList<E>(query.get());
            sorted.sort(order);
            return sorted;
        });
    }

    /**
     * Deletes every object in these results from the Realm and empties them. Needs a write
     * transaction. Returns false when there was nothing to delete.
     */
    public boolean deleteAllFromRealm() {
        store.checkInTransaction();
        List<RealmObject> objects = new ArrayList<RealmObject>();
        for (E object : rows) {
            if (store.holds(object)) {
                objects.add((RealmObject) object);
            }
        }
        store.remove(objects);
        rows = Collections.emptyList();
        return !objects.isEmpty();
    }

    public void deleteFromRealm(int location) {
        store.checkInTransaction();
        E object = rows.get(location);
        store.remove(Collections.singletonList((RealmObject) object));
        List<E> rest = new ArrayList<E>(rows);
        rest.remove(location);
        rows = Collections.unmodifiableList(rest);
    }

    /**
     * Deletes the objects from the Realm, like deleteAllFromRealm() (the deprecated Realm 1.x
     * meaning of clear()).
     */
    @Override
    public void clear() {
        deleteAllFromRealm();
    }

    public void addChangeListener(final RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        Runnable onCommit = () -> {
            rows = Collections.unmodifiableList(query.get());
            listener.onChange(this);
        };
        synchronized (listeners) {
            if (listeners.containsKey(listener)) {
                return;
            }
            listeners.put(listener, onCommit);
        }
        store.addListener(onCommit);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        Runnable onCommit;
        synchronized (listeners) {
            onCommit = listeners.remove(listener);
        }
        if (onCommit != null) {
            store.removeListener(onCommit);
        }
    }

    public void removeChangeListeners() {
        List<Runnable> all;
        synchronized (listeners) {
            all = new ArrayList<Runnable>(listeners.values());
            listeners.clear();
        }
        for (Runnable onCommit : all) {
            store.removeListener(onCommit);
        }
    }

    /**
     * Emits these results at once, then again after every committed write transaction, until
     * unsubscribed. It never completes.
     */
    public Observable<RealmResults<E>> asObservable() {
        return Observable.create(subscriber -> {
            final RealmChangeListener<RealmResults<E>> listener = results -> {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(results);
                }
            };
            addChangeListener(listener);
            subscriber.add(Subscriptions.create(() -> removeChangeListener(listener)));
            if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(this);
            }
        });
    }
}
