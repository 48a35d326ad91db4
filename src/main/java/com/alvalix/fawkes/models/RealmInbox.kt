/*
 * Wraps one inbox data object, which defaults to a new, empty RealmInboxResponseData.
 */
package com.alvalix.fawkes.models

import io.realm.RealmObject

open class RealmInbox(
        data: RealmInboxResponseData = RealmInboxResponseData()
): RealmObject() {

    var data: RealmInboxResponseData

    init {
        this.data = data
    }

}
