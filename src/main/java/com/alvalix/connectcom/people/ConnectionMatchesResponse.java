/*
 * Pairs a connection id from the JSON key "id" with its list of matches; only the matches have a
 * getter.
 */
package com.alvalix.connectcom.people;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class ConnectionMatchesResponse {

    @SerializedName("id")
    private final String connectionId;

    @SerializedName("matches")
    private final List<ConnectionMatch> matches;

    public ConnectionMatchesResponse(String connectionId, List<ConnectionMatch> matches) {
        this.connectionId = connectionId;
        this.matches = matches;
    }

    public List<ConnectionMatch> getMatches() {
        return matches;
    }
}
