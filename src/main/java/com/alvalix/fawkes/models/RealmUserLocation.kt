/*
 * Realm model holding an optional latitude, longitude and place name.
 */
package com.alvalix.fawkes.models

import io.realm.RealmObject

open class RealmUserLocation(
    open var latitude: Double? = null,
    open var longitude: Double? = null,
    open var name: String? = null,
) : RealmObject() {
    override fun toString(): String {
        return "RealmUserLocation(latitude=$latitude, longitude=$longitude, name=$name)"
    }

    /**
     * Passing the three values to the constructor builds a new, unmanaged instance that is not
     * attached to any Realm.
     */
    fun copy(): RealmUserLocation {
        return RealmUserLocation(
            latitude,
            longitude,
            name,
        )
    }
}
