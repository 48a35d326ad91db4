/*
 * Holds a latitude and longitude as decimal strings; the factory converts an Android Location's
 * double coordinates with Double.toString.
 */
package com.alvalix.connectcom.models;

import android.location.Location;

public class UserLocationRequest {

    private String latitude;
    private String longitude;

    public UserLocationRequest(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Example: a latitude of 51.5 becomes "51.5", but 0.0001 becomes "1.0E-4", because
     * Double.toString uses scientific notation below 0.001.
     */
    public static UserLocationRequest fromLocation(Location location) {
        return new UserLocationRequest(Double.toString(location.getLatitude()),
                Double.toString(location.getLongitude()));
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
