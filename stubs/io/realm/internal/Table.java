// Stand-in for Realm 2.x's Table (not served): a small in-memory table. The "native pointer" is a
// number this class hands out and resolves back to the table.
package io.realm.internal;

import io.realm.RealmFieldType;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Table {

    public static final long NO_MATCH = -1;
    public static final long NO_PRIMARY_KEY = -2;

    private static final AtomicLong NEXT_POINTER = new AtomicLong(1);
    private static final Map<Long, Table> BY_POINTER = new ConcurrentHashMap<Long, Table>();

    private final String name;
    private final long pointer;
    private final List<String> columnNames = new ArrayList<String>();
    private final List<RealmFieldType> columnTypes = new ArrayList<RealmFieldType>();
    private final List<Boolean> columnNullable = new ArrayList<Boolean>();
    private final List<Table> linkTargets = new ArrayList<Table>();
    private final Set<Long> searchIndexes = new HashSet<Long>();
    private final List<List<Object>> rows = new ArrayList<List<Object>>();
    private long primaryKey = NO_PRIMARY_KEY;

    Table(String name) {
        this.name = name;
        this.pointer = NEXT_POINTER.getAndIncrement();
        // Every table is kept in BY_POINTER and never released, and its "pointer" is a counter
        // value starting at 1, where Realm uses the address of a native table.
        BY_POINTER.put(pointer, this);
    }

    public String getName() {
        return name;
    }

    public long getNativeTablePointer() {
        return pointer;
    }

    // Columns

    public synchronized long addColumn(RealmFieldType type, String name, boolean isNullable) {
        columnNames.add(name);
        columnTypes.add(type);
        columnNullable.add(isNullable);
        linkTargets.add(null);
        return columnNames.size() - 1;
    }

    public synchronized long addColumnLink(RealmFieldType type, String name, Table target) {
        long index = addColumn(type, name, true);
        linkTargets.set((int) index, target);
        return index;
    }

    public synchronized long getColumnCount() {
        return columnNames.size();
    }

    public synchronized long getColumnIndex(String name) {
        return columnNames.indexOf(name);
    }

    public synchronized String getColumnName(long columnIndex) {
        return columnNames.get((int) columnIndex);
    }

    public synchronized RealmFieldType getColumnType(long columnIndex) {
        return columnTypes.get((int) columnIndex);
    }

    public synchronized boolean isColumnNullable(long columnIndex) {
        return columnNullable.get((int) columnIndex);
    }

    public synchronized Table getLinkTarget(long columnIndex) {
        return linkTargets.get((int) columnIndex);
    }

    public synchronized boolean hasSameSchema(Table other) {
        return columnNames.equals(other.columnNames) && columnTypes.equals(other.columnTypes);
    }

    public synchronized void addSearchIndex(long columnIndex) {
        // The column is only recorded here, and findFirstNull and findFirstString still scan every
        // row, whereas Realm builds a search index for the column.
        searchIndexes.add(columnIndex);
    }

    public synchronized boolean hasSearchIndex(long columnIndex) {
        return searchIndexes.contains(columnIndex);
    }

    /**
     * An empty or null name removes the primary key.
     */
    public synchronized void setPrimaryKey(String columnName) {
        if (columnName == null || columnName.length() == 0) {
            primaryKey = NO_PRIMARY_KEY;
            return;
        }
        long index = getColumnIndex(columnName);
        if (index == NO_MATCH) {
            throw new IllegalArgumentException("Field '" + columnName + "' does not exist in " + name);
        }
        primaryKey = index;
    }

    public synchronized long getPrimaryKey() {
        return primaryKey;
    }

    // Rows

    public Row getUncheckedRow(long rowIndex) {
        return new Row(this, rowIndex);
    }

    public synchronized long addEmptyRow() {
        // A new row is an empty list, so every column reads as null until it is set, whereas Realm
        // fills non-nullable columns of a new row with defaults such as an empty string, 0 or
        // false.
        rows.add(new ArrayList<Object>());
        return rows.size() - 1;
    }

    public synchronized long addEmptyRowWithPrimaryKey(Object primaryKeyValue, boolean validation) {
        if (primaryKey == NO_PRIMARY_KEY) {
            throw new IllegalStateException(name + " has no primary key defined");
        }
        long existing = primaryKeyValue == null ? findFirstNull(primaryKey) : findFirstValue(primaryKey, primaryKeyValue);
        if (existing != NO_MATCH) {
            throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        long rowIndex = addEmptyRow();
        setValue(primaryKey, rowIndex, primaryKeyValue instanceof Number ? ((Number) primaryKeyValue).longValue() : primaryKeyValue);
        return rowIndex;
    }

    public synchronized long findFirstNull(long columnIndex) {
        for (int i = 0; i < rows.size(); i++) {
            if (getValue(columnIndex, i) == null) {
                return i;
            }
        }
        return NO_MATCH;
    }

    public synchronized long findFirstString(long columnIndex, String value) {
        return findFirstValue(columnIndex, value);
    }

    private long findFirstValue(long columnIndex, Object value) {
        Object wanted = value instanceof Number ? (Object) ((Number) value).longValue() : value;
        for (int i = 0; i < rows.size(); i++) {
            if (wanted.equals(getValue(columnIndex, i))) {
                return i;
            }
        }
        return NO_MATCH;
    }

    synchronized Object getValue(long columnIndex, long rowIndex) {
        List<Object> row = rows.get((int) rowIndex);
        return columnIndex < row.size() ? row.get((int) columnIndex) : null;
    }

    private synchronized void setValue(long columnIndex, long rowIndex, Object value) {
        if (columnIndex < 0 || columnIndex >= columnNames.size()) {
            throw new IllegalArgumentException("No column " + columnIndex + " in " + name);
        }
        List<Object> row = rows.get((int) rowIndex);
        while (row.size() <= columnIndex) {
            row.add(null);
        }
        row.set((int) columnIndex, value);
    }

    public void setNull(long columnIndex, long rowIndex, boolean isDefault) {
        if (!isColumnNullable(columnIndex)) {
            throw new IllegalArgumentException("Column '" + getColumnName(columnIndex) + "' does not accept null");
        }
        setValue(columnIndex, rowIndex, null);
    }

    public void setString(long columnIndex, long rowIndex, String value, boolean isDefault) {
        setValue(columnIndex, rowIndex, value);
    }

    public void setBoolean(long columnIndex, long rowIndex, boolean value, boolean isDefault) {
        setValue(columnIndex, rowIndex, value);
    }

    public void setDate(long columnIndex, long rowIndex, Date value, boolean isDefault) {
        setValue(columnIndex, rowIndex, value.getTime());
    }

    public void setLink(long columnIndex, long rowIndex, long value, boolean isDefault) {
        setValue(columnIndex, rowIndex, value);
    }

    public void nullifyLink(long columnIndex, long rowIndex) {
        setValue(columnIndex, rowIndex, null);
    }

    // Pointer-based forms used by the generated insert methods

    private static Table at(long nativeTablePointer) {
        Table table = BY_POINTER.get(nativeTablePointer);
        if (table == null) {
            throw new IllegalStateException("No table at pointer " + nativeTablePointer);
        }
        return table;
    }

    public static long nativeAddEmptyRow(long nativeTablePointer, long rows) {
        Table table = at(nativeTablePointer);
        synchronized (table) {
            long first = table.rows.size();
            for (long i = 0; i < rows; i++) {
                table.addEmptyRow();
            }
            return first;
        }
    }

    public static long nativeFindFirstNull(long nativeTablePointer, long columnIndex) {
        return at(nativeTablePointer).findFirstNull(columnIndex);
    }

    public static long nativeFindFirstString(long nativeTablePointer, long columnIndex, String value) {
        return at(nativeTablePointer).findFirstString(columnIndex, value);
    }

    public static void nativeSetNull(long nativeTablePointer, long columnIndex, long rowIndex, boolean isDefault) {
        at(nativeTablePointer).setNull(columnIndex, rowIndex, isDefault);
    }

    public static void nativeSetString(long nativeTablePointer, long columnIndex, long rowIndex, String value, boolean isDefault) {
        at(nativeTablePointer).setString(columnIndex, rowIndex, value, isDefault);
    }

    public static void nativeSetBoolean(long nativeTablePointer, long columnIndex, long rowIndex, boolean value, boolean isDefault) {
        at(nativeTablePointer).setBoolean(columnIndex, rowIndex, value, isDefault);
    }

    public static void nativeSetTimestamp(long nativeTablePointer, long columnIndex, long rowIndex, long value, boolean isDefault) {
        at(nativeTablePointer).setValue(columnIndex, rowIndex, value);
    }

    public static void nativeSetLink(long nativeTablePointer, long columnIndex, long rowIndex, long value, boolean isDefault) {
        at(nativeTablePointer).setLink(columnIndex, rowIndex, value, isDefault);
    }

    public static void nativeNullifyLink(long nativeTablePointer, long columnIndex, long rowIndex) {
        at(nativeTablePointer).nullifyLink(columnIndex, rowIndex);
    }

    public static void throwDuplicatePrimaryKeyException(Object value) {
        throw new RealmPrimaryKeyConstraintException("Value already exists: " + value);
    }
}
