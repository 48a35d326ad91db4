/*
 * Predicate that keeps muted-notification records whose type is push and rejects every other
 * notification type.
 */
package com.alvalix.fawkes.viewmodels

import com.alvalix.fawkes.core.NotificationSetting
import com.alvalix.fawkes.models.RealmMutedNotification

internal object SwitchPushFilterSecond : (RealmMutedNotification) -> Boolean {
    override fun invoke(it: RealmMutedNotification): Boolean {
        return it.type == NotificationSetting.TYPE_PUSH
    }
}
