package com.alvalix.connectcom.location;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

/**
 * Map camera helpers: bounds around a set of points that never zoom in closer than
 * MIN_DIAGONAL_METERS, and the camera update that shows such bounds.
 */
public class LocationUtils {

    /**
     * Smallest diagonal the returned bounds span, so one point or points close together still
     * show their surroundings.
     */
    public static final double MIN_DIAGONAL_METERS = 3000;

    private static final double METERS_PER_DEGREE_LATITUDE = 111320;

    private LocationUtils() {
    }

    /**
     * Builds the bounds and widens them around their centre when their diagonal is shorter than
     * MIN_DIAGONAL_METERS.
     */
    public static LatLngBounds createBoundsWithMinDiagonal(LatLngBounds.Builder builder) {
        LatLngBounds bounds = builder.build();
        LatLng southwest = bounds.southwest;
        LatLng northeast = bounds.northeast;

        double centerLatitude = (southwest.latitude + northeast.latitude) / 2;
        double centerLongitude = (southwest.longitude + northeast.longitude) / 2;
        double metersPerDegreeLongitude = METERS_PER_DEGREE_LATITUDE * Math.max(Math.cos(Math.toRadians(centerLatitude)), 0.01);

        double heightMeters = (northeast.latitude - southwest.latitude) * METERS_PER_DEGREE_LATITUDE;
        double widthMeters = (northeast.longitude - southwest.longitude) * metersPerDegreeLongitude;
        double diagonal = Math.sqrt(heightMeters * heightMeters + widthMeters * widthMeters);
        if (diagonal >= MIN_DIAGONAL_METERS) {
            return bounds;
        }

        // A square with the minimum diagonal, centred on the points.
        double halfSideMeters = MIN_DIAGONAL_METERS / Math.sqrt(2) / 2;
        double halfLatitude = halfSideMeters / METERS_PER_DEGREE_LATITUDE;
        double halfLongitude = halfSideMeters / metersPerDegreeLongitude;
        builder.include(new LatLng(centerLatitude - halfLatitude, centerLongitude - halfLongitude));
        builder.include(new LatLng(centerLatitude + halfLatitude, centerLongitude + halfLongitude));
        return builder.build();
    }

    /**
     * Bounds around all the given locations, never smaller than MIN_DIAGONAL_METERS. Null entries
     * are skipped; null when there is no location at all.
     */
    public static LatLngBounds focusOnLocations(List<LatLng> locations) {
        if (locations == null) {
            return null;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean hasLocation = false;
        for (LatLng location : locations) {
            if (location != null) {
                builder.include(location);
                hasLocation = true;
            }
        }
        return hasLocation ? createBoundsWithMinDiagonal(builder) : null;
    }

    /**
     * Camera update that fits the bounds into a box half the size of the screen. Null when there
     * are no bounds or no view to size against.
     */
    public static CameraUpdate refocusWindows(View view, LatLngBounds bounds) {
        if (view == null || bounds == null) {
            return null;
        }
        WindowManager windowManager = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = Math.max(size.x / 2, 1);
        int height = Math.max(size.y / 2, 1);
        return CameraUpdateFactory.newLatLngBounds(bounds, width, height, 0);
    }
}
