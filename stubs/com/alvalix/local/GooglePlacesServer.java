// Stands in for the Google Places web service (maps.googleapis.com/maps/api/place/, not
// reachable here): place details with their photo references, the photos themselves, and city
// suggestions (autocomplete), from places.json.
package com.alvalix.local;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

final class GooglePlacesServer extends LocalService {

    private final PlacesData places;

    GooglePlacesServer(PlacesData places) {
        this.places = places;
    }

    @Override
    void serve(HttpCall call) throws IOException {
        // Unlike Google, this stub checks no API key.
        if (call.is("GET", "place", "details", "json")) {
            JsonObject place = call.query("placeid") == null ? null : places.byId(call.query("placeid"));
            JsonObject answer = new JsonObject();
            if (place == null) {
                answer.addProperty("status", call.query("placeid") == null ? "INVALID_REQUEST" : "NOT_FOUND");
                call.send(200, answer);
                return;
            }
            JsonObject result = new JsonObject();
            result.add("id", place.get("id"));
            result.addProperty("name", PlacesData.str(place, "name"));
            // Google names these fields formatted_address and formatted_phone_number.
            result.addProperty("formattedAddress", PlacesData.str(place, "address") + ", " + PlacesData.str(place, "city"));
            result.addProperty("formattedPhoneNumber", PlacesData.str(place, "phone"));
            JsonArray photos = new JsonArray();
            for (JsonElement p : place.getAsJsonArray("photos")) {
                JsonObject photo = new JsonObject();
                photo.add("width", p.getAsJsonObject().get("width"));
                photo.add("height", p.getAsJsonObject().get("height"));
                photo.add("photo_reference", p.getAsJsonObject().get("id"));
                photos.add(photo);
            }
            result.add("photos", photos);
            answer.add("result", result);
            answer.addProperty("status", "OK");
            call.send(200, answer);
        } else if (call.is("GET", "place", "autocomplete", "json")) {
            // Only city suggestions (types=(cities)): the distinct cities of the places whose city
            // starts with the input.
            String input = call.query("input") == null ? "" : call.query("input").trim().toLowerCase(java.util.Locale.US);
            // A missing input matches every city here, though Google requires input.
            java.util.Set<String> cities = new java.util.LinkedHashSet<>();
            for (JsonObject place : places.places) {
                if (PlacesData.str(place, "city").toLowerCase(java.util.Locale.US).startsWith(input)) {
                    cities.add(PlacesData.str(place, "city") + ", " + PlacesData.str(place, "state") + ", " + PlacesData.str(place, "country"));
                }
            }
            JsonArray predictions = new JsonArray();
            for (String city : cities) {
                JsonObject prediction = new JsonObject();
                prediction.addProperty("description", city);
                predictions.add(prediction);
            }
            JsonObject answer = new JsonObject();
            answer.add("predictions", predictions);
            answer.addProperty("status", predictions.size() == 0 ? "ZERO_RESULTS" : "OK");
            call.send(200, answer);
        } else if (call.is("GET", "place", "photo")) {
            JsonObject[] found = call.query("photoreference") == null ? null : places.photo(call.query("photoreference"));
            if (found == null) throw new HttpError(404, "Unknown photo reference");
            // Unlike Google, which requires maxwidth or maxheight, this ignores maxheight and
            // without maxwidth sends the photo at its full size.
            call.send(200, "image/png", ImageServer.png(found[1], call.query("maxwidth")));
        } else {
            throw notFound(call);
        }
    }
}
