// Stand-in for the Twitter Kit SDK (not served): an OAuth 1.0a user token and its secret.
package com.twitter.sdk.android.core;

public class TwitterAuthToken {

    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    @Override
    public String toString() {
        return "token=" + token;
    }
}
