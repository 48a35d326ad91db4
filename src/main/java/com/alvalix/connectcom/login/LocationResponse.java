/*
 * Gson-mapped server reply to location requests, carrying a status string, an optional message and
 * the current coordinates. isSuccess derives the outcome by comparing status with the literal
 * "success".
 */
package com.alvalix.connectcom.login;

import com.google.gson.annotations.SerializedName;

/**
 * Server response for location-related requests
 */
public class LocationResponse {

    private static final String SUCCESS = "success";

    @SerializedName("status")
    private final String status;
    @SerializedName("current_location")
    private final CoordinatesResponse currentLocation;
    @SerializedName("message")
    private final String message;

    /**
     * Private constructor; instances come from create or from Gson filling the final fields.
     */
    private LocationResponse(String status, String message, CoordinatesResponse currentLocation) {
        this.status = status;
        this.message = message;
        this.currentLocation = currentLocation;
    }

    public static LocationResponse create(String status, String message, CoordinatesResponse currentLocation) {
        return new LocationResponse(status, message, currentLocation);
    }

    public boolean isSuccess() {
        // The constant is the receiver, so a null status gives false instead of throwing; any
        // other text, such as "Success" or "error", is also false.
        return SUCCESS.equals(status);
    }

    public String getStatus() {
        return status;
    }

    public CoordinatesResponse getCurrentLocation() {
        return currentLocation;
    }

    public String getMessage() {
        return message;
    }
}
