/*
 * Stores a group as a Realm object, with a type, name, admin, flags, member list, timestamps and
 * one linked message. Every field is nullable and every constructor parameter defaults to null, so
 * the class can be built with no arguments.
 */
package com.alvalix.fawkes.models

import io.realm.RealmList
import io.realm.RealmObject

open class RealmGroup(
        type: String? = null,
        id: String? = null,
        name: String? = null,
        open: Boolean? = null,
        admin: String? = null,
        chat: Boolean? = null,
        wall: Boolean? = null,
        members: RealmList<RealmGroupsUser>? = null,
        created: Long? = null,
        updated: Long? = null,
        message: RealmMessage? = null,
        realtime: Int? = null
): RealmObject() {

    var type: String? = null

    var id: String? = null

    var name: String? = null

    var open: Boolean? = null

    var admin: String? = null

    var chat: Boolean? = null

    var wall: Boolean? = null

    var members: RealmList<RealmGroupsUser>? = null

    var created: Long? = null

    var updated: Long? = null

    var message: RealmMessage? = null

    var realtime: Int? = null

    /**
     * Runs after the property initializers above, so any passed values replace their null
     * defaults. Without it every field would stay null.
     */
    init {
        this.type = type
        this.id = id
        this.name = name
        this.open = open
        this.admin = admin
        this.chat = chat
        this.wall = wall
        this.members = members
        this.created = created
        this.updated = updated
        this.message = message
        this.realtime = realtime
    }

}
