// Stands in for fawkes's graph service (graph.prod.sample-app.example/v1/, not reachable here):
// people search (friends = people sharing a plan or registered people among the phone contacts the
// user uploaded to S3, with their numbers as MD5 hashes of the E.164 form; phone contacts = unregistered people the user
// invited, others = other registered users), leaving out blocked people, and the block list.
package com.alvalix.local;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

final class GraphServer extends LocalService {

    /** Where the app uploads a user's phone contacts: data/<userId>/... in this bucket. */
    static final String CONTACTS_BUCKET = "input-contacts-prod-example";

    private final FawkesState state;
    private final ServicesServer s3;

    GraphServer(FawkesState state, ServicesServer s3) {
        this.state = state;
        this.s3 = s3;
    }

    @Override
    void serve(HttpCall call) throws IOException {
        if (call.segments.size() < 3 || !call.seg(0).equals("users")) throw notFound(call);
        long userId = FawkesState.parseId(call.seg(1));
        if (!state.persons.containsKey(userId)) throw new HttpError(404, "Unknown user " + userId);
        Set<Long> blocked = state.blockees.computeIfAbsent(userId, k -> new HashSet<>());
        if (call.is("GET", "users", "*", "search")) {
            call.send(200, search(userId, blocked, call));
        } else if (call.is("GET", "users", "*", "blockees")) {
            JsonArray list = new JsonArray();
            for (long id : blocked) list.add(blockee(id));
            call.send(200, list);
        } else if (call.is("PUT", "users", "*", "blockees", "*")) {
            long id = FawkesState.parseId(call.seg(3));
            state.person(id);
            blocked.add(id);
            call.send(200, blockee(id));
        } else if (call.is("DELETE", "users", "*", "blockees", "*")) {
            if (!blocked.remove(FawkesState.parseId(call.seg(3)))) throw new HttpError(404, "Not blocked: " + call.seg(3));
            call.send(204, (JsonElement) null);
        } else {
            throw notFound(call);
        }
    }

    private JsonObject search(long userId, Set<Long> blocked, HttpCall call) {
        String q = call.query("q") == null ? "" : call.query("q").toLowerCase(Locale.US);
        Set<Long> friends = new HashSet<>();
        Set<Long> invitedByUser = new HashSet<>();
        for (JsonObject event : state.events.values()) {
            Set<Long> people = state.eventPeople(event.get("id").getAsLong());
            if (people.contains(userId)) friends.addAll(people);
        }
        Set<String> uploaded = uploadedNumbers(userId);
        for (JsonObject person : state.persons.values()) {
            for (String number : numbers(person)) {
                if (uploaded.contains(number)) friends.add(person.get("id").getAsLong());
            }
        }
        for (JsonObject invite : state.invites.values()) {
            if (invite.has("creatorId") && !invite.get("creatorId").isJsonNull() && invite.get("creatorId").getAsLong() == userId) {
                invitedByUser.add(invite.get("inviteeId").getAsLong());
            }
        }
        JsonArray friendList = new JsonArray();
        JsonArray contactList = new JsonArray();
        JsonArray otherList = new JsonArray();
        for (JsonObject person : state.persons.values()) {
            long id = person.get("id").getAsLong();
            if (id == userId || blocked.contains(id) || !name(person).contains(q)) continue;
            boolean registered = person.has("registered") && person.get("registered").getAsBoolean();
            if (friends.contains(id)) {
                friendList.add(graphPerson(person, invitedByUser.contains(id)));
            } else if (!registered && invitedByUser.contains(id)) {
                JsonElement phones = person.get("phoneNumbers");
                if (phones != null && phones.isJsonArray()) {
                    for (JsonElement phone : phones.getAsJsonArray()) {
                        JsonObject contact = new JsonObject();
                        contact.add("number", phone.getAsJsonObject().get("number"));
                        contact.addProperty("name", name(person).trim());
                        contactList.add(contact);
                    }
                }
            } else if (registered) {
                otherList.add(graphPerson(person, false));
            }
        }
        JsonObject results = new JsonObject();
        if (flag(call, "friends")) results.add("friends", friendList);
        if (flag(call, "contacts")) results.add("phoneContacts", contactList);
        if (flag(call, "others")) results.add("others", otherList);
        return results;
    }

    private static boolean flag(HttpCall call, String name) {
        return call.query(name) == null || Boolean.parseBoolean(call.query(name));
    }

    private static String name(JsonObject person) {
        String name = FawkesState.text(person, "name");
        String surname = FawkesState.text(person, "surname");
        return ((name == null ? "" : name) + " " + (surname == null ? "" : surname)).toLowerCase(Locale.US);
    }

    private static JsonObject graphPerson(JsonObject person, boolean invitee) {
        JsonObject out = new JsonObject();
        for (String field : new String[]{"id", "name", "surname", "pictureUrl", "registered", "platform"}) {
            FawkesState.copy(person, field, out, field);
        }
        JsonArray hashed = new JsonArray();
        for (String number : numbers(person)) hashed.add(md5(number));
        out.add("hashedPhoneNumbers", hashed);
        JsonObject relation = new JsonObject();
        relation.add("id", person.get("id"));
        relation.addProperty("planInvitee", invitee);
        out.add("relationship", relation);
        return out;
    }

    /** The normalized numbers of the contacts files the user uploaded ({contacts: [{phoneNumbers: [{normalized}]}]}). */
    private Set<String> uploadedNumbers(long userId) {
        Set<String> numbers = new HashSet<>();
        for (byte[] file : s3.objectsUnder(CONTACTS_BUCKET, "data/" + userId + "/")) {
            JsonElement contacts = new JsonParser().parse(new String(file, StandardCharsets.UTF_8)).getAsJsonObject().get("contacts");
            if (contacts == null || !contacts.isJsonArray()) continue;
            for (JsonElement contact : contacts.getAsJsonArray()) {
                JsonElement phones = contact.getAsJsonObject().get("phoneNumbers");
                if (phones == null || !phones.isJsonArray()) continue;
                for (JsonElement phone : phones.getAsJsonArray()) {
                    String normalized = FawkesState.text(phone.getAsJsonObject(), "normalized");
                    if (normalized != null) numbers.add(normalized);
                }
            }
        }
        return numbers;
    }

    private static Set<String> numbers(JsonObject person) {
        Set<String> numbers = new HashSet<>();
        JsonElement phones = person.get("phoneNumbers");
        if (phones != null && phones.isJsonArray()) {
            for (JsonElement p : phones.getAsJsonArray()) {
                String number = FawkesState.text(p.getAsJsonObject(), "number");
                if (number != null) numbers.add(number);
            }
        }
        return numbers;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject blockee(long id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return o;
    }
}
