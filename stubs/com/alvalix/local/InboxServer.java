// Stands in for fawkes's notification service (pigeon.prod.sample-app.example/v1/, not reachable
// here): each person's inbox, filled by the other stand-ins (invites, plan changes, pitches) and
// marked read by topic.
package com.alvalix.local;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class InboxServer extends LocalService {

    private final FawkesState state;

    InboxServer(FawkesState state) {
        this.state = state;
    }

    @Override
    void serve(HttpCall call) throws IOException {
        if (call.is("GET", "inbox", "*")) {
            long personId = state.person(FawkesState.parseId(call.seg(1))).get("id").getAsLong();
            List<JsonObject> inbox = new ArrayList<>(state.inboxes.getOrDefault(personId, Collections.emptyList()));
            Collections.reverse(inbox);
            int skip = call.query("skip") == null ? 0 : Integer.parseInt(call.query("skip"));
            int limit = call.query("limit") == null ? inbox.size() : Integer.parseInt(call.query("limit"));
            JsonArray page = new JsonArray();
            int unread = 0;
            for (int i = 0; i < inbox.size(); i++) {
                if (!inbox.get(i).get("read").getAsBoolean()) unread++;
                if (i >= skip && page.size() < limit) page.add(inbox.get(i));
            }
            JsonObject data = new JsonObject();
            data.addProperty("unreadCount", unread);
            data.add("notifications", page);
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            call.send(200, answer);
        } else if (call.is("POST", "inbox", "*", "topics", "read")) {
            long personId = state.person(FawkesState.parseId(call.seg(1))).get("id").getAsLong();
            JsonObject body = call.json();
            if (!body.has("topics") || !body.get("topics").isJsonArray()) throw new HttpError(400, "topics is required");
            for (JsonElement topic : body.getAsJsonArray("topics")) {
                for (JsonObject n : state.inboxes.getOrDefault(personId, Collections.emptyList())) {
                    if (topic.getAsString().equals(FawkesState.text(n, "topic"))) n.addProperty("read", true);
                }
            }
            call.send(204, (JsonElement) null);
        } else {
            throw notFound(call);
        }
    }
}
