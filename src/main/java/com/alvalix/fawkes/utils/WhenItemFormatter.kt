/*
 * Turns a stored when item into user-facing text in three shapes: a bare date range, a label that
 * may span two lines, and a one-line label without the SOMETIME header. The multi-line path picks
 * its wording from the item's type. BETWEEN items that have a rough time range and are not in a
 * past section go through fromQuickPickerTime, which compares the start with the current clock to
 * choose This, Next or After Next wording. The one-line variants post-process the multi-line text,
 * and the DisplayWhenModel overload first maps its input through connectModelMapper. Both main
 * formatters return null for a null item and log and return an empty string when anything inside
 * them throws.
 */
package com.alvalix.fawkes.utils

import com.alvalix.fawkes.api.stream.models.DisplayWhenModel
import com.alvalix.fawkes.core.ConnectModelMapper
import com.alvalix.fawkes.models.PlansListSectionType
import com.alvalix.fawkes.models.RealmWhenItem
import com.alvalix.fawkes.models.RealmWhenItemType
import com.alvalix.fawkes.models.RoughTimeRange
import java.util.Calendar
import timber.log.Timber

class WhenItemFormatter(val connectModelMapper: ConnectModelMapper) {
    /**
     * Shared by every formatting path, so all date and time text comes from this one instance.
     */
    private val DATE_TIME_FORMATTER = DateTimeFormatter()

    /**
     * SOMETIME starts the multi-line headers and is stripped again by
     * toDisplayStringWithoutLineBreaksAndSometimeHeader, so changing its text changes both what is
     * added and what is removed.
     */
    val SOMETIME = "SOMETIME"
    val BEFORE = "BEFORE"
    val AFTER = "AFTER"
    val BETWEEN = "BETWEEN"
    /**
     * TODAY and TOMORROW are returned as they stand for a DAY range, with no date attached.
     */
    val TODAY = "Today"
    val TOMORROW = "Tomorrow"

    /**
     * Formats only the dates and ignores the type and times, with a null date becoming an empty
     * part. For example, both dates formatting to A give A, A and B give A - B, and A with an
     * empty end gives A after trimming.
     */
    fun toDisplayStringWithJustDates(realmWhenItem: RealmWhenItem?): String? {
        var finalString: String? = ""
        try {
            if (realmWhenItem == null) {
                return null
            }

            val startDate = DATE_TIME_FORMATTER.formatDateShortNoDay(realmWhenItem.startDate)
                    ?: ""

            val endDate = DATE_TIME_FORMATTER.formatDateShortNoDay(realmWhenItem.endDate) ?: ""


            finalString = if (startDate == endDate) {
                startDate.trim()
            } else {
                "$startDate ${if (startDate.isNotEmpty() && endDate.isNotEmpty()) "-" else ""} $endDate".trim()
            }

        } catch (t: Throwable) {
            // Any failure, including one from the date formatter, yields an empty string rather
            // than null.
            Timber.e("[SELECT_WHEN] Can't generate the display string for: " + this)
            finalString = ""
        }
        return finalString
    }

