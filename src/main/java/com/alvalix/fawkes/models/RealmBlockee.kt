/*
 * Stores a blocked id as a Realm object, with equality and hashing keyed on that id alone.
 */
package com.alvalix.fawkes.models

import io.realm.RealmObject

@Suppress(
    "MemberVisibilityCanBePrivate",
    "CanBeParameter",
    "unused"
)
open class RealmBlockee (var id: Long? = null
) : RealmObject() {
    override fun toString(): String {
        return "RealmBlockee(id=$id)"
    }

    /**
     * Two objects whose ids are both null count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RealmBlockee) return false

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }
}
