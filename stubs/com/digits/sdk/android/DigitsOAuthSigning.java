// Stand-in for the Digits SDK (phone sign-in, not served): builds the OAuth Echo headers with which
// a server can verify a Digits session, signed with HMAC-SHA1 as OAuth 1.0a specifies.
package com.digits.sdk.android;

import android.util.Base64;

import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DigitsOAuthSigning {

    static final String VERIFY_CREDENTIALS_URL = "https://api.digits.com/1.1/sdk/account.json";
    static final String HEADER_AUTH_SERVICE_PROVIDER = "X-Auth-Service-Provider";
    static final String HEADER_VERIFY_CREDENTIALS_AUTHORIZATION = "X-Verify-Credentials-Authorization";

    private static final SecureRandom RANDOM = new SecureRandom();

    private final TwitterAuthConfig authConfig;
    private final TwitterAuthToken authToken;

    public DigitsOAuthSigning(TwitterAuthConfig authConfig, TwitterAuthToken authToken) {
        if (authConfig == null || authToken == null) {
            throw new IllegalArgumentException("authConfig and authToken must not be null");
        }
        this.authConfig = authConfig;
        this.authToken = authToken;
    }

    public Map<String, String> getOAuthEchoHeadersForVerifyCredentials() {
        Map<String, String> headers = new HashMap<>();
        headers.put(HEADER_AUTH_SERVICE_PROVIDER, VERIFY_CREDENTIALS_URL);
        headers.put(HEADER_VERIFY_CREDENTIALS_AUTHORIZATION, authorizationHeader("GET", VERIFY_CREDENTIALS_URL));
        return headers;
    }

    private String authorizationHeader(String method, String url) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("oauth_consumer_key", authConfig.getConsumerKey());
        params.put("oauth_nonce", Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong()));
        params.put("oauth_signature_method", "HMAC-SHA1");
        params.put("oauth_timestamp", Long.toString(System.currentTimeMillis() / 1000));
        params.put("oauth_token", authToken.token);
        params.put("oauth_version", "1.0");

        StringBuilder paramString = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (paramString.length() > 0) {
                paramString.append('&');
            }
            paramString.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        String baseString = method + "&" + encode(url) + "&" + encode(paramString.toString());
        String key = encode(authConfig.getConsumerSecret()) + "&" + encode(authToken.secret);
        params.put("oauth_signature", sign(key, baseString));

        StringBuilder header = new StringBuilder("OAuth ");
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                header.append(", ");
            }
            first = false;
            header.append(encode(entry.getKey())).append("=\"").append(encode(entry.getValue())).append('"');
        }
        return header.toString();
    }

    private static String sign(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Percent-encoding as RFC 3986 defines it. */
    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
