/*
 * Holds LinkedIn's token-exchange reply as Gson maps it from the access_token and expires_in keys.
 */
package com.alvalix.connectcom.sources.linkedin;

import com.alvalix.connectcom.sources.AccessTokenProvider;
import com.google.gson.annotations.SerializedName;

public class LinkedInAccessTokenResponse implements AccessTokenProvider {
    @SerializedName("access_token")
    private final String accessToken;
    /**
     * Stays 0 when the reply has no expires_in or when the object is built through the
     * constructor.
     */
    @SerializedName("expires_in")
    private int expirationSeconds;

    public LinkedInAccessTokenResponse(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    public int getExpirationSeconds() {
        return expirationSeconds;
    }
}
