/*
 * Carries the list of connections that Gson reads from the "connections" key, or that is passed to
 * create.
 */
package com.alvalix.connectcom.people;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * POJO class describing a connections response.
 */

public class ConnectionsResponse {
    @SerializedName("connections")
    private ArrayList<ConnectConnection> connections;

    private ConnectionsResponse(
            ArrayList<ConnectConnection> connections,
            ArrayList<ConnectionsIndices> connectionsIndex) {
        this.connections = connections;
    }

    public static ConnectionsResponse create(
            ArrayList<ConnectConnection> connections,
            ArrayList<ConnectionsIndices> connectionsIndex) {

        return new ConnectionsResponse(connections, connectionsIndex);
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this
     * response.
     */
    public ArrayList<ConnectConnection> getConnections() {
        return connections;
    }
}
