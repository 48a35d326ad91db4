// Stand-in for Google Play services' Places entry point (not served). It also holds the places and photos
// that the stand-in place APIs answer from: none until a test or the start adds them.
package com.google.android.gms.location.places;

import android.graphics.Bitmap;

import com.google.android.gms.common.api.Api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Places {

    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API = new Api<Api.ApiOptions.NoOptions>("Places.GEO_DATA_API");
    public static final Api<Api.ApiOptions.NoOptions> PLACE_DETECTION_API = new Api<Api.ApiOptions.NoOptions>("Places.PLACE_DETECTION_API");

    public static final GeoDataApi GeoDataApi = new GeoDataApi();
    public static final PlaceDetectionApi PlaceDetectionApi = new PlaceDetectionApi();

    private static final Map<String, Place> places = new LinkedHashMap<String, Place>();
    private static final Map<String, List<Bitmap>> photos = new LinkedHashMap<String, List<Bitmap>>();

    private Places() {
    }

    /** Adds a place, or replaces the one with the same id. */
    public static synchronized void addPlace(Place place) {
        places.put(place.getId(), place);
    }

    public static synchronized void addPhoto(String placeId, Bitmap photo) {
        List<Bitmap> list = photos.get(placeId);
        if (list == null) {
            list = new ArrayList<Bitmap>();
            photos.put(placeId, list);
        }
        list.add(photo);
    }

    public static synchronized void clear() {
        places.clear();
        photos.clear();
    }

    public static synchronized Place findPlace(String placeId) {
        return placeId == null ? null : places.get(placeId);
    }

    public static synchronized List<Place> getPlaces() {
        return new ArrayList<Place>(places.values());
    }

    public static synchronized List<Bitmap> getPhotos(String placeId) {
        List<Bitmap> list = placeId == null ? null : photos.get(placeId);
        return list == null ? new ArrayList<Bitmap>() : new ArrayList<Bitmap>(list);
    }
}
