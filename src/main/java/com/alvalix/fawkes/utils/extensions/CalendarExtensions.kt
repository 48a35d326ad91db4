/*
 * Calendar helpers: a signed millisecond difference, positive when this is later than other, and a
 * Monday-to-Friday test on the DAY_OF_WEEK field.
 */
package com.alvalix.fawkes.utils.extensions

import java.util.Calendar

fun Calendar.minusInMilliseconds(other: Calendar) : Long {
  return this.timeInMillis - other.timeInMillis
}

fun Calendar.isWeekday() : Boolean {
  val dow = this.get(Calendar.DAY_OF_WEEK)
  return dow == Calendar.MONDAY || dow == Calendar.TUESDAY || dow == Calendar.WEDNESDAY || dow == Calendar.THURSDAY || dow == Calendar.FRIDAY
}
