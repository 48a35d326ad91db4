package com.alvalix.fawkes.api.calendar.models

import com.google.gson.annotations.SerializedName

/**
 * A user's calendar integration: whether it is enabled, their calendars and their settings.
 */
data class CalendarUser(
    @SerializedName("userId")
    var userId: Long? = null,
    @SerializedName("enabled")
    var enabled: Boolean? = null,
    @SerializedName("info")
    var info: CalendarInfo? = null,
    @SerializedName("settings")
    var settings: CalendarSettings? = null
)
