// Stand-in for Realm 2.x's Row (not served): one row of an in-memory Table, read and written by column index.
package io.realm.internal;

import java.util.Date;

public class Row {

    private final Table table;
    private final long index;

    Row(Table table, long index) {
        this.table = table;
        this.index = index;
    }

    public Table getTable() {
        return table;
    }

    public long getIndex() {
        return index;
    }

    public boolean isNull(long columnIndex) {
        return table.getValue(columnIndex, index) == null;
    }

    public String getString(long columnIndex) {
        return (String) table.getValue(columnIndex, index);
    }

    /**
     * A column never set on a row reads as null here, so this unboxing throws a
     * NullPointerException, while Realm gives false for a non-nullable boolean in a new row.
     */
    public boolean getBoolean(long columnIndex) {
        return (Boolean) table.getValue(columnIndex, index);
    }

    public Date getDate(long columnIndex) {
        return new Date((Long) table.getValue(columnIndex, index));
    }

    public boolean isNullLink(long columnIndex) {
        return table.getValue(columnIndex, index) == null;
    }

    public long getLink(long columnIndex) {
        return (Long) table.getValue(columnIndex, index);
    }

    public void setNull(long columnIndex) {
        table.setNull(columnIndex, index, false);
    }

    public void setString(long columnIndex, String value) {
        table.setString(columnIndex, index, value, false);
    }

    public void setBoolean(long columnIndex, boolean value) {
        table.setBoolean(columnIndex, index, value, false);
    }

    public void setDate(long columnIndex, Date value) {
        table.setDate(columnIndex, index, value, false);
    }

    public void setLink(long columnIndex, long value) {
        table.setLink(columnIndex, index, value, false);
    }

    public void nullifyLink(long columnIndex) {
        table.nullifyLink(columnIndex, index);
    }
}
