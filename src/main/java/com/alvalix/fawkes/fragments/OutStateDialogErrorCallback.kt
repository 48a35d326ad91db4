/*
 * Logs a fixed debug message when showing the out-state notification dialog fails.
 */
package com.alvalix.fawkes.fragments

import timber.log.Timber

object OutStateDialogErrorCallback : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Timber.d("[EVENT_DETAILS_FRAGMENT] Error showing out state notification dialog")
    }
}
