package com.alvalix.fawkes.api.stream.models

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

/**
 * A point of a display model, in degrees. Longitude is "lon" here, unlike the where item's "lng".
 */
open class DisplayModelGeoPoint : RealmObject() {
    @SerializedName("lat")
    var lat: Double? = null

    @SerializedName("lon")
    var lon: Double? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as DisplayModelGeoPoint
        return lat == other.lat && lon == other.lon
    }

    override fun hashCode(): Int = java.util.Objects.hash(lat, lon)

    override fun toString(): String = "DisplayModelGeoPoint(lat=$lat, lon=$lon)"
}
