// Stand-in for Google Play services' fused location provider (not served): the device position is what a
// test or the start sets with setLastLocation. getLastLocation answers it, and every listener registered
// through a still-connected client gets it, at once on request and again on each new position.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderApi {

    private static final Object LOCK = new Object();
    private static Location lastLocation;
    private static final Map<LocationListener, GoogleApiClient> listeners = new LinkedHashMap<LocationListener, GoogleApiClient>();

    /** Sets the device position (null for none) and passes it to the registered listeners. */
    public static void setLastLocation(Location location) {
        synchronized (LOCK) {
            lastLocation = location == null ? null : new Location(location);
        }
        if (location != null) {
            for (LocationListener listener : connectedListeners()) {
                listener.onLocationChanged(new Location(location));
            }
        }
    }

    public Location getLastLocation(GoogleApiClient client) {
        synchronized (LOCK) {
            return lastLocation == null ? null : new Location(lastLocation);
        }
    }

    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        Location current;
        synchronized (LOCK) {
            listeners.put(listener, client);
            current = lastLocation == null ? null : new Location(lastLocation);
        }
        if (current != null && client.isConnected()) {
            listener.onLocationChanged(current);
        }
        return new PendingResult<Status>(Status.RESULT_SUCCESS);
    }

    /** Listeners whose client has disconnected are dropped, as disconnecting ends their requests. */
    private static List<LocationListener> connectedListeners() {
        synchronized (LOCK) {
            List<LocationListener> connected = new ArrayList<LocationListener>();
            List<LocationListener> dropped = new ArrayList<LocationListener>();
            for (Map.Entry<LocationListener, GoogleApiClient> entry : listeners.entrySet()) {
                if (entry.getValue().isConnected()) {
                    connected.add(entry.getKey());
                } else {
                    dropped.add(entry.getKey());
                }
            }
            for (LocationListener listener : dropped) {
                listeners.remove(listener);
            }
            return connected;
        }
    }
}
