/*
 * Stored record of a muted notification setting, holding its type, its setting value and an
 * optional expiry date.
 */
package com.alvalix.fawkes.models

import io.realm.RealmObject
import java.util.Date

open class RealmMutedNotification(var type: String? = null,
                                  var setting: String? = null,
                                  var expires: Date? = null) : RealmObject() {

    override fun toString(): String = "RealmMutedNotification(type=$type, setting=$setting, expires=$expires)"
}
