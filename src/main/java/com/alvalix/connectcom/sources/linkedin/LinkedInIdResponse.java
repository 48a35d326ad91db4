/*
 * Carries the member id that Gson reads from the id key of LinkedIn's profile reply.
 */
package com.alvalix.connectcom.sources.linkedin;

import com.google.gson.annotations.SerializedName;

class LinkedInIdResponse {
    @SerializedName("id")
    private final String id;

    public LinkedInIdResponse(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
