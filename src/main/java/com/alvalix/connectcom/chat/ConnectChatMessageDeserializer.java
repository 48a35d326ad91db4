package com.alvalix.connectcom.chat;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a chat message from the chat server: the reply to POST /messages, a Pusher
 * "message.created" event, and a group's lede message. The message may be wrapped under a
 * "message" key. JSON null and arrays give null.
 *
 * Keys: "id", "group" ({"id"}), "user" ({"id", "username", "picture"}), "text", "image",
 * "location" ({"name", "latitude", "longitude"}), "created" (ms), "system" and "event". Any of them
 * may be missing or null. A missing "system" counts as false, a missing "created" as 0, and a
 * missing "event" as "" so that callers can compare it without a null check.
 */
public class ConnectChatMessageDeserializer implements JsonDeserializer<ConnectChatMessage> {

    @Override
    public ConnectChatMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        if (json == null || json.isJsonNull() || json.isJsonArray() || !json.isJsonObject()) {
            return null;
        }

        JsonObject jsonObject = json.getAsJsonObject();
        if (jsonObject.has("message") && jsonObject.get("message").isJsonObject()) {
            jsonObject = jsonObject.getAsJsonObject("message");
        }

        // A location needs both coordinates. Its name is kept, and "" stands in for a missing name
        // so that the message is still typed as a location.
        String locationName = null;
        Double latitude = null;
        Double longitude = null;
        JsonElement locationElement = jsonObject.get("location");
        if (locationElement != null && locationElement.isJsonObject()) {
            JsonObject locationObject = locationElement.getAsJsonObject();
            latitude = getDouble(locationObject, "latitude");
            longitude = getDouble(locationObject, "longitude");
            if (latitude != null && longitude != null) {
                String name = getString(locationObject, "name");
                locationName = name != null ? name : "";
            } else {
                latitude = null;
                longitude = null;
            }
        }

        String userId = null;
        String username = null;
        String userPicture = null;
        JsonElement userElement = jsonObject.get("user");
        if (userElement != null && userElement.isJsonObject()) {
            JsonObject userObject = userElement.getAsJsonObject();
            userId = getString(userObject, "id");
            username = getString(userObject, "username");
            userPicture = getString(userObject, "picture");
        } else if (userElement != null && userElement.isJsonPrimitive()) {
            userId = userElement.getAsString();
        }

        Long created = getLong(jsonObject, "created");
        Boolean system = getBoolean(jsonObject, "system");
        String event = getString(jsonObject, "event");

        return ConnectChatMessage.create(
                getString(jsonObject, "id"),
                getId(jsonObject, "group"),
                userId,
                username,
                userPicture,
                getString(jsonObject, "text"),
                getString(jsonObject, "image"),
                locationName,
                latitude,
                longitude,
                created != null ? created : 0L,
                system != null && system,
                event != null ? event : "");
    }

    /**
     * The id of a nested {"id": ...} object, or the value itself when it is a plain string.
     */
    private static String getId(JsonObject jsonObject, String key) {
        JsonElement element = jsonObject.get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            return getString(element.getAsJsonObject(), "id");
        }
        return element.isJsonPrimitive() ? element.getAsString() : null;
    }

    private static String getString(JsonObject jsonObject, String key) {
        JsonElement element = jsonObject.get(key);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    private static Double getDouble(JsonObject jsonObject, String key) {
        JsonElement element = jsonObject.get(key);
        if (element == null || !element.isJsonPrimitive()) {
            return null;
        }
        try {
            return element.getAsDouble();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Long getLong(JsonObject jsonObject, String key) {
        JsonElement element = jsonObject.get(key);
        if (element == null || !element.isJsonPrimitive()) {
            return null;
        }
        try {
            return element.getAsLong();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Accepts true/false as well as 1/0.
     */
    private static Boolean getBoolean(JsonObject jsonObject, String key) {
        JsonElement element = jsonObject.get(key);
        if (element == null || !element.isJsonPrimitive()) {
            return null;
        }
        if (element.getAsJsonPrimitive().isNumber()) {
            return element.getAsInt() != 0;
        }
        return element.getAsBoolean();
    }
}
