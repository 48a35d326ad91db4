// Stands in for fawkes's stream service (stream.prod.sample-app.example/v1/, not reachable here):
// a user's stream of nearby places from places.json (curated items), nearest first when a
// position is given (and stamped with later stream times), narrowed by category or item id,
// paged by skip/limit.
package com.alvalix.local;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

final class StreamServer extends LocalService {

    private static final long STARTED = System.currentTimeMillis();

    private final FawkesState state;
    private final PlacesData places;

    StreamServer(FawkesState state, PlacesData places) {
        this.state = state;
        this.places = places;
    }

    @Override
    void serve(HttpCall call) throws IOException {
        if (!call.is("GET", "users", "*", "stream")) throw notFound(call);
        long userId = FawkesState.parseId(call.seg(1));
        if (!state.users.containsKey(userId)) throw new HttpError(404, "Unknown user " + userId);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject place : places.places) {
            if (call.query("cat") != null && !call.query("cat").equalsIgnoreCase(PlacesData.str(place, "category"))) continue;
            if (call.query("id") != null && !call.query("id").equals(streamId(place))) continue;
            found.add(place);
        }
        if (call.query("lat") != null && call.query("lng") != null) {
            double lat = Double.parseDouble(call.query("lat"));
            double lng = Double.parseDouble(call.query("lng"));
            found.sort(Comparator.comparingDouble(p -> PlacesData.distance(p, lat, lng)));
        }
        int skip = call.query("skip") == null ? 0 : Integer.parseInt(call.query("skip"));
        int limit = call.query("limit") == null ? found.size() : Integer.parseInt(call.query("limit"));
        JsonArray data = new JsonArray();
        for (int i = skip; i < found.size() && data.size() < limit; i++) {
            JsonObject doc = document(found.get(i), call.baseUrl);
            // The app shows the newest first: the nearest place gets the latest time.
            doc.addProperty("streamTime", streamTime(i));
            data.add(doc);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        call.send(200, answer);
    }

    /** A minute earlier than the start of this server for each place ahead of it. */
    private static String streamTime(int position) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(STARTED - position * 60_000L));
    }

    private static String streamId(JsonObject place) {
        return "place-" + place.get("id").getAsString();
    }

    private static JsonObject document(JsonObject place, String baseUrl) {
        JsonObject geo = new JsonObject();
        geo.add("lat", place.get("lat"));
        geo.add("lon", place.get("lng"));
        JsonArray categories = new JsonArray();
        categories.add(place.get("category"));
        JsonArray photos = new JsonArray();
        for (JsonElement p : place.getAsJsonArray("photos")) {
            JsonObject photo = new JsonObject();
            photo.addProperty("urlTemplate", baseUrl + "/images/" + p.getAsJsonObject().get("id").getAsString() + ".png?w={width}");
            photo.add("htmlAttributions", new JsonArray());
            photos.add(photo);
        }
        JsonObject display = new JsonObject();
        display.addProperty("curated", true);
        display.add("categories", categories);
        display.add("title", place.get("name"));
        display.add("description", place.get("description"));
        display.add("photos", photos);
        display.addProperty("address", PlacesData.str(place, "address") + ", " + PlacesData.str(place, "city"));
        display.add("geoPoint", geo);
        JsonObject geoPoint = new JsonObject();
        geoPoint.add("lat", place.get("lat"));
        geoPoint.add("lng", place.get("lng"));
        JsonObject where = new JsonObject();
        where.add("name", place.get("name"));
        where.add("providerId", place.get("id"));
        where.addProperty("providerType", "google");
        where.add("geoPoint", geoPoint);
        JsonObject doc = new JsonObject();
        doc.addProperty("streamId", streamId(place));
        doc.addProperty("reason", "curated");
        doc.add("displayModel", display);
        doc.add("whereItem", where);
        return doc;
    }
}
