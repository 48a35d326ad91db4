/*
 * Turns a rough choice such as this week, next weekend, the month after next or next Friday into a
 * RealmWhenItem of type BETWEEN, with start and end dates, no start or end time, and a
 * roughTimeRange tag. resolveToWhenBlock dispatches on the type to a public resolver. That
 * resolver reads the current moment from Calendar.getInstance, shifts it by days or months and
 * passes it to a private builder. The builder clones the calendar and walks to the edges of the
 * period. Nothing is stored between calls, so a result depends only on the type and the clock, and
 * the builders catch any failure, log it and return null.
 */
package com.alvalix.fawkes.utils

import com.alvalix.fawkes.models.RealmWhenItem
import com.alvalix.fawkes.models.RealmWhenItemType
import com.alvalix.fawkes.models.RoughTimeRange
import com.alvalix.fawkes.utils.extensions.isWeekday

import java.util.Calendar

import timber.log.Timber

object RoughTimeResolver {
    fun resolveToWhenBlock(
        type: RealmWhenItemType,
    ): RealmWhenItem? {
        // All seven weekday types share one path, and any type not listed, such as BETWEEN or
        // UNKNOWN, gives null.
        return when (type) {
            RealmWhenItemType.WEEK_THIS -> resolveToThisWeek()
            RealmWhenItemType.WEEK_NEXT -> resolveToNextWeek()
            RealmWhenItemType.WEEK_AFTER_NEXT -> resolveToWeekAfterNext()
            RealmWhenItemType.WEEKEND_THIS -> resolveToThisWeekend()
            RealmWhenItemType.WEEKEND_NEXT -> resolveToNextWeekend()
            RealmWhenItemType.WEEKEND_AFTER_NEXT -> resolveToWeekendAfterNext()
            RealmWhenItemType.MONTH_THIS -> resolveToThisMonth()
            RealmWhenItemType.MONTH_NEXT -> resolveToNextMonth()
            RealmWhenItemType.MONTH_AFTER_NEXT -> resolveToMonthAfterNext()
            RealmWhenItemType.NEXT_MONDAY,
            RealmWhenItemType.NEXT_TUESDAY,
            RealmWhenItemType.NEXT_WEDNESDAY,
            RealmWhenItemType.NEXT_THURSDAY,
            RealmWhenItemType.NEXT_FRIDAY,
            RealmWhenItemType.NEXT_SATURDAY,
            RealmWhenItemType.NEXT_SUNDAY -> resolveToNextDayOfWeek(type)
            else -> null
        }
    }

    private fun resolveToNextDayOfWeek(
        type: RealmWhenItemType
    ): RealmWhenItem? {
        // The type is checked again so that a direct call with a non-weekday type returns null
        // instead of reaching the -1 fallback of fromRoughDayTypeToCalendarDay.
        return when (type) {
            RealmWhenItemType.NEXT_MONDAY,
            RealmWhenItemType.NEXT_TUESDAY,
            RealmWhenItemType.NEXT_WEDNESDAY,
            RealmWhenItemType.NEXT_THURSDAY,
            RealmWhenItemType.NEXT_FRIDAY,
            RealmWhenItemType.NEXT_SATURDAY,
            RealmWhenItemType.NEXT_SUNDAY -> {
                val desiredDay = fromRoughDayTypeToCalendarDay(type)
                val today = Calendar.getInstance()
                val todayAsDayOfWeek = today.get(Calendar.DAY_OF_WEEK)

                // Days until the desired weekday, always in 0..6
                val shift = pseudoFlooredMod(desiredDay - todayAsDayOfWeek, 7)

                // The shift keeps the current time of day, and start and end are the same instant,
                // tagged as one DAY. When today already is the desired weekday the difference is
                // 0, so the result is today, not a week ahead.
                today.add(Calendar.DATE, shift)
                val desiredDate = today.time
                RealmWhenItem(
                    type = RealmWhenItemType.BETWEEN.type,
                    startDate = desiredDate,
                    endDate = desiredDate,
                    hasStartTime = false,
                    hasEndTime = false
                ).apply {
                    roughTimeRange = RoughTimeRange.DAY.type
                }
            }
            else -> null
        }
    }

    fun resolveToThisWeek(): RealmWhenItem? {
        val today = Calendar.getInstance()
        return resolveToNextClosestWeekFromDate(today, true)
    }

