// Part of the local backend that stands in for the image hosts of the photo services (not
// reachable here): draws each photo of places.json as a PNG of its own colour, at the asked width
// and the photo's aspect ratio.
package com.alvalix.local;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class ImageServer extends LocalService {

    private static final int MAX_WIDTH = 1600;

    private final PlacesData places;

    ImageServer(PlacesData places) {
        this.places = places;
    }

    @Override
    void serve(HttpCall call) throws IOException {
        // Foursquare's form: /images/fsq/<size>/<id>.png, size "original" or "<w>x<h>".
        boolean foursquare = call.is("GET", "images", "fsq", "*", "*");
        if (!call.is("GET", "images", "*") && !foursquare) throw notFound(call);
        String file = call.seg(call.segments.size() - 1);
        if (!file.endsWith(".png")) throw notFound(call);
        JsonObject[] found = places.photo(file.substring(0, file.length() - 4));
        if (found == null) throw notFound(call);
        String width = call.query("w");
        if (foursquare && !call.seg(2).equals("original")) width = call.seg(2).split("x")[0];
        call.send(200, "image/png", png(found[1], width));
    }

    static byte[] png(JsonObject photo, String widthParam) throws IOException {
        int w = photo.get("width").getAsInt();
        int h = photo.get("height").getAsInt();
        int width = widthParam == null ? w : Math.max(1, Math.min(MAX_WIDTH, Integer.parseInt(widthParam)));
        int height = Math.max(1, width * h / w);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(photo.get("color").getAsString()).getRGB();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
