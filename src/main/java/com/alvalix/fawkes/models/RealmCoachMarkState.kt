/*
 * Saves a coach-mark state value in Realm. Because the primary key defaults to 1, objects built
 * without an id all point to the same record.
 */
package com.alvalix.fawkes.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

@Suppress("CanBeParameter", "MemberVisibilityCanBePrivate")
open class RealmCoachMarkState(
    @PrimaryKey
    open var id: Int = 1, open var state: Int? = null
): RealmObject() {
    override fun toString(): String {
        return "RealmCoachMarkState(id=$id, state=$state)"
    }
}
