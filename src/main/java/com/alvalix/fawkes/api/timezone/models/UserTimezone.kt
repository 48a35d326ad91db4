package com.alvalix.fawkes.api.timezone.models

import com.google.gson.annotations.SerializedName

/**
 * A user's time zone: its id (e.g. "Europe/Madrid") and its raw offset from UTC in minutes.
 */
data class UserTimezone(
    @SerializedName("timezoneName")
    var timezoneName: String? = null,
    @SerializedName("timezoneOffset")
    var timezoneOffset: Int? = null
)
