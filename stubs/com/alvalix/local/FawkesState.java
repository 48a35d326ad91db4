// Part of the local backend that stands in for fawkes's servers (not reachable here): the state
// they share, in memory: accounts and their tokens, people, plans (events), invites, inboxes,
// blocks, calendar settings and time zones.
package com.alvalix.local;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

final class FawkesState {

    static final long TOKEN_LIFETIME_SECONDS = 3600;

    private final SecureRandom random = new SecureRandom();
    private long nextId = 1;

    /** Accounts in the auth service's form (user_id, name, email_addresses, ...), by id. */
    final Map<Long, JsonObject> users = new LinkedHashMap<>();
    /** "provider:token" or "email:address" to account id. */
    final Map<String, Long> identities = new HashMap<>();
    final Map<String, Long> accessTokens = new HashMap<>();
    final Map<String, Long> refreshTokens = new HashMap<>();
    /** Codes sent by email, by address. */
    final Map<String, String> emailCodes = new HashMap<>();
    /** People in the core service's form (id, name, surname, pictureUrl, registered, ...), by id. */
    final Map<Long, JsonObject> persons = new LinkedHashMap<>();
    final Map<Long, JsonObject> events = new LinkedHashMap<>();
    final Map<Long, JsonObject> invites = new LinkedHashMap<>();
    /** Inbox notifications of each person, newest last. */
    final Map<Long, List<JsonObject>> inboxes = new HashMap<>();
    final Map<Long, Set<Long>> blockees = new HashMap<>();
    final Map<Long, JsonObject> calendarUsers = new HashMap<>();
    final Map<Long, JsonObject> timezones = new HashMap<>();
    final Map<String, String> waitlist = new LinkedHashMap<>();

    synchronized long newId() {
        return nextId++;
    }

    String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    String newCode() {
        return String.format(Locale.US, "%06d", random.nextInt(1000000));
    }

    /** The account of a signed-in caller, from "Bearer <token>"; null without a known token. */
    Long userForAuthorization(String authorization) {
        if (authorization == null) return null;
        String token = authorization.startsWith("Bearer ") ? authorization.substring(7) : authorization;
        return accessTokens.get(token.trim());
    }

    Long requireUser(HttpCall call) {
        Long id = userForAuthorization(call.header("Authorization"));
        if (id == null) throw new HttpError(401, "A valid access token is required");
        return id;
    }

    /** The account found under the identity, or a new unregistered one. */
    JsonObject accountFor(String identity) {
        Long id = identities.get(identity);
        if (id != null && users.containsKey(id)) return users.get(id);
        id = newId();
        JsonObject user = new JsonObject();
        user.addProperty("user_id", id);
        user.addProperty("registered", false);
        user.add("device_ids", new JsonArray());
        user.add("email_addresses", new JsonArray());
        user.add("phone_numbers", new JsonArray());
        users.put(id, user);
        identities.put(identity, id);
        syncPerson(user);
        return user;
    }

    /** A new session for the account, in the auth service's authentication data form. */
    JsonObject session(JsonObject user) {
        long id = user.get("user_id").getAsLong();
        String access = newToken();
        String refresh = newToken();
        accessTokens.put(access, id);
        refreshTokens.put(refresh, id);
        JsonObject data = new JsonObject();
        data.addProperty("access_token", access);
        data.addProperty("access_token_expires_in", TOKEN_LIFETIME_SECONDS);
        data.addProperty("refresh_token", refresh);
        data.addProperty("user_id", id);
        data.add("registered", user.get("registered"));
        data.add("user", user);
        return data;
    }

