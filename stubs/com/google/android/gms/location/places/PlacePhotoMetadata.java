// Stand-in for Google Play services' PlacePhotoMetadata (not served): one photo of a place, handed out scaled
// down to fit the asked size.
package com.google.android.gms.location.places;

import android.graphics.Bitmap;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class PlacePhotoMetadata {

    private final Bitmap photo;

    public PlacePhotoMetadata(Bitmap photo) {
        this.photo = photo;
    }

    public PendingResult<PlacePhotoResult> getScaledPhoto(GoogleApiClient client, int maxWidth, int maxHeight) {
        int width = photo.getWidth();
        int height = photo.getHeight();
        float scale = Math.min(1f, Math.min(maxWidth / (float) width, maxHeight / (float) height));
        Bitmap scaled = photo;
        if (scale < 1f) {
            scaled = Bitmap.createScaledBitmap(photo, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
        }
        return new PendingResult<PlacePhotoResult>(new PlacePhotoResult(Status.RESULT_SUCCESS, scaled));
    }
}
