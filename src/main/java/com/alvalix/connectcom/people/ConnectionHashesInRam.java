/*
 * Keeps the last seen hash code of each connection in memory, keyed by connection id and backed by
 * the SQLite table connection_hashes, so callers can tell whether a connection is new, unchanged
 * or changed. asyncLoad fills the map from the table once, on an io thread. putHash records hashes
 * and marks them dirty, checkHash compares against them, and save writes only dirty entries back
 * in one transaction on an io thread. The class is an injector singleton, so all users share one
 * map.
 */
package com.alvalix.connectcom.people;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alvalix.connectcom.ConnectApplication;
import com.alvalix.connectcom.util.HashEntry;
import com.alvalix.connectcom.util.ObjectHashes;
import com.google.inject.Singleton;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import roboguice.util.Ln;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@Singleton
public class ConnectionHashesInRam extends ObjectHashes{

    public static final String COLUMN_CONNECTION_ID = "connection_id";
    private static final String COLUMN_HASH = "hash";
    /**
     * Projection for the load query; values are read back by column name, so the order here does
     * not matter.
     */
    public static final String[] COLUMNS = { COLUMN_CONNECTION_ID, COLUMN_HASH };

    private static final String TABLE_NAME = "connection_hashes";
    /**
     * A ConcurrentHashMap, so putHash and checkHash can run on other threads while save iterates
     * it on an io thread; that iteration is weakly consistent and does not throw on concurrent
     * change.
     */
    private Map<String, HashEntry> connectionHashes;

    public static final String HASHES_CREATE_STATEMENT =
            "CREATE TABLE " + TABLE_NAME + " ("
                    + COLUMN_CONNECTION_ID + " TEXT PRIMARY_KEY,"
                    + COLUMN_HASH + " INTEGER);";

    /**
     * Empties only the in-memory map. Rows in the table stay, and hasLoaded is left as it is, so
     * asyncLoad will not reload them.
     */
    public void clearHashes() {
      connectionHashes.clear();
    }

    /**
     * Both flags start false, so the first subscription to asyncLoad reads from disk.
     */
    public ConnectionHashesInRam(){
        Ln.d("***HASHING ConnectionHashesInRam constructor");
        connectionHashes = new ConcurrentHashMap<>();
        hasLoaded = false;
        isLoadingFromDb = false;
    }

    /**
     * Stores connection.hashCode() under the connection id and marks the entry dirty so the next
     * save writes it. An existing entry is updated in place rather than replaced.
     */
    public void putHash(ConnectConnection connection) {
        if(connectionHashes.containsKey(connection.getId())){
            HashEntry hashEntry = connectionHashes.get(connection.getId());
            hashEntry.setHashCode(connection.hashCode());
            hashEntry.setDirty(true);
        } else {
            connectionHashes.put(connection.getId(), new HashEntry(connection.hashCode(), true));
        }
    }

    // 30: missing, 10: up to date, 20: changed
    public int checkHash(ConnectConnection connection) {
        // An absent id gives HASH_NOT_FOUND; otherwise the stored int is compared with the current
        // hashCode, e.g. stored 42 against current 42 gives HASH_EQUAL, and against current 43
        // gives HASH_CHANGED.
        HashEntry hashEntry = connectionHashes.get(connection.getId());

        if(hashEntry == null){
            return HASH_NOT_FOUND;
        } else if (hashEntry.getHashCode() == connection.hashCode()){
            return HASH_EQUAL;
        }
        return HASH_CHANGED;
    }

