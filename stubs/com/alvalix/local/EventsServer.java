// Stands in for fawkes's core service (LoopBack API at core.prod.sample-app.example/api/, not
// reachable here): plans (Events) with their what/when/where items, invites and people, kept in
// FawkesState. LoopBack "filter" query values are honoured for "where" (equality on the event's
// own fields) and "include" (which relations come along).
package com.alvalix.local;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;

final class EventsServer extends LocalService {

    private static final String[] ITEMS = {"whatItem", "whenItem", "whereItem"};

    private final FawkesState state;
    EventsServer(FawkesState state) {
        this.state = state;
    }

    @Override
    void serve(HttpCall call) throws IOException {
        Long caller = state.userForAuthorization(call.header("Authorization"));
        if (call.is("POST", "Events", "createAndInvite") || call.is("POST", "Events")) {
            call.send(200, render(create(call.json(), caller), null));
        } else if (call.is("PUT", "Events")) {
            JsonObject body = call.json();
            Long id = body.has("id") && !body.get("id").isJsonNull() ? body.get("id").getAsLong() : null;
            JsonObject event = id != null && state.events.containsKey(id) ? update(state.events.get(id), body, caller) : create(body, caller);
            call.send(200, render(event, null));
        } else if (call.is("GET", "Events", "*")) {
            call.send(200, render(state.event(call.seg(1)), call.query("filter")));
        } else if (call.is("DELETE", "Events", "*")) {
            JsonObject event = state.event(call.seg(1));
            long id = event.get("id").getAsLong();
            state.events.remove(id);
            state.invites.values().removeIf(i -> i.get("eventId").getAsLong() == id);
            JsonObject count = new JsonObject();
            count.addProperty("count", 1);
            call.send(200, count);
        } else if (call.segments.size() == 3 && call.seg(0).equals("Events") && isItem(call.seg(2))) {
            JsonObject event = state.event(call.seg(1));
            String item = call.seg(2);
            if (call.method.equals("GET")) {
                if (!event.has(item)) throw new HttpError(404, "The event has no " + item);
                call.send(200, event.get(item));
            } else if (call.method.equals("DELETE")) {
                if (event.remove(item) == null) throw new HttpError(404, "The event has no " + item);
                changed(event, item, caller);
                call.send(204, (JsonElement) null);
            } else if (call.method.equals("POST") || call.method.equals("PUT")) {
                JsonObject value = item(event, call.json(), caller);
                event.add(item, value);
                changed(event, item, caller);
                call.send(200, value);
            } else {
                throw notFound(call);
            }
        } else if (call.is("PUT", "Events", "*", "people", "rel", "*")) {
            JsonObject event = state.event(call.seg(1));
            JsonObject person = state.person(FawkesState.parseId(call.seg(4)));
            call.send(200, withPeople(invite(event, person, caller, call.json())));
        } else if (call.is("GET", "Events", "*", "invites")) {
            long id = state.event(call.seg(1)).get("id").getAsLong();
            String filter = call.query("filter");
            JsonArray list = new JsonArray();
            for (JsonObject invite : state.invites.values()) {
                if (invite.get("eventId").getAsLong() == id) list.add(includeInviteRelations(invite, filter));
            }
            call.send(200, list);
        } else if (call.is("PUT", "Events", "*", "invites", "*") || call.is("DELETE", "Events", "*", "invites", "*")) {
            JsonObject event = state.event(call.seg(1));
            JsonObject invite = state.invites.get(FawkesState.parseId(call.seg(3)));
            if (invite == null || invite.get("eventId").getAsLong() != event.get("id").getAsLong()) {
                throw new HttpError(404, "Unknown invite " + call.seg(3));
            }
            if (call.method.equals("DELETE")) {
                state.invites.remove(invite.get("id").getAsLong());
                call.send(204, (JsonElement) null);
                return;
            }
            for (Map.Entry<String, JsonElement> e : call.json().entrySet()) {
                if (!e.getKey().matches("id|eventId|inviteeId|creatorId|createdAt|invitee|creator")) invite.add(e.getKey(), e.getValue());
            }
            invite.addProperty("updatedAt", FawkesState.now());
            changed(event, "invite", caller);
            call.send(200, withPeople(invite));
        } else if (call.is("POST", "Events", "*", "inviteWithPitchMessage")) {
            JsonObject event = state.event(call.seg(1));
            JsonObject body = call.json();
            String message = FawkesState.text(body, "pitchMessage");
            JsonArray list = new JsonArray();
            if (body.has("people") && body.get("people").isJsonArray()) {
                for (JsonElement p : body.getAsJsonArray("people")) {
                    JsonObject person = state.personFor(p.getAsJsonObject());
                    JsonObject invite = invite(event, person, caller, null);
                    list.add(withPeople(invite));
                    if (message != null && !message.trim().isEmpty()) {
                        state.notify(person.get("id").getAsLong(), topic(event), title(event), message, caller);
                    }
                }
            }
            call.send(200, list);
        } else if (call.is("GET", "Persons", "*")) {
            call.send(200, state.person(FawkesState.parseId(call.seg(1))));
        } else if (call.is("GET", "Persons", "*", "events")) {
            long personId = state.person(FawkesState.parseId(call.seg(1))).get("id").getAsLong();
            String filter = call.query("filter");
            JsonObject where = where(filter);
            JsonArray list = new JsonArray();
            for (JsonObject event : state.events.values()) {
                if (state.eventPeople(event.get("id").getAsLong()).contains(personId) && matches(event, where)) {
                    list.add(render(event, filter));
                }
            }
            call.send(200, list);
        } else {
            throw notFound(call);
        }
    }