    fun resolveToNextWeek(): RealmWhenItem? {
        val aWeekFromNow = Calendar.getInstance()
        // Adding to DAY_OF_WEEK moves the date by whole days, so this lands on the same weekday
        // next week; e.g. from a Thursday the builder then spans next Monday through next Sunday.
        aWeekFromNow.add(Calendar.DAY_OF_WEEK, 7)
        return resolveToNextClosestWeekFromDate(aWeekFromNow)
    }

    fun resolveToWeekAfterNext(): RealmWhenItem? {
        val aWeekAfterFromNow = Calendar.getInstance()
        aWeekAfterFromNow.add(Calendar.DAY_OF_WEEK, 14)
        return resolveToNextClosestWeekFromDate(aWeekAfterFromNow)
    }

    fun resolveToThisWeekend(): RealmWhenItem? {
        val today = Calendar.getInstance()
        return resolveToNextClosestWeekendFromDate(today)
    }

    fun resolveToNextWeekend(): RealmWhenItem? {
        val aWeekFromNow = Calendar.getInstance()
        // From a Wednesday, the week ahead is next Wednesday, so the builder yields the Saturday
        // and Sunday ten and eleven days from today; from a Saturday it yields the following
        // Saturday and Sunday.
        aWeekFromNow.add(Calendar.DATE, 7)
        return resolveToNextClosestWeekendFromDate(aWeekFromNow)
    }

    fun resolveToWeekendAfterNext(): RealmWhenItem? {
        val aWeekAfterFromNow = Calendar.getInstance()
        aWeekAfterFromNow.add(Calendar.DATE, 14)
        return resolveToNextClosestWeekendFromDate(aWeekAfterFromNow)
    }

    fun resolveToThisMonth(): RealmWhenItem? {
        val today = Calendar.getInstance()
        return resolveToNextClosestMonthFromDate(today, true)
    }

    fun resolveToNextMonth(): RealmWhenItem? {
        val aMonthFromNow = Calendar.getInstance()
        // Calendar.add clamps the day of month, so January 31 plus one month becomes the last day
        // of February, which keeps the result inside the intended month.
        aMonthFromNow.add(Calendar.MONTH, 1)
        return resolveToNextClosestMonthFromDate(aMonthFromNow)
    }

    fun resolveToMonthAfterNext(): RealmWhenItem? {
        val aMonthAfterFromNow = Calendar.getInstance()
        aMonthAfterFromNow.add(Calendar.MONTH, 2)
        return resolveToNextClosestMonthFromDate(aMonthAfterFromNow)
    }

