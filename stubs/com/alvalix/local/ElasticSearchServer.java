// Stands in for fawkes's people search (Elasticsearch at search.prod.sample-app.example/search/,
// not reachable here): runs the app's match / match_phrase_prefix queries over the registered
// people and answers in Elasticsearch's hits form.
package com.alvalix.local;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ElasticSearchServer extends LocalService {

    private final FawkesState state;

    ElasticSearchServer(FawkesState state) {
        this.state = state;
    }

    @Override
    void serve(HttpCall call) throws IOException {
        if (!call.is("POST", "people", "_search")) throw notFound(call);
        JsonObject body = call.json();
        if (!body.has("query")) throw new HttpError(400, "query is required");
        List<String[]> clauses = new ArrayList<>();
        collect(body.get("query"), null, null, clauses);
        JsonArray hits = new JsonArray();
        for (JsonObject person : state.persons.values()) {
            if (!person.has("registered") || !person.get("registered").getAsBoolean()) continue;
            // Any one matching clause makes a hit, so bool must, should and must_not all act as
            // or, unlike Elasticsearch, where every must clause must match.
            for (String[] clause : clauses) {
                if (matches(person, clause)) {
                    JsonObject hit = new JsonObject();
                    hit.addProperty("_id", person.get("id").getAsString());
                    hit.add("_source", person);
                    hits.add(hit);
                    break;
                }
            }
        }
        JsonObject total = new JsonObject();
        total.addProperty("total", hits.size());
        total.add("hits", hits);
        JsonObject answer = new JsonObject();
        answer.add("hits", total);
        call.send(200, answer);
    }

    /** Collects {kind, field, text} of each match / match_phrase_prefix clause in the query. */
    private static void collect(JsonElement e, String kind, String field, List<String[]> out) {
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) collect(item, kind, field, out);
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                String key = entry.getKey();
                if (key.equals("match") || key.equals("match_phrase_prefix")) {
                    collect(entry.getValue(), key, null, out);
                } else if (kind != null && field == null) {
                    collect(entry.getValue(), kind, key, out);
                } else {
                    collect(entry.getValue(), kind, field, out);
                }
            }
        } else if (e.isJsonPrimitive() && kind != null && field != null) {
            out.add(new String[]{kind, field, e.getAsString().toLowerCase(Locale.US)});
        }
    }

    private static boolean matches(JsonObject person, String[] clause) {
        List<String> values = new ArrayList<>();
        if (clause[1].equals("phoneNumbers.number")) {
            JsonElement phones = person.get("phoneNumbers");
            if (phones != null && phones.isJsonArray()) {
                for (JsonElement p : phones.getAsJsonArray()) values.add(FawkesState.text(p.getAsJsonObject(), "number"));
            }
        } else {
            values.add(FawkesState.text(person, clause[1]));
        }
        for (String value : values) {
            if (value == null) continue;
            String v = value.toLowerCase(Locale.US);
            // The whole lowercased field is compared as one string, whereas Elasticsearch splits
            // it into words, so match hits on any shared word and match_phrase_prefix may begin at
            // any word.
            if (clause[0].equals("match_phrase_prefix") ? v.startsWith(clause[2]) : v.equals(clause[2]) || v.contains(clause[2])) return true;
        }
        return false;
    }
}
