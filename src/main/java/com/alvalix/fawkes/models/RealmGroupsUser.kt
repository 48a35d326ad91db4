/*
 * Stores one group member as a Realm object, with an id, username, type and picture, all nullable
 * and defaulting to null.
 */
package com.alvalix.fawkes.models

import io.realm.RealmObject

open class RealmGroupsUser(
        id: String? = null,
        username: String? = null,
        type: String? = null,
        picture: String? = null

): RealmObject() {

    open var id: String? = null

    open var username: String? = null

    open var type: String? = null

    open var picture: String? = null

    init {
        this.id = id
        this.username = username
        this.type = type
        this.picture = picture
    }

    /**
     * Returns a new object holding the same four field values.
     */
    fun clone(): RealmGroupsUser {
        return RealmGroupsUser(id, username, type, picture)
    }

    /**
     * Prints all four fields, with unset ones shown as null.
     */
    override fun toString(): String {
        return "RealmGroupUser(" +
                "id=$id, " +
                "username=$username, " +
                "type=$type, " +
                "picture=$picture" +
                ")"
    }

}
