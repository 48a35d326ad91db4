/*
 * Wraps Gson for converting objects to and from JSON. Also provides readers that treat a missing
 * JsonElement or a JSON null as absent.
 */
package com.alvalix.connectcom.util;

import com.alvalix.connectcom.models.RealTimeLocationShareGETResponse;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.List;

public final class ConnectJsonUtils {

    private ConnectJsonUtils(){}

    /**
     * Returns null for both a missing element and a JSON null, instead of throwing.
     */
    public static String getAsOptionalString(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    /**
     * Missing or JSON null gives false; any nonzero integer gives true, so 1 → true and 0 → false.
     */
    public static boolean getAsOptionalBooleanFromInt(JsonElement element) {
        return element != null &&
                !element.isJsonNull() && element.getAsInt() != 0;
    }
    public static String toJson(Object src){
        Gson gson = new Gson();
        return gson.toJson(src);
    }
    public static <T> T fromJson(String json, Class<T> classOfT){
        Gson gson = new Gson();
        return gson.fromJson(json, classOfT);
    }
    /**
     * The caller must pass a Type describing a list of Group, usually built with a Gson TypeToken.
     */
    public static List<RealTimeLocationShareGETResponse.Group> fromJson(String json, Type typeToken){
        Gson gson = new Gson();
        return gson.fromJson(json, typeToken);
    }

}
