/*
 * Pairs a LinkedIn member id with the OAuth token obtained for it, which is the shape
 * LinkedInRegisterAuthSourceWithAPI needs. getAccessToken and getOauthToken return the same token.
 */
package com.alvalix.connectcom.sources.linkedin;

import com.alvalix.connectcom.sources.AccessTokenProvider;

public class LinkedInAccessTokenProvider implements AccessTokenProvider {

    private final String authId;
    private final String oauthToken;

    public LinkedInAccessTokenProvider(String authId, String oauthToken) {
        this.authId = authId;
        this.oauthToken = oauthToken;
    }

    @Override
    public String getAccessToken() {
        return oauthToken;
    }

    public String getAuthId() {
        return authId;
    }

    public String getOauthToken() {
        return oauthToken;
    }
}
