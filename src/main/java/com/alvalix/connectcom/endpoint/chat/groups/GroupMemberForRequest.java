/*
 * Request-body model for one group member, serialized by Gson. The private constructor behind
 * create(userId) sets only the id, and the optional contact details are filled in afterwards
 * through the setters. Each field is written under the JSON key in its SerializedName annotation,
 * not under its Java name.
 */
package com.alvalix.connectcom.endpoint.chat.groups;

import com.google.gson.annotations.SerializedName;

/**
 * One member in the body of POST /groups. Connect users and known connections are sent by id
 * alone; other contacts also carry a name, picture, phone or e-mail so that they can be invited.
 */
public class GroupMemberForRequest {

    @SerializedName("id")
    private String userId;
    @SerializedName("name")
    private String name;
    /**
     * Sent under profile_url, although the Java side calls it pictureUrl.
     */
    @SerializedName("profile_url")
    private String pictureUrl;
    @SerializedName("phone")
    private String phone;
    @SerializedName("email")
    private String email;

    private GroupMemberForRequest(String userId) {
        this.userId = userId;
    }

    /**
     * The only way to build an instance from outside; name, pictureUrl, phone and email stay null
     * until a setter fills them.
     */
    public static GroupMemberForRequest create(String userId) {
        return new GroupMemberForRequest(userId);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String toString() {
        return "GroupMemberForRequest{" +
                "userId='" + userId + '\'' +
                ", name='" + name + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                '}';
    }
}
