// Stands in for fawkes's calendar service (calendar.prod.sample-app.example/v1/, not reachable
// here): the calendar accounts a user linked (linking happens on the service's web page; here
// through LocalBackend.linkCalendar), which of them are synced, and unlinking.
package com.alvalix.local;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

final class CalendarServer extends LocalService {

    private final FawkesState state;

    CalendarServer(FawkesState state) {
        this.state = state;
    }

    /** Links a calendar account of the user, as the service's web page would. */
    void link(long userId, String calendarId, String calendarName, String providerName) {
        JsonObject user = user(userId);
        JsonObject calendar = new JsonObject();
        calendar.addProperty("calendar_id", calendarId);
        calendar.addProperty("calendar_name", calendarName);
        calendar.addProperty("profile_name", calendarName);
        calendar.addProperty("provider_name", providerName);
        user.getAsJsonObject("info").getAsJsonArray("calendars").add(calendar);
        user.addProperty("enabled", true);
    }

    @Override
    void serve(HttpCall call) throws IOException {
        if (call.is("GET", "users", "*")) {
            JsonObject user = state.calendarUsers.get(FawkesState.parseId(call.seg(1)));
            JsonObject answer = new JsonObject();
            JsonObject off = new JsonObject();
            off.addProperty("enabled", false);
            // A user with no linked calendar has the integration off (the app reads "enabled").
            answer.add("data", user != null && user.get("enabled").getAsBoolean() ? user : off);
            call.send(200, answer);
        } else if (call.is("PUT", "users", "*", "settings")) {
            JsonObject user = state.calendarUsers.get(FawkesState.parseId(call.seg(1)));
            if (user == null || !user.get("enabled").getAsBoolean()) throw new HttpError(404, "No calendar is linked for user " + call.seg(1));
            JsonObject body = call.json();
            JsonObject settings = user.getAsJsonObject("settings");
            if (body.has("activeCalendars") && body.get("activeCalendars").isJsonArray()) {
                for (JsonElement id : body.getAsJsonArray("activeCalendars")) {
                    if (!linked(user, id.getAsString())) throw new HttpError(400, "Unknown calendar " + id.getAsString());
                }
                settings.add("activeCalendars", body.get("activeCalendars"));
            }
            if (body.has("fullSync") && !body.get("fullSync").isJsonNull()) settings.add("fullSync", body.get("fullSync"));
            JsonObject answer = new JsonObject();
            answer.add("data", settings);
            call.send(200, answer);
        } else if (call.is("DELETE", "users", "*")) {
            JsonObject user = state.calendarUsers.remove(FawkesState.parseId(call.seg(1)));
            if (user == null) throw new HttpError(404, "No calendar is linked for user " + call.seg(1));
            call.send(204, (JsonElement) null);
        } else {
            throw notFound(call);
        }
    }

    private JsonObject user(long userId) {
        return state.calendarUsers.computeIfAbsent(userId, id -> {
            JsonObject user = new JsonObject();
            user.addProperty("userId", id);
            user.addProperty("enabled", false);
            JsonObject info = new JsonObject();
            info.add("calendars", new JsonArray());
            user.add("info", info);
            JsonObject settings = new JsonObject();
            settings.add("activeCalendars", new JsonArray());
            settings.addProperty("fullSync", false);
            user.add("settings", settings);
            return user;
        });
    }

    private static boolean linked(JsonObject user, String calendarId) {
        for (JsonElement c : user.getAsJsonObject("info").getAsJsonArray("calendars")) {
            if (calendarId.equals(FawkesState.text(c.getAsJsonObject(), "calendar_id"))) return true;
        }
        return false;
    }
}
