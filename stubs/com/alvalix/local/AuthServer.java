// Stands in for fawkes's auth service (auth.prod.sample-app.example/v1/, not reachable here):
// sign-in by provider token or emailed code, accounts, devices and linked providers, and the
// OAuth token refresh, all kept in FawkesState.
package com.alvalix.local;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AuthServer extends LocalService {

    private final FawkesState state;

    AuthServer(FawkesState state) {
        this.state = state;
    }

    @Override
    void serve(HttpCall call) throws IOException {
        if (call.is("POST", "authenticate_email")) {
            String email = FawkesState.text(call.json(), "email");
            if (email == null || !email.contains("@")) throw new HttpError(400, "A valid email address is required");
            state.emailCodes.put(email.toLowerCase(), state.newCode());
            JsonObject answer = new JsonObject();
            answer.addProperty("sent", true);
            call.send(200, answer);
        } else if (call.is("POST", "verify_code")) {
            JsonObject body = call.json();
            String email = String.valueOf(FawkesState.text(body, "email")).toLowerCase();
            String code = state.emailCodes.get(email);
            if (code == null || !code.equals(FawkesState.text(body, "code"))) {
                throw new HttpError(401, "The code does not match the one sent to " + email);
            }
            state.emailCodes.remove(email);
            JsonObject user = state.accountFor("email:" + email);
            addUnique(user, "email_addresses", "address", email);
            call.send(200, data(state.session(user)));
        } else if (call.is("POST", "authenticate_provider")) {
            JsonObject body = call.json();
            String type = FawkesState.text(body, "provider_type");
            String token = FawkesState.text(body, "provider_token");
            if (type == null || token == null || token.isEmpty()) throw new HttpError(400, "provider_type and provider_token are required");
            JsonObject user;
            String link = FawkesState.text(body, "link_token");
            if (link != null && state.accessTokens.containsKey(link)) {
                user = state.users.get(state.accessTokens.get(link));
                state.identities.put(type + ":" + identity(type, token), user.get("user_id").getAsLong());
            } else {
                user = state.accountFor(type + ":" + identity(type, token));
            }
            String device = FawkesState.text(body, "device_id");
            if (device != null) addUnique(user, "device_ids", "device_id", device);
            call.send(200, data(state.session(user)));
        } else if (call.is("GET", "users")) {
            JsonArray list = new JsonArray();
            String ids = call.query("ids");
            if (ids != null) {
                for (String id : ids.split(",")) {
                    if (id.trim().isEmpty()) continue;
                    JsonObject user = state.users.get(FawkesState.parseId(id.trim()));
                    if (user != null) list.add(user);
                }
            }
            call.send(200, data(list));
        } else if (call.is("GET", "users", "*")) {
            call.send(200, data(user(call.seg(1))));
        } else if (call.is("POST", "users", "*")) {
            JsonObject user = owned(call);
            for (Map.Entry<String, JsonElement> e : call.json().entrySet()) {
                if (!e.getKey().equals("user_id") && !e.getValue().isJsonNull()) user.add(e.getKey(), e.getValue());
            }
            user.addProperty("registered", true);
            state.syncPerson(user);
            call.send(200, data(user));
        } else if (call.is("DELETE", "users", "*")) {
            JsonObject user = owned(call);
            long id = user.get("user_id").getAsLong();
            state.users.remove(id);
            state.persons.remove(id);
            state.identities.values().removeIf(v -> v == id);
            state.accessTokens.values().removeIf(v -> v == id);
            state.refreshTokens.values().removeIf(v -> v == id);
            call.send(200, data(user));
        } else if (call.is("DELETE", "users", "*", "devices", "*", "*")) {
            JsonObject user = user(call.seg(1));
            boolean removed = false;
            for (Iterator<JsonElement> it = user.getAsJsonArray("device_ids").iterator(); it.hasNext(); ) {
                if (call.seg(4).equals(FawkesState.text(it.next().getAsJsonObject(), "device_id"))) {
                    it.remove();
                    removed = true;
                }
            }
            if (!removed) throw new HttpError(404, "Unknown device " + call.seg(4));
            call.send(204, (JsonElement) null);
        } else if (call.is("POST", "users", "*", "providers")) {
            JsonObject user = user(call.seg(1));
            JsonObject body = call.json();
            String type = FawkesState.text(body, "provider_type");
            String token = FawkesState.text(body, "provider_token");
            if (type == null || token == null) throw new HttpError(400, "provider_type and provider_token are required");
            Long other = state.identities.get(type + ":" + token);
            if (other != null && other != user.get("user_id").getAsLong()) {
                throw new HttpError(409, "That " + type + " account is linked to another user");
            }
            state.identities.put(type + ":" + token, user.get("user_id").getAsLong());
            call.send(200, data(user));
        } else if (call.is("POST", "oauth", "tokens")) {
            if (!"refresh_token".equals(call.field("grant_type"))) throw new HttpError(400, "unsupported_grant_type");
            Long id = state.refreshTokens.get(call.field("refresh_token"));
            if (id == null) throw new HttpError(401, "invalid_grant");
            String access = state.newToken();
            state.accessTokens.put(access, id);
            JsonObject answer = new JsonObject();
            answer.addProperty("access_token", access);
            answer.addProperty("expires_in", FawkesState.TOKEN_LIFETIME_SECONDS);
            answer.addProperty("token_type", "bearer");
            call.send(200, answer);
        } else {
            throw notFound(call);
        }
    }

    private JsonObject user(String id) {
        JsonObject user = state.users.get(FawkesState.parseId(id));
        if (user == null) throw new HttpError(404, "Unknown user " + id);
        return user;
    }

    /** The account in the path, which the caller's token must belong to. */
    private JsonObject owned(HttpCall call) {
        JsonObject user = user(call.seg(1));
        Long caller = state.requireUser(call);
        if (caller != user.get("user_id").getAsLong()) throw new HttpError(403, "The token belongs to another user");
        return user;
    }

    /**
     * The account a provider token stands for. The real service verifies a Digits OAuth Echo
     * header at Digits, which answers with the account behind its oauth_token
     * ("<digits user id>-<secret>"), so each new Digits session of one phone is the same user;
     * other tokens name themselves.
     */
    private static String identity(String type, String token) {
        Matcher digits = Pattern.compile("oauth_token=\"(\\d+)-").matcher(token);
        return "digits".equals(type) && digits.find() ? digits.group(1) : token;
    }

    private static void addUnique(JsonObject user, String list, String field, String value) {
        JsonArray array = user.getAsJsonArray(list);
        for (JsonElement e : array) {
            if (value.equals(FawkesState.text(e.getAsJsonObject(), field))) return;
        }
        JsonObject item = new JsonObject();
        item.addProperty(field, value);
        array.add(item);
    }

    private static JsonObject data(JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }
}
