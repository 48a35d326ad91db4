// Stand-in for Google Play services' PlacePhotoMetadataBuffer (not served).
package com.google.android.gms.location.places;

import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public class PlacePhotoMetadataBuffer extends AbstractDataBuffer<PlacePhotoMetadata> {

    public PlacePhotoMetadataBuffer(List<PlacePhotoMetadata> photos) {
        super(photos);
    }
}
