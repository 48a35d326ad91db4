/*
 * Logs a failure to mark an event's notifications as read, along with the throwable.
 */
package com.alvalix.fawkes.viewmodels

import timber.log.Timber

internal object MarkReadErrorLogger : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Timber.e(it, "[INBOX] Error marking event notifications as read")
    }
}
