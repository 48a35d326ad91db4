/*
 * Maps a when-item type string to an enum constant that carries a rank, with UNKNOWN as the
 * fallback.
 */
package com.alvalix.fawkes.models

/**
 * Ranks skip some numbers, such as 1, 2, 4 and 11, but they rise down the list, so ordering by
 * rank matches declaration order. UNKNOWN has the highest rank, 25.
 */
enum class RealmWhenItemType(val type: String, val rank: Int) {
    WEEKEND_THIS("this_weekend", 3),
    WEEKEND_NEXT("next_weekend", 5),
    MONTH_THIS("this_month", 6),
    BEFORE("before", 7),
    BETWEEN("between", 8),
    AFTER("after", 9),
    SPECIFIC("specific", 10),
    WEEK_THIS("this_week", 12),
    WEEK_NEXT("next_week", 13),
    WEEK_AFTER_NEXT("week_after_next", 14),
    WEEKEND_AFTER_NEXT("weekend_after_next", 15),
    MONTH_NEXT("next_month", 16),
    MONTH_AFTER_NEXT("month_after_next", 17),
    NEXT_MONDAY("next_monday", 18),
    NEXT_TUESDAY("next_tuesday", 19),
    NEXT_WEDNESDAY("next_wednesday", 20),
    NEXT_THURSDAY("next_thursday", 21),
    NEXT_FRIDAY("next_friday", 22),
    NEXT_SATURDAY("next_saturday", 23),
    NEXT_SUNDAY("next_sunday", 24),
    UNKNOWN("unknown", 25),
    ;

    companion object {
        // null or unmatched types map to UNKNOWN
        fun fromType(type: String?): RealmWhenItemType {
            return if (type != null) {
                // values() returns a new array on each call, and the scan compares strings
                // exactly, so case counts: "Specific" gives UNKNOWN.
                values().firstOrNull { e ->
                    e.type == type
                } ?: UNKNOWN
            } else {
                UNKNOWN
            }
        }
    }
}
