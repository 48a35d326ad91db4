// Stand-in for Google Play services' GoogleAuthUtil (not served): without an account name there is no token;
// with one, the token is derived from the account and the scope.
package com.google.android.gms.auth;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class GoogleAuthUtil {

    public static final String KEY_REQUEST_VISIBLE_ACTIVITIES = "request_visible_actions";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope, Bundle extras)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (accountName == null || accountName.isEmpty()) {
            throw new GoogleAuthException("No account to get a token for");
        }
        if (scope == null || scope.isEmpty()) {
            throw new GoogleAuthException("No scope given");
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((accountName + "\n" + scope).getBytes(StandardCharsets.UTF_8));
            StringBuilder token = new StringBuilder();
            for (byte b : hash) {
                token.append(String.format("%02x", b));
            }
            return token.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new GoogleAuthException(e.toString());
        }
    }
}
