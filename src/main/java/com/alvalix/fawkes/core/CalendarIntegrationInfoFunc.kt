/*
 * Unwraps a user response into its calendar user, and a null response gives null instead of
 * throwing.
 */
package com.alvalix.fawkes.core

import com.alvalix.fawkes.api.calendar.models.CalendarUser
import com.alvalix.fawkes.api.calendar.models.UserResponse

import rx.functions.Func1

internal object CalendarIntegrationInfoFunc : Func1<UserResponse, CalendarUser?> {

  override fun call(response: UserResponse?) : CalendarUser? {
    return response?.data
  }
}
