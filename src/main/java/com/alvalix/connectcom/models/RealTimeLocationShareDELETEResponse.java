/*
 * Carries the status string of a delete response, readable only through one getter.
 */
package com.alvalix.connectcom.models;

public class RealTimeLocationShareDELETEResponse {
    private String status;

    public String getStatus() {
        return status;
    }
}
