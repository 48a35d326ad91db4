/*
 * Holds an inbox's nullable unread count and its notifications list, which defaults to an empty
 * RealmList instead of null.
 */
package com.alvalix.fawkes.models

import io.realm.RealmList
import io.realm.RealmObject

open class RealmInboxResponseData(
        unreadCount: Int? = null,
        notifications: RealmList<RealmNotification> = RealmList()
): RealmObject() {

    var unreadCount: Int? = null

    var notifications: RealmList<RealmNotification>

    init {
        this.unreadCount = unreadCount
        this.notifications = notifications
    }

}
