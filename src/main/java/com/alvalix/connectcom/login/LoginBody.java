/*
 * Request body for the login call, pairing a Facebook access token with the fixed source "fb".
 * equals and hashCode cover both the token and the source, so two bodies match when their tokens
 * match.
 */
package com.alvalix.connectcom.login;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the login server call
 */
public class LoginBody {

    /**
     * Final with a constant initializer, so every instance holds "fb" and Gson writes it as
     * "source".
     */
    @SerializedName("source")
    final String source = "fb";

    @SerializedName("access_token")
    final String accessToken;

    private LoginBody(String accessToken) {
        this.accessToken = accessToken;
    }

    public static LoginBody createWithAccessToken(String accessToken) {
        return new LoginBody(accessToken);
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Returns the literal instead of the field; both always hold "fb".
     */
    public String getSource() {
        return "fb";
    }

    @Override
    public boolean equals(Object other) {
        boolean result = true;
        if(this != other) {
            if(other == null || getClass() != other.getClass()) {
                result = false;
            } else {
                LoginBody loginBody = (LoginBody)other;

                // Null-safe token check: two null tokens count as equal, while null against
                // non-null does not.
                if(accessToken != null ? !accessToken.equals(loginBody.accessToken) : loginBody.accessToken != null) {
                    result = false;
                } else {
                    if(source != null) {
                        // Reached only when the tokens already match; the source comparison then
                        // decides the result.
                        result = loginBody.getSource().equals(source);
                    } else {
                        result = loginBody.getSource() == null;
                    }
                }

            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Example: with a null token the result starts at 0, then 31 * 0 + "fb".hashCode() (102 *
        // 31 + 98 = 3260) gives 3260.
        int result = accessToken != null ? accessToken.hashCode() : 0;
        result = 31 * result + (source != null ? source.hashCode() : 0);
        return result;
    }
}
