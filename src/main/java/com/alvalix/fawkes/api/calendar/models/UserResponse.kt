package com.alvalix.fawkes.api.calendar.models

import com.google.gson.annotations.SerializedName

/**
 * Answer of GET users/{id} of the calendar service.
 */
data class UserResponse(
    @SerializedName("data")
    var data: CalendarUser? = null
)
