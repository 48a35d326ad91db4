package com.alvalix.connectcom.inappbilling;

import com.google.gson.annotations.SerializedName;

/**
 * Server response for POST /userPayment, which records a purchase with the backend.
 */
public class UserPaymentResponse {

    private static final String SUCCESS = "success";

    @SerializedName("status")
    private final String status;
    @SerializedName("message")
    private final String message;

    private UserPaymentResponse(String status, String message) {
        this.status = status;
        this.message = message;
    }

    public static UserPaymentResponse create(String status, String message) {
        return new UserPaymentResponse(status, message);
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
