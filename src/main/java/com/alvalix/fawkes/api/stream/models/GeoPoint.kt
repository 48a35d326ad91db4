package com.alvalix.fawkes.api.stream.models

import io.realm.RealmObject

/**
 * A latitude and longitude in degrees, as the stream service sends them in where items.
 */
open class GeoPoint : RealmObject() {
    var lat: Double? = null

    var lng: Double? = null

    override fun toString(): String = "GeoPoint(lat=$lat, lng=$lng)"
}
