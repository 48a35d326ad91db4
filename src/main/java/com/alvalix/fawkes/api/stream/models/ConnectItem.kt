/*
 * Realm-persisted record linking an item to its publisher and location provider, and toString
 * prints these three fields.
 */
package com.alvalix.fawkes.api.stream.models

import io.realm.RealmObject

open class ConnectItem : RealmObject() {
    var itemId: String? = null

    var publisherId: String? = null

    var locationProviderId: LocationProviderId? = null

    override fun toString(): String {
        return "ConnectItem(itemId=$itemId, publisherId=$publisherId, locationProviderId=$locationProviderId)"
    }
}
