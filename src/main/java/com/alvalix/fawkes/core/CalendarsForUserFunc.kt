/*
 * Reads the calendar list from a possibly null calendar user. If the user, its info or its
 * calendars field is null, it logs a warning and returns an empty list.
 */
package com.alvalix.fawkes.core

import com.alvalix.fawkes.api.calendar.models.Calendar
import com.alvalix.fawkes.api.calendar.models.CalendarUser

import kotlin.collections.emptyList

import rx.functions.Func1

import timber.log.Timber

internal object CalendarsForUserFunc : Func1<CalendarUser?, List<Calendar>> {

  override fun call(response: CalendarUser?): List<Calendar> {
    val calendarsOrNull = response?.info?.calendars

    return if (calendarsOrNull == null) {
      Timber.w("[ONLINE_STORE] The calendars field was nulls")
      emptyList()
    } else {
      calendarsOrNull
    }
  }
}
