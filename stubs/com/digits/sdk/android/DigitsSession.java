// Stand-in for the Digits SDK (phone sign-in, not served): a signed-in phone number with its user
// id and OAuth token.
package com.digits.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthToken;

public class DigitsSession {

    public static final long UNKNOWN_USER_ID = -1L;
    public static final long LOGGED_OUT_USER_ID = 0L;

    private final TwitterAuthToken authToken;
    private final long id;
    private final String phoneNumber;

    public DigitsSession(TwitterAuthToken authToken, long id, String phoneNumber) {
        this.authToken = authToken;
        this.id = id;
        this.phoneNumber = phoneNumber;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }

    public long getId() {
        return id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isValidUser() {
        return id != UNKNOWN_USER_ID && id != LOGGED_OUT_USER_ID && authToken != null;
    }
}
