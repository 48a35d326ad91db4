// Part of the in-memory stand-in for Realm 2.x (not served): the data of one Realm (one
// RealmConfiguration name), kept for the life of the process. Each model class has a table: a list
// of managed instances of that class. Copying an object in copies its whole graph, so linked objects
// are stored in their own tables too, as Realm does. One thread at a time holds the write
// transaction; cancelling it puts back the tables and the stored fields as they were at its start.
package io.realm;

import io.realm.exceptions.RealmPrimaryKeyConstraintException;
import io.realm.internal.SharedRealm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stores are keyed by configuration file name, and a managed object is known by its realm$store
 * and realm$removed fields. begin takes a per-thread ReentrantLock, refusing a nested begin, and
 * records every table and each stored object's field values, with list fields saved by their
 * contents. cancel puts these back and marks objects added since begin as removed; commit first
 * copies in unmanaged objects that managed links point to, restoring the saved state if that
 * throws, then unlocks and runs the listeners outside the lock. Identity-keyed caches make copyIn
 * and detach visit each object of a cyclic graph once.
 */
final class InMemoryStore {

    private static final Map<String, InMemoryStore> STORES = new HashMap<String, InMemoryStore>();

    final String path;
    final SharedRealm sharedRealm;
    final RealmSchema schema = new RealmSchema();
    private final ReentrantLock writeLock = new ReentrantLock();
    private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<Class<?>, List<RealmObject>>();
    private final List<Runnable> listeners = new CopyOnWriteArrayList<Runnable>();
    private Map<Class<?>, List<RealmObject>> savedTables;
    private IdentityHashMap<RealmObject, Object[]> savedValues;

    private InMemoryStore(String path) {
        this.path = path;
        this.sharedRealm = new SharedRealm(path);
    }

    static synchronized InMemoryStore of(RealmConfiguration configuration) {
        InMemoryStore store = STORES.get(configuration.getRealmFileName());
        if (store == null) {
            store = new InMemoryStore(configuration.getPath());
            STORES.put(configuration.getRealmFileName(), store);
        }
        return store;
    }

    /**
     * Empties the store of this configuration. Returns false when no Realm of that name was opened.
     */
    static synchronized boolean delete(RealmConfiguration configuration) {
        InMemoryStore store = STORES.get(configuration.getRealmFileName());
        if (store == null) {
            return false;
        }
        store.clearAll();
        return true;
    }

    // Transactions

