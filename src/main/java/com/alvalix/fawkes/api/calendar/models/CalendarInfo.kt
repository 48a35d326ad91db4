package com.alvalix.fawkes.api.calendar.models

import com.google.gson.annotations.SerializedName

/**
 * What the calendar service knows of the user's linked accounts: all their calendars.
 */
data class CalendarInfo(
    @SerializedName("calendars")
    var calendars: List<Calendar>? = null
)
