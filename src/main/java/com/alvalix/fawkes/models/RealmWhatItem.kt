package com.alvalix.fawkes.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

open class RealmWhatItem(
    var name: String? = null,
    @PrimaryKey var id: Int? = null,
    var creatorId: Int? = null,
    var createdAt: Date? = null,
    var updatedAt: Date? = null,
    var cid: String? = null,
    var eventId: Int? = null,
) : RealmObject() {
    override fun toString(): String {
        return "RealmWhatItem(name=$name, id=$id, creatorId=$creatorId, createdAt=$createdAt, updatedAt=$updatedAt, cid=$cid, eventId=$eventId)"
    }

    /**
     * Name always has to match; ids only decide when both are set.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RealmWhatItem) return false

        if (name != other.name) return false
        return if (id != null && other.id != null) id == other.id else true // without both ids, equal names are enough
    }

    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result // equal items may differ in id when one id is null, so only name counts
        return result
    }
}