    /**
     * After a successful load this returns true at once without touching disk. Otherwise it
     * returns a cold observable: nothing is read until it is subscribed, then blockingLoad runs on
     * an io thread and emits true, or passes on the error.
     */
    public Observable<Boolean> asyncLoad()
    {
        // Skip incremental load if we've loaded the first time
        if(hasLoaded){
            Ln.d("***HASHING Hashes already loaded in RAM, skipping disk loading");
            return Observable.just(true);
        } else {
            Observable<Boolean> loadObservable = Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    // Locks on the class, so loads started through any subscription run one at a
                    // time.
                    synchronized (ConnectionHashesInRam.class) {
                        if (!isLoadingFromDb) {
                            try {
                                isLoadingFromDb = true;
                                blockingLoad();
                                // hasLoaded is set only after blockingLoad returns, so a failed
                                // load leaves later calls free to try again.
                                hasLoaded = true;
                                subscriber.onNext(true);
                                subscriber.onCompleted();
                            } catch (Exception e) {
                                hasLoaded = false;
                                subscriber.onError(e);
                            } finally {
                                isLoadingFromDb = false;
                            }
                        } else {
                            // Emits false when a load is flagged as running, so the subscriber can
                            // tell that no load happened on this call.
                            subscriber.onNext(false);
                            subscriber.onCompleted();
                        }
                    }
                }
            }).subscribeOn(Schedulers.io());
            return loadObservable;
        }
    }

    /**
     * Replaces the map contents with every row of the table, each entry clean because it matches
     * disk. It runs on the calling thread and wraps any failure in a RuntimeException, which
     * asyncLoad turns into onError.
     */
    private void blockingLoad() {

        Ln.d("***HASHING Loading hashes");
        final long startTime = System.nanoTime();
        int counter = 0;
        //Synchronously load
        SQLiteDatabase connectionsDB = ConnectApplication.getConnectionsDB();
        // endTransaction in finally always closes the transaction; setTransactionSuccessful is
        // reached only once the whole cursor has been read.
        connectionsDB.beginTransaction();

        // Cleared before reading, so dirty entries not yet saved are dropped and the map mirrors
        // the table.
        connectionHashes.clear();
        Cursor cursor = null;
        try {
            cursor = SQLiteInstrumentation.query(connectionsDB, TABLE_NAME, COLUMNS, null, null, null, null, null);
            // An empty table skips the loop and leaves the map empty.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String connectionId = cursor.getString(cursor.getColumnIndex(COLUMN_CONNECTION_ID));
                    Integer hashCode = cursor.getInt(cursor.getColumnIndex(COLUMN_HASH));

                    // Rows with a null id are logged and skipped.
                    if (connectionId != null && hashCode != null) {
                        connectionHashes.put(connectionId, new HashEntry(hashCode, false));
                        counter++;
                    } else {
                        Ln.e("***HASHING Faulty row in " + TABLE_NAME);
                    }

                    cursor.moveToNext();
                }
            }
            connectionsDB.setTransactionSuccessful();
            Ln.d("***HASHING Loaded %d entries in %d ms", counter, (System.nanoTime() - startTime) / 1000000);
        }catch (Exception e){
            Ln.e(e);
            throw new RuntimeException(e);
        } finally {
            connectionsDB.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Starts the write in the background and returns at once; no value reaches the caller. Only
     * dirty entries are written, and an entry whose write fails stays dirty for a later save.
     */
    public void save()
    {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {

                final long startTime = System.nanoTime();
                int counter = 0;
                List<HashEntry> savedEntries = new ArrayList<>();
                Set<String> connectionIds = connectionHashes.keySet();
                SQLiteDatabase connectionsDB = ConnectApplication.getConnectionsDB();
                connectionsDB.beginTransaction();

                try {
                    for(String connectionId : connectionIds){
                        HashEntry hashEntry = connectionHashes.get(connectionId);
                        if(hashEntry.isDirty()){
                            // only save if the entry is dirty
                            ContentValues connectionHashEntry = new ContentValues();
                            connectionHashEntry.put(COLUMN_CONNECTION_ID, connectionId);
                            connectionHashEntry.put(COLUMN_HASH, hashEntry.getHashCode());
                            long status;
                            // The table has no key on connection_id, so the old row is deleted
                            // first. replace returns the new row id, or -1 when the row could not
                            // be written.
                            SQLiteInstrumentation.delete(connectionsDB, TABLE_NAME, COLUMN_CONNECTION_ID + " = ?", new String[]{connectionId});
                            status = SQLiteInstrumentation.replace(connectionsDB, TABLE_NAME, null, connectionHashEntry);

                            // Dirty stays true only when replace returned -1, so that entry is
                            // retried on the next save.
                            hashEntry.setDirty(status == -1);
                            if(status!= -1){
                                counter++;
                                savedEntries.add(hashEntry);
                            }
                        }
                    }
                    connectionsDB.setTransactionSuccessful();
                    Ln.d("***HASHING saved %d entries in %d ms", counter, (System.nanoTime() - startTime) / 1000000);

                } catch (Exception e){
                    Ln.e(e);
                    // If anything throws, the transaction ends without setTransactionSuccessful
                    // and rolls back, so entries already marked clean in this pass are marked
                    // dirty again to match the table.
                    for (HashEntry savedEntry : savedEntries) {
                        savedEntry.setDirty(true);
                    }
                }finally {
                    connectionsDB.endTransaction();
                }
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Ln.e(throwable);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }
}
