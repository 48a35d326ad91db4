package com.alvalix.connectcom.endpoint.chat.groups;

import com.alvalix.connectcom.endpoint.chat.BaseCity;
import com.google.gson.annotations.SerializedName;

/**
 * The user object nested in group members and messages. base_city may arrive as an object or as a
 * string holding JSON; the chat Gson reads it through BaseCityDeserializer.
 */
public class GroupsUser {

    @SerializedName("id")
    private String id;
    @SerializedName("type")
    private String type;
    @SerializedName("username")
    private String username;
    @SerializedName("picture")
    private String pictureUrl;
    @SerializedName("base_city")
    private BaseCity baseCity;

    public GroupsUser() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    /**
     * The city name, or null when the server sent none.
     */
    public String getBaseCity() {
        return baseCity != null ? baseCity.getName() : null;
    }

    public void setBaseCity(String baseCity) {
        this.baseCity = baseCity != null ? new BaseCity(baseCity) : null;
    }

    @Override
    public String toString() {
        return "GroupsUser{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", username='" + username + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", baseCity=" + baseCity +
                '}';
    }
}
