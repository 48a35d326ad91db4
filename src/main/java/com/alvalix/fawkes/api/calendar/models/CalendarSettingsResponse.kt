package com.alvalix.fawkes.api.calendar.models

import com.google.gson.annotations.SerializedName

/**
 * Answer of PUT users/{id}/settings: the settings as stored.
 */
data class CalendarSettingsResponse(
    @SerializedName("data")
    var data: CalendarSettings = CalendarSettings()
)
