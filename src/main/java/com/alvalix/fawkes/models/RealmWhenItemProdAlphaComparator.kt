/*
 * Sorts when items for a sectioned plan list, first by the rank of each item's sectionType and
 * then by a rule chosen for the section they share. The tie-break rules are helpers on
 * RealmWhenItem. This object only picks which helper applies, and it negates the result with * -1
 * where a section lists the newest or latest items first. Every exception, including a failed
 * check or requireNotNull, ends in the catch and gives 0.
 */
package com.alvalix.fawkes.models

import java.util.Comparator
import timber.log.Timber

object RealmWhenItemProdAlphaComparator : Comparator<RealmWhenItem> {
    override fun compare(e1: RealmWhenItem?, e2: RealmWhenItem?): Int {
        // INPUTS
        if (e1 === e2) return 0
        // Null items sort after non-null ones: a null first argument gives 1 and a null second
        // argument gives -1.
        if (e1 == null) return 1
        if (e2 == null) return -1

        return try {
            val sectionType1: PlansListSectionType = e1.sectionType
            val sectionType2: PlansListSectionType = e2.sectionType

            // Rank decides first. For example, ranks 2 and 5 give a negative c, so the rank-2 item
            // comes earlier whatever its dates are.
            var c = sectionType1.rank
                .compareTo(sectionType2.rank) // basically used to divide according to dates
            // firstly this will tell us what section an item belongs to based on rank

            if (c != 0) {
                return c
            }
            // Equal rank must mean the same section id; check throws IllegalStateException, which
            // the catch below turns into 0.
            check(sectionType1.id == sectionType2.id)

            // if they have same rank, just compare according to other rules

            if (sectionType1 is PlansListSectionType.SpecificMonth && sectionType2 is PlansListSectionType.SpecificMonth) {
                // Two SpecificMonth items are ordered by their section dates, and only
                // compareLevelTwo breaks a tie. A null date makes requireNotNull throw, which ends
                // in 0.
                c = RealmWhenItem.compareWhenTwoEventsHaveSpecificMonthType(
                    requireNotNull(sectionType1.date),
                    requireNotNull(sectionType2.date),
                )
                return if (c != 0) {
                    c
                } else RealmWhenItem.compareLevelTwo(e1, e2)
            } else if (sectionType1 is PlansListSectionType.Today && sectionType2 is PlansListSectionType.Today) {
                // Within Today, compareSpecificVsRough runs first, and only a tie moves on to the
                // time-based helpers.
                c = RealmWhenItem.compareSpecificVsRough(e1, e2)
                if (c != 0) {
                    return c
                }
                // Each helper expects a matched pair, either both specific-time items or both not.
                // A mixed pair reaching the last branch is logged and given -1, which places e1
                // first.
                return if (e1.isSpecificTimeWhenItem() && e2.isSpecificTimeWhenItem()) {
                    RealmWhenItem.compareWhenBothEventsHaveSpecificTimesForTodaySection(
                        e1,
                        e2,
                    )
                } else if (!(e1.isSpecificTimeWhenItem()) && !(e2.isSpecificTimeWhenItem())) {
                    RealmWhenItem.compareWhenBothEventsHaveNonSpecificTimesForTodaySection(
                        e1,
                        e2,
                    )
                } else {
                    Timber.e(
                        (
                            "[COMPARATOR] Error comparing this two WhenItems:" + "\n" +
                                "- " + e1 + "\n" +
                                "- " + e2 + " "
                            ),
                    )

                    -1
                }
            } else if (sectionType1 is PlansListSectionType.Tomorrow && sectionType2 is PlansListSectionType.Tomorrow) {
                // Tomorrow, ThisWeek, NextWeek and LaterThisMonth all share compareLevelTwo, with
                // no step specific to the section.
                return RealmWhenItem.compareLevelTwo(e1, e2)
            } else if (sectionType1 is PlansListSectionType.ThisWeek && sectionType2 is PlansListSectionType.ThisWeek) {
                return RealmWhenItem.compareLevelTwo(e1, e2)
            } else if (sectionType1 is PlansListSectionType.NextWeek && sectionType2 is PlansListSectionType.NextWeek) {
                return RealmWhenItem.compareLevelTwo(e1, e2)
            } else if (sectionType1 is PlansListSectionType.LaterThisMonth && sectionType2 is PlansListSectionType.LaterThisMonth) {
                return RealmWhenItem.compareLevelTwo(e1, e2)
            }

            // [1] :: Rules for unfinalized and future categories here
            else if (sectionType1 is PlansListSectionType.PlanWithNoTime && sectionType2 is PlansListSectionType.PlanWithNoTime) {
                // more recent is first
                return RealmWhenItem.compareCreationDate(e1, e2) * -1
            } else if (sectionType1 is com.alvalix.fawkes.models.PlansListSectionType.Unknown && sectionType2 is com.alvalix.fawkes.models.PlansListSectionType.Unknown) {
                // Two Unknown sections are logged and then ordered by compareCreationDate in its
                // own direction, unlike PlanWithNoTime, which negates that result.
                Timber.e(
                    ("[COMPARATOR] Error comparing this two WhenItems: - $e1 and - $e2 "),
                )
                return RealmWhenItem.compareCreationDate(
                    e1,
                    e2,
                )
            }

            // [2] :: Rules for started categories here
            else if (sectionType1 is PlansListSectionType.PastPlanFromToday && sectionType2 is PlansListSectionType.PastPlanFromToday) {
                // more future is first
                return RealmWhenItem.compareEndDatesReversedNulls(e1, e2) * -1
            } else if (sectionType1 is PlansListSectionType.Yesterday && sectionType2 is PlansListSectionType.Yesterday) {
                // more future is first
                return RealmWhenItem.compareEndDatesReversedNulls(e1, e2) * -1
            } else if (sectionType1 is PlansListSectionType.EarlierThisWeek && sectionType2 is PlansListSectionType.EarlierThisWeek) {
                // more future is first
                return RealmWhenItem.compareEndDatesReversedNulls(e1, e2) * -1
            } else if (sectionType1 is PlansListSectionType.EarlierThisMonth && sectionType2 is PlansListSectionType.EarlierThisMonth) {
                // more future is first
                return RealmWhenItem.compareEndDatesReversedNulls(e1, e2) * -1
            } else if (sectionType1 is PlansListSectionType.SpecificPastMonth && sectionType2 is PlansListSectionType.SpecificPastMonth) {
                // more future is first
                return RealmWhenItem.compareEndDatesReversedNulls(e1, e2) * -1
            } else {
                // This branch is reached when both items share a rank and id but match no pair of
                // section classes above. The pair is logged and ordered by compareStartDates.
                Timber.e(
                    (
                        "[COMPARATOR] Error comparing this two WhenItems:" + "\n" +
                            "- " + e1 + "\n" +
                            "- " + e2 + " "
                        ),
                )

                return RealmWhenItem.compareStartDates(e1, e2)
            } // for weird cases
        } catch (t: Throwable) {
            // Any throwable, including the check and requireNotNull failures, is logged and gives
            // 0.
            Timber.e(t, "[COMPARATOR] Error comparing this when $e1 to this when $e2")
            0
        }
    }
}
