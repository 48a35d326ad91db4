/*
 * Reads a calendar's full-sync setting and gives false when the settings or their flag are null.
 */
package com.alvalix.fawkes.viewmodels

import com.alvalix.fawkes.api.calendar.models.CalendarSettings

import rx.functions.Func1

internal object CalendarFullSyncFlag : Func1<CalendarSettings?, Boolean> {
    override fun call(calendarSettings: CalendarSettings?): Boolean {
        return calendarSettings?.fullSync ?: false
    }
}
