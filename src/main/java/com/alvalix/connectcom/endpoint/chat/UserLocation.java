/*
 * Plain holder for a message location's latitude, longitude and name, mapped to the same JSON keys
 * through SerializedName.
 */
package com.alvalix.connectcom.endpoint.chat;

import com.google.gson.annotations.SerializedName;

/**
 * Location attached to a chat message: {"name": ..., "latitude": ..., "longitude": ...}. The
 * coordinates are boxed, so a missing key stays null.
 */
public class UserLocation {

    @SerializedName("latitude")
    private Double latitude;
    @SerializedName("longitude")
    private Double longitude;
    @SerializedName("name")
    private String name;

    /**
     * Any argument may be null, and nothing here checks that both coordinates are present.
     */
    public UserLocation(Double latitude, Double longitude, String name) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Debug text in which null values print as "null", for example UserLocation{latitude=null,
        // longitude=null, name='null'}.
        return "UserLocation{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", name='" + name + '\'' +
                '}';
    }
}
