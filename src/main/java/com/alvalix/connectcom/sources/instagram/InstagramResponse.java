/*
 * Holds the token-exchange reply that Gson fills from the JSON keys access_token and user. The
 * token is exposed through AccessTokenProvider, so shared sign-in code can read it without knowing
 * the source.
 */
package com.alvalix.connectcom.sources.instagram;

import com.alvalix.connectcom.sources.AccessTokenProvider;
import com.google.gson.annotations.SerializedName;

final class InstagramResponse implements AccessTokenProvider {
    @SerializedName("access_token") private final String accessToken;
    @SerializedName("user") private final InstagramUser user;

    private InstagramResponse(final String accessToken, final InstagramUser user) {
        this.accessToken = accessToken;
        this.user = user;
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    public InstagramUser getUser() {
        return user;
    }
}
