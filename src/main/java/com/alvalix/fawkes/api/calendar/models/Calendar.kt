package com.alvalix.fawkes.api.calendar.models

import com.google.gson.annotations.SerializedName

/**
 * One calendar of the user's linked calendar accounts. Calendars are equal when all fields are.
 */
data class Calendar(
    @SerializedName("calendar_id")
    var calendarId: String? = null,
    @SerializedName("calendar_name")
    var calendarName: String? = null,
    @SerializedName("profile_name")
    var profileName: String? = null,
    @SerializedName("provider_name")
    var providerName: String? = null
)
