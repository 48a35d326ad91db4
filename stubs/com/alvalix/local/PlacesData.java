// Part of the local backend that stands in for the third-party place and photo services
// (Google Places, Foursquare, Unsplash, Bing; not reachable here): the places and photos of
// places.json beside this file, searched by text and ordered by distance.
package com.alvalix.local;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class PlacesData {

    /** System property with the path of the data file, when it is not the one beside this class. */
    static final String PROPERTY_FILE = "local.backend.places";

    final List<JsonObject> places = new ArrayList<>();

    PlacesData() throws IOException {
        for (JsonElement e : new JsonParser().parse(read()).getAsJsonObject().getAsJsonArray("places")) {
            places.add(e.getAsJsonObject());
        }
    }

    private static String read() throws IOException {
        String configured = System.getProperty(PROPERTY_FILE);
        if (configured != null) return new String(Files.readAllBytes(Paths.get(configured)), StandardCharsets.UTF_8);
        try (InputStream in = PlacesData.class.getResourceAsStream("places.json")) {
            if (in != null) return new String(HttpCall.readAll(in), StandardCharsets.UTF_8);
        }
        Path file = Paths.get(System.getProperty("user.dir"), "stubs", "com", "alvalix", "local", "places.json");
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    /** The places whose name, category, description or address hold every word of the query. */
    List<JsonObject> search(String query) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject place : places) {
            if (matches(place, query)) found.add(place);
        }
        return found;
    }

    JsonObject byId(String id) {
        for (JsonObject place : places) {
            if (place.get("id").getAsString().equals(id)) return place;
        }
        return null;
    }

    /** The place and photo that hold the photo id, as {place, photo}; null when none does. */
    JsonObject[] photo(String photoId) {
        for (JsonObject place : places) {
            for (JsonElement p : place.getAsJsonArray("photos")) {
                if (p.getAsJsonObject().get("id").getAsString().equals(photoId)) return new JsonObject[]{place, p.getAsJsonObject()};
            }
        }
        return null;
    }

    /** Every photo of the places matching the query. */
    List<JsonObject> photos(String query) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject place : search(query)) {
            for (JsonElement p : place.getAsJsonArray("photos")) found.add(p.getAsJsonObject());
        }
        return found;
    }

    static boolean matches(JsonObject place, String query) {
        if (query == null || query.trim().isEmpty()) return true;
        String text = (str(place, "name") + " " + str(place, "category") + " " + str(place, "description") + " "
                + str(place, "address") + " " + str(place, "city")).toLowerCase(Locale.US);
        for (String word : query.toLowerCase(Locale.US).split("\\s+")) {
            if (!word.isEmpty() && !text.contains(word)) return false;
        }
        return true;
    }

    /** Distance in metres between the place and a point. */
    static double distance(JsonObject place, double lat, double lng) {
        double lat1 = Math.toRadians(place.get("lat").getAsDouble());
        double lat2 = Math.toRadians(lat);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(lng - place.get("lng").getAsDouble());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The URL of a photo at a width, served by ImageServer. */
    static String photoUrl(String baseUrl, JsonObject photo, int width) {
        return baseUrl + "/images/" + photo.get("id").getAsString() + ".png?w=" + width;
    }

    static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray array = new JsonArray();
        for (JsonElement e : items) array.add(e);
        return array;
    }
}
