/*
 * Realm record of whether a coach mark was shown, keyed by an id defaulting to 1.
 */
package com.alvalix.fawkes.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class SaveAnytimeCoachMarkStatus(id: Int = 1, hasBeenShown: Boolean? = null) : RealmObject() {
    @PrimaryKey
    open var id: Int = id
    open var hasBeenShown: Boolean? = hasBeenShown
}
