/*
 * Gson-mapped reply for registration updates such as phone or email, with a status and a message.
 * isSuccess compares the status with the literal "success".
 */
package com.alvalix.connectcom.login;

import com.google.gson.annotations.SerializedName;

/**
 * Server response for user registration-related tasks
 */
public class RegistrationResponse {

    private static final String SUCCESS = "success";

    @SerializedName("status")
    private final String status;
    @SerializedName("message")
    private final String message;

    private RegistrationResponse(String status, String message) {
        this.status = status;
        this.message = message;
    }

    public static RegistrationResponse create(String status, String message) {
        return new RegistrationResponse(status, message);
    }

    public boolean isSuccess() {
        // The constant is the receiver, so a null status returns false without throwing.
        return SUCCESS.equals(status);
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
