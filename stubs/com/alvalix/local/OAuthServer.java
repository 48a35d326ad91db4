// Stands in for the OAuth2 servers of LinkedIn (www.linkedin.com) and Instagram (api.instagram.com),
// and Twitter's OAuth 1.0a one (api.twitter.com), not reachable here: the sign-in page hands out a
// one-time code (Twitter: a verifier of the request token it issued) for the member who approves,
// the token endpoint trades a code it issued (for the same client and redirect URI) for a new access
// token and refuses any other, and LinkedIn's profile call tells a token's member id. Twitter's
// request signatures are not checked.
package com.alvalix.local;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URI;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class OAuthServer extends LocalService {

    private final String[] tokenPath;
    private final boolean instagram;
    private final boolean twitter;
    /** Twitter: request token -> {consumer key, callback, verifier, member}; used once. */
    private final Map<String, String[]> requestTokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** code -> {client_id, redirect_uri, member}; a code is used once. */
    private final Map<String, String[]> codes = new HashMap<>();
    /** access token -> member; member name -> member id. */
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> memberIds = new HashMap<>();

    OAuthServer(boolean instagram, boolean twitter, String... tokenPath) {
        this.instagram = instagram;
        this.twitter = twitter;
        this.tokenPath = tokenPath;
    }

    /** The member approves the sign-in page at this authorize URL: the redirect it sends the browser to. */
    String approve(String authorizeUrl, String member) {
        Map<String, List<String>> query = HttpCall.parse(URI.create(authorizeUrl).getRawQuery());
        memberIds.putIfAbsent(member, String.valueOf(1000 + memberIds.size()));
        if (twitter) {
            String[] request = requestTokens.get(first(query, "oauth_token"));
            if (request == null) throw new IllegalArgumentException(authorizeUrl);
            request[2] = newSecret();
            request[3] = member;
            return request[1] + "?oauth_token=" + first(query, "oauth_token") + "&oauth_verifier=" + request[2];
        }
        String redirect = first(query, "redirect_uri");
        if (!"code".equals(first(query, "response_type")) || redirect == null) throw new IllegalArgumentException(authorizeUrl);
        String code = newSecret();
        codes.put(code, new String[]{first(query, "client_id"), redirect, member});
        String state = first(query, "state");
        return redirect + "?code=" + code + (state == null ? "" : "&state=" + state);
    }

    /** The member a token was issued to; null for a token this server never issued. */
    String member(String token) {
        return tokens.get(token);
    }

    @Override
    void serve(HttpCall call) throws IOException {
        if (twitter) {
            serveTwitter(call);
        } else if (call.is("POST", tokenPath)) {
            String[] issued = codes.get(String.valueOf(call.field("code")));
            if (!"authorization_code".equals(call.field("grant_type")) || issued == null
                    || !issued[0].equals(call.field("client_id")) || !issued[1].equals(call.field("redirect_uri"))) {
                call.send(400, HttpCall.error("invalid_grant", "The authorization code is not valid"));
                return;
            }
            codes.remove(call.field("code"));
            String token = newSecret();
            tokens.put(token, issued[2]);
            JsonObject answer = new JsonObject();
            answer.addProperty("access_token", token);
            if (instagram) {
                JsonObject user = new JsonObject();
                user.addProperty("id", memberIds.get(issued[2]));
                user.addProperty("username", issued[2]);
                answer.add("user", user);
            } else {
                answer.addProperty("expires_in", 60 * 24 * 3600);
            }
            call.send(200, answer);
        } else if (!instagram && call.is("GET", "v1", "people", "~:(id)")) {
            String authorization = String.valueOf(call.header("Authorization"));
            String member = tokens.get(authorization.replaceFirst("^Bearer ", ""));
            if (member == null) throw new HttpError(401, "Invalid access token");
            JsonObject answer = new JsonObject();
            answer.addProperty("id", memberIds.get(member));
            call.send(200, answer);
        } else {
            throw notFound(call);
        }
    }

    private void serveTwitter(HttpCall call) throws IOException {
        Map<String, String> oauth = new HashMap<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(String.valueOf(call.header("Authorization")));
        while (m.find()) oauth.put(m.group(1), HttpCall.decode(m.group(2)));
        // twitter4j sends oauth_callback and oauth_verifier as form fields.
        for (String name : new String[]{"oauth_callback", "oauth_verifier"}) {
            if (call.field(name) != null) oauth.put(name, call.field(name));
        }
        String answer;
        if (call.is("POST", "oauth", "request_token") && oauth.get("oauth_consumer_key") != null && oauth.get("oauth_callback") != null) {
            String token = newSecret();
            requestTokens.put(token, new String[]{oauth.get("oauth_consumer_key"), oauth.get("oauth_callback"), null, null});
            answer = "oauth_token=" + token + "&oauth_token_secret=" + newSecret() + "&oauth_callback_confirmed=true";
        } else if (call.is("POST", "oauth", "access_token")) {
            String[] request = requestTokens.get(String.valueOf(oauth.get("oauth_token")));
            if (request == null || request[2] == null || !request[2].equals(oauth.get("oauth_verifier")) || !request[0].equals(oauth.get("oauth_consumer_key"))) {
                call.send(401, "text/plain", "Invalid request token".getBytes(java.nio.charset.StandardCharsets.UTF_8));
                return;
            }
            requestTokens.remove(oauth.get("oauth_token"));
            String token = memberIds.get(request[3]) + "-" + newSecret();
            tokens.put(token, request[3]);
            answer = "oauth_token=" + token + "&oauth_token_secret=" + newSecret() + "&user_id=" + memberIds.get(request[3])
                    + "&screen_name=" + request[3];
        } else {
            throw notFound(call);
        }
        call.send(200, "text/plain", answer.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private String newSecret() {
        return new BigInteger(120, random).toString(36);
    }

    private static String first(Map<String, List<String>> query, String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }
}
