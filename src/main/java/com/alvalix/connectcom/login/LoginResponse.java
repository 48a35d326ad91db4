/*
 * Gson-mapped reply to the login call, holding the user record from "user_data" and a session
 * token from "token". Two responses are equal when both the token and the user match, with nulls
 * matching only nulls, and hashCode combines the same two fields.
 */
package com.alvalix.connectcom.login;

import com.alvalix.connectcom.profile.User;
import com.google.gson.annotations.SerializedName;

/**
 * Server response for the login operation
 */
public class LoginResponse {

    @SerializedName("user_data")
    private final User user;
    @SerializedName("token")
    private final String sessionToken;

    /**
     * Private constructor; instances come from create or from Gson filling the final fields.
     */
    private LoginResponse(User user, String sessionToken) {
        this.user = user;
        this.sessionToken = sessionToken;
    }

    public static LoginResponse create(User user, String sessionToken) {
        return new LoginResponse(user, sessionToken);
    }

    public User getUser() {
        return user;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if(this != o) {
            if (o == null || getClass() != o.getClass()) {
                result = false;
            } else {
                LoginResponse that = (LoginResponse) o;

                // Tokens are compared first with a null-safe check; a mismatch ends the comparison
                // without touching the users.
                if(sessionToken != null ? !sessionToken.equals(that.sessionToken)
                        : that.sessionToken != null) {
                    result = false;
                } else {
                    if(user != null) {
                        // Relies on User.equals, so equality of the whole response depends on how
                        // User defines it.
                        result = user.equals(that.user);
                    } else {
                        result = that.user == null;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // The user hash is seeded first and the token hash is added after multiplying by 31; null
        // fields contribute 0, so a response with both fields null hashes to 0.
        int result = user != null ? user.hashCode() : 0;
        result = 31 * result + (sessionToken != null ? sessionToken.hashCode() : 0);
        return result;
    }
}
