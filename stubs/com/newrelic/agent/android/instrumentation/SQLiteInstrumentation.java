// Stand-in for the New Relic agent (not served): calls straight through to SQLiteDatabase.
package com.newrelic.agent.android.instrumentation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Each method only forwards to SQLiteDatabase and returns its result unchanged, while the New
 * Relic agent's version also wraps every database call in a timed trace.
 */
public final class SQLiteInstrumentation {

    private SQLiteInstrumentation() {
    }

    public static Cursor query(SQLiteDatabase database, String table, String[] columns, String selection,
                               String[] selectionArgs, String groupBy, String having, String orderBy) {
        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public static Cursor query(SQLiteDatabase database, String table, String[] columns, String selection,
                               String[] selectionArgs, String groupBy, String having, String orderBy,
                               String limit) {
        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public static Cursor query(SQLiteDatabase database, boolean distinct, String table, String[] columns,
                               String selection, String[] selectionArgs, String groupBy, String having,
                               String orderBy, String limit) {
        return database.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public static long insert(SQLiteDatabase database, String table, String nullColumnHack, ContentValues values) {
        return database.insert(table, nullColumnHack, values);
    }

    public static long replace(SQLiteDatabase database, String table, String nullColumnHack, ContentValues values) {
        return database.replace(table, nullColumnHack, values);
    }

    public static int update(SQLiteDatabase database, String table, ContentValues values, String whereClause,
                             String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    public static int delete(SQLiteDatabase database, String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    public static void execSQL(SQLiteDatabase database, String sql) throws SQLException {
        database.execSQL(sql);
    }
}
