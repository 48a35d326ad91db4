/*
 * Holds one access token, filled either by Gson from the JSON key access_token or by
 * FoursquareService from the redirect fragment, and exposes it through AccessTokenProvider.
 */
package com.alvalix.connectcom.sources.foursquare;

import com.alvalix.connectcom.sources.AccessTokenProvider;
import com.google.gson.annotations.SerializedName;

final class FoursquareResponse implements AccessTokenProvider {
    @SerializedName("access_token") private final String accessToken;

    public FoursquareResponse(String access_token) {
        this.accessToken = access_token;
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }
}
