package com.alvalix.connectcom;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alvalix.connectcom.activities.Event;
import com.alvalix.connectcom.util.HashEntry;
import com.alvalix.connectcom.util.ObjectHashes;
import com.google.inject.Singleton;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import roboguice.util.Ln;

import rx.Observable;

/**
 * Hash Manager for Events
 */
@Singleton
public class EventsHashes extends ObjectHashes {

    /**
     * The id column is text, holding String.valueOf of the event id, and hash is the event's
     * hashCode().
     */
    public static final String EVENT_HASHES_CREATE_STATEMENT = "CREATE TABLE " + EventsHashes.EVENT_HASHES_TABLE_NAME +
            " (id TEXT PRIMARY_KEY," +
            "hash INTEGER);";

    private static final String EVENT_HASHES_TABLE_NAME = "event_hashes";


    /**
     * Constructor
     */
    public EventsHashes() {
    }

    /**
     * Clears object
     */
    public void clear() {
        mapObjectHashes.clear();
    }


    /**
     * Stores the event hash for an Event
     * @param connectEvent
     */
    public void putHash(Event connectEvent) {
        // Entries are keyed by the event id as a string. Both new and updated entries are marked
        // dirty so that save() writes them.
        if (mapObjectHashes.containsKey(String.valueOf(connectEvent.getId()))) {
            HashEntry hashEntry = mapObjectHashes.get(String.valueOf(connectEvent.getId()));
            hashEntry.setHashCode(connectEvent.hashCode());
            hashEntry.setDirty(true);
        }
        else {
            mapObjectHashes.put(String.valueOf(connectEvent.getId()), new HashEntry(connectEvent.hashCode(), true));
        }
    }

    /**
     * Checks if the event Hash already exists
     * @param connectEvent Event to check
     * @return Whether the Hashes are equal or not and if an entry exists for this event or not.
     */
    public int checkHash(Event connectEvent) {
        HashEntry hashEntry = mapObjectHashes.get(String.valueOf(connectEvent.getId()));
        if (hashEntry == null)
            return HASH_NOT_FOUND;
        else {
            return ((hashEntry.getHashCode() == connectEvent.hashCode())) ? HASH_EQUAL : HASH_CHANGED;
        }
    }

    /**
     * Loads the Hash from the DB asynchronously into memory
     */
    public Observable<Boolean> asyncLoad() {
        // Event hashes are stored in the connections database, not a database of their own.
        return super.asyncLoad(ConnectApplication.getConnectionsDB(), EVENT_HASHES_TABLE_NAME);
    }

    /**
     * Provides a synchronous blocking call to save
     */
    public void save() {
        save(ConnectApplication.getConnectionsDB(), EVENT_HASHES_TABLE_NAME);
    }

    /**
     * Allows a blocking call to load. To be used sparingly
     */
    public void blockingLoad() {
        blockingLoad(ConnectApplication.getConnectionsDB(), EVENT_HASHES_TABLE_NAME);
    }

    /**
     * Checks if the migration to a new hash tables was ran successfully
     */
    public static boolean checkIfMigrationToNewHashesTableWasSuccessful(SQLiteDatabase db) {
        String[] columns = {"id"};
        Cursor cursor = null;
        boolean colIsPresent;
        try {
            // The limit of "1" reads at most one row. An empty table still reports its columns.
            cursor = SQLiteInstrumentation.query(db, EVENT_HASHES_TABLE_NAME, columns, null, null, null, null, null, "1");
            cursor.moveToFirst();
            colIsPresent = cursor.getColumnIndex("id") != -1;
        } catch (Throwable e) {
            Ln.e("Column does not exist");
            colIsPresent = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // If the migration wasn't successful, drop the table.
        if (!colIsPresent) {
            // After the table is dropped, the caller has to recreate it using
            // EVENT_HASHES_CREATE_STATEMENT.
            SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + EVENT_HASHES_TABLE_NAME);
        }

        return colIsPresent;
    }
}
