/*
 * Carries the four values of a completed Twitter OAuth exchange, set once at construction, to the
 * code that registers them with the backend.
 */
package com.alvalix.connectcom.sources.twitter;

import com.alvalix.connectcom.sources.AccessTokenProvider;

public final class TwitterAccessTokenProvider implements AccessTokenProvider {
    private final String authId;
    private final String oauthToken;
    private final String oauthSecret;
    private final String screenName;

    public TwitterAccessTokenProvider(final String authId,
                                      final String oauthToken,
                                      final String oauthSecret,
                                      final String screenName) {
        this.authId = authId;
        this.oauthToken = oauthToken;
        this.oauthSecret = oauthSecret;
        this.screenName = screenName;
    }

    /**
     * Answers the token alone, the same value as getOauthToken; the secret, user id and screen
     * name can only be read through the concrete type.
     */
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

    public String getOauthSecret() {
        return oauthSecret;
    }

    public String getScreenName() {
        return screenName;
    }
}
