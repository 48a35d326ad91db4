// Stand-in for Google Maps' CameraUpdateFactory (not served): newLatLngBounds fits the bounds into the given
// size on the Web Mercator projection (256 dp tiles), as the real map does.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Builds updates with no MapsInitializer call first, unlike Google Maps, whose factory throws
 * until it is initialized.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density) {
                return new CameraPosition(latLng, zoom, current.tilt, current.bearing);
            }
        });
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density) {
                return new CameraPosition(current.target, zoom, current.tilt, current.bearing);
            }
        });
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density) {
                // Keeps the current tilt and bearing, unlike Google Maps, whose bounds update sets
                // both to 0.
                return fit(bounds, width, height, padding, density, current);
            }
        });
    }

    private static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding, float density, CameraPosition current) {
        double west = bounds.southwest.longitude;
        double lngSpan = bounds.northeast.longitude - west;
        if (lngSpan < 0) {
            lngSpan += 360.0;
        }
        double ySouth = Projection.mercatorY(bounds.southwest.latitude);
        double yNorth = Projection.mercatorY(bounds.northeast.latitude);
        double ySpan = ySouth - yNorth;
        double tile = 256.0 * density;
        double availableWidth = Math.max(1, width - 2 * padding);
        double availableHeight = Math.max(1, height - 2 * padding);
        double zoom = GoogleMap.MAX_ZOOM;
        if (lngSpan > 0) {
            zoom = Math.min(zoom, log2(availableWidth / (tile * lngSpan / 360.0)));
        }
        if (ySpan > 0) {
            zoom = Math.min(zoom, log2(availableHeight / (tile * ySpan)));
        }
        LatLng center = new LatLng(Projection.latitudeOf((ySouth + yNorth) / 2.0), west + lngSpan / 2.0);
        return new CameraPosition(center, (float) zoom, current.tilt, current.bearing);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2.0);
    }
}
