package com.alvalix.fawkes.utils

import com.alvalix.fawkes.core.Constants

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import timber.log.Timber

/**
 * The pattern is read with Locale.US, and text without a zone is read as UTC, so the result
 * doesn't depend on device settings. Returns null on any parse error.
 */
fun parseISO8601String(iso8601String: String): Date? {
    try {
        val dateFormat = SimpleDateFormat(Constants.FORMAT_DATE_ISO8601, Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return dateFormat.parse(iso8601String)
    } catch (t: Throwable) {
        Timber.e(t, "[DATE] Error parsing an ISO8601 string")
    }

    return null
}

/**
 * Gets the current day, month and year. It does not return
 * values for hour, minutes, seconds or milliseconds. It just
 * zero them all, so that they "don't matter."
 *
 * @return A calendar with the current day, month and year (with 0s for time).
 */
fun getCurrentDateWithNormalizedTime(): Calendar {
    // Uses the device time zone, unlike cloneWithTimeInformationSetToMinimumValues, which works in
    // UTC.
    val currentDate = Calendar.getInstance()
    currentDate.set(Calendar.HOUR_OF_DAY, 0)
    currentDate.set(Calendar.MINUTE, 0)
    currentDate.set(Calendar.SECOND, 0)
    currentDate.set(Calendar.MILLISECOND, 0)
    return currentDate
}

/**
 * Verifies if the day, month and year of the given dates
 * are equals.
 *
 * @param calendarA First date for comparing.
 * @param calendarB Second date for comparing.
 * @return True if they have the same day, month and year,
 * false otherwise.
 */
fun areDayMonthAndYearEquals(calendarA: Calendar, calendarB: Calendar): Boolean {
    // Each calendar's fields are read in its own time zone, so the same instant held in two zones
    // can compare unequal.
    return (calendarA.get(Calendar.YEAR) == calendarB.get(Calendar.YEAR))
            && (calendarA.get(Calendar.MONTH) == calendarB.get(Calendar.MONTH))
            && (calendarA.get(Calendar.DAY_OF_MONTH) == calendarB.get(Calendar.DAY_OF_MONTH))
}

/**
 * Sets the hour, minutes, seconds and milliseconds fields
 * to the maximum values that they could have in a day,
 * e. g.: if the calendar was: 1990/10/31 00:00:00.000, it
 * would end being: 1990/10/31 23:59:59.999.
 *
 * @param calendar The calendar to be modified in-place.
 */
fun setTimeInformationToMaximumPossibleValue(calendar: Calendar) {
    calendar.apply {
        set(Calendar.HOUR_OF_DAY, getActualMaximum(Calendar.HOUR_OF_DAY))
        set(Calendar.MINUTE, getActualMaximum(Calendar.MINUTE))
        set(Calendar.SECOND, getActualMaximum(Calendar.SECOND))
        set(Calendar.MILLISECOND, getActualMaximum(Calendar.MILLISECOND))
    }
}

/**
 * Clones the given date, but sets the time information (except days, months
 * and years) to the minimum possible value. e.g.: if the given value is
 * 1990/10/31 23:59:59.999, it becomes: 1990/10/31 00:00:00.000
 *
 * @param date The date that will be modified.
 * @return The same date but with the time information modified.
 */
fun cloneWithTimeInformationSetToMinimumValues(date: Date): Date {
    // Work in UTC time
    val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
    // The result is midnight UTC. That is local midnight only when the device zone is UTC.
    calendar.time = date

    // Set minutes, seconds, millis and so on to 0 (because
    // all we want is the day, not the hour)
    setTimeFieldsToActualMinimum(calendar)

    // Calendar.getTime() creates a new (distinct) Date object
    // instead of returning a reference to some already existent
    // object, so it's not necessary to do a defensive copy here
    return calendar.time
}

/**
 * These helpers return null only if Calendar throws. The failure is logged.
 */
fun getMidnightToday(): Calendar? {
    try {
        val currentDate = Calendar.getInstance()
        setTimeFieldsToActualMinimum(currentDate)
        return currentDate
    } catch (t: Throwable) {
        Timber.e(t, "[DATE_UTILS] Error calculating midnight today")
    }

    return null
}

fun nowMinusOneMinute(): Calendar? {
    try {
        val currentDate = Calendar.getInstance()
        currentDate.add(Calendar.MINUTE, -1)
        return currentDate
    } catch (t: Throwable) {
        Timber.e(t, "[DATE_UTILS] Error calculating now minus one minute")
    }

    return null
}

fun nowMinusTwoHours(): Calendar? {
    try {
        val currentDate = Calendar.getInstance()
        currentDate.add(Calendar.HOUR_OF_DAY, -2)
        return currentDate
    } catch (t: Throwable) {
        Timber.e(t, "[DATE_UTILS] Error calculating now minus one minute")
    }

    return null
}

fun getMidnightYesterday(): Calendar? {
    try {
        val currentDate = Calendar.getInstance()
        // add() rolls over months and years, so March 1 becomes the last day of February.
        currentDate.add(Calendar.DAY_OF_MONTH, -1)
        setTimeFieldsToActualMinimum(currentDate)
        return currentDate
    } catch (t: Throwable) {
        Timber.e(t, "[DATE_UTILS] Error calculating midnight yesterday")
    }

    return null
}

fun getMidnightLastMonday(): Calendar? {
    try {
        val currentDate = Calendar.getInstance()
        setTimeFieldsToActualMinimum(currentDate)

        // Today is never returned. On a Monday the result is the previous week's Monday. Example:
        // Wednesday (4) gives (4 - 2 + 7) % 7 = 2, so two days back.
        if (currentDate.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            // It's monday today -> last monday was 7 days ago
            currentDate.add(Calendar.DAY_OF_MONTH, -7)
        } else {
            // Compute the number of days since [last] monday: 1 is sunday, 2 is monday.
            // Subtract two, and we get: -1 is sunday, 0 is monday.
            // Add 7 and calculate modulo 7, so now sunday is 6, and saturday is 5.
            // Multiply by -1 to have a negative value (so we subtract this amount of days from today)
            currentDate.add(Calendar.DAY_OF_MONTH, (currentDate.get(Calendar.DAY_OF_WEEK) - 2 + 7) % 7 * -1)
        }

        return currentDate
    } catch (t: Throwable) {
        Timber.e(t, "[DATE_UTILS] Error calculating midnight last monday")
    }

    return null
}

fun getMidnightFirstDayOfThisMonth(): Calendar? {
    try {
        val currentDate = Calendar.getInstance()
        setTimeFieldsToActualMinimum(currentDate)
        // The actual minimum day of the month is normally 1.
        currentDate.set(Calendar.DAY_OF_MONTH, currentDate.getActualMinimum(Calendar.DAY_OF_MONTH))
        return currentDate
    } catch (t: Throwable) {
        Timber.e(t, "[DATE_UTILS] Error calculating midnight of the first day of this month")
    }

    return null
}

/**
 * Sets all the time-related field to their minimum (actual) value.
 *
 * @param calendar The calendar to be modified in-place.
 */
fun setTimeFieldsToActualMinimum(calendar: Calendar) {
    val hourOfDay = calendar.getActualMinimum(Calendar.HOUR_OF_DAY)
    val minute = calendar.getActualMinimum(Calendar.MINUTE)
    val second = calendar.getActualMinimum(Calendar.SECOND)
    val millisecond = calendar.getActualMinimum(Calendar.MILLISECOND)

    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
    calendar.set(Calendar.MINUTE, minute)
    calendar.set(Calendar.SECOND, second)
    calendar.set(Calendar.MILLISECOND, millisecond)
}

fun getLastInstantOfToday(): Calendar? {
    try {
        val currentDate = Calendar.getInstance()
        // Today at 23:59:59.999 in the device time zone.
        currentDate.set(Calendar.HOUR_OF_DAY, currentDate.getActualMaximum(Calendar.HOUR_OF_DAY))
        currentDate.set(Calendar.MINUTE, currentDate.getActualMaximum(Calendar.MINUTE))
        currentDate.set(Calendar.SECOND, currentDate.getActualMaximum(Calendar.SECOND))
        currentDate.set(Calendar.MILLISECOND, currentDate.getActualMaximum(Calendar.MILLISECOND))
        return currentDate
    } catch (t: Throwable) {
        Timber.e(t, "[DATE_UTILS] Error calculating midnight today")
    }

    return null
}

fun getMidnightTomorrow(): Calendar? {
    try {
        val currentDate = Calendar.getInstance()
        setTimeFieldsToActualMinimum(currentDate)
        // The time is cleared first. Adding a day keeps the wall-clock fields, so the result stays
        // at midnight.
        currentDate.add(Calendar.DAY_OF_MONTH, 1)
        return currentDate
    } catch (t: Throwable) {
        Timber.e(t, "[DATE_UTILS] Error calculating midnight tomorrow")
    }

    return null
}

fun getMidnightDayAfterTomorrow(): Calendar? {
    try {
        val currentDate = Calendar.getInstance()
        setTimeFieldsToActualMinimum(currentDate)
        currentDate.add(Calendar.DAY_OF_MONTH, 2)
        return currentDate
    } catch (t: Throwable) {
        Timber.e(t, "[DATE_UTILS] Error calculating midnight tomorrow")
    }

    return null
}

fun getMidnightNextMonday(): Calendar? {
    try {
        val currentDate = Calendar.getInstance()
        setTimeFieldsToActualMinimum(currentDate)

        if (currentDate.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            // It's monday today -> next monday will be 7 days away
            currentDate.add(Calendar.DAY_OF_MONTH, 7)
        } else {
            // Compute the number of days until the next monday: 1 is sunday, 2 is monday.
            // Subtract two, and we get: -1 is sunday, 0 is monday.
            // Subtract that from 7 and calculate modulo 7, so sunday is 1, and saturday is 2.
            val daysUntilNextMonday = (7 - (currentDate.get(Calendar.DAY_OF_WEEK) - 2)) % 7
            // Example: Saturday (7) gives (7 - 5) % 7 = 2, and Sunday (1) gives (7 + 1) % 7 = 1.
            currentDate.add(Calendar.DAY_OF_MONTH, daysUntilNextMonday)
        }

        return currentDate
    } catch (t: Throwable) {
        Timber.e(t, "[DATE_UTILS] Error calculating midnight next monday")
    }

    return null
}

fun getMidnightFirstDayOfNextMonth(): Calendar? {
    try {
        val currentDate = Calendar.getInstance()
        setTimeFieldsToActualMinimum(currentDate)
        // Adding the month before setting the day is fine: Jan 31 plus one month gives Feb 28 or
        // 29, and the day is then set to 1.
        currentDate.add(Calendar.MONTH, 1)
        currentDate.set(Calendar.DAY_OF_MONTH, currentDate.getActualMinimum(Calendar.DAY_OF_MONTH))
        return currentDate
    } catch (t: Throwable) {
        Timber.e(t, "[DATE_UTILS] Error calculating midnight tomorrow")
    }

    return null
}

/**
 * Every field from YEAR down to MILLISECOND is set, so the current time leaves no trace and each
 * call yields the same instant. formatDate compares against this value exactly.
 */
fun getAgreedMaximumDate(): Calendar? {
    try {
        // UTC time for 2099/01/01 00:00:00.000
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        calendar.apply {
            set(Calendar.YEAR, 2099)
            set(Calendar.MONTH, Calendar.JANUARY)
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        return calendar
    } catch (t: Throwable) {
        Timber.e(t, "[DATE_UTILS] Error computing the agreed maximum date")
    }

    return null
}

fun getAgreedMinimumDate(): Calendar? {
    try {
        // 1970-01-01 00:00:00.000 UTC, i.e. epoch millisecond 0.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        calendar.apply {
            set(Calendar.YEAR, 1970)
            set(Calendar.MONTH, Calendar.JANUARY)
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        return calendar
    } catch (t: Throwable) {
        Timber.e(t, "[DATE_UTILS] Error computing the agreed minimum date")
    }

    return null
}

/**
 * Uses the device default time zone, unlike the UTC helpers above.
 */
fun fromDateToCalendar(date: Date?): Calendar? {
    try {
        if (date == null) {
            return null
        }

        return Calendar.getInstance().apply {
            time = date
        }
    } catch (t: Throwable) {
        Timber.e(t, "[DATE_UTILS] Error converting a date to a calendar")
    }

    return null
}

// Callers use these helpers in receiver form as well as in the plain form above.
@JvmName("parseISO8601StringOfString") fun String.parseISO8601String(): Date? = parseISO8601String(this)
@JvmName("areDayMonthAndYearEqualsOfCalendar") fun Calendar.areDayMonthAndYearEquals(other: Calendar): Boolean = areDayMonthAndYearEquals(this, other)
@JvmName("setTimeInformationToMaximumPossibleValueOfCalendar") fun Calendar.setTimeInformationToMaximumPossibleValue(): Unit = setTimeInformationToMaximumPossibleValue(this)
@JvmName("cloneWithTimeInformationSetToMinimumValuesOfDate") fun Date.cloneWithTimeInformationSetToMinimumValues(): Date = cloneWithTimeInformationSetToMinimumValues(this)
@JvmName("setTimeFieldsToActualMinimumOfCalendar") fun Calendar.setTimeFieldsToActualMinimum(): Unit = setTimeFieldsToActualMinimum(this)
@JvmName("fromDateToCalendarOfDate") fun Date?.fromDateToCalendar(): Calendar? = fromDateToCalendar(this)
