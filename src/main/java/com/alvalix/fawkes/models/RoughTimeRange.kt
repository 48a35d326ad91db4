/*
 * Maps lowercase type strings to coarse time ranges, falling back to UNKNOWN for null or unmatched
 * input.
 */
package com.alvalix.fawkes.models

enum class RoughTimeRange(val type: String) {
    DAY("day"),
    WEEK("week"),
    WEEKEND("weekend"),
    MONTH("month"),
    YEAR("year"),
    UNKNOWN("unknown");

    companion object {
        fun fromType(type: String?): RoughTimeRange {
            return values().find { it.type == type } ?: UNKNOWN
        }
    }
}
