package com.alvalix.fawkes.fragments

import timber.log.Timber

internal object DisplayHintsErrorHandler : (Throwable) -> Unit {

    /**
     * Executed if the Observable is terminated with an exception
     */
    override fun invoke(it: Throwable) {
        // Only logs the error; nothing is retried or shown to the user.
        Timber.e(it, "[CAPTURE] Error on the timer observable")
    }
}
