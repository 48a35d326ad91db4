// Stands in for the OAuth2 servers of LinkedIn (www.linkedin.com) and Instagram (api.instagram.com),
// not reachable here: the sign-in page hands out a one-time code for the member who approves, the
// token endpoint trades a code it issued (for the same client and redirect URI) for a new access
// token and refuses any other, and LinkedIn's profile call tells a token's member id.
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
    private final SecureRandom random = new SecureRandom();
    /** code -> {client_id, redirect_uri, member}; a code is used once. */
    private final Map<String, String[]> codes = new HashMap<>();
    /** access token -> member; member name -> member id. */
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> memberIds = new HashMap<>();

    OAuthServer(boolean instagram, String... tokenPath) {
        this.instagram = instagram;
        this.tokenPath = tokenPath;
    }

    /** The member approves the sign-in page at this authorize URL: the redirect it sends the browser to. */
    String approve(String authorizeUrl, String member) {
        Map<String, List<String>> query = HttpCall.parse(URI.create(authorizeUrl).getRawQuery());
        String redirect = first(query, "redirect_uri");
        if (!"code".equals(first(query, "response_type")) || redirect == null) throw new IllegalArgumentException(authorizeUrl);
        String code = newSecret();
        codes.put(code, new String[]{first(query, "client_id"), redirect, member});
        memberIds.putIfAbsent(member, String.valueOf(1000 + memberIds.size()));
        String state = first(query, "state");
        return redirect + "?code=" + code + (state == null ? "" : "&state=" + state);
    }

    /** The member a token was issued to; null for a token this server never issued. */
    String member(String token) {
        return tokens.get(token);
    }

    @Override
    void serve(HttpCall call) throws IOException {
        if (call.is("POST", tokenPath)) {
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

    private String newSecret() {
        return new BigInteger(120, random).toString(36);
    }

    private static String first(Map<String, List<String>> query, String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }
}
