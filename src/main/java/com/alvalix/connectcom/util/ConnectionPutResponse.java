package com.alvalix.connectcom.util;

import com.google.gson.annotations.SerializedName;

/**
 * Server response for following a connection (PUT /connection) and for sending invites
 * (POST /invite).
 */
public class ConnectionPutResponse {

    private static final String SUCCESS = "success";

    @SerializedName("status")
    private final String status;
    @SerializedName("message")
    private final String message;

    private ConnectionPutResponse(String status, String message) {
        this.status = status;
        this.message = message;
    }

    public static ConnectionPutResponse create(String status, String message) {
        return new ConnectionPutResponse(status, message);
    }

    /**
     * Only the exact status "success" counts; a missing status is a failure.
     */
    public boolean isSuccess() {
        return SUCCESS.equals(status);
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
