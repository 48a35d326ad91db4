/*
 * Defines a Realm-stored place record with a name, an optional point or polygon, metadata strings,
 * timestamps and event links, keyed by a nullable Int id. Constructor arguments only seed the
 * mutable properties, and equals and hashCode read the same four fields.
 */
package com.alvalix.fawkes.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

// All parameters have defaults, so Kotlin also generates the no-arg constructor Realm needs
open class RealmWhereItem (
        name: String? = null,
        geoPoint: RealmGeoPoint? = null,
        geoPoly: RealmGeoPoly? = null,
        googleMetaData: String? = null,
        id: Int? = null,
        createdAt: Date? = null,
        updatedAt: Date? = null,
        cid: String? = null,
        suggestedForEventId: Double? = null,
        eventId: Int? = null,
        providerName: String? = null,
        providerId: String? = null
) : RealmObject() {

    open var name: String? = name
    open var geoPoint: RealmGeoPoint? = geoPoint
    open var geoPoly: RealmGeoPoly? = geoPoly
    open var googleMetaData: String? = googleMetaData
    /**
     * Realm treats id as the primary key, so stored items must not share an id.
     */
    @PrimaryKey
    open var id: Int? = id
    open var createdAt: Date? = createdAt
    open var updatedAt: Date? = updatedAt
    open var cid: String? = cid
    open var suggestedForEventId: Double? = suggestedForEventId
    open var eventId: Int? = eventId
    open var providerName: String? = providerName
    open var providerId: String? = providerId

    override fun toString(): String {
        return "RealmWhereItem(name=" + name + ", geoPoint=" + geoPoint + ", geoPoly=" + geoPoly +
                ", googleMetaData=" + googleMetaData + ", id=" + id + ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt + ", cid=" + cid + ", suggestedForEventId=" +
                suggestedForEventId + ", eventId=" + eventId + ", providerName=" + providerName +
                ", providerId=" + providerId + ")"
    }

    // Equality only considers name, geometry and id
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RealmWhereItem) return false
        // Items that differ only in timestamps, event links or provider fields still compare
        // equal.
        return name == other.name &&
                geoPoint == other.geoPoint &&
                geoPoly == other.geoPoly &&
                id == other.id
    }

    override fun hashCode(): Int {
        // Combines the same four fields with the usual multiply-by-31 scheme, counting nulls as 0,
        // so equal items hash alike.
        var result = name?.hashCode() ?: 0
        result = 31 * result + (geoPoint?.hashCode() ?: 0)
        result = 31 * result + (geoPoly?.hashCode() ?: 0)
        // The id itself is added: with the other fields null and id 5, the result is 0, 0, 0, then
        // 5.
        result = 31 * result + (id ?: 0)
        return result
    }
}
