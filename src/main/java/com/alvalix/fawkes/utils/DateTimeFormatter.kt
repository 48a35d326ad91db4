/*
 * Turns epoch timestamps, Date values and Calendar values into display strings. The inbox
 * formatter picks a pattern from how long ago the timestamp lies. Each other public method has a
 * Calendar overload, which passes a pattern constant to formatDate, and a Date overload, which
 * first converts through toCalendar. formatDate returns null for null input, for the agreed
 * minimum and maximum dates, and for any formatting failure, so callers must handle null.
 */
package com.alvalix.fawkes.utils

import com.alvalix.fawkes.core.Constants

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import timber.log.Timber

class DateTimeFormatter {

    /**
     * @param timestamp UNIX timestamp
     */
    fun formatTimeStampForInbox(timestamp: Long): String {
        // Stays empty if anything below throws, so callers get an empty string instead of an
        // exception.
        var formattedDate = ""
        try {
            // The input is in seconds, and multiplying by 1000 gives the milliseconds that Date
            // and currentTimeMillis use.
            val timestampInMillis = timestamp * 1000
            val date = Date(timestampInMillis)
            val millisAgo = System.currentTimeMillis() - timestampInMillis

            // A timestamp in the future makes require throw, and the catch logs it, which leaves
            // the result empty.
            require(millisAgo >= 0)

            // The ranges are in milliseconds and the first match wins, so exactly 172800000 ms (48
            // h) shows Yesterday and not a weekday. For example, 3 hours ago is 10800000 ms, which
            // falls in the first range and gives an h:mm a clock time.
            when (millisAgo) {
                in 0L..86400000L -> // today
                    formattedDate = SimpleDateFormat("h:mm a", Locale.getDefault()).format(date)
                in 86400001L..172800000L -> // yesterday
                    formattedDate = "Yesterday"
                in 172800000L..604800000L -> // last week
                    formattedDate = SimpleDateFormat("E", Locale.getDefault()).format(date)
                in 604800000L..31449600000L -> // last year
                    formattedDate = SimpleDateFormat("MMM d", Locale.getDefault()).format(date)
                else -> // everything else
                    formattedDate = SimpleDateFormat("M/d/yyyy", Locale.getDefault()).format(date)
            }
        } catch (t: Throwable) {
            Timber.e(t, "[DATE] Error generating timestamp")
        }

        return formattedDate
    }

    fun formatDateShort(calendar: Calendar?): String? {
        return formatDate(calendar, Constants.FORMAT_DATE_SHORT)
    }

    fun formatDateShort(date: Date?): String? {
        return formatDateShort(toCalendar(date))
    }

    fun formatTimeJustHour(calendar: Calendar?): String? {
        return formatDate(calendar, Constants.FORMAT_TIME_JUST_HOUR)
    }

    fun formatTimeJustHour(date: Date?): String? {
        return formatTimeJustHour(toCalendar(date))
    }

    fun formatTimeShort(calendar: Calendar?): String? {
        return formatDate(calendar, Constants.FORMAT_TIME_SHORT)
    }

    fun formatTimeShort(date: Date?): String? {
        return formatTimeShort(toCalendar(date))
    }

    fun formatDateShortNoDay(calendar: Calendar?): String? {
        return formatDate(calendar, Constants.FORMAT_DATE_SHORT_NO_DAY)
    }

    fun formatDateShortNoDay(date: Date?): String? {
        return formatDateShortNoDay(toCalendar(date))
    }

    fun formatDateJustMonth(calendar: Calendar?): String? {
        return formatDate(calendar, Constants.FORMAT_DATE_JUST_MONTH)
    }

    fun formatDateJustMonth(date: Date?): String? {
        return formatDateJustMonth(toCalendar(date))
    }

    fun formatDateJustYear(calendar: Calendar?): String? {
        return formatDate(calendar, Constants.FORMAT_DATE_JUST_YEAR)
    }

    fun formatDateJustYear(date: Date?): String? {
        return formatDateJustYear(toCalendar(date))
    }

    fun formatDateJustMonthAndYear(calendar: Calendar?): String? {
        return formatDate(calendar, Constants.FORMAT_DATE_JUST_MONTH_AND_YEAR)
    }

    fun formatDateJustMonthAndYear(date: Date?): String? {
        return formatDateJustMonthAndYear(toCalendar(date))
    }

    fun formatDateShortNoComma(calendar: Calendar?): String? {
        return formatDate(calendar, Constants.FORMAT_DATE_SHORT_NO_COMMA)
    }

    fun formatDateShortNoComma(date: Date?): String? {
        return formatDateShortNoComma(toCalendar(date))
    }

    fun formatDateJustDayOfWeek(calendar: Calendar?): String? {
        return if (calendar == null) {
            null
        } else formatDate(calendar, Constants.FORMAT_DATE_JUST_DAY_OF_WEEK)
    }

    /**
     * Formats the given date-time using the default locale.
     * @param calendar The calendar to be formatted.
     * @param pattern The pattern that will be used to format it.
     * @return A date string if the calender is not null, and null
     * otherwise.
     */
    @Suppress("ReturnCount")
    private fun formatDate(calendar: Calendar?, pattern: String): String? {
        try {
            if (calendar == null) {
                return null
            }

            // Don't format the maximum date, or the minimum date
            if ((calendar.timeInMillis == getAgreedMaximumDate()?.timeInMillis) ||
                    (calendar.timeInMillis == getAgreedMinimumDate()?.timeInMillis)) {
                // Both bounds come from DateUtils in UTC, so a calendar at epoch 0 or at the start
                // of 2099 UTC formats to null, whatever its own time zone.
                return null
            }

            val date = calendar.time ?: throw IllegalArgumentException("Required value was null.")
            // An invalid pattern constant throws here and ends in the catch, which yields null.
            val dateFormat = SimpleDateFormat(pattern, Locale.getDefault())
            return dateFormat.format(date)
        } catch (t: Throwable) {
            // The throwable is not passed to Timber, so only the calendar's text is logged.
            Timber.e("[FORMATTING] Error formatting this date/time: $calendar")
        }

        // Just in case something went wrong :/
        return null
    }

    /**
     * Null maps to null. Otherwise the Calendar uses the device's default time zone and locale,
     * and formatDate's patterns render in that zone.
     */
    private fun toCalendar(date: Date?): Calendar? {
        if (date == null) {
            return null
        }

        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar
    }
}
