/*
 * Stores a phone number in Realm keyed by its normalized form, with the raw number, a registration
 * flag and a hash.
 */
package com.alvalix.fawkes.models

import android.annotation.SuppressLint
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

@SuppressLint("ParcelCreator")
open class RealmPhoneNumber (
                             var phoneNumber: String? = null,
                             @PrimaryKey var normalizedPhoneNumber: String? = null,
                             var registered: Boolean? = null,
                             var hashedPhoneNumber: String? = null) : RealmObject() {

    /**
     * Equal numbers always share a normalized number, so they hash alike, and a null normalized
     * number hashes to 0.
     */
    override fun hashCode() = normalizedPhoneNumber.hashCode()

    // Raw numbers are compared only when neither side has a normalized number
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RealmPhoneNumber) return false

        // Different normalized numbers never match. Equal non-null ones always match. When both
        // are null, the raw numbers decide.
        return !(normalizedPhoneNumber != other.normalizedPhoneNumber || !(normalizedPhoneNumber
                != null || other.normalizedPhoneNumber != null || phoneNumber == other.phoneNumber))
    }

    override fun toString(): String {
        return "RealmPhoneNumber(phoneNumber=$phoneNumber, normalizedPhoneNumber=$normalizedPhoneNumber, registered=$registered, hashedPhoneNumber=$hashedPhoneNumber)"
    }
}
