/*
 * Converts Date values to and from JSON strings for Gson, writing through the toISO8601 extension
 * and reading through parseISO8601String. Both directions log any failure and return null rather
 * than throwing.
 */
package com.alvalix.fawkes.utils

import com.alvalix.fawkes.utils.extensions.toISO8601
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type
import java.util.Date

import timber.log.Timber

class UTCDateTypeAdapter: JsonDeserializer<Date>, JsonSerializer<Date> {
    override fun serialize(
        src: Date?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        return try {
            // A null date gives a null result before any formatting is tried.
            val formattedDate = src?.toISO8601()
            if (formattedDate != null) JsonPrimitive(formattedDate) else null
        } catch (t: Throwable) {
            Timber.e(t, "[GSON] Error formatting this date: " + src)
            null
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Date? {
        return try {
            // A null element gives null. asString throws for elements such as objects or arrays,
            // and that lands in the catch, which also yields null.
            json?.asString?.parseISO8601String()
        } catch (t: Throwable) {
            Timber.e(t, "[GSON] Error parsing this json element: " + json)
            null
        }
    }
}
