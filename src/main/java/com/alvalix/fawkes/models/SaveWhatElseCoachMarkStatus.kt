/*
 * Realm record flagging whether a coach mark was shown, and its primary key id defaults to 1.
 */
package com.alvalix.fawkes.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class SaveWhatElseCoachMarkStatus(id: Int = 1, hasBeenShown: Boolean? = null) : RealmObject() {
    @PrimaryKey
    open var id: Int = id
    open var hasBeenShown: Boolean? = hasBeenShown
}
