/*
 * Logs a failed prefetch of calendar settings with its throwable, under the calendar-list tag.
 */
package com.alvalix.fawkes.viewmodels

import timber.log.Timber

internal object CalendarPrefetchErrorLogger : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Timber.e(it, "[CALENDAR_LIST] Error prefetching the calendar settings")
    }
}
