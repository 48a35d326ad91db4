// Stand-in for Realm 2.x's RealmSchema (not served): class schemas by name, as the generated proxies build them.
package io.realm;

import io.realm.internal.ColumnInfo;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {

    private final Map<String, RealmObjectSchema> classes = new HashMap<String, RealmObjectSchema>();

    public synchronized boolean contains(String className) {
        return classes.containsKey(className);
    }

    public synchronized RealmObjectSchema get(String className) {
        return classes.get(className);
    }

    public synchronized RealmObjectSchema create(String className) {
        if (classes.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        RealmObjectSchema schema = new RealmObjectSchema(className);
        classes.put(className, schema);
        return schema;
    }

    /**
     * Column info is made by each generated proxy's validateTable, which this in-memory Realm never
     * calls: it stores the model instances themselves, without proxies.
     */
    ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
        throw new UnsupportedOperationException("The in-memory Realm keeps no proxy column info for " + clazz.getName());
    }
}
