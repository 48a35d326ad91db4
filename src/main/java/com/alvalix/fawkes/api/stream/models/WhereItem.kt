package com.alvalix.fawkes.api.stream.models

import io.realm.RealmList
import io.realm.RealmObject

/**
 * The place part of a stream document: its name, the provider that knows it, its point and an
 * optional outline.
 */
open class WhereItem : RealmObject() {
    var name: String? = null

    var providerId: String? = null

    var providerType: String? = null

    var geoPoint: GeoPoint? = null

    var geoPoly: RealmList<GeoPoint> = RealmList()

    override fun toString(): String {
        return "WhereItem(name=$name, providerId=$providerId, providerType=$providerType, geoPoint=$geoPoint, geoPoly=$geoPoly)"
    }
}
