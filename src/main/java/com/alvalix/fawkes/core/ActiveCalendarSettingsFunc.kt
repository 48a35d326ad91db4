/*
 * Unwraps a calendar settings response into the settings object held in its data field, for use as
 * an RxJava map step.
 */
package com.alvalix.fawkes.core

import com.alvalix.fawkes.api.calendar.models.CalendarSettings
import com.alvalix.fawkes.api.calendar.models.CalendarSettingsResponse

import rx.functions.Func1

internal object ActiveCalendarSettingsFunc : Func1<CalendarSettingsResponse, CalendarSettings> {
  override fun call(it: CalendarSettingsResponse): CalendarSettings {
    return it.data
  }
}
