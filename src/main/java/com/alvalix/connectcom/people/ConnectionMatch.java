/*
 * Holds one match for a connection as read from JSON: a name, a profile image URI and a source
 * code and id. All four are final. isConnectUser is the only field that can change, through
 * setIsConnectUser.
 */
package com.alvalix.connectcom.people;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

public final class ConnectionMatch {

    @SerializedName("name")
    private final String name;

    @SerializedName("profile_image_url")
    private final Uri profileImageUrl;

    @SerializedName("source_code")
    private final String sourceCode;

    @SerializedName("source_id")
    private final String sourceId;

    private boolean isConnectUser;

    /**
     * Private and not called here, so instances come from reflection-based deserialization.
     */
    private ConnectionMatch(String name, Uri profileImageUrl, String sourceCode, String sourceId) {
        this.name = name;
        this.profileImageUrl = profileImageUrl;
        this.sourceCode = sourceCode;
        this.sourceId = sourceId;
    }

    public String getName() {
        return name;
    }

    public Uri getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public String getSourceId() {
        return sourceId;
    }

    public boolean isConnectUser() {
        return isConnectUser;
    }

    public void setIsConnectUser(boolean isConnectUser){
        this.isConnectUser = isConnectUser;
    }
}
