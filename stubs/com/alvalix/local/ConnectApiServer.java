// Stands in for connectcom's main API (api-main-prod / api-core-prod .service.example
// /index.php/api, not reachable here): phone verification, sign-up and login, the user record,
// sources, connections, invites, notification settings, live location sharing, group links and
// the nearby events its operators publish, kept in memory. Payments cannot be verified here, so a
// posted payment is refused and the user stays unpaid.
package com.alvalix.local;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ConnectApiServer extends LocalService {

    /** The notification types by the app's type ids, named as the user record holds them. */
    private static final Map<String, String> NOTIFICATION_TYPES = new HashMap<>();

    static {
        NOTIFICATION_TYPES.put("1", "enter_my_city");
        NOTIFICATION_TYPES.put("4", "favorites_nearby");
        NOTIFICATION_TYPES.put("5", "travelers");
        NOTIFICATION_TYPES.put("6", "all_nearby");
        NOTIFICATION_TYPES.put("7", "gps_near_me");
        NOTIFICATION_TYPES.put("8", "digest");
    }

    /** How far from the caller the nearby events reach. */
    private static final double EVENTS_RADIUS_METERS = 50000;

    private final SecureRandom random = new SecureRandom();
    private long nextId = 1;
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** "country:number" to user id. */
    private final Map<String, String> phones = new HashMap<>();
    final Map<String, String> phoneCodes = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, JsonObject> sharing = new LinkedHashMap<>();
    private final Map<String, String> invites = new HashMap<>();
    /** Events published by the service's operators (the app only reads them). */
    final List<JsonObject> events = new java.util.ArrayList<>();
    /** The e-mail addresses and phone numbers invites were sent to, in order. */
    final List<String> invited = new java.util.ArrayList<>();

    /** The chat user of the caller, from X-CN-USER and X-CN-TOKEN; 401 when the session is unknown. */
    JsonObject chatUser(HttpCall call) {
        return chatUser(user(call).get("id").getAsString());
    }

    /** The chat user of a known user id; null when there is none. */
    JsonObject chatUser(String id) {
        JsonObject user = users.get(id);
        if (user == null) return null;
        JsonObject chat = new JsonObject();
        chat.add("id", user.get("id"));
        chat.add("username", user.get("name"));
        chat.addProperty("type", "user");
        if (FawkesState.text(user, "profile_image_url") != null) chat.add("picture", user.get("profile_image_url"));
        return chat;
    }

    @Override
    void serve(HttpCall call) throws IOException {
        if (call.is("POST", "phone", "verify")) {
            String phone = call.field("phone_country_code") + ":" + call.field("phone_number");
            boolean login = "true".equals(call.query("login"));
            if (login && !phones.containsKey(phone)) {
                call.send(404, status("error", "No account has this phone number"));
                return;
            }
            if (!login && phones.containsKey(phone)) {
                call.send(409, status("error", "An account already has this phone number"));
                return;
            }
            phoneCodes.put(phone, String.format(Locale.US, "%04d", random.nextInt(10000)));
            call.send(200, status("success", "A code was sent"));
        } else if (call.is("POST", "register") || call.is("POST", "login")) {
            boolean register = call.seg(0).equals("register");
            if (call.field("access_token") != null) {
                JsonObject user = account("facebook:" + call.field("access_token"), null);
                call.send(200, login(user));
                return;
            }
            String phone = call.field("phone_country_code") + ":" + call.field("phone_number");
            String code = phoneCodes.get(phone);
            if (code == null || !code.equals(call.field("phone_verification_code"))) {
                call.send(401, status("error", "The verification code is not valid"));
                return;
            }
            phoneCodes.remove(phone);
            if (!register && !phones.containsKey(phone)) {
                call.send(404, status("error", "No account has this phone number"));
                return;
            }
            call.send(200, login(account("phone:" + phone, phone)));
        } else if (call.is("GET", "user")) {
            JsonObject answer = new JsonObject();
            answer.add("user_data", user(call));
            answer.addProperty("token", call.header("X-CN-TOKEN"));
            call.send(200, answer);
        } else if (call.is("PUT", "user")) {
            JsonObject user = user(call);
            Map<String, List<String>> form = call.form();
            if (form.containsKey("email")) user.addProperty("email", call.field("email"));
            if (form.containsKey("phone")) {
                JsonObject phone = new JsonObject();
                phone.addProperty("number", Long.parseLong(call.field("phone")));
                phone.addProperty("country_code", Integer.parseInt(call.field("country_code")));
                phone.addProperty("verified", 0);
                user.add("phone", phone);
            }
            if (form.containsKey("city")) user.add("base_city", location(call));
            call.send(200, status("success", "Updated"));
        } else if (call.is("DELETE", "user")) {
            JsonObject user = user(call);
            String id = user.get("id").getAsString();
            users.remove(id);
            sessions.values().removeIf(id::equals);
            phones.values().removeIf(id::equals);
            call.send(200, status("success", "Account deactivated"));
        } else if (call.is("POST", "completeRegistration")) {
            JsonObject user = user(call);
            user.addProperty("name", call.field("name"));
            user.addProperty("email", call.field("email"));
            user.add("base_city", location(call));
            // Here "name" is the person's; the home city is named by its city.
            user.getAsJsonObject("base_city").addProperty("name", call.field("city"));
            user.addProperty("registration_complete", 1);
            JsonObject answer = new JsonObject();
            answer.add("user_data", user);
            answer.addProperty("token", call.header("X-CN-TOKEN"));
            call.send(200, answer);
        } else if (call.is("PUT", "phone")) {
            JsonObject user = user(call);
            String phone = call.field("phone_country_code") + ":" + call.field("phone_number");
            String code = phoneCodes.get(phone);
            if (code == null || !code.equals(call.field("phone_verification_code"))) {
                call.send(401, status("error", "The verification code is not valid"));
                return;
            }
            phoneCodes.remove(phone);
            phones.put(phone, user.get("id").getAsString());
            user.add("phone", phone(phone, 1));
            call.send(200, status("success", "Phone verified"));
        } else if (call.is("POST", "authWebService")) {
            JsonObject user = user(call);
            String source = call.field("source");
            if (source == null) throw new HttpError(400, "source is required");
            link(user, source, call.field("auth_token") != null ? call.field("auth_token") : call.field("code"));
            call.send(200, status("success", source + " linked"));
        } else if (call.is("POST", "mobileAddressBook")) {
            JsonObject user = user(call);
            user.addProperty("address_book_size", String.valueOf(call.field("ab_data")).length());
            // The phone's contacts become connections without a Connect account (no cuid).
            if (call.field("ab_data") != null) user.add("address_book", new com.google.gson.JsonParser().parse(call.field("ab_data")));
            link(user, "ip", null);
            call.send(200, status("success", "Address book received"));
        } else if (call.is("GET", "sources")) {
            JsonObject answer = new JsonObject();
            answer.add("sources", user(call).get("sources"));
            call.send(200, answer);
        } else if (call.is("PUT", "sources")) {
            JsonObject entry = source(user(call), call.field("source"));
            if (entry == null) throw new HttpError(404, "Source not linked: " + call.field("source"));
            entry.addProperty("active", Integer.parseInt(call.field("state")));
            call.send(200, status("success", "Updated"));
        } else if (call.is("GET", "importStatus")) {
            JsonObject user = user(call);
            JsonObject answer = new JsonObject();
            answer.addProperty("data_available", user.getAsJsonArray("sources").size() > 0 ? 1 : 0);
            call.send(200, answer);
        } else if (call.is("GET", "connections")) {
            String me = user(call).get("id").getAsString();
            JsonArray connections = new JsonArray();
            for (JsonObject other : users.values()) {
                if (other.get("id").getAsString().equals(me)) continue;
                JsonObject c = new JsonObject();
                c.add("id", other.get("id"));
                c.add("cuid", other.get("cuid"));
                c.add("name", other.get("name"));
                c.add("profile_image_url", other.get("profile_image_url"));
                c.add("base_city", other.get("base_city"));
                c.addProperty("favorite", other.getAsJsonObject("followers").has(me) ? 1 : 0);
                c.addProperty("follow", other.getAsJsonObject("followers").has(me) ? 1 : 0);
                addCheckins(c, other);
                JsonObject contact = new JsonObject();
                contact.add("phone", new JsonArray());
                JsonArray emails = new JsonArray();
                if (other.has("email")) emails.add(other.get("email"));
                contact.add("email", emails);
                contact.add("website", new JsonArray());
                c.add("contact_info", contact);
                // Where the connection comes from: a Connect account (the app opens friends in common by it).
                c.add("sources", connectionSource("cn", "Connect", other.get("id").getAsString(), other.get("name")));
                for (String list : new String[]{"notes", "work_history", "education_history", "interests"}) c.add(list, new JsonArray());
                connections.add(c);
            }
            if (user(call).has("address_book")) {
                for (JsonElement e : user(call).getAsJsonArray("address_book")) {
                    JsonObject contact = e.getAsJsonObject();
                    JsonObject c = new JsonObject();
                    c.addProperty("id", "ab" + me + "-" + contact.get("source_id").getAsString());
                    c.addProperty("name", (contact.get("first_name").getAsString() + " " + contact.get("last_name").getAsString()).trim());
                    c.addProperty("favorite", 0);
                    c.addProperty("follow", 0);
                    JsonObject info = new JsonObject();
                    info.add("phone", contact.has("phone_numbers") ? contact.get("phone_numbers") : new JsonArray());
                    info.add("email", contact.has("email") ? contact.get("email") : new JsonArray());
                    info.add("website", new JsonArray());
                    c.add("contact_info", info);
                    c.add("sources", connectionSource("ip", "iPhone", contact.get("source_id").getAsString(), c.get("name")));
                    for (String list : new String[]{"notes", "work_history", "education_history", "interests"}) c.add(list, new JsonArray());
                    connections.add(c);
                }
            }
            if (call.query("count") != null) {
                int offset = Integer.parseInt(call.query("offset"));
                JsonArray page = new JsonArray();
                for (int i = offset; i < connections.size() && page.size() < Integer.parseInt(call.query("count")); i++) page.add(connections.get(i));
                call.send(200, page);
            } else {
                JsonObject answer = new JsonObject();
                answer.add("connections", connections);
                call.send(200, answer);
            }
        } else if (call.is("PUT", "connection")) {
            String me = user(call).get("id").getAsString();
            JsonObject other = users.get(call.field("id"));
            if (other == null) throw new HttpError(404, "Unknown connection " + call.field("id"));
            if ("1".equals(call.field("follow"))) other.getAsJsonObject("followers").addProperty(me, true);
            else other.getAsJsonObject("followers").remove(me);
            call.send(200, status("success", "Updated"));
        } else if (call.is("GET", "friendsInCommon")) {
            String me = user(call).get("id").getAsString();
            String them = call.query("connection_id");
            if (!users.containsKey(them)) throw new HttpError(404, "Unknown connection");
            // People both of them follow.
            JsonArray matches = new JsonArray();
            for (JsonObject other : users.values()) {
                JsonObject followers = other.getAsJsonObject("followers");
                if (followers.has(me) && followers.has(them)) {
                    JsonObject m = new JsonObject();
                    m.add("name", other.get("name"));
                    m.addProperty("profile_image_url", other.has("profile_image_url") ? other.get("profile_image_url").getAsString() : "");
                    m.addProperty("source_code", "cn");
                    m.add("source_id", other.get("id"));
                    matches.add(m);
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("id", them);
            answer.add("matches", matches);
            call.send(200, answer);
        } else if (call.is("POST", "invite")) {
            JsonObject user = user(call);
            Map<String, List<String>> form = call.form();
            int count = form.getOrDefault("emails[]", java.util.Collections.emptyList()).size()
                    + form.getOrDefault("phones[]", java.util.Collections.emptyList()).size();
            if (count == 0) throw new HttpError(400, "No one to invite");
            user.addProperty("invites_sent", (user.has("invites_sent") ? user.get("invites_sent").getAsInt() : 0) + count);
            for (String to : form.getOrDefault("emails[]", java.util.Collections.emptyList())) invited.add(to);
            for (String to : form.getOrDefault("phones[]", java.util.Collections.emptyList())) invited.add(to);
            call.send(200, status("success", count + " invited"));
        } else if (call.segments.size() == 1 && call.seg(0).equals("userNotificationSetting")) {
            // Kept in the shape the app reads the user's "notifications" in: a setting per type,
            // on for each channel it holds.
            JsonObject settings = user(call).getAsJsonObject("notifications").getAsJsonObject("settings");
            boolean delete = call.method.equals("DELETE");
            String channelId = delete ? call.query("channel_id") : call.field("channel_id");
            String typeId = delete ? call.query("type_id") : call.field("type_id");
            String type = NOTIFICATION_TYPES.get(typeId);
            String channel = "1".equals(channelId) ? "mob" : "2".equals(channelId) ? "em" : null;
            if (type == null || channel == null) throw new HttpError(400, "No such setting " + channelId + ":" + typeId);
            JsonObject setting = settings.getAsJsonObject(type);
            if (delete) {
                if (setting == null || setting.getAsJsonObject("channels").remove(channel) == null) throw new HttpError(404, "No such setting " + channelId + ":" + typeId);
            } else {
                if (setting == null) {
                    setting = new JsonObject();
                    setting.addProperty("id", Integer.parseInt(typeId));
                    setting.add("channels", new JsonObject());
                    setting.add("extra", new JsonObject());
                    settings.add(type, setting);
                }
                JsonObject on = new JsonObject();
                on.addProperty("id", Integer.parseInt(channelId));
                setting.getAsJsonObject("channels").add(channel, on);
                if (call.field("frequency") != null) setting.getAsJsonObject("extra").addProperty("frequency", Integer.parseInt(call.field("frequency")));
                if (call.field("radius") != null) setting.getAsJsonObject("extra").addProperty("radius", Double.parseDouble(call.field("radius")));
            }
            call.send(200, status("success", "Updated"));
        } else if (call.is("POST", "activityLog")) {
            user(call).addProperty("last_activity", System.currentTimeMillis());
            call.send(200, status("success", "Logged"));
        } else if (call.is("POST", "realTimeLocationShare")) {
            String me = user(call).get("id").getAsString();
            JsonObject share = new JsonObject();
            share.addProperty("group_id", call.field("group_id"));
            share.addProperty("user_id", me);
            // The app posts the duration in seconds and reads the end back in UNIX seconds.
            share.addProperty("expiration_time", System.currentTimeMillis() / 1000 + Long.parseLong(call.field("duration")));
            sharing.put(me + "|" + call.field("group_id"), share);
            call.send(200, status("success", "Sharing"));
        } else if (call.is("DELETE", "realTimeLocationShare")) {
            String me = user(call).get("id").getAsString();
            if (sharing.remove(me + "|" + call.query("group_id")) == null) throw new HttpError(404, "Not sharing in that group");
            call.send(200, status("success", "Stopped"));
        } else if (call.is("GET", "realTimeLocationShare")) {
            String me = user(call).get("id").getAsString();
            JsonArray groups = new JsonArray();
            JsonArray locations = new JsonArray();
            for (JsonObject share : sharing.values()) {
                if (share.get("expiration_time").getAsLong() < System.currentTimeMillis() / 1000) continue;
                String group = share.get("group_id").getAsString();
                if (call.query("group_id") != null && !call.query("group_id").equals(group)) continue;
                if (share.get("user_id").getAsString().equals(me)) {
                    JsonObject g = new JsonObject();
                    g.addProperty("group_id", group);
                    g.add("expiration_time", share.get("expiration_time"));
                    groups.add(g);
                }
                JsonObject user = users.get(share.get("user_id").getAsString());
                if (user != null && user.has("location")) {
                    JsonObject l = HttpCall.copy(user.getAsJsonObject("location"));
                    l.add("user_id", share.get("user_id"));
                    l.add("expiration_time", share.get("expiration_time"));
                    locations.add(l);
                }
            }
            JsonObject answer = status("success", null);
            answer.add("groups", groups);
            answer.add("locations", locations);
            call.send(200, answer);
        } else if (call.is("POST", "userLocation")) {
            JsonObject location = new JsonObject();
            location.addProperty("latitude", Double.parseDouble(call.field("latitude")));
            location.addProperty("longitude", Double.parseDouble(call.field("longitude")));
            user(call).add("location", location);
            call.send(200, status("success", "Updated"));
        } else if (call.is("GET", "groupShareLink")) {
            user(call);
            String group = call.query("group_id");
            if (group == null) throw new HttpError(400, "group_id is required");
            String invite = Long.toHexString(random.nextLong());
            invites.put(invite, group);
            JsonObject answer = status("success", null);
            answer.addProperty("share_url", call.baseUrl + "/join/" + invite);
            call.send(200, answer);
        } else if (call.is("PUT", "groupInvite")) {
            user(call);
            String group = invites.get(call.field("invite_id"));
            if (group == null) throw new HttpError(404, "Unknown invite");
            if ("true".equals(call.field("redeem"))) invites.remove(call.field("invite_id"));
            JsonObject answer = status("success", null);
            answer.addProperty("group_id", group);
            call.send(200, answer);
        } else if (call.is("POST", "userCheckin")) {
            call.send(200, checkin(call, user(call)));
        } else if (call.is("GET", "events")) {
            user(call);
            double latitude = Double.parseDouble(call.query("latitude"));
            double longitude = Double.parseDouble(call.query("longitude"));
            JsonArray near = new JsonArray();
            for (JsonObject event : events) {
                if (meters(latitude, longitude, event.get("latitude").getAsDouble(), event.get("longitude").getAsDouble()) <= EVENTS_RADIUS_METERS) {
                    near.add(event);
                }
            }
            call.send(200, near);
        } else if (call.is("POST", "userPayment")) {
            user(call);
            call.send(402, status("error", "Payments cannot be verified by the local backend"));
        } else {
            throw notFound(call);
        }
    }

    private JsonObject user(HttpCall call) {
        String id = call.header("X-CN-USER");
        String token = call.header("X-CN-TOKEN");
        if (id == null || token == null || !id.equals(sessions.get(token)) || !users.containsKey(id)) {
            throw new HttpError(401, "The session is not valid");
        }
        return users.get(id);
    }

    private JsonObject account(String identity, String phone) {
        String existing = phone != null ? phones.get(phone) : null;
        if (existing == null) {
            for (JsonObject user : users.values()) {
                if (identity.equals(FawkesState.text(user, "identity"))) existing = user.get("id").getAsString();
            }
        }
        if (existing != null && users.containsKey(existing)) return users.get(existing);
        String id = String.valueOf(nextId++);
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("cuid", id);
        user.addProperty("identity", identity);
        user.addProperty("invite_requested", 0);
        user.addProperty("registration_complete", 0);
        user.add("sources", new JsonArray());
        JsonObject notifications = new JsonObject();
        notifications.add("settings", new JsonObject());
        user.add("notifications", notifications);
        user.add("followers", new JsonObject());
        if (phone != null) {
            phones.put(phone, id);
            user.add("phone", phone(phone, 1));
        }
        users.put(id, user);
        return user;
    }

    private JsonObject login(JsonObject user) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(token, user.get("id").getAsString());
        JsonObject answer = new JsonObject();
        answer.add("user_data", user);
        answer.addProperty("token", token);
        return answer;
    }

    private static JsonObject phone(String phone, int verified) {
        String[] parts = phone.split(":");
        JsonObject o = new JsonObject();
        o.addProperty("number", Long.parseLong(parts[1]));
        o.addProperty("country_code", Integer.parseInt(parts[0]));
        o.addProperty("verified", verified);
        return o;
    }

    private static JsonObject location(HttpCall call) {
        JsonObject o = new JsonObject();
        for (String field : new String[]{"city", "country", "latitude", "longitude", "name", "state", "zip"}) {
            if (call.field(field) != null) o.addProperty(field, call.field(field));
        }
        return o;
    }

    private static JsonObject source(JsonObject user, String name) {
        for (JsonElement e : user.getAsJsonArray("sources")) {
            if (e.getAsJsonObject().get("source_code").getAsString().equals(name)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A connection's sources: the one it was found through, by the network's code and its id there. */
    private static JsonArray connectionSource(String code, String name, String id, JsonElement displayName) {
        JsonObject source = new JsonObject();
        source.addProperty("code", code);
        source.addProperty("name", name);
        source.addProperty("id", id);
        source.add("display_name", displayName);
        JsonArray sources = new JsonArray();
        sources.add(source);
        return sources;
    }

    /**
     * Links a network (by its code) to the user, replacing an earlier link. The local backend
     * fetches nothing from the network, so its data counts as available at once.
     */
    private static void link(JsonObject user, String code, String token) {
        JsonArray sources = user.getAsJsonArray("sources");
        sources.remove(source(user, code));
        JsonObject entry = new JsonObject();
        entry.addProperty("source_code", code);
        entry.addProperty("source_name", code);
        entry.addProperty("auth_token", token);
        entry.addProperty("last_update", System.currentTimeMillis());
        entry.addProperty("linked", 1);
        entry.addProperty("active", 1);
        entry.addProperty("loading", 0);
        entry.addProperty("data_available", 1);
        sources.add(entry);
    }

    /** Great-circle distance in meters. */
    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Stores a check-in (a post) of the user, which also becomes the user's location. */
    private static JsonObject checkin(HttpCall call, JsonObject user) {
        if (call.field("latitude") == null || call.field("longitude") == null) throw new HttpError(400, "latitude and longitude are required");
        JsonObject checkin = location(call);
        for (String field : new String[]{"context", "duration", "duration_string", "type", "image_url", "event_id"}) {
            if (call.field(field) != null) checkin.addProperty(field, call.field(field));
        }
        // Times in UNIX seconds, as the app reads them (TimeUtils).
        long now = System.currentTimeMillis() / 1000;
        int seconds = call.field("duration") == null ? 0 : Integer.parseInt(call.field("duration"));
        checkin.addProperty("timestamp", now);
        checkin.addProperty("end_time", now + seconds);
        checkin.addProperty("source", "connect");
        checkin.addProperty("source_code", "cn");
        if (call.field("image_url") != null) {
            JsonObject media = new JsonObject();
            JsonObject image = new JsonObject();
            image.addProperty("url", call.field("image_url"));
            media.add("primary_image", image);
            media.add("standard_resolution", image);
            checkin.add("media", media);
        }
        if (!user.has("checkins")) user.add("checkins", new JsonArray());
        user.getAsJsonArray("checkins").add(checkin);
        JsonObject location = new JsonObject();
        location.add("latitude", checkin.get("latitude"));
        location.add("longitude", checkin.get("longitude"));
        user.add("location", location);
        JsonObject answer = status("success", "Checked in");
        answer.add("checkin", checkin);
        return answer;
    }

    /** A connection's running check-ins, its past ones and its latest one. */
    private static void addCheckins(JsonObject connection, JsonObject user) {
        JsonArray current = new JsonArray();
        JsonArray past = new JsonArray();
        JsonArray all = user.has("checkins") ? user.getAsJsonArray("checkins") : new JsonArray();
        for (JsonElement e : all) {
            (e.getAsJsonObject().get("end_time").getAsLong() > System.currentTimeMillis() / 1000 ? current : past).add(e);
        }
        connection.add("current_checkins", current);
        connection.add("past_checkins", past);
        if (all.size() > 0) connection.add("recent_checkin", all.get(all.size() - 1));
    }

    private static JsonObject status(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (message != null) o.addProperty("message", message);
        return o;
    }
}
