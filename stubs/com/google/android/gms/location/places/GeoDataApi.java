// Stand-in for Google Play services' GeoDataApi (not served): answers from the places and photos held by
// Places.
package com.google.android.gms.location.places;

import android.graphics.Bitmap;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public class GeoDataApi {

    /**
     * Looks ids up only in Places, not on Play services' servers; unknown or null ids are skipped
     * and the status stays success.
     */
    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        List<Place> found = new ArrayList<Place>();
        if (placeIds != null) {
            for (String placeId : placeIds) {
                Place place = Places.findPlace(placeId);
                if (place != null) {
                    found.add(place);
                }
            }
        }
        return new PendingResult<PlaceBuffer>(new PlaceBuffer(found, Status.RESULT_SUCCESS));
    }

    public PendingResult<PlacePhotoMetadataResult> getPlacePhotos(GoogleApiClient client, String placeId) {
        List<PlacePhotoMetadata> metadata = new ArrayList<PlacePhotoMetadata>();
        for (Bitmap photo : Places.getPhotos(placeId)) {
            metadata.add(new PlacePhotoMetadata(photo));
        }
        return new PendingResult<PlacePhotoMetadataResult>(
                new PlacePhotoMetadataResult(Status.RESULT_SUCCESS, new PlacePhotoMetadataBuffer(metadata)));
    }
}
