/*
 * Logs at debug level whether the notifications update reported success, with a separate message
 * for each outcome.
 */
package com.alvalix.fawkes.fragments

import timber.log.Timber

object NotificationsUpdatedCallback : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            Timber.d("[EVENT_DETAILS_FRAGMENT] Notifications updated successfully")
        } else {
            Timber.d("[EVENT_DETAILS_FRAGMENT] Error showing out state notification dialog")
        }
    }
}
