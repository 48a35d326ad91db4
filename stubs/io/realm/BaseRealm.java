// Stand-in for Realm 2.x's BaseRealm (not served): what Realm instances share, and what the generated
// proxies reach through ProxyState (thread id, path, schema, rows by index, the object context).
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Row;

import java.io.Closeable;
import java.util.List;

public abstract class BaseRealm implements Closeable {

    static final ThreadLocal<RealmObjectContext> objectContext = new ThreadLocal<RealmObjectContext>() {
        @Override
        protected RealmObjectContext initialValue() {
            return new RealmObjectContext();
        }
    };

    final long threadId;
    final RealmConfiguration configuration;
    final InMemoryStore store;
    final RealmSchema schema;

    BaseRealm(RealmConfiguration configuration) {
        this.threadId = Thread.currentThread().getId();
        this.configuration = configuration;
        this.store = InMemoryStore.of(configuration);
        this.schema = store.schema;
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public String getPath() {
        return configuration.getPath();
    }

    /**
     * An in-memory Realm stays usable after close(), so there is nothing to check.
     */
    void checkIfValid() {
    }

    public void beginTransaction() {
        store.begin();
    }

    /**
     * Commits, then tells the change listeners of this Realm's data.
     */
    public void commitTransaction() {
        store.commit();
    }

    /**
     * Puts back the data as it was when the transaction began.
     */
    public void cancelTransaction() {
        store.cancel();
    }

    /**
     * Transactions belong to a thread: true when this thread holds this Realm's write transaction.
     */
    public boolean isInTransaction() {
        return store.isInTransaction();
    }

    /**
     * The data stays in memory for later instances of the same configuration name.
     */
    @Override
    public void close() {
    }

    /**
     * The stored object of a class at a position of its table.
     */
    <E extends RealmModel> E get(Class<E> clazz, long rowIndex, boolean acceptDefaultValue, List<String> excludeFields) {
        return clazz.cast(store.snapshot(clazz).get((int) rowIndex));
    }

    /**
     * What a generated proxy reads in its constructor: its Realm, row and column info.
     */
    static final class RealmObjectContext {
        private BaseRealm realm;
        private Row row;
        private ColumnInfo columnInfo;
        private boolean acceptDefaultValue;
        private List<String> excludeFields;

        public void set(BaseRealm realm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
            this.realm = realm;
            this.row = row;
            this.columnInfo = columnInfo;
            this.acceptDefaultValue = acceptDefaultValue;
            this.excludeFields = excludeFields;
        }

        public BaseRealm getRealm() {
            return realm;
        }

        public Row getRow() {
            return row;
        }

        public ColumnInfo getColumnInfo() {
            return columnInfo;
        }

        public boolean getAcceptDefaultValue() {
            return acceptDefaultValue;
        }

        public List<String> getExcludeFields() {
            return excludeFields;
        }

        public void clear() {
            realm = null;
            row = null;
            columnInfo = null;
            acceptDefaultValue = false;
            excludeFields = null;
        }
    }
}