    /**
     * With startFromDate the range starts at the given moment. Otherwise the start is moved back to
     * the Monday on or before the given date. The end is always the first Sunday on or after the given date.
     */
    private fun resolveToNextClosestWeekFromDate(calendar: Calendar, startFromDate: Boolean = false): RealmWhenItem? {
        return try {
            RealmWhenItem().apply {
                this.hasStartTime = false
                this.hasEndTime = false
                this.type = RealmWhenItemType.BETWEEN.type
                // Cloning leaves the caller's calendar unchanged and lets start and end move
                // independently from the same base.
                val startDate = calendar.clone() as Calendar

                if (!startFromDate) {
                    // This walks back at most six days; e.g. from a Wednesday it steps back twice
                    // to Monday. Monday counts as the week start here whatever the locale's first
                    // day of week is.
                    while (startDate.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
                        startDate.add(Calendar.DATE, -1)
                }

                val endDate = calendar.clone() as Calendar
                // This walks forward at most six days, so on a Sunday start and end fall on the
                // same day, and this week asked on a Wednesday runs from Wednesday to Sunday.
                while (endDate.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
                    endDate.add(Calendar.DAY_OF_WEEK, 1)

                // The time of day is not cleared, so both dates keep the hour and minute of the
                // input calendar.
                this.startDate = startDate.time
                this.endDate = endDate.time
                this.roughTimeRange = RoughTimeRange.WEEK.type
            }
        } catch (e: Throwable) {
            // Any failure yields null and a log line holding the calendar's text, so callers must
            // handle a null result.
            Timber.e("[SELECT_WHEN] Error resolving to next closest week to: $calendar")
            null
        }
    }

    private fun resolveToNextClosestWeekendFromDate(calendar: Calendar): RealmWhenItem? {
        return try {
            RealmWhenItem().apply {
                this.hasStartTime = false
                this.hasEndTime = false
                this.type = RealmWhenItemType.BETWEEN.type

                // A weekday walks forward to the coming Saturday and ends the next day; e.g. a
                // Thursday gives the Saturday and Sunday two and three days later.
                if (calendar.isWeekday()) {
                    val startDate= calendar.clone() as Calendar
                    while (startDate.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY)
                        startDate.add(Calendar.DATE, 1)
                    val endDate = startDate.clone() as Calendar
                    endDate.add(Calendar.DATE, 1)

                    this.startDate = startDate.time
                    this.endDate = endDate.time
                } else {
                    // Otherwise the range starts on the given day itself. A Saturday ends on the
                    // following Sunday, while any other day gives a one-day range, so this weekend
                    // asked on a Sunday is just that Sunday.
                    val startDate = calendar.clone() as Calendar
                    val endDate = calendar.clone() as Calendar
                    if (endDate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
                        endDate.add(Calendar.DATE, 1)

                    this.startDate = startDate.time
                    this.endDate = endDate.time
                }
                this.roughTimeRange = RoughTimeRange.WEEKEND.type
            }
        } catch (e: Throwable) {
            Timber.e("[SELECT_WHEN] Error resolving to next closest weekend to: $calendar")
            null
        }
    }

    /**
     * This is the inverse of fromRoughDayTypeToCalendarDay, and numbers outside Calendar.SUNDAY
     * (1) to Calendar.SATURDAY (7) map to UNKNOWN.
     */
    fun fromCalendarDayToRoughDayType(day: Int): RealmWhenItemType {
        return when (day) {
            Calendar.SUNDAY -> RealmWhenItemType.NEXT_SUNDAY
            Calendar.MONDAY -> RealmWhenItemType.NEXT_MONDAY
            Calendar.TUESDAY -> RealmWhenItemType.NEXT_TUESDAY
            Calendar.WEDNESDAY -> RealmWhenItemType.NEXT_WEDNESDAY
            Calendar.THURSDAY -> RealmWhenItemType.NEXT_THURSDAY
            Calendar.FRIDAY -> RealmWhenItemType.NEXT_FRIDAY
            Calendar.SATURDAY -> RealmWhenItemType.NEXT_SATURDAY
            else -> RealmWhenItemType.UNKNOWN
        }
    }

    /**
     * Any type other than the seven NEXT_ weekday types returns -1, which is not a valid Calendar
     * day.
     */
    fun fromRoughDayTypeToCalendarDay(type: RealmWhenItemType): Int {
        return when (type) {
            RealmWhenItemType.NEXT_SUNDAY -> Calendar.SUNDAY
            RealmWhenItemType.NEXT_MONDAY -> Calendar.MONDAY
            RealmWhenItemType.NEXT_TUESDAY -> Calendar.TUESDAY
            RealmWhenItemType.NEXT_WEDNESDAY -> Calendar.WEDNESDAY
            RealmWhenItemType.NEXT_THURSDAY -> Calendar.THURSDAY
            RealmWhenItemType.NEXT_FRIDAY -> Calendar.FRIDAY
            RealmWhenItemType.NEXT_SATURDAY -> Calendar.SATURDAY
            else -> -1
        }
    }

    private fun resolveToNextClosestMonthFromDate(calendar: Calendar, startFromDate: Boolean = false): RealmWhenItem? {
        return try {
            RealmWhenItem().apply {
                this.hasStartTime = false
                this.hasEndTime = false
                this.type = RealmWhenItemType.BETWEEN.type
                val startDate = calendar.clone() as Calendar
                // Without startFromDate the range begins on day 1; for this month it begins at the
                // current moment.
                if (!startFromDate)
                    startDate.set(Calendar.DAY_OF_MONTH, 1)

                val endDate = calendar.clone() as Calendar
                // getActualMaximum gives the real length of that month, e.g. 29 for February in a
                // leap year and 30 for April.
                endDate.set(Calendar.DAY_OF_MONTH, endDate.getActualMaximum(Calendar.DAY_OF_MONTH))

                this.startDate = startDate.time
                this.endDate = endDate.time
                this.roughTimeRange = RoughTimeRange.MONTH.type
            }
        } catch (e: Throwable) {
            Timber.e("[SELECT_WHEN] Error resolving to next closest month to: $calendar")
            null
        }
    }
}
