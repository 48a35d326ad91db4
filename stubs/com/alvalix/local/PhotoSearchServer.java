// Stands in for the Unsplash photo search (api.unsplash.com /photos/search) and the Bing image
// search (api.cognitive.microsoft.com /bing/v5.0/images/search), not reachable here: both answer
// with the photos of the places in places.json that match the query.
package com.alvalix.local;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

final class PhotoSearchServer extends LocalService {

    private final PlacesData places;

    PhotoSearchServer(PlacesData places) {
        this.places = places;
    }

    @Override
    void serve(HttpCall call) throws IOException {
        if (call.is("GET", "photos", "search")) {
            String query = call.query("query");
            if (query == null) throw new HttpError(400, "query is required");
            int page = call.query("page") == null ? 1 : Integer.parseInt(call.query("page"));
            int perPage = call.query("per_page") == null ? 10 : Integer.parseInt(call.query("per_page"));
            List<JsonObject> photos = places.photos(query);
            JsonArray answer = new JsonArray();
            for (int i = (page - 1) * perPage; i < photos.size() && answer.size() < perPage; i++) {
                JsonObject photo = photos.get(i);
                JsonObject out = new JsonObject();
                out.add("id", photo.get("id"));
                out.add("width", photo.get("width"));
                out.add("height", photo.get("height"));
                out.add("color", photo.get("color"));
                JsonObject urls = new JsonObject();
                urls.addProperty("raw", PlacesData.photoUrl(call.baseUrl, photo, photo.get("width").getAsInt()));
                urls.addProperty("full", PlacesData.photoUrl(call.baseUrl, photo, photo.get("width").getAsInt()));
                urls.addProperty("regular", PlacesData.photoUrl(call.baseUrl, photo, 1080));
                urls.addProperty("small", PlacesData.photoUrl(call.baseUrl, photo, 400));
                urls.addProperty("thumb", PlacesData.photoUrl(call.baseUrl, photo, 200));
                out.add("urls", urls);
                answer.add(out);
            }
            call.send(200, answer);
        } else if (call.is("GET", "bing", "v5.0", "images", "search")) {
            String query = call.query("q");
            if (query == null) throw new HttpError(400, "q is required");
            int count = call.query("count") == null ? 35 : Integer.parseInt(call.query("count"));
            JsonArray value = new JsonArray();
            for (JsonObject photo : places.photos(query)) {
                if (value.size() >= count) break;
                JsonObject item = new JsonObject();
                item.addProperty("contentUrl", PlacesData.photoUrl(call.baseUrl, photo, photo.get("width").getAsInt()));
                item.add("width", photo.get("width"));
                item.add("height", photo.get("height"));
                item.addProperty("thumbnailUrl", PlacesData.photoUrl(call.baseUrl, photo, 200));
                value.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.add("value", value);
            call.send(200, answer);
        } else {
            throw notFound(call);
        }
    }
}
