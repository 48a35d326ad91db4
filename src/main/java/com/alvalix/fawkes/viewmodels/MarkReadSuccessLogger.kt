/*
 * Logs the event id as marked read only when the update reports true, and logs nothing for false.
 */
package com.alvalix.fawkes.viewmodels

import timber.log.Timber

internal class MarkReadSuccessLogger(private val eventId: Long) : (Boolean) -> Unit {
    override fun invoke(updateOk: Boolean) {
        if (updateOk) Timber.d("[INBOX] Notifications for event " + eventId + " successfully marked as read")
    }
}
