package com.alvalix.fawkes.api.stream.models

import io.realm.RealmObject

/**
 * The place a stream item is at, as known to a location provider: providerType names the provider
 * (e.g. "google_places") and providerId is the place's id there.
 */
open class LocationProviderId : RealmObject() {
    var providerId: String? = null

    var providerType: String? = null

    override fun toString(): String {
        return "LocationProviderId(providerId=$providerId, providerType=$providerType)"
    }
}
