/*
 * Opens the local thumbnail_db SQLite database at schema version 6. The first time the file is
 * created, it makes thumbnails_table. It also plugs in a corruption handler that keeps the
 * platform's default behaviour and adds a notice to the user.
 */
package com.alvalix.connectcom.util;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

public class ConnectThumbnailSQLiteHelper extends SQLiteOpenHelper {

    public ConnectThumbnailSQLiteHelper(final Context context) {


        // Schema version 6. The platform default deletes the corrupted file, so the next open
        // creates it anew; the toast is shown on the main thread.
        super(context, "thumbnail_db", null, 6, new DatabaseErrorHandler() {
            @Override
            public void onCorruption(SQLiteDatabase corruptedDb) {
                new DefaultDatabaseErrorHandler().onCorruption(corruptedDb);
                // onCorruption can run on any thread, and Toast.makeText needs a thread with a
                // Looper, so the toast is posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "local thumbnail storage corrupted",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if(!(db instanceof SQLiteDatabase))
            db.execSQL("create table thumbnails_table(_id integer primary key autoincrement, user_id_key text unique);");
        else{
            // onCreate runs only when the database file does not yet exist. The unique user_id_key
            // means a second row with the same key fails on its constraint.
            SQLiteInstrumentation.execSQL(db,"create table thumbnails_table(_id integer primary key autoincrement, user_id_key text unique);");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //not implemented yet
    }
}