    /** Keeps the core service's person of an account in step with the account. */
    void syncPerson(JsonObject user) {
        long id = user.get("user_id").getAsLong();
        JsonObject person = persons.containsKey(id) ? persons.get(id) : new JsonObject();
        person.addProperty("id", id);
        copy(user, "name", person, "name");
        copy(user, "surname", person, "surname");
        copy(user, "picture_url", person, "pictureUrl");
        person.add("registered", user.get("registered"));
        person.addProperty("platform", "android");
        JsonArray phones = new JsonArray();
        if (user.has("phone_numbers") && user.get("phone_numbers").isJsonArray()) {
            for (JsonElement p : user.getAsJsonArray("phone_numbers")) {
                JsonObject phone = new JsonObject();
                phone.add("number", p.getAsJsonObject().get("number"));
                phone.addProperty("registered", true);
                phones.add(phone);
            }
        }
        person.add("phoneNumbers", phones);
        // The core service always answers a person with a location (empty until a home city is set).
        JsonObject location = new JsonObject();
        if (user.has("location") && user.get("location").isJsonObject()) {
            JsonObject home = user.getAsJsonObject("location");
            copy(home, "name", location, "name");
            copy(home, "address", location, "address");
            copy(home, "geo_point", location, "geoPoint");
        }
        person.add("location", location);
        persons.put(id, person);
    }

    /** The stored person for a person sent by the app: by id when known, otherwise a new one. */
    JsonObject personFor(JsonObject sent) {
        if (sent.has("id") && !sent.get("id").isJsonNull()) {
            long id = sent.get("id").getAsLong();
            JsonObject known = persons.get(id);
            if (known != null) return known;
        }
        JsonObject person = HttpCall.copy(sent);
        long id = sent.has("id") && !sent.get("id").isJsonNull() ? sent.get("id").getAsLong() : newId();
        person.addProperty("id", id);
        if (!person.has("registered")) person.addProperty("registered", false);
        if (!person.has("location") || !person.get("location").isJsonObject()) person.add("location", new JsonObject());
        persons.put(id, person);
        return person;
    }

    JsonObject person(long id) {
        JsonObject p = persons.get(id);
        if (p == null) throw new HttpError(404, "Unknown person " + id);
        return p;
    }

    JsonObject event(String id) {
        JsonObject e = events.get(parseId(id));
        if (e == null) throw new HttpError(404, "Unknown event " + id);
        return e;
    }

    /** Files a notification in the person's inbox. */
    void notify(long personId, String topic, String title, String message, Long sourceUserId) {
        JsonObject n = new JsonObject();
        n.addProperty("topic", topic);
        n.addProperty("title", title);
        n.addProperty("message", message);
        n.addProperty("read", false);
        // The app opens "connect:/" + path, so a plan's notification points at /event/{id}.
        n.addProperty("path", topic.startsWith("events/") ? "/event/" + topic.substring(7) : topic);
        n.addProperty("sourceUserId", sourceUserId);
        JsonObject source = sourceUserId == null ? null : persons.get(sourceUserId);
        if (source != null) n.add("pictureUrl", source.get("pictureUrl"));
        n.addProperty("timestamp", System.currentTimeMillis() / 1000); // UNIX seconds
        inboxes.computeIfAbsent(personId, k -> new ArrayList<>()).add(n);
    }

    /** The people invited to an event, creator included. */
    Set<Long> eventPeople(long eventId) {
        Set<Long> ids = new LinkedHashSet<>();
        JsonObject e = events.get(eventId);
        if (e != null && e.has("creatorId") && !e.get("creatorId").isJsonNull()) ids.add(e.get("creatorId").getAsLong());
        for (JsonObject invite : invites.values()) {
            if (invite.get("eventId").getAsLong() == eventId) ids.add(invite.get("inviteeId").getAsLong());
        }
        return ids;
    }

    static long parseId(String id) {
        try {
            return (long) Double.parseDouble(id);
        } catch (NumberFormatException e) {
            throw new HttpError(404, "Unknown id " + id);
        }
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    static void copy(JsonObject from, String fromName, JsonObject to, String toName) {
        if (from.has(fromName)) to.add(toName, from.get(fromName));
    }

    static String text(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }
}
