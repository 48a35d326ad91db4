/*
 * Request model for the user part of a member to be added, which Gson writes field by field under
 * each SerializedName key. The one-argument constructor fills only the id and leaves the contact
 * details null, while the six-argument one sets every field at once. The setters can change any
 * field afterwards.
 */
package com.alvalix.connectcom.endpoint.chat.members;

import com.google.gson.annotations.SerializedName;

/**
 * The user part of a POST /members entry. A known connection is sent by id alone; other contacts
 * also carry their name, picture, phone, e-mail and base city so that they can be invited.
 */
public class MemberToAdd {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("profile_url")
    private String pictureUrl;
    @SerializedName("phone")
    private String phone;
    @SerializedName("email")
    private String email;
    /**
     * Sent as a plain string, while GroupsUser reads the same base_city key into a BaseCity
     * object.
     */
    @SerializedName("base_city")
    private String baseCity;

    /**
     * For a contact known by id: name, pictureUrl, phone, email and baseCity stay null.
     */
    public MemberToAdd(String id) {
        this.id = id;
    }

    /**
     * Arguments are stored in the order given, and all six are strings, so swapping phone and
     * email at a call site still compiles.
     */
    public MemberToAdd(String id, String name, String pictureUrl, String phone, String email, String baseCity) {
        this.id = id;
        this.name = name;
        this.pictureUrl = pictureUrl;
        this.phone = phone;
        this.email = email;
        this.baseCity = baseCity;
    }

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

    public String getBaseCity() {
        return baseCity;
    }

    public void setBaseCity(String baseCity) {
        this.baseCity = baseCity;
    }

    @Override
    public String toString() {
        return "MemberToAdd{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", baseCity='" + baseCity + '\'' +
                '}';
    }
}
