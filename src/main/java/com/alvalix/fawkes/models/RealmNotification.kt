/*
 * Stored notification record holding topic, title, message, read flag, path, source user, picture
 * and icon URLs and a timestamp, all nullable with null defaults so an empty instance can be
 * built.
 */
package com.alvalix.fawkes.models

import io.realm.RealmObject

open class RealmNotification(var topic: String? = null,
                             var title: String? = null,
                             var message: String? = null,
                             var read: Boolean? = null,
                             var path: String? = null,
                             var sourceUserId: Long? = null,
                             var pictureUrl: String? = null,
                             var iconUrl: String? = null,
                             var timestamp: Long? = null) : RealmObject() {

    /**
     * Prints sourceUserId under the label sourceId and leaves path out.
     */
    override fun toString(): String =
            "RealmNotification(topic=$topic, title=$title, message=$message, read=$read, sourceId=$sourceUserId, " +
                    "pictureUrl=$pictureUrl, iconUrl=$iconUrl, timestamp=$timestamp)"
}
