package com.alvalix.connectcom.login;

import com.google.gson.annotations.SerializedName;

/**
 * Server response for PUT /groupInvite, when the user joins a group through an invite link
 */
public class GroupInvitePutResponse {

    private static final String SUCCESS = "success";

    @SerializedName("status")
    private final String status;
    @SerializedName("message")
    private final String message;

    private GroupInvitePutResponse(String status, String message) {
        this.status = status;
        this.message = message;
    }

    public static GroupInvitePutResponse create(String status, String message) {
        return new GroupInvitePutResponse(status, message);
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
