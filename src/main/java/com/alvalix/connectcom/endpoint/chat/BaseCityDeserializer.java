/*
 * Converts a base-city JSON value into a BaseCity. It accepts a JSON object, a string holding JSON
 * object text, or a plain string. It returns a BaseCity in every case, holding null when no city
 * is found or when the input is null or JSON null.
 */
package com.alvalix.connectcom.endpoint.chat;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

public class BaseCityDeserializer implements JsonDeserializer<BaseCity> {
    /**
     * One static parser is shared by every call.
     */
    private static JsonParser jsonParser = new JsonParser();

    @Override
    public BaseCity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        String baseCity = null;
        if (json != null && !json.isJsonNull()) {
            if (!json.isJsonObject()) {
                JsonElement baseCityParsed;
                try {
                    // A string such as "{\"city\":\"X\"}" parses into an object; text that does
                    // not parse as a single JSON value throws, and the original element is used
                    // instead.
                    baseCityParsed = jsonParser.parse(json.getAsString());
                } catch (JsonParseException e) {
                    baseCityParsed = json;
                }
                if (baseCityParsed.isJsonObject()) {
                    JsonObject jsonAsObject = baseCityParsed.getAsJsonObject();
                    // For object text, city is preferred and name is used only when city is
                    // missing or null.
                    if (jsonAsObject.has("city") && !jsonAsObject.get("city").isJsonNull()) {
                        baseCity = jsonAsObject.get("city").getAsString();
                    } else if (jsonAsObject.has("name") && !jsonAsObject.get("name").isJsonNull()) {
                        baseCity = jsonAsObject.get("name").getAsString();
                    }
                } else if (!baseCityParsed.isJsonNull()) {
                    baseCity = baseCityParsed.getAsString();
                }
            } else {
                // A direct JSON object is read only through its city key; name is not consulted on
                // this path.
                JsonObject jsonAsObject = json.getAsJsonObject();
                if (jsonAsObject.has("city") && !jsonAsObject.get("city").isJsonNull()) {
                    baseCity = jsonAsObject.get("city").getAsString();
                }
            }
        }
        return new BaseCity(baseCity);
    }
}
