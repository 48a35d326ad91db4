/*
 * Carries the status and message of a post response, each readable through a getter only.
 */
package com.alvalix.connectcom.models;

public class RealTimeLocationSharePOSTResponse {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