    /**
     * A missing start date or type throws inside the try and so yields an empty string; the rest
     * of the wording depends on the type.
     */
    fun toDisplayStringWithLineBreaks(realmWhenItem: RealmWhenItem?): String? {
        var finalString: String? = ""
        try {
            if (realmWhenItem == null) {
                return null
            }

            val startDate = realmWhenItem.startDate ?: throw IllegalArgumentException("startDate")

            val endDate = realmWhenItem.endDate
            val whenItemType = RealmWhenItemType.fromType(realmWhenItem.type ?: throw IllegalArgumentException("type"))
            val roughTimeRange = realmWhenItem.roughTimeRange

            when (whenItemType) {
                // BEFORE shows the end date and AFTER shows the start date, each below a SOMETIME
                // header; a null end date for BEFORE throws and ends in the catch.
                RealmWhenItemType.BEFORE -> finalString = "$SOMETIME $BEFORE\n${DATE_TIME_FORMATTER.formatDateShort(endDate!!)}"

                RealmWhenItemType.AFTER -> finalString = "$SOMETIME $AFTER\n${DATE_TIME_FORMATTER.formatDateShort(startDate)}"

                RealmWhenItemType.BETWEEN -> {
                    checkNotNull(endDate)
                    val sectionType = realmWhenItem.sectionType
                    // Past-section items always get explicit dates, because the rough wording is
                    // computed relative to the current time.
                    val isPastPlan = sectionType.isPastSectionType()
                    if(roughTimeRange != null && !isPastPlan) {
                        // A null returned by fromQuickPickerTime becomes the label itself.
                        finalString = fromQuickPickerTime(RoughTimeRange.fromType(roughTimeRange), realmWhenItem)
                    } else {
                        val formattedStartDate = DATE_TIME_FORMATTER.formatDateShort(startDate)
                        val formattedEndDate = DATE_TIME_FORMATTER.formatDateShort(endDate!!)
                        finalString = "$SOMETIME $BETWEEN\n$formattedStartDate and $formattedEndDate"
                    }
                }

                else -> {
                    // A time is shown only when its has-time flag is true and its date formatted
                    // to non-empty text. A time exactly on the hour uses the hour-only format, so
                    // 9:00 takes the hour form while 9:30 keeps its minutes.
                    val startDateDisplay = DATE_TIME_FORMATTER.formatDateShort(startDate)
                    val startTimeDisplay = if (realmWhenItem.hasStartTime == true) if (!startDateDisplay.isNullOrEmpty()) {
                        val calendar = Calendar.getInstance()
                        calendar.time = startDate
                        if (calendar.get(Calendar.MINUTE) == 0) DATE_TIME_FORMATTER.formatTimeJustHour(startDate) else DATE_TIME_FORMATTER.formatTimeShort(startDate)
                    } else {
                        ""
                    } else {
                        ""
                    }

                    // A missing end date gives an empty end display, which differs from any
                    // non-empty start display and so takes the range branch below.
                    val endDateDisplay = if (endDate != null) DATE_TIME_FORMATTER.formatDateShort(endDate) ?: "" else ""
                    val endTimeDisplay = if (realmWhenItem.hasEndTime == true) if (!endDateDisplay.isNullOrEmpty()) {
                        val calendar = Calendar.getInstance()
                        calendar.time = endDate!!
                        if (calendar.get(Calendar.MINUTE) == 0) DATE_TIME_FORMATTER.formatTimeJustHour(endDate) else DATE_TIME_FORMATTER.formatTimeShort(endDate)
                    } else {
                        ""
                    } else {
                        ""
                    }

                    // For one date D, start 9 and end 11 give D from 9 to 11, equal times give D
                    // at 9, and a single known time gives D at that time.
                    if (startDateDisplay == endDateDisplay) {
                        finalString = when {
                            (!startTimeDisplay.isNullOrEmpty() && !endTimeDisplay.isNullOrEmpty()) -> if (startTimeDisplay == endTimeDisplay) "$startDateDisplay at $startTimeDisplay" else "$startDateDisplay from $startTimeDisplay to $endTimeDisplay"

                            (startTimeDisplay.isNullOrEmpty() && !endTimeDisplay.isNullOrEmpty()) -> "$startDateDisplay at $endTimeDisplay"

                            (!startTimeDisplay.isNullOrEmpty() && endTimeDisplay.isNullOrEmpty()) -> "$startDateDisplay at $startTimeDisplay"

                            else -> "$startDateDisplay"
                        }
                    } else {
                        // The to joiner and its line break appear only when both dates are
                        // present; otherwise one side is empty and the trimmed other side stands
                        // alone.
                        val displayDates = !startDateDisplay.isNullOrEmpty() && !endDateDisplay.isNullOrEmpty()
                        val displayStart = "$startDateDisplay ${if (!startTimeDisplay.isNullOrEmpty()) "at $startTimeDisplay" else ""}".trim()
                        val displayEnd = "$endDateDisplay ${if (!endTimeDisplay.isNullOrEmpty()) "at $endTimeDisplay" else ""}".trim()

                        // Identical halves are shown once instead of as X to X.
                        finalString = if (displayStart == displayEnd) {
                            displayStart
                        } else {
                            "$displayStart ${if (displayDates) "\nto " else ""}$displayEnd".trim()
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            Timber.e("[SELECT_WHEN] Can't generate the display string for: " + this)
            finalString = ""
        }
        return finalString
    }

    /**
     * Compares only the day, month and year of the start with the current date plus one day, so
     * the time of day is ignored; any failure reports false.
     */
    private fun isTomorrow(realmWhenItem: RealmWhenItem): Boolean {
        var isTomorrow = false
        try {
            val startDateAsDate = realmWhenItem?.startDate
                    ?: throw IllegalArgumentException("startDate")
            val startDateCalendar = Calendar.getInstance()
            startDateCalendar.time = startDateAsDate

            val tomorrowCalendar = Calendar.getInstance()
            tomorrowCalendar.add(Calendar.DAY_OF_MONTH, 1)
            isTomorrow = areDayMonthAndYearEquals(startDateCalendar, tomorrowCalendar)
        } catch (t: Throwable) {
            Timber.e(t, "[SELECT_WHEN] Error determining whether the plan is tomorrow")
        } finally {
            return isTomorrow
        }
    }

    /**
     * Builds rough wording relative to the current time; the result stays null if anything throws.
     */
    private fun fromQuickPickerTime(type: RoughTimeRange, realmWhenItem: RealmWhenItem): String? {
        var result: String? = null
        try {
            val startDateAsDate = realmWhenItem?.startDate
                    ?: throw IllegalArgumentException("startDate")
            val startDateCalendar = Calendar.getInstance()
            startDateCalendar.time = startDateAsDate

            val currentDateCalendar = Calendar.getInstance()
            // A start already past, or anywhere on today's date, counts as the current period and
            // reads This Week, This Weekend or This Month.
            val hasAlreadyStarted = (startDateCalendar.before(currentDateCalendar)
                    || areDayMonthAndYearEquals(startDateCalendar, currentDateCalendar))

            when (type) {
                RoughTimeRange.DAY -> {
                    // Today comes from the item's section, not its date, while tomorrow is worked
                    // out from the date; any other day shows just the weekday name.
                    val isToday = realmWhenItem.sectionType is PlansListSectionType.Today
                    val isTomorrow = isTomorrow(realmWhenItem)

                    if (isToday) {
                        result = TODAY
                    } else if (isTomorrow) {
                        result = TOMORROW
                    } else {
                        val cal = Calendar.getInstance()
                        cal.time = startDateAsDate
                        result = "${DATE_TIME_FORMATTER.formatDateJustDayOfWeek(cal)}"
                    }
                }
                RoughTimeRange.WEEK -> {
                    if (hasAlreadyStarted) {
                        result = "$SOMETIME\nThis Week"
                    } else {
                        val midnightNextMonday = getMidnightNextMonday()
                        // The clone leaves the next-Monday boundary unchanged while the copy moves
                        // seven days on.
                        val midnightMondayAfter = midnightNextMonday?.clone() as? Calendar
                        midnightMondayAfter?.add(Calendar.DAY_OF_MONTH, 7)

                        result = when {
                            // The lower boundary is inclusive and the upper one exclusive, so a
                            // start exactly at the later Monday midnight reads "Week After Next".
                            startDateCalendar.before(midnightNextMonday) -> "$SOMETIME\nThis Week"
                            (startDateCalendar.after(midnightNextMonday)
                                    || startDateCalendar == midnightNextMonday)
                                    && startDateCalendar.before(midnightMondayAfter) -> "$SOMETIME\nNext Week"
                            else -> "$SOMETIME\nWeek After Next"
                        }
                    }
                }
                RoughTimeRange.WEEKEND -> {
                    if (hasAlreadyStarted) {
                        result = "$SOMETIME\nThis Weekend"
                    } else {
                        val midnightNextMonday = getMidnightNextMonday()
                        val midnightMondayAfter = midnightNextMonday?.clone() as? Calendar
                        midnightMondayAfter?.add(Calendar.DAY_OF_MONTH, 7)

                        // Unlike WEEK, a start exactly at the later Monday midnight still reads
                        // Next Weekend, and only starts after it read Weekend After Next.
                        result = when {
                            startDateCalendar.before(midnightNextMonday) -> "$SOMETIME\nThis Weekend"

                            (startDateCalendar.after(midnightNextMonday)
                                    || startDateCalendar == midnightNextMonday)
                                    && (startDateCalendar.before(midnightMondayAfter)
                                    || startDateCalendar == midnightMondayAfter) -> "$SOMETIME\nNext Weekend"

                            else -> "$SOMETIME\nWeekend After Next"
                        }
                    }
                }

                RoughTimeRange.MONTH -> {
                    if (hasAlreadyStarted) {
                        result = "$SOMETIME\nThis Month"
                    } else {
                        // Months follow the same pattern: a start before the first of next month
                        // reads This Month, one up to but not including the first of the month
                        // after reads Next Month, and anything later reads Month After Next.
                        val midnightFirstDayOfNextMonth = getMidnightFirstDayOfNextMonth()
                        val midnightFirstDayOfMonthAfter = midnightFirstDayOfNextMonth?.clone() as? Calendar
                        midnightFirstDayOfMonthAfter?.add(Calendar.MONTH, 1)

                        result = when {
                            startDateCalendar.before(midnightFirstDayOfNextMonth) -> "$SOMETIME\nThis Month"

                            (startDateCalendar.after(midnightFirstDayOfNextMonth)
                                    || startDateCalendar == midnightFirstDayOfNextMonth)
                                    && startDateCalendar.before(midnightFirstDayOfMonthAfter) -> "$SOMETIME\nNext Month"

                            else -> "$SOMETIME\nMonth After Next"
                        }
                    }
                }
                RoughTimeRange.YEAR -> {
                }
                RoughTimeRange.UNKNOWN -> { //no-op
                }
            }
        } catch (t: Throwable) {
            Timber.e(t, "[SELECT_WHEN] Error generating a time string")
        } finally {
            return result
        }
    }

    /**
     * Flattens the multi-line label. SOMETIME BEFORE with a date on the next line becomes BEFORE
     * and the date on one line, and SOMETIME above This Week becomes This Week. capitalize only
     * raises the first character.
     */
    fun toDisplayStringWithoutLineBreaksAndSometimeHeader(realmWhenItem: RealmWhenItem?): String? = toDisplayStringWithLineBreaks(realmWhenItem)
            ?.replace("\n", " ")
            ?.replace(SOMETIME, "")
            ?.trim()
            ?.capitalize()

    /**
     * The mapping runs outside any try block, so an exception from connectModelMapper reaches the
     * caller.
     */
    fun toDisplayStringWithoutLineBreaksAndSometimeHeader(displayWhenModel: DisplayWhenModel?): String? {
        return if (displayWhenModel == null) {
            null
        } else {
            val realmWhenItem = connectModelMapper.map(displayWhenModel)
            toDisplayStringWithoutLineBreaksAndSometimeHeader(realmWhenItem)
        }
    }

}
