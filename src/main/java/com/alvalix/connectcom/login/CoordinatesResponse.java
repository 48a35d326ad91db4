package com.alvalix.connectcom.login;

import com.google.gson.annotations.SerializedName;

/**
 * Coordinates in a server response (the "current_location" of a LocationResponse).
 */
public class CoordinatesResponse {

    @SerializedName("latitude")
    private Double latitude;
    @SerializedName("longitude")
    private Double longitude;

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
