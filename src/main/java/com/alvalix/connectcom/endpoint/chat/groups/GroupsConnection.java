/*
 * Gson response model for a contact that was invited rather than joined: each field takes the JSON
 * value under its SerializedName key, and the getters and setters only read and write those
 * fields. No constructor is declared, so the class has Java's default no-argument constructor.
 */
package com.alvalix.connectcom.endpoint.chat.groups;

import com.google.gson.annotations.SerializedName;

/**
 * The invited contact of a group invite or pending member. Unlike a member's user, base_city is
 * a plain string here.
 */
public class GroupsConnection {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    /**
     * Read as a plain string with no conversion, so callers get the city text exactly as it was
     * sent.
     */
    @SerializedName("base_city")
    private String baseCity;
    /**
     * JSON key profile_url, the same key that GroupMemberForRequest sends for its pictureUrl.
     */
    @SerializedName("profile_url")
    private String profileUrl;
    @SerializedName("phone")
    private String phone;
    @SerializedName("email")
    private String email;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBaseCity() {
        return baseCity;
    }

    public void setBaseCity(String baseCity) {
        this.baseCity = baseCity;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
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
        return "GroupsConnection{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", baseCity='" + baseCity + '\'' +
                ", profileUrl='" + profileUrl + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                '}';
    }
}
