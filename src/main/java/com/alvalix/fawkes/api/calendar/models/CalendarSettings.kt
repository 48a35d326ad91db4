package com.alvalix.fawkes.api.calendar.models

import com.google.gson.annotations.SerializedName

/**
 * Which calendars plans are written to (by calendarId), and whether every plan is synced
 * (fullSync) rather than only the plans the user picks.
 */
data class CalendarSettings(
    @SerializedName("activeCalendars")
    var activeCalendars: List<String>? = null,
    @SerializedName("fullSync")
    var fullSync: Boolean? = null
)
