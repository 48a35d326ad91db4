/*
 * Ignores the user response and maps the unregister call to true.
 */
package com.alvalix.fawkes.core

import com.alvalix.fawkes.api.auth.models.UserResponse

import rx.functions.Func1

internal object UnregisterUserFunc : Func1<UserResponse, Boolean> {
  override fun call(it: UserResponse?) = true
}
