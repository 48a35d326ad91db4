package com.alvalix.connectcom.posting;

import com.google.gson.annotations.SerializedName;

/**
 * Server response for POST /userCheckin. On success the stored check-in comes back under
 * "checkin".
 */
public class PostCheckInResponse {

    private static final String SUCCESS = "success";

    @SerializedName("status")
    private final String status;
    @SerializedName("message")
    private final String message;
    @SerializedName("checkin")
    private final CheckIn checkIn;

    private PostCheckInResponse(String status, String message, CheckIn checkIn) {
        this.status = status;
        this.message = message;
        this.checkIn = checkIn;
    }

    public static PostCheckInResponse create(String status, String message, CheckIn checkIn) {
        return new PostCheckInResponse(status, message, checkIn);
    }

    public boolean isSuccess() {
        return SUCCESS.equals(status);
    }

    /**
     * PostActivity compares this with "success", so a response without a status reads as "".
     */
    public String getStatus() {
        return status != null ? status : "";
    }

    public String getMessage() {
        return message;
    }

    public CheckIn getCheckIn() {
        return checkIn;
    }
}