    private JsonObject create(JsonObject body, Long caller) {
        long id = state.newId();
        JsonObject event = new JsonObject();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!e.getKey().matches("id|people|invites|" + String.join("|", ITEMS))) event.add(e.getKey(), e.getValue());
        }
        event.addProperty("id", id);
        if (caller != null) event.addProperty("creatorId", caller);
        if (!event.has("isEvent") || event.get("isEvent").isJsonNull()) event.addProperty("isEvent", false);
        event.addProperty("createdAt", FawkesState.now());
        event.addProperty("updatedAt", FawkesState.now());
        state.events.put(id, event);
        for (String item : ITEMS) {
            if (body.has(item) && body.get(item).isJsonObject()) event.add(item, item(event, body.getAsJsonObject(item), caller));
        }
        if (body.has("people") && body.get("people").isJsonArray()) {
            Long creator = event.has("creatorId") && !event.get("creatorId").isJsonNull() ? event.get("creatorId").getAsLong() : null;
            for (JsonElement p : body.getAsJsonArray("people")) {
                JsonObject person = state.personFor(p.getAsJsonObject());
                if (creator == null || person.get("id").getAsLong() != creator) invite(event, person, creator, null);
            }
        }
        // The creator holds an invite of their own (inviteeId == creatorId), answered "in": the
        // app lists a person's plans by the invites they hold.
        if (caller != null && state.persons.containsKey(caller)) {
            JsonObject in = new JsonObject();
            in.addProperty("status", "in");
            invite(event, state.persons.get(caller), caller, in);
        }
        return event;
    }

    private JsonObject update(JsonObject event, JsonObject body, Long caller) {
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!e.getKey().matches("id|creatorId|createdAt|people|invites|" + String.join("|", ITEMS))) event.add(e.getKey(), e.getValue());
        }
        for (String item : ITEMS) {
            if (body.has(item) && body.get(item).isJsonObject()) event.add(item, item(event, body.getAsJsonObject(item), caller));
        }
        event.addProperty("updatedAt", FawkesState.now());
        changed(event, "event", caller);
        return event;
    }

    private JsonObject item(JsonObject event, JsonObject body, Long caller) {
        JsonObject item = HttpCall.copy(body);
        if (!item.has("id") || item.get("id").isJsonNull()) item.addProperty("id", state.newId());
        item.add("eventId", event.get("id"));
        if (caller != null) item.addProperty("creatorId", caller);
        if (!item.has("createdAt") || item.get("createdAt").isJsonNull()) item.addProperty("createdAt", FawkesState.now());
        item.addProperty("updatedAt", FawkesState.now());
        return item;
    }

    private JsonObject invite(JsonObject event, JsonObject person, Long creator, JsonObject body) {
        long eventId = event.get("id").getAsLong();
        long personId = person.get("id").getAsLong();
        for (JsonObject existing : state.invites.values()) {
            if (existing.get("eventId").getAsLong() == eventId && existing.get("inviteeId").getAsLong() == personId) return existing;
        }
        JsonObject invite = body == null ? new JsonObject() : HttpCall.copy(body);
        long id = state.newId();
        invite.addProperty("id", id);
        invite.addProperty("eventId", eventId);
        invite.addProperty("inviteeId", personId);
        if (creator != null) invite.addProperty("creatorId", creator);
        if (!invite.has("status") || invite.get("status").isJsonNull()) invite.addProperty("status", "sent");
        invite.addProperty("createdAt", FawkesState.now());
        invite.addProperty("updatedAt", FawkesState.now());
        state.invites.put(id, invite);
        if (creator == null || creator != personId) {
            state.notify(personId, topic(event), title(event), "You are invited", creator);
        }
        return invite;
    }

    /** Tells the other people of the plan, through their inboxes, that the plan changed. */
    private void changed(JsonObject event, String what, Long caller) {
        long id = event.get("id").getAsLong();
        for (long person : state.eventPeople(id)) {
            if (caller == null || person != caller) state.notify(person, topic(event), title(event), what + " changed", caller);
        }
    }

    private JsonObject render(JsonObject event, String filter) {
        JsonObject out = HttpCall.copy(event);
        String include = includePart(filter);
        long id = event.get("id").getAsLong();
        for (String item : ITEMS) {
            // Relations are chosen by a substring search of the include text, not by LoopBack's
            // reading of relation names, so a name that appears anywhere there, even inside a
            // scope, counts.
            if (include != null && !include.contains(item)) out.remove(item);
        }
        if (include == null || include.contains("people")) {
            JsonArray people = new JsonArray();
            for (long personId : state.eventPeople(id)) {
                if (state.persons.containsKey(personId)) people.add(state.persons.get(personId));
            }
            out.add("people", people);
        }
        if (include == null || include.contains("invites")) {
            JsonArray list = new JsonArray();
            for (JsonObject invite : state.invites.values()) {
                if (invite.get("eventId").getAsLong() == id) list.add(includeInviteRelations(invite, include));
            }
            out.add("invites", list);
        }
        return out;
    }

    private JsonObject includeInviteRelations(JsonObject invite, String include) {
        JsonObject out = HttpCall.copy(invite);
        if (include == null || include.contains("invitee")) out.add("invitee", state.persons.get(invite.get("inviteeId").getAsLong()));
        if ((include == null || include.contains("creator")) && invite.has("creatorId") && !invite.get("creatorId").isJsonNull()) {
            out.add("creator", state.persons.get(invite.get("creatorId").getAsLong()));
        }
        return out;
    }

    private JsonObject withPeople(JsonObject invite) {
        return includeInviteRelations(invite, null);
    }

    private static boolean isItem(String name) {
        for (String item : ITEMS) if (item.equals(name)) return true;
        return false;
    }

    /** The text of the filter's "include" part; null (everything) when the filter names none. */
    private static String includePart(String filter) {
        if (filter == null) return null;
        int at = filter.indexOf("include");
        if (at < 0) return null;
        // The include text stops at a "limit" key, yet no limit is ever applied to the lists
        // returned, unlike LoopBack, which honours limit, skip and order in a filter.
        int end = filter.indexOf("\"limit\"", at);
        return filter.substring(at + "include".length(), end < 0 ? filter.length() : end);
    }

    /** The filter's "where" object, read leniently; null when there is none. */
    private static JsonObject where(String filter) {
        if (filter == null || !filter.contains("where")) return null;
        try {
            JsonReader reader = new JsonReader(new StringReader(filter));
            reader.setLenient(true);
            JsonElement parsed = new JsonParser().parse(reader);
            if (parsed.isJsonObject() && parsed.getAsJsonObject().get("where") instanceof JsonObject) {
                return parsed.getAsJsonObject().getAsJsonObject("where");
            }
        } catch (RuntimeException ignored) {
            // Not JSON: no where clause is applied.
        }
        return null;
    }

    private static boolean matches(JsonObject event, JsonObject where) {
        if (where == null) return true;
        for (Map.Entry<String, JsonElement> e : where.entrySet()) {
            JsonElement value = event.get(e.getKey());
            // Operator conditions such as gt, inq or an and/or list are objects or arrays and are
            // skipped, so they never exclude an event, unlike LoopBack, which applies them.
            if (!e.getValue().isJsonPrimitive()) continue;
            if (value == null || !value.isJsonPrimitive() || !value.getAsString().equals(e.getValue().getAsString())) return false;
        }
        return true;
    }

    static String topic(JsonObject event) {
        return "events/" + event.get("id").getAsLong();
    }

    private static String title(JsonObject event) {
        JsonObject what = event.has("whatItem") && event.get("whatItem").isJsonObject() ? event.getAsJsonObject("whatItem") : null;
        String name = FawkesState.text(what, "name");
        return name != null ? name : "Plan " + event.get("id").getAsLong();
    }
}
