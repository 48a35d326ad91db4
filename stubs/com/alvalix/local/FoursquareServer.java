// Stands in for the Foursquare venues API (api.foursquare.com/v2/, not reachable here): venues
// near a point matching a query, and a venue's photos, from places.json. Like Foursquare, the
// outcome is in meta.code of the body.
package com.alvalix.local;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;

final class FoursquareServer extends LocalService {

    private final PlacesData places;

    FoursquareServer(PlacesData places) {
        this.places = places;
    }

    @Override
    void serve(HttpCall call) throws IOException {
        JsonObject response = new JsonObject();
        // Credentials (client_id and client_secret, or oauth_token) and the v parameter are never
        // checked here, and limit and radius are ignored so every match comes back, unlike the
        // Foursquare v2 API, which requires them and caps results.
        if (call.is("GET", "venues", "search")) {
            String ll = call.query("ll");
            String[] parts = ll == null ? new String[0] : ll.split(",");
            if (parts.length != 2) {
                call.send(400, meta(400, "Must provide parameter ll"));
                return;
            }
            double lat = Double.parseDouble(parts[0]);
            double lng = Double.parseDouble(parts[1]);
            List<JsonObject> found = places.search(call.query("query"));
            found.sort(Comparator.comparingDouble(p -> PlacesData.distance(p, lat, lng)));
            JsonArray venues = new JsonArray();
            for (JsonObject place : found) {
                JsonObject location = new JsonObject();
                location.add("address", place.get("address"));
                location.add("lat", place.get("lat"));
                location.add("lng", place.get("lng"));
                location.addProperty("distance", Math.round(PlacesData.distance(place, lat, lng)));
                for (String field : new String[]{"postalCode", "cc", "city", "state", "country"}) location.add(field, place.get(field));
                JsonObject venue = new JsonObject();
                venue.add("id", place.get("id"));
                venue.add("name", place.get("name"));
                venue.add("location", location);
                venues.add(venue);
            }
            response.add("venues", venues);
        } else if (call.is("GET", "venues", "*", "photos")) {
            JsonObject place = places.byId(call.seg(1));
            if (place == null) {
                call.send(400, meta(400, "Value " + call.seg(1) + " is invalid for venue id"));
                return;
            }
            int limit = call.query("limit") == null ? 20 : Integer.parseInt(call.query("limit"));
            JsonArray items = new JsonArray();
            for (JsonElement p : place.getAsJsonArray("photos")) {
                if (items.size() >= limit) break;
                JsonObject photo = p.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("id", photo.get("id"));
                // createdAt is fixed at 0 here, where Foursquare gives the photo's creation time
                // in epoch seconds.
                item.addProperty("createdAt", 0);
                item.addProperty("prefix", call.baseUrl + "/images/fsq/");
                item.addProperty("suffix", "/" + photo.get("id").getAsString() + ".png");
                item.add("width", photo.get("width"));
                item.add("height", photo.get("height"));
                items.add(item);
            }
            JsonObject photos = new JsonObject();
            photos.addProperty("count", items.size());
            photos.add("items", items);
            response.add("photos", photos);
        } else {
            throw notFound(call);
        }
        JsonObject answer = meta(200, null);
        answer.add("response", response);
        call.send(200, answer);
    }

    private static JsonObject meta(int code, String detail) {
        JsonObject meta = new JsonObject();
        meta.addProperty("code", code);
        if (detail != null) meta.addProperty("errorDetail", detail);
        JsonObject answer = new JsonObject();
        answer.add("meta", meta);
        return answer;
    }
}
