/*
 * Read-only Gson model of a member's user. The four fields are set once, either by the constructor
 * or by Gson from the JSON keys named in their annotations, and no setters exist to change them
 * later.
 */
package com.alvalix.connectcom.endpoint.chat.members;

import com.google.gson.annotations.SerializedName;

/**
 * The user object of a members-list entry. Invites carry only the id.
 */
public class MemberUser {

    @SerializedName("id")
    private String id;
    @SerializedName("type")
    private String type;
    @SerializedName("username")
    private String username;
    /**
     * JSON key picture, which differs from the profile_url key used in the request models.
     */
    @SerializedName("picture")
    private String pictureUrl;

    public MemberUser(String id, String type, String username, String pictureUrl) {
        this.id = id;
        this.type = type;
        this.username = username;
        this.pictureUrl = pictureUrl;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    @Override
    public String toString() {
        return "MemberUser{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", username='" + username + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                '}';
    }
}
