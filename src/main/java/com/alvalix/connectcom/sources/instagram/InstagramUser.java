package com.alvalix.connectcom.sources.instagram;

import com.google.gson.annotations.SerializedName;

/**
 * The Instagram user in a token exchange reply ({@link InstagramResponse}).
 */
final class InstagramUser {

    @SerializedName("id") private String id;
    @SerializedName("username") private String username;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }
}
