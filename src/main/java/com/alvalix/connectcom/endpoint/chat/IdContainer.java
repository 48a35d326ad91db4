package com.alvalix.connectcom.endpoint.chat;

import com.google.gson.annotations.SerializedName;

/**
 * Nested reference such as {"id": "..."}, used for groups, users and added_by in chat payloads.
 */
public class IdContainer {

    @SerializedName("id")
    private String id;

    public IdContainer(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "IdContainer{" +
                "id='" + id + '\'' +
                '}';
    }
}
