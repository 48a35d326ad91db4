// Stand-in for Google Maps' Marker (not served): made by GoogleMap.addMarker from its options, it keeps its
// own state; showInfoWindow asks the map's InfoWindowAdapter for the window, as the real map does.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public final class Marker {

    private final String id;
    private final List<Marker> mapMarkers;
    private final Supplier<GoogleMap.InfoWindowAdapter> infoWindowAdapter;
    private LatLng position;
    private BitmapDescriptor icon;
    private boolean visible;
    private boolean draggable;
    private View infoWindow;

    /** Called by GoogleMap.addMarker; mapMarkers is the map's live list of markers. */
    public Marker(String id, MarkerOptions options, List<Marker> mapMarkers, Supplier<GoogleMap.InfoWindowAdapter> infoWindowAdapter) {
        this.id = id;
        this.mapMarkers = mapMarkers;
        this.infoWindowAdapter = infoWindowAdapter;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.visible = options.isVisible();
        this.draggable = options.isDraggable();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isDraggable() {
        return draggable;
    }

    /** Opens this marker's info window and closes any other; shown only if the adapter gives a view. */
    public void showInfoWindow() {
        if (!mapMarkers.contains(this)) {
            return;
        }
        for (Marker other : new ArrayList<Marker>(mapMarkers)) {
            if (other != this) {
                other.hideInfoWindow();
            }
        }
        GoogleMap.InfoWindowAdapter adapter = infoWindowAdapter.get();
        View view = null;
        if (adapter != null) {
            view = adapter.getInfoWindow(this);
            if (view == null) {
                view = adapter.getInfoContents(this);
            }
        }
        infoWindow = view;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    public boolean isInfoWindowShown() {
        return infoWindow != null;
    }

    public void remove() {
        hideInfoWindow();
        mapMarkers.remove(this);
    }

    @Override
    public String toString() {
        return "Marker{id=" + id + ", position=" + position + ", visible=" + visible + "}";
    }
}
