/*
 * Realm-persisted item reference identified by item, derived item, collection and publisher ids,
 * with Gson names matching the property names. Equality and hashing use those four ids only. Two
 * items that differ just in locationProviderId therefore compare equal and hash alike.
 */
package com.alvalix.fawkes.api.stream.models

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

import java.util.Objects

/**
 * DiditItem
 */
open class DiditItem : RealmObject() {
    @SerializedName("itemId")
    var itemId: String?  = null

    @SerializedName("derivedItemId")
    var derivedItemId: String? = null

    @SerializedName("collectionId")
    var collectionId: String? = null

    @SerializedName("publisherId")
    var publisherId: String? = null

    var locationProviderId: LocationProviderId? = null

    /**
     * Requires the exact same runtime class, so an instance of any other class, a subclass
     * included, never equals this one.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other == null || javaClass != other.javaClass)
            return false

        // After the class check above, other is non-null and a DiditItem, so the cast and the !!
        // below cannot fail.
        val that = other as DiditItem?

        return Objects.equals(this.itemId, that!!.itemId) &&
            Objects.equals(this.derivedItemId, that.derivedItemId) &&
            Objects.equals(this.collectionId, that.collectionId) &&
            Objects.equals(this.publisherId, that.publisherId)
    }

    override fun hashCode(): Int {
        return Objects.hash(itemId, derivedItemId, collectionId, publisherId)
    }

    override fun toString(): String {
        return "DiditItem(itemId=$itemId, derivedItemId=$derivedItemId, collectionId=$collectionId, publisherId=$publisherId, locationProviderId=$locationProviderId)"
    }
}
