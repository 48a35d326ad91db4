/*
 * Holds one source record of a connection, filled by Gson from a response or by create from a
 * local SQLite row, and owns the DDL for that table. execDDL creates the table and its unique
 * index, which must exist before rows are stored or queried. create(Cursor) reads a row by column
 * name, so a query should project the names in ALL_CONNECTION_FIELDS. equals and hashCode cover
 * all six fields.
 */
package com.alvalix.connectcom.people;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.annotations.SerializedName;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

public final class ConnectConnectionSource {

    public static final String TABLE_NAME = "connection_source_table";

    /**
     * Projection listing every stored column. create(Cursor) looks each one up by name, so a
     * cursor queried with this array has all it needs.
     */
    public static final String[] ALL_CONNECTION_FIELDS = new String[]{
            Columns.USER_ID,
            Columns.CODE,
            Columns.NAME,
            Columns.ID,
            Columns.DISPLAY_NAME,
            Columns.PROFILE_URL
    };

    /**
     * Creates the table, then a unique index on (user_id_key, code_key, id_key), so a second row
     * with the same three values violates the constraint. SQLite treats NULLs as distinct in
     * unique indexes, so rows with a null in any of the three never clash. Both statements run
     * through the instrumentation wrapper's execSQL.
     */
    public static void execDDL(SQLiteDatabase db) {
        SQLiteInstrumentation.execSQL(db, "create table " + TABLE_NAME + "(" +
                "_id integer primary key autoincrement, " +
                Columns.USER_ID + " text, " +
                Columns.CODE + " text, " +
                Columns.NAME + " text, " +
                Columns.ID + " text, " +
                Columns.DISPLAY_NAME + " text, " +
                Columns.PROFILE_URL + " text);");
        SQLiteInstrumentation.execSQL(db, "create unique index connection_source_code_id_idx on " + ConnectConnectionSource.TABLE_NAME + "(" +
                ConnectConnectionSource.Columns.USER_ID + "," +
                ConnectConnectionSource.Columns.CODE + "," +
                ConnectConnectionSource.Columns.ID + ");");
    }

    private final String userId;
    @SerializedName("code")
    private final String code;
    @SerializedName("name")
    private final String name;
    @SerializedName("profile_url")
    private final String url;
    @SerializedName("id")
    private final String id;
    @SerializedName("display_name")
    private final String displayName;

    /**
     * Parameters come in the order userId, code, name, id, displayName, url, with url last, unlike
     * the field declarations.
     */
    private ConnectConnectionSource(final String userId,
                                    final String code,
                                    final String name,
                                    final String id,
                                    final String displayName,
                                    final String url) {
        this.userId = userId;
        this.code = code;
        this.name = name;
        this.url = url;
        this.id = id;
        this.displayName = displayName;
    }

    public static ConnectConnectionSource create(String userId, String code, String name, String id, String displayName, String profileUrl) {
        return new ConnectConnectionSource(userId, code, name, id, displayName, profileUrl);
    }

    /**
     * Reads the cursor's current row. getColumnIndex returns -1 for a column the cursor lacks, so
     * every Columns name must be in the projection.
     */
    public static ConnectConnectionSource create(Cursor cursor) {
        return ConnectConnectionSource.create(
                cursor.getString(cursor.getColumnIndex(Columns.USER_ID)),
                cursor.getString(cursor.getColumnIndex(Columns.CODE)),
                cursor.getString(cursor.getColumnIndex(Columns.NAME)),
                cursor.getString(cursor.getColumnIndex(Columns.ID)),
                cursor.getString(cursor.getColumnIndex(Columns.DISPLAY_NAME)),
                cursor.getString(cursor.getColumnIndex(Columns.PROFILE_URL)));
    }

    public String getUserId() {
        return userId;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getProfileUrl() {
        return url;
    }

    @Override
    public boolean equals(final Object o) {
        boolean isEqual = true;
        if (this == o) isEqual = true;
        else if (o == null || getClass() != o.getClass()) isEqual = false;
        else {
            final ConnectConnectionSource that = (ConnectConnectionSource) o;
            // Compares all six fields null-safely, the same fields hashCode mixes, so equal
            // objects always share a hash code.
            if (code != null ? !code.equals(that.code) : that.code != null) isEqual = false;
            else if (displayName != null ? !displayName.equals(that.displayName) : that.displayName != null)
                isEqual = false;
            else if (id != null ? !id.equals(that.id) : that.id != null) isEqual = false;
            else if (name != null ? !name.equals(that.name) : that.name != null) isEqual = false;
            else if (url != null ? !url.equals(that.url) : that.url != null) isEqual = false;
            else if (userId != null ? !userId.equals(that.userId) : that.userId != null)
                isEqual = false;
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        int result = userId != null ? userId.hashCode() : 0;
        result = 31 * result + (code != null ? code.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }


    /**
     * USER_ID has the same string value as the user id column of the connections table.
     */
    public interface Columns {
        String USER_ID = "user_id_key";
        String CODE = "code_key";
        String NAME = "name_key";
        String ID = "id_key";
        String DISPLAY_NAME = "display_name_key";
        String PROFILE_URL = "profile_url_key";
    }
}
