/*
 * Holds when a plan happens (a type, a rough range, start and end dates with flags saying whether
 * each carries a time of day) as a Realm object, and derives from it both the list section the
 * plan belongs in and its sort order. sectionType runs a fixed chain of private predicates, past
 * sections first and then future ones, and returns the first that matches. Each predicate compares
 * the item's dates with calendar boundaries taken from the current clock, and maps any thrown
 * error to false. The companion comparators put specific-time items ahead of rough ones, then
 * order by type rank or sort category, and break ties by start, end or creation dates. All of this
 * reads the clock, so the same item can change section and position as time passes.
 */
package com.alvalix.fawkes.models

import com.alvalix.fawkes.utils.DateTimeFormatter
import com.alvalix.fawkes.utils.areDayMonthAndYearEquals
import com.alvalix.fawkes.utils.cloneWithTimeInformationSetToMinimumValues
import com.alvalix.fawkes.utils.fromDateToCalendar
import com.alvalix.fawkes.utils.getLastInstantOfToday
import com.alvalix.fawkes.utils.getMidnightDayAfterTomorrow
import com.alvalix.fawkes.utils.getMidnightFirstDayOfNextMonth
import com.alvalix.fawkes.utils.getMidnightFirstDayOfThisMonth
import com.alvalix.fawkes.utils.getMidnightLastMonday
import com.alvalix.fawkes.utils.getMidnightNextMonday
import com.alvalix.fawkes.utils.getMidnightToday
import com.alvalix.fawkes.utils.getMidnightTomorrow
import com.alvalix.fawkes.utils.getMidnightYesterday
import com.alvalix.fawkes.utils.nowMinusOneMinute
import com.alvalix.fawkes.utils.nowMinusTwoHours
import com.alvalix.fawkes.utils.setTimeFieldsToActualMinimum

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.util.Calendar
import java.util.Comparator
import java.util.Date

import timber.log.Timber

/**
 * Every property is nullable and has a default, so the class can be built with no arguments, as
 * Realm needs. Most of the logic treats a null hasStartTime or hasEndTime as false, so the
 * matching date is then handled as day-only.
 */