    boolean isInTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    void checkInTransaction() {
        if (!isInTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    void begin() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + path);
        }
        writeLock.lock();
        synchronized (this) {
            saveState();
        }
    }

    void commit() {
        if (!isInTransaction()) {
            throw new IllegalStateException("Changes cannot be committed: the Realm is not in a write transaction.");
        }
        try {
            synchronized (this) {
                try {
                    adoptUnmanagedLinks();
                } catch (RuntimeException e) {
                    restoreState();
                    throw e;
                }
                savedTables = null;
                savedValues = null;
            }
        } finally {
            writeLock.unlock();
        }
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    void cancel() {
        if (!isInTransaction()) {
            throw new IllegalStateException("Can't cancel a non-existing write transaction.");
        }
        try {
            synchronized (this) {
                restoreState();
            }
        } finally {
            writeLock.unlock();
        }
    }

    void addListener(Runnable listener) {
        listeners.add(listener);
    }

    void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    // Reads

    synchronized List<RealmObject> snapshot(Class<?> type) {
        List<RealmObject> table = tables.get(type);
        return table == null ? new ArrayList<RealmObject>() : new ArrayList<RealmObject>(table);
    }

    synchronized RealmObject findByPrimaryKey(ModelClassInfo info, Object key) {
        for (RealmObject object : table(info.type)) {
            if (RealmQuery.valuesEqual(ModelClassInfo.get(info.primaryKey, object), key, Case.SENSITIVE)) {
                return object;
            }
        }
        return null;
    }

    boolean holds(Object object) {
        return object instanceof RealmObject && ((RealmObject) object).realm$store == this && !((RealmObject) object).realm$removed;
    }

    // Writes (the callers check for the write transaction)

    /**
     * Copies an object graph in and returns the managed copy. An object already held here is returned
     * as it is. With update, an object whose primary key is already stored overwrites that stored
     * object; without it, that is an error.
     */
    synchronized Object copyIn(Object source, boolean update, IdentityHashMap<Object, Object> cache) {
        if (source == null) {
            return null;
        }
        if (!(source instanceof RealmObject)) {
            throw new IllegalArgumentException(source.getClass().getName() + " is not a RealmObject subclass");
        }
        RealmObject from = (RealmObject) source;
        if (from.realm$store != null && from.realm$removed) {
            throw new IllegalArgumentException("Only valid objects can be copied into Realm: this one was deleted.");
        }
        if (from.realm$store == this) {
            return from;
        }
        Object cached = cache.get(from);
        if (cached != null) {
            return cached;
        }
        ModelClassInfo info = ModelClassInfo.of(from.getClass());
        RealmObject target = null;
        if (info.primaryKey != null) {
            Object key = ModelClassInfo.get(info.primaryKey, from);
            target = findByPrimaryKey(info, key);
            if (target != null && !update) {
                throw new RealmPrimaryKeyConstraintException("Value already exists: " + key);
            }
        }
        if (target == null) {
            target = add((RealmObject) info.newInstance());
        }
        cache.put(from, target);
        for (Field field : info.fields) {
            Object value = ModelClassInfo.get(field, from);
            if (ModelClassInfo.isList(field)) {
                List<RealmModel> copies = new ArrayList<RealmModel>();
                if (value != null) {
                    for (Object element : (List<?>) value) {
                        if (element == null) {
                            throw new IllegalArgumentException("RealmList does not accept null values");
                        }
                        copies.add((RealmModel) copyIn(element, update, cache));
                    }
                }
                RealmList<RealmModel> list = managedList(target, field);
                list.clear();
                list.addAll(copies);
            } else if (ModelClassInfo.isLink(field)) {
                ModelClassInfo.set(field, target, copyIn(value, update, cache));
            } else {
                if (value == null && ModelClassInfo.isRequired(field)) {
                    throw new IllegalArgumentException("Trying to set non-nullable field '" + field.getName() + "' to null.");
                }
                ModelClassInfo.set(field, target, copyValue(value));
            }
        }
        return target;
    }

    /**
     * Stores a new instance made by the class's no-argument constructor, keeping its default values.
     * With a key, the primary key field is set to it first.
     */
    synchronized RealmObject createObject(Class<?> type, boolean withKey, Object key) {
        ModelClassInfo info = ModelClassInfo.of(type);
        RealmObject object = (RealmObject) info.newInstance();
        if (withKey) {
            if (info.primaryKey == null) {
                throw new IllegalStateException(type.getSimpleName() + " does not have a primary key defined");
            }
            Object converted = ModelClassInfo.convert(key, info.primaryKey.getType());
            if (findByPrimaryKey(info, converted) != null) {
                throw new RealmPrimaryKeyConstraintException("Value already exists: " + key);
            }
            ModelClassInfo.set(info.primaryKey, object, converted);
        }
        for (Field field : info.fields) {
            if (ModelClassInfo.isList(field)) {
                managedList(object, field);
            }
        }
        return add(object);
    }

    /**
     * Deletes the given managed objects: they leave their tables, become invalid, and links to them
     * are cleared (link fields set to null, list entries removed).
     */
    synchronized void remove(Collection<? extends RealmObject> objects) {
        final Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
        for (RealmObject object : objects) {
            if (holds(object)) {
                gone.add(object);
            }
        }
        if (gone.isEmpty()) {
            return;
        }
        for (List<RealmObject> table : tables.values()) {
            table.removeIf(gone::contains);
        }
        for (Object object : gone) {
            ((RealmObject) object).realm$removed = true;
        }
        for (List<RealmObject> table : tables.values()) {
            for (RealmObject object : table) {
                for (Field field : ModelClassInfo.of(object.getClass()).fields) {
                    Object value = ModelClassInfo.get(field, object);
                    if (ModelClassInfo.isList(field) && value != null) {
                        ((List<?>) value).removeIf(gone::contains);
                    } else if (ModelClassInfo.isLink(field) && gone.contains(value)) {
                        ModelClassInfo.set(field, object, null);
                    }
                }
            }
        }
    }

    synchronized void removeAll(Class<?> type) {
        remove(snapshot(type));
    }

    synchronized void clearAll() {
        for (List<RealmObject> table : tables.values()) {
            for (RealmObject object : table) {
                object.realm$removed = true;
            }
        }
        tables.clear();
    }

    /**
     * A detached (unmanaged) copy of a stored object graph, down to maxDepth links (0 = the object
     * alone, its links null).
     */
    synchronized Object detach(Object source, int depth, int maxDepth, IdentityHashMap<Object, Object> cache) {
        if (source == null || depth > maxDepth) {
            return null;
        }
        Object cached = cache.get(source);
        if (cached != null) {
            return cached;
        }
        ModelClassInfo info = ModelClassInfo.of(source.getClass());
        Object copy = info.newInstance();
        cache.put(source, copy);
        for (Field field : info.fields) {
            Object value = ModelClassInfo.get(field, source);
            if (ModelClassInfo.isList(field)) {
                RealmList<RealmModel> list = null;
                if (value != null && depth < maxDepth) {
                    list = new RealmList<RealmModel>();
                    for (Object element : (List<?>) value) {
                        list.add((RealmModel) detach(element, depth + 1, maxDepth, cache));
                    }
                }
                ModelClassInfo.set(field, copy, list);
            } else if (ModelClassInfo.isLink(field)) {
                ModelClassInfo.set(field, copy, detach(value, depth + 1, maxDepth, cache));
            } else {
                ModelClassInfo.set(field, copy, copyValue(value));
            }
        }
        return copy;
    }

    // Helpers

    private List<RealmObject> table(Class<?> type) {
        List<RealmObject> table = tables.get(type);
        if (table == null) {
            table = new ArrayList<RealmObject>();
            tables.put(type, table);
        }
        return table;
    }

    private RealmObject add(RealmObject object) {
        object.realm$store = this;
        object.realm$removed = false;
        table(object.getClass()).add(object);
        return object;
    }

    /**
     * The list held by a managed object's list field, made if missing and marked as managed here.
     */
    @SuppressWarnings("unchecked")
    private RealmList<RealmModel> managedList(Object owner, Field field) {
        RealmList<RealmModel> list = (RealmList<RealmModel>) ModelClassInfo.get(field, owner);
        if (list == null) {
            list = new RealmList<RealmModel>();
            ModelClassInfo.set(field, owner, list);
        }
        list.realm$store = this;
        list.realm$type = (Class<RealmModel>) ModelClassInfo.elementType(field);
        return list;
    }

    private static Object copyValue(Object value) {
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        } else if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        }
        return value;
    }

    /**
     * Objects set on managed objects during the transaction that are not stored here yet are copied
     * in (updating by primary key), as Realm's generated setters do. Deleted ones are unlinked.
     */
    private void adoptUnmanagedLinks() {
        IdentityHashMap<Object, Object> cache = new IdentityHashMap<Object, Object>();
        List<RealmObject> all = new ArrayList<RealmObject>();
        for (List<RealmObject> table : tables.values()) {
            all.addAll(table);
        }
        for (RealmObject object : all) {
            for (Field field : ModelClassInfo.of(object.getClass()).fields) {
                if (ModelClassInfo.isList(field)) {
                    ListIterator<RealmModel> it = managedList(object, field).listIterator();
                    while (it.hasNext()) {
                        RealmModel element = it.next();
                        if (isDeletedHere(element)) {
                            it.remove();
                        } else if (!holds(element)) {
                            it.set((RealmModel) copyIn(element, true, cache));
                        }
                    }
                } else if (ModelClassInfo.isLink(field)) {
                    Object value = ModelClassInfo.get(field, object);
                    if (value != null && !holds(value)) {
                        ModelClassInfo.set(field, object, isDeletedHere(value) ? null : copyIn(value, true, cache));
                    }
                }
            }
        }
    }

    private boolean isDeletedHere(Object object) {
        return object instanceof RealmObject && ((RealmObject) object).realm$store == this && ((RealmObject) object).realm$removed;
    }

    private void saveState() {
        savedTables = new HashMap<Class<?>, List<RealmObject>>();
        savedValues = new IdentityHashMap<RealmObject, Object[]>();
        for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
            savedTables.put(entry.getKey(), new ArrayList<RealmObject>(entry.getValue()));
            for (RealmObject object : entry.getValue()) {
                List<Field> fields = ModelClassInfo.of(object.getClass()).fields;
                Object[] values = new Object[fields.size()];
                for (int i = 0; i < values.length; i++) {
                    Object value = ModelClassInfo.get(fields.get(i), object);
                    values[i] = value instanceof RealmList ? new SavedList((RealmList<?>) value) : value;
                }
                savedValues.put(object, values);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void restoreState() {
        for (List<RealmObject> table : tables.values()) {
            for (RealmObject object : table) {
                if (!savedValues.containsKey(object)) {
                    object.realm$removed = true;
                }
            }
        }
        tables.clear();
        tables.putAll(savedTables);
        for (Map.Entry<RealmObject, Object[]> entry : savedValues.entrySet()) {
            RealmObject object = entry.getKey();
            object.realm$store = this;
            object.realm$removed = false;
            List<Field> fields = ModelClassInfo.of(object.getClass()).fields;
            Object[] values = entry.getValue();
            for (int i = 0; i < values.length; i++) {
                Object value = values[i];
                if (value instanceof SavedList) {
                    SavedList saved = (SavedList) value;
                    ((List<Object>) saved.list).clear();
                    ((List<Object>) saved.list).addAll(saved.contents);
                    value = saved.list;
                }
                ModelClassInfo.set(fields.get(i), object, value);
            }
        }
        savedTables = null;
        savedValues = null;
    }

    /**
     * A list field's list and its contents at the start of a transaction.
     */
    private static final class SavedList {
        final RealmList<?> list;
        final List<Object> contents;

        SavedList(RealmList<?> list) {
            this.list = list;
            this.contents = new ArrayList<Object>(list);
        }
    }
}
