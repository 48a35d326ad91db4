// Stand-in for Google Maps' CameraUpdate (not served): a change of camera, worked out against the current
// camera and the map's size when the map applies it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Change {
        CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density);
    }

    private final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }

    CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density) {
        return change.apply(current, widthPx, heightPx, density);
    }
}
