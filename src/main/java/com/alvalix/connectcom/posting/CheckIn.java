package com.alvalix.connectcom.posting;

import com.google.gson.annotations.SerializedName;

/**
 * The check-in the server stored for POST /userCheckin. ConnectLocation.createFromPost turns it
 * into the location row kept on the device.
 */
public class CheckIn {

    /**
     * Public because PostActivity trims a leading ", " from it in place.
     */
    @SerializedName("name")
    public String locationName;

    @SerializedName("city")
    private String city;
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("source")
    private String source;
    @SerializedName("source_code")
    private String sourceCode;
    /**
     * Creation time in UNIX seconds.
     */
    @SerializedName("timestamp")
    private long timestamp;
    /**
     * What the user typed; the server sends the text "false" when there was none.
     */
    @SerializedName("context")
    private String textContent;
    @SerializedName("share_url")
    private String shareUrl;
    /**
     * How long the check-in lasts, in seconds (7200 for the default two hours).
     */
    @SerializedName("duration")
    private long durationInSeconds;
    @SerializedName("event_id")
    private long eventId;
    /**
     * When the check-in ends, in UNIX seconds.
     */
    @SerializedName("end_time")
    private long endTime;

    public String getLocationName() {
        return locationName;
    }

    public String getCity() {
        return city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getSource() {
        return source;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Never null: a missing context reads as "".
     */
    public String getTextContent() {
        return textContent != null ? textContent : "";
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public long getDurationInSeconds() {
        return durationInSeconds;
    }

    /**
     * The same duration as an int, as the locations table stores it.
     */
    public int getDurationCheckIn() {
        return (int) durationInSeconds;
    }

    public long getEventId() {
        return eventId;
    }

    public long getEndTime() {
        return endTime;
    }

    @Override
    public String toString() {
        return "CheckIn{" +
                "locationName='" + locationName + '\'' +
                ", city='" + city + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", timestamp=" + timestamp +
                ", durationInSeconds=" + durationInSeconds +
                ", eventId=" + eventId +
                '}';
    }
}
