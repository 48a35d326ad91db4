/*
 * Realm record pairing a user id with a plan id. Equality and hashing use only those two values,
 * and the companion holds their field names as strings for use in queries.
 */
package com.alvalix.fawkes.models

import io.realm.RealmObject

open class RealmUserBlockedSupressedWarning(
    var userId: Long? = null,
    var planId: Int? = null,
) : RealmObject() {
    companion object {
        val FIELD_USER_ID = "userId"
        val FIELD_PLAN_ID = "planId"
    }

    override fun toString(): String {
        return "RealmUserBlockedSuppressedWarning(userId=$userId, planId=$planId)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RealmUserBlockedSupressedWarning) return false

        if (userId != other.userId) return false
        if (planId != other.planId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = userId?.hashCode() ?: 0
        // A null planId adds 0, just as a null userId starts at 0, so a record with both ids null
        // hashes to 0.
        result = 31 * result + (planId ?: 0)
        return result
    }
}
