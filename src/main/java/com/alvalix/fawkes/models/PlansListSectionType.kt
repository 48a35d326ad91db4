/*
 * Labels the sections of a plans list: upcoming ones, a no-time bucket, past ones and an Unknown
 * fallback. Each subtype passes the same number as its id and its rank, and Unknown uses 1_000,
 * above every other rank. Two subtypes carry a month label and a Calendar date. Identity is set by
 * id and display text alone, so a fresh instance of the same subtype counts as equal to an earlier
 * one.
 */
package com.alvalix.fawkes.models

import java.util.Calendar

sealed class PlansListSectionType(val id: Int, val displayText: String, val rank: Int) {
    /**
     * Only the five past subtypes answer true here; Unknown and PlanWithNoTime answer false.
     */
    fun isPastSectionType(): Boolean =
        this is PastPlanFromToday ||
                this is Yesterday ||
                this is EarlierThisWeek ||
                this is EarlierThisMonth ||
                this is SpecificPastMonth

    //  Usual sections
    class Today: PlansListSectionType(0, "TODAY", 0)

    class Tomorrow: PlansListSectionType(1, "TOMORROW", 1)

    class ThisWeek: PlansListSectionType(2,  "THIS WEEK", 2)

    class NextWeek: PlansListSectionType(3, "NEXT WEEK", 3)

    class LaterThisMonth: PlansListSectionType(4, "LATER THIS MONTH", 4)

    /**
     * The display text is the month string passed in, which is empty by default; the date is kept
     * only on the subclass.
     */
    class SpecificMonth(
        month: String = "",
        val date: Calendar?
    ): PlansListSectionType(5, month, 5)

    class PlanWithNoTime: PlansListSectionType(6, "PLANS WITH NO TIME", 6)

    //  Past sections
    class PastPlanFromToday: PlansListSectionType(7, "EARLIER TODAY", 7)

    class Yesterday: PlansListSectionType(8,  "YESTERDAY", 8)

    class EarlierThisWeek: PlansListSectionType(9, "EARLIER THIS WEEK", 9)

    class EarlierThisMonth: PlansListSectionType(10, "EARLIER THIS MONTH", 10)

    class SpecificPastMonth(
        month: String = "",
        val date: Calendar?
    ): PlansListSectionType(11, month, 11)

    class Unknown: PlansListSectionType(1_000, "", 1_000)

    /**
     * Date and rank play no part here, so SpecificMonth("MARCH", a) equals SpecificMonth("MARCH",
     * b) even when a and b are different dates.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlansListSectionType) return false

        if (id != other.id) return false
        if (displayText != other.displayText) return false

        return true
    }

    /**
     * Built from the same two fields as equals, so equal sections hash alike.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + displayText.hashCode()
        return result
    }
}
