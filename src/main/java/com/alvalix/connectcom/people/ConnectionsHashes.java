package com.alvalix.connectcom.people;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Inject;

/**
 * Connections hashes kept in simple Android preferences instead of sqlite.
 */
public final class ConnectionsHashes {

    /**
     * Default returned by getInt when a connection has no stored hash; it is read as MISSING.
     */
    public static final int NO_CONNECTION = -1;
    public static final String CONNECTIONS_REPO = "connections_repo";
    private final Context context;

    @Inject
    public ConnectionsHashes(Context context) {
        this.context = context;
    }

    public enum StoredConnectionStatus {
        UP_TO_DATE,
        CHANGED,
        MISSING
    }

    public Context getContext() {
        return context;
    }

    /**
     * Checks the preferences sub-database for the status of the connection in the parameter. There
     * are three possible statuses of a connection, which is expressed by a nested enum:
     * - Missing - the connection is not stored
     * - Up to date - the connection is stored, is identical to that in the parameter
     * - Changed - the connection is stored, but is different from the one in the parameter (which
     * is most likely a fresh version)
     * @param connection connection whose stored hash is checked
     * @return enum representing status of the connection in the database
     */
    public StoredConnectionStatus checkForConnection(ConnectConnection connection) {

        // All three methods use the same preferences file. Changing its name in one place
        // separates that method from the hashes stored by the others.
        SharedPreferences prefs = context.getSharedPreferences(CONNECTIONS_REPO, Context.MODE_PRIVATE);

        // Keyed by connection id; the value is the hashCode recorded by didWriteToDatabase.
        int storedHash = prefs.getInt(connection.getId(), NO_CONNECTION);
        int connectionHash = connection.hashCode();

        return storedHash == NO_CONNECTION ? StoredConnectionStatus.MISSING :
                (storedHash != connectionHash ? StoredConnectionStatus.CHANGED : StoredConnectionStatus.UP_TO_DATE);
    }

    /**
     * Store the connection's hash value (Java object hashCode) to the uid entry in the registry
     * @param connection just updated / stored that needs to be remembered
     */
    public void didWriteToDatabase(ConnectConnection connection) {

        SharedPreferences prefs = context.getSharedPreferences(CONNECTIONS_REPO, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // commit() writes to disk before it returns, so each call blocks the calling thread.
        edit.putInt(connection.getId(), connection.hashCode()).commit();
    }

    /***
     * Clear the registry.
     */
    public void clear() {
        SharedPreferences prefs = context.getSharedPreferences(CONNECTIONS_REPO, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // Removes every stored hash in this file, so every connection reads MISSING afterwards.
        edit.clear().commit();
    }
}
