/*
 * Formats a nullable Date as a UTC string in the Constants ISO 8601 pattern, giving null for a
 * null date or for any formatting error.
 */
package com.alvalix.fawkes.utils.extensions

import com.alvalix.fawkes.core.Constants

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import timber.log.Timber

fun Date?.toISO8601() : String? {
  return try {
    if (this == null) {
      return null
    }

    val sdf = SimpleDateFormat(
      Constants.FORMAT_DATE_ISO8601,
      Locale.US)
    // UTC keeps the output independent of the device time zone.
    sdf.timeZone = TimeZone.getTimeZone("UTC")
    sdf.format(this)

  } catch (t: Throwable) {
    Timber.e(t,"[DATE] Error formatting a date to ISO8601")
    null
  }
}
