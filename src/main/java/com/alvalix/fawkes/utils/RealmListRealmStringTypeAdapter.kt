package com.alvalix.fawkes.utils

import com.alvalix.fawkes.api.stream.models.RealmString
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

import io.realm.RealmList

/**
 * Reads a JSON array of strings into a RealmList of RealmString and writes it back the same way.
 * A JSON null reads as an empty list; elements that are not strings or numbers are skipped.
 */
class RealmListRealmStringTypeAdapter : TypeAdapter<RealmList<RealmString>>() {

    override fun write(out: JsonWriter, value: RealmList<RealmString>?) {
        if (value == null) {
            out.nullValue()
            return
        }
        out.beginArray()
        value.forEach { out.value(it.value) }
        out.endArray()
    }

    override fun read(reader: JsonReader): RealmList<RealmString> {
        val list = RealmList<RealmString>()
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return list
        }
        reader.beginArray()
        while (reader.hasNext()) {
            when (reader.peek()) {
                JsonToken.STRING, JsonToken.NUMBER -> list.add(RealmString(reader.nextString()))
                JsonToken.NULL -> {
                    reader.nextNull()
                    list.add(RealmString(null))
                }
                else -> reader.skipValue()
            }
        }
        reader.endArray()
        return list
    }
}
