package com.alvalix.fawkes.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RealmGeoPoint(

    lat: Double? = null,
    lng: Double? = null

) : RealmObject() {

    /**
     * Property initializers write the backing fields directly, so the init block below sets id
     * once the coordinates are in place.
     */
    @PrimaryKey
    var id: Int? = null

    // Changing a coordinate refreshes the primary key
    open var lat: Double? = lat
        set(value) {
            field = value
            // id follows the coordinates, so points with equal lat and lng share a primary key.
            id = hashCode()
        }

    open var lng: Double? = lng
        set(value) {
            field = value
            id = hashCode()
        }

    init {
        if (lat != null || lng != null) id = hashCode()
    }

// COMPUTED PROPERTIES

    val isEmpty: Boolean
        get() = lat == null && lng == null

// OVERRIDES / HELPERS

    override fun equals(other: Any?): Boolean {

        return if (this === other) {

            true

        } else if (other !is RealmGeoPoint) {

            false

        } else if (lat != other.lat) {

            false

        } else lng == other.lng
    }

    override fun hashCode(): Int {

        var result = lat?.hashCode() ?: 0

        result = 31 * result + (lng?.hashCode() ?: 0)

        return result
    }
}
