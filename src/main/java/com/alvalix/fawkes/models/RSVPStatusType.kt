/*
 * Maps RSVP states to their string codes and to ranks from 1 to 5, and looks a state up by either
 * key. NO_RESPONSE uses the code "sent".
 */
package com.alvalix.fawkes.models

import timber.log.Timber

enum class RSVPStatusType(val type: String, val rank: Int) {
    IN("in", 1),
    MAYBE("maybe", 2),
    OUT("out", 3),
    NO_RESPONSE("sent", 4),
    LEFT("left", 5);

    companion object {
        /**
         * Null or unmatched codes log an error and return null.
         */
        fun fromType(type: String?): RSVPStatusType? {
            return values().find {
                it.type == type
            } ?: run {
                Timber.e("[RSVP] Invalid type: $type")
                null
            }
        }

        val COMPARATOR_BY_RANK: Comparator<RSVPStatusType> = Comparator { e1, e2 ->
            e1.rank.compareTo(e2.rank)
        }

        /**
         * Any rank outside 1 to 5 throws instead of returning null.
         */
        fun fromRank(rank: Int): RSVPStatusType {
            return values().find {
                it.rank == rank
            } ?: throw IllegalArgumentException(
                "Wrong rank: $rank"
            )
        }
    }
}
