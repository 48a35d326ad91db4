package com.alvalix.fawkes.api.stream.models

/**
 * Why the stream shows an item; value is the "reason" string of a stream document.
 */
enum class StreamItemReason(val value: String) {
    CURATED("curated"),
    PLANNED_NEARBY("planned_nearby"),
    FEATURED_INFLUENCER("featured_influencer"),
    ADVERTISEMENT("advertisement");

    companion object {
        /**
         * The reason whose value is exactly this string, or null for null or an unknown string.
         */
        fun fromValue(value: String?): StreamItemReason? = values().firstOrNull { it.value == value }
    }
}
