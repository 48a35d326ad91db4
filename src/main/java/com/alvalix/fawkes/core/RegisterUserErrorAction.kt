/*
 * Logs the status code and message of a Retrofit HttpException at debug level, and any other
 * throwable, or null, is ignored.
 */
package com.alvalix.fawkes.core

import retrofit2.adapter.rxjava.HttpException

import rx.functions.Action1

import timber.log.Timber

internal object RegisterUserErrorAction : Action1<Throwable> {
  override fun call(t: Throwable?) {
    if (t is HttpException) {
      Timber.d("[RETROFIT] Code: ${t.code()} Message: ${t.message()}")
    }
  }
}
