package com.alvalix.fawkes.models

import java.util.Comparator

/**
 * The [PersonView] model contains a list of all the different [PeopleSourceType] that was used to load the data.
 * Knowing where the data came from is useful when figuring out whether an action can be performed on a certain person.
 *
 * The [rank] value is used to sort entries in the [SearchIndex] model. It also loosely defines a priority.
 * While it cannot be guaranteed that a [LOCAL_CONNECT_USER] type has better data than a [SEARCH_INDEX] type,
 * that seems to be the case for most people.
 */
enum class PeopleSourceType(val rank: Int) {
    IDEAS_LIST(1),
    LOCAL_CONNECT_USER(2),
    LOCAL_NON_CONNECT_USER(3),
    SEARCH_INDEX(4); // Search index includes data from Connect backend and other users' phonebooks as well

    companion object {

        /**
         * Throws IllegalArgumentException for any rank other than 1–4. Ranks must stay unique, or
         * find returns only the first match.
         */
        fun fromRank(rank: Int) = values().find { it.rank == rank } ?: throw IllegalArgumentException("Wrong rank: $rank")

        /**
         * Person objects should be sorted by rank when multiple entities representing the same person are present in the DB.
         */
        val COMPARATOR_BY_RANK = Comparator<PeopleSourceType> { e1, e2 -> e1.rank.compareTo(e2.rank) }
    }
}
