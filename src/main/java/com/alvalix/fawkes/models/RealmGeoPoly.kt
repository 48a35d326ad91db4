/*
 * Realm model wrapping an optional list of geo points as a polygon; equality and hash use only
 * that list, so a null list equals only another null list.
 */
package com.alvalix.fawkes.models

import io.realm.RealmList
import io.realm.RealmObject

open class RealmGeoPoly(

    open var geoPolyPoints: RealmList<RealmGeoPoint>? = null

) : RealmObject() {

// OVERRIDES / HELPERS

    override fun equals(other: Any?): Boolean {

        return if (this === other) {

            true

        } else if (other !is RealmGeoPoly) {

            false

        } else {

            geoPolyPoints == other.geoPolyPoints
        }
    }

    override fun hashCode(): Int {

        return geoPolyPoints.hashCode()
    }
}
