package com.alvalix.fawkes.api.chat.models

/**
 * A location shared in a chat message: a point in degrees and the place's name.
 */
data class UserLocation(
    var latitude: Double? = null,
    var longitude: Double? = null,
    var name: String? = null
)
