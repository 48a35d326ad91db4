package com.alvalix.connectcom.endpoint.chat;

import com.google.gson.annotations.SerializedName;

/**
 * A user's home city as the chat server sends it. BaseCityDeserializer builds it from either an
 * object or a string, and the name stays null when nothing usable was sent.
 */
public class BaseCity {

    @SerializedName("city")
    private String name;

    public BaseCity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "BaseCity{" +
                "name='" + name + '\'' +
                '}';
    }
}