open class RealmWhenItem(
        var type: String? = null,
        var roughTimeRange: String? = null,
        var startDate: Date? = null,
        var endDate: Date? = null,
        var hasStartTime: Boolean? = null,
        var hasEndTime: Boolean? = null,
        @PrimaryKey var id: Int? = null,
        var creatorId: Double? = null,
        var createdAt: Date? = null,
        var updatedAt: Date? = null,
        var cid: String? = null,
        var eventId: Int? = null

) : RealmObject() {

    /**
     * Copies field by field into a new unmanaged object. Each Date is cloned so that changing the
     * copy's dates leaves the source untouched; the other fields are immutable values and are
     * passed through as they are.
     */
    constructor(orig: RealmWhenItem) : this(
            orig.type, orig.roughTimeRange,
            orig.startDate?.clone() as? Date, orig.endDate?.clone() as? Date, orig.hasStartTime, orig.hasEndTime,
            orig.id, orig.creatorId,
            orig.createdAt?.clone() as? Date, orig.updatedAt?.clone() as? Date, orig.cid, orig.eventId
    )

    /**
     * Sub-sections of the today list for specific-time items. A lower rank sorts first, so events
     * covering all of today come before those ending at a set hour today, and those come before
     * timed events starting today; INVALID_CATEGORY goes last.
     */
    enum class SpecificTimeSortCategory(val rank: Int) {
        MULTI_DAY_EVENT_THAT_INCLUDES_ALL_24_HOURS_OF_TODAY(0), ALL_DAY_EVENT_THAT_IS_HAPPENING_ALL_24_HOURS_TODAY(1), MULTI_DAY_EVENT_THAT_IS_ENDING_AT_HOUR_TIME_TODAY(2), EVENT_WITH_TIME_STARTING_TODAY(3), INVALID_CATEGORY(4)
    }

    /**
     * Works only for specific-time items that isToday accepts. A failed require throws
     * IllegalArgumentException, which the catch turns into INVALID_CATEGORY, and the same happens
     * to any other error. The checks run in order and the first match wins.
     */
    fun getSpecificTimeSortCategory(): SpecificTimeSortCategory {
        var r: SpecificTimeSortCategory
        try {
            require(this.isSpecificTimeWhenItem())
            require(this.isToday())

            // A missing start makes requireNotNull throw, so the item ends up in INVALID_CATEGORY.
            // A missing end stays null and makes every "after" test below false.
            val startCalendar = requireNotNull(startDate.fromDateToCalendar())
            val endCalendar = endDate.fromDateToCalendar()

            val midnightToday = requireNotNull(getMidnightToday())
            val lastInstantBeforeMidnight = requireNotNull(getLastInstantOfToday())
            // Example: start yesterday 10:00, end tomorrow 09:00. The start is before midnight
            // today and the end is after today's last instant, so the item spans all 24 hours and
            // gets rank 0.
            if (startCalendar.before(midnightToday) && (endCalendar?.after(lastInstantBeforeMidnight) ?: false)) {
                r = SpecificTimeSortCategory.MULTI_DAY_EVENT_THAT_INCLUDES_ALL_24_HOURS_OF_TODAY
            } else if (startCalendar == midnightToday && (endCalendar?.after(lastInstantBeforeMidnight) ?: false)) {
                // A start exactly at midnight today also counts as covering the whole day when the
                // end runs past today's last instant.
                r = SpecificTimeSortCategory.MULTI_DAY_EVENT_THAT_INCLUDES_ALL_24_HOURS_OF_TODAY
            } else {
                // An item that started before today with an end beyond today's last instant was
                // already caught above, so here the end falls within today. Example: start
                // yesterday 20:00, end today 02:00 with hasEndTime true gives rank 2. This path
                // returns at once instead of setting r.
                if (startCalendar.before(midnightToday) && (this.hasEndTime ?: false) && (endCalendar?.after(midnightToday) ?: false)) {
                    return SpecificTimeSortCategory.MULTI_DAY_EVENT_THAT_IS_ENDING_AT_HOUR_TIME_TODAY
                }
                // if it hasStartTime then only will the startDates be sorted by the hour, otherwise they're assumed to be all-day events which will be sorted by their creation date
                if ((this.hasStartTime ?: false) && startCalendar.after(midnightToday)) {
                    // The start must be strictly after midnight. A timed start at exactly 00:00
                    // falls to the next branch and is sorted as an all-day item.
                    r = SpecificTimeSortCategory.EVENT_WITH_TIME_STARTING_TODAY
                } else if (startCalendar.areDayMonthAndYearEquals(midnightToday)) {
                    // A day-only start dated today, or a timed start at exactly midnight, lands
                    // here.
                    r = SpecificTimeSortCategory.ALL_DAY_EVENT_THAT_IS_HAPPENING_ALL_24_HOURS_TODAY
                } else if (endCalendar != null && endCalendar.areDayMonthAndYearEquals(midnightToday)) {
                    // an all-day event that ends today
                    r = SpecificTimeSortCategory.ALL_DAY_EVENT_THAT_IS_HAPPENING_ALL_24_HOURS_TODAY
                } else {
                    // Reached, for example, when a day-only item started before today and neither
                    // its start nor its end day is today.
                    Timber.e("[EVENT] Error while calculating the specificTimeSortCategory: exhausted valid values")
                    r = SpecificTimeSortCategory.INVALID_CATEGORY
                }
            }

        } catch (t: Throwable) {
            Timber.e(t, "[EVENT] Error while calculating the specificTimeSortCategory")
            r = SpecificTimeSortCategory.INVALID_CATEGORY
        }

        return r
    }

    /**
     * A null type makes requireNotNull throw, and the catch returns false, as it does for any
     * other error from fromType. An item with no type is therefore treated as rough, not specific.
     */
    fun isSpecificTimeWhenItem(): Boolean {
        var r: Boolean
        try {
            val whenItemType = RealmWhenItemType.fromType(requireNotNull(type))

            r = whenItemType == RealmWhenItemType.SPECIFIC
        } catch (t: Throwable) {
            Timber.e(t, "[EVENT] Error calculating isSpecificTimeWhenItem")
            r = false
        }

        return r
    }

    companion object {
        var ONE_MINUTE_IN_MILLIS = 60000
            private set
        var TWO_HOURS_IN_MILLIS = 7200000
            private set

        /**
         * General ordering: specific-time items first, ordered by start date, then rough items by
         * type rank and type-specific dates. See compareLevelTwo.
         */
        val COMPARATOR_BASIC: Comparator<RealmWhenItem> = Comparator { e1, e2 -> compareLevelTwo(e1, e2) }
        /**
         * Ordering for the today section: specific-time items first, sorted by sort category, and
         * rough items sorted by type rank.
         */
        val COMPARATOR_PROD_ALPHA: Comparator<RealmWhenItem> = Comparator { e1, e2 ->
            val specificVsRough = compareSpecificVsRough(e1, e2)
            if (specificVsRough != 0) {
                specificVsRough
            } else if (e1.isSpecificTimeWhenItem()) {
                compareWhenBothEventsHaveSpecificTimesForTodaySection(e1, e2)
            } else {
                compareWhenBothEventsHaveNonSpecificTimesForTodaySection(e1, e2)
            }
        }

        /**
         * check throws IllegalStateException unless both items are specific, and that exception
         * leaves the comparator and the sort. The category is computed again on every comparison,
         * so it reflects the clock at the moment of the call.
         */
        internal fun compareWhenBothEventsHaveSpecificTimesForTodaySection(e1: RealmWhenItem, e2: RealmWhenItem): Int {
            var r: Int

            check(e1.isSpecificTimeWhenItem() && e2.isSpecificTimeWhenItem())

            val e1SubSection = e1.getSpecificTimeSortCategory()
            val e2SubSection = e2.getSpecificTimeSortCategory()

            // Example: rank 0 against rank 3 gives a negative result, so the multi-day event sorts
            // ahead of the timed one.
            val sectionComparison = e1SubSection.rank.compareTo(e2SubSection.rank)

            if (sectionComparison == 0) {
                check(e1SubSection == e2SubSection)

                // Items in the same category are ordered by the date that matters for that
                // category: start for spanning or timed items, creation for all-day items, end for
                // items ending at an hour today. INVALID_CATEGORY items fall back to start date.
                r = when (e1SubSection) {
                    RealmWhenItem.SpecificTimeSortCategory.MULTI_DAY_EVENT_THAT_INCLUDES_ALL_24_HOURS_OF_TODAY -> compareStartDates(e1, e2)
                    RealmWhenItem.SpecificTimeSortCategory.ALL_DAY_EVENT_THAT_IS_HAPPENING_ALL_24_HOURS_TODAY -> compareCreationDate(e1, e2)
                    RealmWhenItem.SpecificTimeSortCategory.MULTI_DAY_EVENT_THAT_IS_ENDING_AT_HOUR_TIME_TODAY -> compareEndDates(e1, e2)
                    RealmWhenItem.SpecificTimeSortCategory.EVENT_WITH_TIME_STARTING_TODAY -> compareStartDates(e1, e2)
                    RealmWhenItem.SpecificTimeSortCategory.INVALID_CATEGORY -> compareStartDates(e1, e2)
                }
            } else {
                r = sectionComparison
            }

            return r
        }

        /**
         * Ordering for rough items used by COMPARATOR_BASIC: type rank first, then a date chosen
         * by type.
         */
        private fun compareWhenBothEventsHaveNonSpecificTimes(e1: RealmWhenItem, e2: RealmWhenItem): Int {
            var r: Int

            r = compareRoughTimes(e1, e2)

            if (r == 0) {
                val type1 = RealmWhenItemType.fromType(requireNotNull(e1.type))
                val type2 = RealmWhenItemType.fromType(requireNotNull(e2.type))

                // Equal ranks are expected to mean the same type; otherwise check throws
                // IllegalStateException, which escapes the comparator.
                check(type1 == type2)

                // BEFORE and BETWEEN items are ordered by end date. AFTER items are ordered by
                // start date, with creation date breaking ties.
                if (type1 == RealmWhenItemType.BEFORE) {
                    r = compareEndDates(e1, e2)
                } else if (type1 == RealmWhenItemType.BETWEEN) {
                    r = compareEndDates(e1, e2)
                } else if (type1 == RealmWhenItemType.AFTER) {
                    val startDateComparison = compareStartDates(e1, e2)
                    r = if (startDateComparison != 0) {
                        startDateComparison
                    } else {
                        compareCreationDate(e1, e2)
                    }
                } else {
                    // Any other type with a matching rank is logged and falls back to creation
                    // date.
                    Timber.e("[COMPARATOR] Error comparing this two WhenItems: - " + e1 + " and - " + e2 + " ")
                    r = compareCreationDate(e1, e2)
                }
            }
            return r
        }

        /**
         * Same as compareWhenBothEventsHaveNonSpecificTimes except that BEFORE items are ordered
         * by creation date, not end date, in the today section.
         */
        internal fun compareWhenBothEventsHaveNonSpecificTimesForTodaySection(e1: RealmWhenItem, e2: RealmWhenItem): Int {
            var r: Int

            r = compareRoughTimes(e1, e2)

            if (r == 0) {
                val type1 = RealmWhenItemType.fromType(requireNotNull(e1.type))
                val type2 = RealmWhenItemType.fromType(requireNotNull(e2.type))

                check(type1 == type2)

                if (type1 == RealmWhenItemType.BEFORE) {
                    r = compareCreationDate(e1, e2)
                } else if (type1 == RealmWhenItemType.BETWEEN) {
                    r = compareEndDates(e1, e2)
                } else if (type1 == RealmWhenItemType.AFTER) {
                    val startDateComparison = compareStartDates(e1, e2)
                    r = if (startDateComparison != 0) {
                        startDateComparison
                    } else {
                        compareCreationDate(e1, e2)
                    }
                } else {
                    Timber.e("[COMPARATOR] Error comparing this two WhenItems: - " + e1 + " and - " + e2 + " ")
                    r = compareCreationDate(e1, e2)
                }
            }
            return r
        }

        /**
         * Ascending order by creation date; an item without a creation date comes first.
         */
        fun compareCreationDate(e1: RealmWhenItem, e2: RealmWhenItem): Int {
            var r: Int
            val createDate1 = e1.createdAt
            val createDate2 = e2.createdAt
            // The identity check covers the case where both dates are null. Two distinct Date
            // objects holding the same instant reach compareTo, which returns 0.
            if (createDate1 === createDate2) {
                r = 0
            } else if (createDate1== null) {
                r = -1
            } else if (createDate2== null) {
                r = 1
            } else {
                r = createDate1.compareTo(createDate2)
            }
            return r
        }

        /**
         * Backs COMPARATOR_BASIC. Both items being of the same kind is decided first, and only
         * then is the date logic for that kind applied.
         */
        internal fun compareLevelTwo(e1: RealmWhenItem, e2: RealmWhenItem): Int {
            var r: Int
            val specificVsRough = compareSpecificVsRough(e1, e2)
            if (specificVsRough == 0) {
                if (e1.isSpecificTimeWhenItem() && e2.isSpecificTimeWhenItem()) {
                    // Specific items are ordered only by start date here. The today-section
                    // categories are not used.
                    r = compareStartDates(e1, e2)
                } else if (!e1.isSpecificTimeWhenItem() && !e2.isSpecificTimeWhenItem()) {
                    r = compareWhenBothEventsHaveNonSpecificTimes(e1, e2)
                } else {
                    Timber.e("[COMPARATOR] Error comparing this two WhenItems: - " + e1 + " and - " + e2 + " ")
                    r = -1
                }
            } else {
                r = specificVsRough
            }
            return r
        }

        /**
         * fromType receives the raw, possibly null type. If it yields null, requireNotNull throws
         * IllegalArgumentException, which is not caught here and leaves the sort.
         */
        private fun compareRoughTimes(e1: RealmWhenItem, e2: RealmWhenItem): Int {
            val e1Type = requireNotNull(RealmWhenItemType.fromType(e1.type))
            val e2Type = requireNotNull(RealmWhenItemType.fromType(e2.type))

            return e1Type.rank.compareTo(e2Type.rank)

        }

        /**
         * A negative result puts e1 first, so a specific-time item always sorts ahead of a rough
         * one. Two items of the same kind tie at 0.
         */
        internal fun compareSpecificVsRough(e1: RealmWhenItem, e2: RealmWhenItem): Int {
            return if (e1.isSpecificTimeWhenItem() && !e2.isSpecificTimeWhenItem()) {
                -1
            } else if (!e1.isSpecificTimeWhenItem() && e2.isSpecificTimeWhenItem()) {
                1
            } else {
                0
            }
        }

        /**
         * Unlike compareCreationDate, a missing start sorts last. A day-only start is compared at
         * its day's minimum time. Example: a day-only start stored at 15:00 is compared as that
         * day's start, so it sorts before a timed start at 09:00 on the same day.
         */
        internal fun compareStartDates(e1: RealmWhenItem, e2: RealmWhenItem): Int {
            var r: Int
            var startDate1 = e1.startDate
            var startDate2 = e2.startDate
            if (startDate1 === startDate2) {
                r = 0
            } else if (startDate1== null) {
                r = 1
            } else if (startDate2== null) {
                r = -1
            } else {
                val hasStartTime1 = e1.hasStartTime ?: false
                val hasStartTime2 = e2.hasStartTime ?: false
                if (!hasStartTime1) {
                    startDate1 = startDate1.cloneWithTimeInformationSetToMinimumValues()
                }
                if (!hasStartTime2) {
                    startDate2 = startDate2.cloneWithTimeInformationSetToMinimumValues()
                }
                r = startDate1.compareTo(startDate2)
            }
            return r
        }

        /**
         * Same rules as compareStartDates applied to end dates: a missing end sorts last, and
         * day-only ends are compared at their day's minimum time.
         */
        private fun compareEndDates(e1: RealmWhenItem, e2: RealmWhenItem): Int {
            var r: Int
            var endDate1 = e1.endDate
            var endDate2 = e2.endDate
            if (endDate1 === endDate2) {
                r = 0
            } else if (endDate1== null) {
                r = 1
            } else if (endDate2== null) {
                r = -1
            } else {
                val hasEndTime1 = e1.hasEndTime ?: false
                val hasEndTime2 = e2.hasEndTime ?: false
                if (!hasEndTime1) {
                    endDate1 = endDate1.cloneWithTimeInformationSetToMinimumValues()
                }
                if (!hasEndTime2) {
                    endDate2 = endDate2.cloneWithTimeInformationSetToMinimumValues()
                }
                r = endDate1.compareTo(endDate2)
            }
            return r
        }

        /**
         * Identical to compareEndDates except for nulls: an item with no end date sorts first, not
         * last.
         */
        internal fun compareEndDatesReversedNulls(e1: RealmWhenItem, e2: RealmWhenItem): Int {
            var r: Int
            var endDate1 = e1.endDate
            var endDate2 = e2.endDate
            if (endDate1 === endDate2) {
                r = 0
            } else if (endDate1== null) {
                r = -1
            } else if (endDate2== null) {
                r = 1
            } else {
                val hasEndTime1 = e1.hasEndTime ?: false
                val hasEndTime2 = e2.hasEndTime ?: false
                if (!hasEndTime1) {
                    endDate1 = endDate1.cloneWithTimeInformationSetToMinimumValues()
                }
                if (!hasEndTime2) {
                    endDate2 = endDate2.cloneWithTimeInformationSetToMinimumValues()
                }
                r = endDate1.compareTo(endDate2)
            }
            return r
        }

        /**
         * Compares by calendar year and then by month, ignoring the day. A later month in an
         * earlier year still sorts first. Calendar.MONTH counts from zero, which leaves the
         * relative order unchanged.
         */
        internal fun compareWhenTwoEventsHaveSpecificMonthType(e1: Calendar, e2: Calendar): Int {
            val e1Month = e1.get(Calendar.MONTH)
            val e2Month = e2.get(Calendar.MONTH)

            val e1Year = e1.get(Calendar.YEAR)
            val e2Year = e2.get(Calendar.YEAR)

            var comparison = e1Year.compareTo(e2Year)

            if (comparison == 0) {
                comparison = e1Month.compareTo(e2Month)
            }

            return comparison


        }
    }

    /**
     * Looks only at type, the two dates and eventId. An item that has just an id, flags or
     * timestamps still counts as empty.
     */
    val isEmpty: Boolean
        get() = this.type == null && this.startDate == null && this.endDate == null && this.eventId == null

    /**
     * Equality uses only type, startDate and id. Two items that differ only in end date, flags or
     * timestamps are equal. Date equality compares the millisecond value.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RealmWhenItem) return false

        if (type != other.type) return false
        if (startDate != other.startDate) return false
        if (id != other.id) return false

        return true
    }

    /**
     * Built from the same three fields as equals, so equal items hash alike. Each step multiplies
     * the running result by 31 before adding the next field's hash.
     */
    override fun hashCode(): Int {
        var result = type?.hashCode() ?: 0
        result = 31 * result + (startDate?.hashCode() ?: 0)
        result = 31 * result + (id ?: 0)
        return result
    }

    override fun toString(): String {
        return "RealmWhenItem(type=$type, startDate=$startDate, endDate=$endDate, hasStartTime=$hasStartTime, hasEndTime=$hasEndTime, id=$id, creatorId=$creatorId, createdAt=$createdAt, updatedAt=$updatedAt, cid=$cid, eventId=$eventId)"
    }

    /**
     * Decides membership of the Today section. Items with a time stay in Today until a grace
     * window passes: one minute after a timed end, or two hours after a timed start with no
     * separate end. After that isEarlierToday takes them. Any error returns false.
     */
    private fun isToday(): Boolean {
        var r: Boolean
        try {
            if (this.startDate == null) {
                return false
            }

            val startDate = this.startDate
            val endDate = this.endDate
            val hasStartTime = this.hasStartTime ?: false
            val hasEndTime = this.hasEndTime ?: false
            val type = requireNotNull(RealmWhenItemType.fromType(this.type))

            //create calendars from start and end dates
            val startCalendar: Calendar
                startCalendar = Calendar.getInstance()
            startCalendar.setTime(startDate)

            var endCalendar: Calendar? = null
            if (endDate != null) {
                endCalendar = Calendar.getInstance()
                endCalendar.setTime(endDate)
            }

            //create calendars for comparison
            val midnightToday = requireNotNull(getMidnightToday())
            val lastInstantOfToday = requireNotNull(getLastInstantOfToday())
            val nowMinusOneMinute = nowMinusOneMinute()
            val nowMinusTwoHours = nowMinusTwoHours()

            // BEFORE and BETWEEN-like types must have an end date. requireNotNull throws
            // otherwise, and the catch returns false.
            if (isBetweenTypeOrEquivalent(type) || type === RealmWhenItemType.BEFORE) {
                requireNotNull(endCalendar)
            }


            // A real range needs an end date that differs from the start, either in its instant or
            // in its time flags. An end identical to the start is handled as a single point in the
            // else branch.
            if (endCalendar != null && !areStartAndEndTimeParamsIdentical()) {
                if (hasEndTime) {
                    // Example: an item that started yesterday and ends today at now plus 30
                    // minutes is in Today. Once its end is more than a minute in the past it is
                    // not, and isEarlierToday picks it up.
                    r = (startCalendar.before(lastInstantOfToday) || startCalendar == lastInstantOfToday) && (endCalendar.after(nowMinusOneMinute) || endCalendar == nowMinusOneMinute)
                } else {
                    // A specific item with a day-only end is in Today when its start day or end
                    // day is today, or when its span encloses all of today. The empty then-branch
                    // lets an enclosing span fall through to return true.
                    if (type === RealmWhenItemType.SPECIFIC) {
                        if (!endCalendar.areDayMonthAndYearEquals(midnightToday)) {
                            if (!startCalendar.areDayMonthAndYearEquals(midnightToday)) {
                                if (midnightToday.after(startCalendar) && lastInstantOfToday.before(endCalendar)) {
                                } else {
                                    return false
                                }
                            }
                        }

                        return true
                    }

                    // Rough types with a day-only end are in Today only when the end falls on
                    // today.
                    r = endCalendar.areDayMonthAndYearEquals(midnightToday)
                }
            } else {
                if (hasStartTime) {
                    // Example: a timed start at 08:00 with now at 09:30 gives a cut-off of 07:30,
                    // so the item is still in Today. At 10:30 the cut-off is 08:30 and the check
                    // fails.
                    r = (startCalendar.before(lastInstantOfToday) || startCalendar == lastInstantOfToday) && (startCalendar.after(nowMinusTwoHours) || startCalendar == nowMinusTwoHours)
                } else {
                    // A day-only point is in Today for the whole calendar day, whatever the
                    // current time.
                    r = startCalendar.areDayMonthAndYearEquals(midnightToday)
                }
            }
        } catch (t: Throwable) {
            Timber.e(t, "[EVENT] Error calculating plan section")
            r = false
        }

        return r
    }

    /**
     * Tomorrow section: a specific item that starts tomorrow or spans all of tomorrow, or any item
     * whose end (or start, when there is no end) falls on tomorrow. Any error returns false.
     */
    private fun isTomorrow(): Boolean {
        var r: Boolean
        try {
            val midnightTomorrow: Calendar
            val startDate = this.startDate
            val endDate = this.endDate

            if (startDate == null) {
                return false
            }

            val type = requireNotNull(RealmWhenItemType.fromType(this.type))

            //create calendars from start and end dates
            val startCalendar = requireNotNull(Calendar.getInstance())
            startCalendar.setTime(startDate)

            var endCalendar: Calendar? = null
            if (endDate != null) {
                endCalendar = Calendar.getInstance()
                endCalendar.setTime(endDate)
            }

            midnightTomorrow = requireNotNull(getMidnightTomorrow())
            val midnightDayAfterTomorrow = requireNotNull(getMidnightDayAfterTomorrow())

            if (isBetweenTypeOrEquivalent(type) || type === RealmWhenItemType.BEFORE) {
                requireNotNull(endCalendar)
            }


            // The span test needs the end at or after midnight of the day after tomorrow, meaning
            // the item covers all of tomorrow. Example: start today 18:00, end two days later at
            // 10:00 passes.
            if (isSpecificTimeWhenItem() && (startsOnDate(midnightTomorrow) || (endCalendar != null && startCalendar.before(midnightTomorrow) && endCalendar.afterOrEquals(midnightDayAfterTomorrow)))) {
                r = true
            } else {
                // startDate is known to be non-null here, so endsOnDate can always fall back to it
                // when there is no end.
                r = endsOnDate(midnightTomorrow)
            }
        } catch (t: Throwable) {
            Timber.e(t, "[EVENT] Error calculating the tomorrow plan section")
            r = false
        }

        return r
    }

    /**
     * Checks whether the start falls on the given calendar day. A timed start must lie in the
     * day's half-open range from midnight to the next midnight; a day-only start must only share
     * the day, month and year. Unlike elsewhere, a null hasStartTime throws here. Errors are
     * logged and rethrown so that the caller's catch decides the result.
     */
    private fun startsOnDate(date: Calendar): Boolean {
        try {
            val startDate = this.startDate ?: throw IllegalArgumentException("startDate")
            //create calendar
            val startCalendar = Calendar.getInstance()
            startCalendar.setTime(startDate)

            val hasStartTime = this.hasStartTime ?: throw IllegalArgumentException("hasStartTime")
            // The given calendar is cloned before its fields are set to their minimum and a day is
            // added, so the caller's calendar is left unchanged.
            val midnightOfSomeday = date.clone() as Calendar
            midnightOfSomeday.setTimeFieldsToActualMinimum()
            val midnightOfOneDayAfterSomeday = midnightOfSomeday.clone() as Calendar
            midnightOfOneDayAfterSomeday.add(Calendar.DATE, 1)

            return hasStartTime && startCalendar.afterOrEquals(midnightOfSomeday) && startCalendar.before(midnightOfOneDayAfterSomeday) || !hasStartTime && startCalendar.areDayMonthAndYearEquals(midnightOfSomeday)
        } catch (t: Throwable) {
            Timber.e(t, "[DATE_UTILS] Error on isOnDate")
            throw t
        }

    }

    /**
     * Same day test as startsOnDate, applied to the end. With no end date it uses the start date,
     * and with no hasEndTime it uses hasStartTime and then false. It throws only when both dates
     * are missing.
     */
    private fun endsOnDate(date: Calendar): Boolean {
        try {
            var endDate: Date? = this.endDate
            if (endDate == null) {
                endDate = this.startDate
            }
            if (endDate == null) {
                throw IllegalArgumentException("the event has to have some date attached to it")
            }
            //create calendar
            val endCalendar = Calendar.getInstance()
            endCalendar.setTime(endDate)

            val hasEndTime = this.hasEndTime ?: this.hasStartTime ?: false
            val midnightOfSomeday = date.clone() as Calendar
            midnightOfSomeday.setTimeFieldsToActualMinimum()
            val midnightOfOneDayAfterSomeday = midnightOfSomeday.clone() as Calendar
            midnightOfOneDayAfterSomeday.add(Calendar.DATE, 1)

            return hasEndTime && endCalendar.afterOrEquals(midnightOfSomeday) && endCalendar.before(midnightOfOneDayAfterSomeday) || !hasEndTime && endCalendar.areDayMonthAndYearEquals(midnightOfSomeday)
        } catch (t: Throwable) {
            Timber.e(t, "[DATE_UTILS] Error on endsOnDate")
            throw t
        }

    }

    // true if the calendar is after the other one or equal to it
    private fun Calendar.afterOrEquals(other: Calendar) = after(other) || this == other

    // true if the calendar is before the other one or equal to it
    private fun Calendar.beforeOrEquals(other: Calendar) = before(other) || this == other

    /**
     * Types handled like BETWEEN: they need an end date, and the section checks place them by
     * their start date.
     */
    private fun isBetweenTypeOrEquivalent(type: RealmWhenItemType): Boolean {
        return type === RealmWhenItemType.BETWEEN || type === RealmWhenItemType.MONTH_THIS || type === RealmWhenItemType.WEEKEND_NEXT || type === RealmWhenItemType.WEEKEND_THIS
    }

    /**
     * sectionType calls this only after the past, today and tomorrow checks have failed, so in
     * practice it catches what is left before midnight of next Monday. BEFORE items are placed by
     * their end date; all other listed types by their start date.
     */
    private fun isThisWeek(): Boolean {
        var r: Boolean
        try {
            if (startDate == null) {
                return false
            }

            val type = requireNotNull(RealmWhenItemType.fromType(this.type))

            //create calendars from start and end dates
            val startCalendar = Calendar.getInstance()
            startCalendar.setTime(startDate)

            val midnightMondayAfterThis = requireNotNull(getMidnightNextMonday())

            if (type === RealmWhenItemType.SPECIFIC && startCalendar.before(midnightMondayAfterThis)) {
                return true
            } else if (type === RealmWhenItemType.BEFORE) {
                val endDate = requireNotNull(this.endDate)
                val endCalendar = Calendar.getInstance()
                endCalendar.setTime(endDate)
                if (endCalendar.before(midnightMondayAfterThis)) {
                    return true
                }
            }
            // A BEFORE item whose end is on or after next Monday reaches this line and gets false,
            // because BEFORE is not among the types tested here.
            if (type === RealmWhenItemType.AFTER || isBetweenTypeOrEquivalent(type)) {
                return startCalendar.before(midnightMondayAfterThis)
            }
            return false
        } catch (t: Throwable) {
            Timber.e(t, "[EVENT] Error calculating plan section")
            r = false
        }

        return r
    }

    /**
     * Next week is the half-open range from next Monday's midnight to the same time seven days
     * later. BEFORE items must have an end date in that range; the other types are tested by their
     * start date.
     */
    private fun isNextWeek(): Boolean {
        var r: Boolean
        try {
            if (startDate == null) {
                return false
            }

            val type = requireNotNull(RealmWhenItemType.fromType(this.type))

            //create calendars from start and end dates
            val startCalendar = Calendar.getInstance()
            startCalendar.setTime(startDate)

            val midnightMondayAfterThis = requireNotNull(getMidnightNextMonday())
            val midnightMondayAfterNext = midnightMondayAfterThis.clone() as Calendar
            midnightMondayAfterNext.add(Calendar.DATE, 7)

            if (type === RealmWhenItemType.BEFORE) {
                val endDate = requireNotNull(this.endDate)

                val endCalendar = Calendar.getInstance()
                endCalendar.setTime(endDate)
                if (endCalendar.afterOrEquals(midnightMondayAfterThis) && endCalendar.before(midnightMondayAfterNext)) {
                    return true
                }
            }
            if ((type === RealmWhenItemType.SPECIFIC || type === RealmWhenItemType.AFTER || isBetweenTypeOrEquivalent(type)) && startCalendar.afterOrEquals(midnightMondayAfterThis) && startCalendar.before(midnightMondayAfterNext)) {
                return true
            }
            return false
        } catch (t: Throwable) {
            Timber.e(t, "[EVENT] Error calculating plan section")
            r = false
        }

        return r
    }

    /**
     * Same pattern as isThisWeek, with the first day of next month as the limit. sectionType runs
     * it after the week checks, so it covers the rest of the month.
     */
    private fun isLaterThisMonth(): Boolean {
        var r: Boolean
        try {
            if (startDate == null) {
                return false
            }

            val type = requireNotNull(RealmWhenItemType.fromType(this.type))

            //create calendars from start and end dates
            val startCalendar = Calendar.getInstance()
            startCalendar.setTime(startDate)

            val midnightFirstDayOfNextMonth = requireNotNull(getMidnightFirstDayOfNextMonth())

            if (type === RealmWhenItemType.SPECIFIC && startCalendar.before(midnightFirstDayOfNextMonth)) {
                return true
            } else if (type === RealmWhenItemType.BEFORE) {
                val endDate = requireNotNull(this.endDate)
                val endCalendar = Calendar.getInstance()
                endCalendar.setTime(endDate)
                if (endCalendar.before(midnightFirstDayOfNextMonth)) {
                    return true
                }
            }
            if (type === RealmWhenItemType.AFTER || isBetweenTypeOrEquivalent(type)) {
                return startCalendar.before(midnightFirstDayOfNextMonth)
            }
            return false
        } catch (t: Throwable) {
            Timber.e(t, "[EVENT] Error calculating plan section")
            r = false
        }

        return r
    }

    /**
     * On or after the first day of next month: start date for SPECIFIC, AFTER and BETWEEN-like
     * types, end date for BEFORE.
     */
    private fun isOtherMonth(): Boolean {
        var r: Boolean
        try {
            if (startDate == null) {
                return false
            }

            val type = requireNotNull(RealmWhenItemType.fromType(this.type))

            //create calendars from start and end dates
            val startCalendar = Calendar.getInstance()
            startCalendar.setTime(startDate)

            val midnightFirstDayOfNextMonth = requireNotNull(getMidnightFirstDayOfNextMonth())

            if ((type === RealmWhenItemType.SPECIFIC || type === RealmWhenItemType.AFTER || isBetweenTypeOrEquivalent(type)) && (startCalendar.after(midnightFirstDayOfNextMonth) || startCalendar == midnightFirstDayOfNextMonth)) {
                return true
            } else if (type === RealmWhenItemType.BEFORE) {
                val endDate = requireNotNull(this.endDate)
                val endCalendar = Calendar.getInstance()
                endCalendar.setTime(endDate)
                if (endCalendar.after(midnightFirstDayOfNextMonth) || endCalendar == midnightFirstDayOfNextMonth) {
                    return true
                }
            }
            return false
        } catch (t: Throwable) {
            Timber.e(t, "[EVENT] Error calculating plan section")
            r = false
        }

        return r
    }

    /**
     * A plan with no start date has no time at all. Because every earlier check returns false when
     * startDate is null, such plans reach this section.
     */
    private fun isPlanWithNoTime(): Boolean {
        val r: Boolean
        try {
            r = startDate == null
        } catch (t: Throwable) {
            Timber.e(t, "[EVENT] Error calculating plan section")
            return false
        }

        return r
    }

    /**
     * Counterpart of isToday for specific items whose grace window has passed. Example: a timed
     * start at 08:00 with no separate end and now at 10:30 gives a cut-off of 08:30, so the item
     * counts as earlier today. Rough types always return false. Errors leave r false.
     */
    private fun isEarlierToday(): Boolean {
        var r = false
        try {
            val startDate = this.startDate
            val endDate = this.endDate

            if (startDate == null) {
                return false
            }
            val hasStartTime = this.hasStartTime ?: false
            val hasEndTime = this.hasEndTime ?: false
            val type = requireNotNull(RealmWhenItemType.fromType(this.type))

            //create calendars from start and end dates
            val startCalendar = requireNotNull(Calendar.getInstance())
            startCalendar.setTime(startDate)

            var endCalendar: Calendar? = null
            if (endDate != null) {
                endCalendar = Calendar.getInstance()
                endCalendar.setTime(endDate)
            }

            //create calendars for comparison
            val midnightToday = requireNotNull(getMidnightToday())
            val nowMinusOneMinute = nowMinusOneMinute()
            val nowMinusTwoHours = nowMinusTwoHours()

            if (type === RealmWhenItemType.SPECIFIC) {
                if (endCalendar != null && !areStartAndEndTimeParamsIdentical()) {
                    if (hasEndTime) {
                        // The end must fall on today and lie more than a minute in the past. A
                        // day-only end never qualifies and leaves r false.
                        r = (endCalendar.after(midnightToday) || endCalendar == midnightToday) && endCalendar.before(nowMinusOneMinute)
                    }
                } else {
                    if (hasStartTime && (startCalendar.after(midnightToday) || startCalendar == midnightToday) && startCalendar.before(nowMinusTwoHours)) {
                        r = true
                    }
                }
            }

        } catch (t: Throwable) {
            Timber.e(t, "[EVENT] Error calculating plan section")
        }

        return r
    }

    /**
     * Two null values count as identical too. This lets a zero-length range be handled as a single
     * point.
     */
    private fun areStartAndEndTimeParamsIdentical(): Boolean {
        val startTime = startDate?.time
        val endTime = endDate?.time

        return startTime == endTime && hasStartTime == hasEndTime
    }

    /**
     * Uses the end date when there is one, otherwise the start. The instant must fall in the
     * half-open range from midnight yesterday to midnight today.
     */
    private fun wasYesterday(): Boolean {
        var r: Boolean
        try {
            val startDate = this.startDate
            val endDate = this.endDate

            if (startDate == null) {
                return false
            }
            requireNotNull(RealmWhenItemType.fromType(this.type))

            //create calendars from start and end dates
            val startCalendar = requireNotNull(Calendar.getInstance())
            startCalendar.setTime(startDate)

            var endCalendar: Calendar? = null
            if (endDate != null) {
                endCalendar = Calendar.getInstance()
                endCalendar.setTime(endDate)
            }

            //create calendars for comparison
            val midnightToday = requireNotNull(getMidnightToday())
            val midnightYesterday = requireNotNull(getMidnightYesterday())

            if (endCalendar != null) {
                r = endCalendar.before(midnightToday) && (endCalendar.after(midnightYesterday) || endCalendar == midnightYesterday)
            } else if (startCalendar.before(midnightToday)) {
                r = startCalendar.after(midnightYesterday) || startCalendar == midnightYesterday
            } else {
                r = false
            }
        } catch (t: Throwable) {
            Timber.e(t, "[EVENT] Error calculating plan section")
            r = false
        }

        return r
    }

    /**
     * Same pattern as wasYesterday, with the half-open range from last Monday's midnight to
     * yesterday's midnight, so yesterday itself is left to wasYesterday.
     */
    private fun wasEarlierThisWeek(): Boolean {
        var r: Boolean
        try {
            val startDate = this.startDate
            val endDate = this.endDate

            if (startDate == null) {
                return false
            }
            requireNotNull(RealmWhenItemType.fromType(this.type))

            //create calendars from start and end dates
            val startCalendar = requireNotNull(Calendar.getInstance())
            startCalendar.setTime(startDate)

            var endCalendar: Calendar? = null
            if (endDate != null) {
                endCalendar = Calendar.getInstance()
                endCalendar.setTime(endDate)
            }

            //create calendars for comparison
            val midnightYesterday = requireNotNull(getMidnightToday())
            // getMidnightToday returns a fresh calendar for this call. Moving it back one day
            // turns it into yesterday's midnight, the upper bound here.
            midnightYesterday.add(Calendar.DATE, -1)
            val midnightLastMonday = requireNotNull(getMidnightLastMonday())

            if (endCalendar != null) {
                r = endCalendar.before(midnightYesterday) && (endCalendar.after(midnightLastMonday) || endCalendar == midnightLastMonday)
            } else if (startCalendar.before(midnightYesterday)) {
                r = startCalendar.after(midnightLastMonday) || startCalendar == midnightLastMonday
            } else {
                r = false
            }
        } catch (t: Throwable) {
            Timber.e(t, "[EVENT] Error calculating plan section")
            r = false
        }

        return r
    }

    /**
     * The range runs from the first of this month up to, but not including, last Monday's
     * midnight. It picks up past items that the week checks did not.
     */
    private fun wasEarlierThisMonth(): Boolean {
        var r: Boolean
        try {
            val startDate = this.startDate
            val endDate = this.endDate

            if (startDate == null) {
                return false
            }
            requireNotNull(RealmWhenItemType.fromType(this.type))

            //create calendars from start and end dates
            val startCalendar = requireNotNull(Calendar.getInstance())
            startCalendar.setTime(startDate)

            var endCalendar: Calendar? = null
            if (endDate != null) {
                endCalendar = Calendar.getInstance()
                endCalendar.setTime(endDate)
            }

            //create calendars for comparison
            val midnightLastMonday = requireNotNull(getMidnightLastMonday())
            val midnightFirstDayOfThisMonth = requireNotNull(getMidnightFirstDayOfThisMonth())

            if (endCalendar != null) {
                r = endCalendar.before(midnightLastMonday) && (endCalendar.after(midnightFirstDayOfThisMonth) || endCalendar == midnightFirstDayOfThisMonth)
            } else if (startCalendar.before(midnightLastMonday)) {
                r = startCalendar.after(midnightFirstDayOfThisMonth) || startCalendar == midnightFirstDayOfThisMonth
            } else {
                r = false
            }
        } catch (t: Throwable) {
            Timber.e(t, "[EVENT] Error calculating plan section")
            r = false
        }

        return r
    }

    /**
     * Before the first of this month. For SPECIFIC, AFTER and BETWEEN-like types this tests the
     * end date when there is one and the start otherwise; BEFORE items are tested by a required
     * end date.
     */
    private fun wasSomeOtherPastMonth(): Boolean {
        var r: Boolean
        try {
            val startDate = this.startDate
            val endDate = this.endDate

            if (startDate == null) {
                return false
            }
            val type = requireNotNull(RealmWhenItemType.fromType(this.type))

            //create calendars from start and end dates
            val startCalendar = Calendar.getInstance()
            startCalendar.setTime(startDate)

            var endCalendar: Calendar? = null
            if (endDate != null) {
                endCalendar = Calendar.getInstance()
                endCalendar.setTime(endDate)
            }

            //create calendars for comparison
            val midnightFirstDayOfThisMonth = requireNotNull(getMidnightFirstDayOfThisMonth())

            if ((type === RealmWhenItemType.SPECIFIC || type === RealmWhenItemType.AFTER || isBetweenTypeOrEquivalent(type)) && (if (endCalendar != null) endCalendar.before(midnightFirstDayOfThisMonth) else startCalendar.before(midnightFirstDayOfThisMonth))) {
                return true
            } else if (type === RealmWhenItemType.BEFORE) {
                endCalendar = requireNotNull(endCalendar)
                endCalendar.setTime(endDate)
                if (endCalendar.before(midnightFirstDayOfThisMonth)) {
                    return true
                }
            }
            return false
        } catch (t: Throwable) {
            Timber.e(t, "[EVENT] Error calculating plan section")
            r = false
        }

        return r
    }

    /**
     * Upper-case month label for month sections. It uses the start date for SPECIFIC, AFTER and
     * BETWEEN-like types and the end date for BEFORE, and returns null for other types. Any error,
     * including a year check failing, also gives null.
     */
    private val monthForDisplay: String?
        get() {
            var r: String? = null
            try {
                val whenItemType = requireNotNull(RealmWhenItemType.fromType(type))
                val currentYear = Calendar.getInstance().get(Calendar.YEAR)
                check(currentYear > 1970)
                val eventDate: Calendar
                if (whenItemType === RealmWhenItemType.AFTER || whenItemType === RealmWhenItemType.SPECIFIC || isBetweenTypeOrEquivalent(whenItemType)) {
                    eventDate = requireNotNull(startDate.fromDateToCalendar())
                } else if (whenItemType === RealmWhenItemType.BEFORE) {
                    eventDate = requireNotNull(endDate.fromDateToCalendar())
                } else {
                    return null
                }
                val eventYear = eventDate.get(Calendar.YEAR)
                check(eventYear > 1970)
                // The year is shown only when the event falls in a later year than now. An event
                // in the current year or in any earlier year shows just the month.
                if (eventYear > currentYear) {
                    r = DateTimeFormatter().formatDateJustMonthAndYear(eventDate)?.uppercase()
                } else {
                    r = DateTimeFormatter().formatDateJustMonth(eventDate)?.uppercase()
                }
            } catch (t: Throwable) {
                Timber.e(t, "[EVENT] Error calculating the month for this RealmEvent: " + this)
                r = null
            }

            return r
        }

    /**
     * Warning! if alldayevent endDay = startDay the relevant date will be the startDay
     */
    private val relevantDate: Calendar?
        get() {
            // BEFORE items use the end date and every other type uses the start date. A null type
            // throws and the catch returns null.
            var r: Calendar?
            try {
                val whenItemType = RealmWhenItemType.fromType(requireNotNull(type))
                if (whenItemType == RealmWhenItemType.BEFORE) {
                    r = endDate.fromDateToCalendar()
                } else {
                    r = startDate.fromDateToCalendar()
                }
            } catch (t: Throwable) {
                Timber.e(t, "[EVENT] Error calculating the relevant date for: " + this)
                r = null
            }

            return r
        }

    /**
     * The checks run in a fixed order and the first match wins, so the order decides overlaps.
     * Past checks run before isToday, which is how a finished timed event from today lands in
     * PastPlanFromToday rather than Today. Plans with no start date fail every date check and
     * reach PlanWithNoTime.
     */
    val sectionType: PlansListSectionType get() {
        var r: PlansListSectionType
        try {
            if (isEarlierToday()) {
                r = PlansListSectionType.PastPlanFromToday()
            } else if (wasYesterday()) {
                r = PlansListSectionType.Yesterday()
            } else if (wasEarlierThisWeek()) {
                r = PlansListSectionType.EarlierThisWeek()
            } else if (wasEarlierThisMonth()) {
                r = PlansListSectionType.EarlierThisMonth()
            } else if (wasSomeOtherPastMonth()) {
                val date = relevantDate
                // When monthForDisplay yields null, the section gets an empty label; the date
                // passed along may also be null.
                r = PlansListSectionType.SpecificPastMonth(monthForDisplay ?: "", date)
            } else if (isToday()) {
                r = PlansListSectionType.Today()
            } else if (isTomorrow()) {
                r = PlansListSectionType.Tomorrow()
            } else if (isThisWeek()) {
                r = PlansListSectionType.ThisWeek()
            } else if (isNextWeek()) {
                r = PlansListSectionType.NextWeek()
            } else if (isLaterThisMonth()) {
                r = PlansListSectionType.LaterThisMonth()
            } else if (isOtherMonth()) {
                val date = relevantDate
                r = PlansListSectionType.SpecificMonth(monthForDisplay ?: "", date)
            } else if (isPlanWithNoTime()) {
                r = PlansListSectionType.PlanWithNoTime()
            } else {
                Timber.e("[EVENT] Error calculating the section type for this plan: " + this)
                r = PlansListSectionType.Unknown()
            }
        } catch (t: Throwable) {
            Timber.e("[EVENT] Error calculating the section type for this plan: " + this)
            r = PlansListSectionType.Unknown()
        }

        return r
    }

}
