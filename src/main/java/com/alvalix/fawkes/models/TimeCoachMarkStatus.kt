/*
 * Realm-stored shown flag for a coach mark, keyed by an id that defaults to 1.
 */
package com.alvalix.fawkes.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class TimeCoachMarkStatus(id: Int = 1, hasBeenShown: Boolean? = null) : RealmObject() {
    @PrimaryKey
    open var id: Int = id

    open var hasBeenShown: Boolean? = hasBeenShown
}
