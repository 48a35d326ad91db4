/*
 * Logs a failed fetch of calendar settings with its throwable, under the calendar-list tag.
 */
package com.alvalix.fawkes.viewmodels

import timber.log.Timber

internal object CalendarSyncOptionErrorLogger : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Timber.e(it, "[CALENDAR_LIST] Error fetching the calendar settings")
    }
}
