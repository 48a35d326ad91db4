// Stand-in for Google Maps' Projection (not served): the visible region is worked out from the camera and
// the map's size on the Web Mercator projection (256 dp tiles). A map that has no size yet (not laid out)
// counts the whole world as visible.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private static final double MAX_LATITUDE = 85.05112877980659;

    private final VisibleRegion visibleRegion;

    Projection(CameraPosition camera, int widthPx, int heightPx, float density) {
        double south;
        double north;
        double west;
        double east;
        if (widthPx <= 0 || heightPx <= 0) {
            south = -MAX_LATITUDE;
            north = MAX_LATITUDE;
            west = -180.0;
            east = Math.nextDown(180.0);
        } else {
            double world = 256.0 * density * Math.pow(2.0, camera.zoom);
            double centerY = mercatorY(camera.target.latitude) * world;
            north = latitudeOf(Math.max(0.0, centerY - heightPx / 2.0) / world);
            south = latitudeOf(Math.min(world, centerY + heightPx / 2.0) / world);
            if (widthPx >= world) {
                west = -180.0;
                east = Math.nextDown(180.0);
            } else {
                double centerX = (camera.target.longitude / 360.0 + 0.5) * world;
                west = (centerX - widthPx / 2.0) / world * 360.0 - 180.0;
                east = (centerX + widthPx / 2.0) / world * 360.0 - 180.0;
            }
        }
        LatLng nearLeft = new LatLng(south, west);
        LatLng nearRight = new LatLng(south, east);
        LatLng farLeft = new LatLng(north, west);
        LatLng farRight = new LatLng(north, east);
        visibleRegion = new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }

    /** Web Mercator y of a latitude, from 0 (north edge) to 1 (south edge). */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latitudeOf(double mercatorY) {
        return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - mercatorY) * 2 * Math.PI)) - Math.PI / 2);
    }
}
