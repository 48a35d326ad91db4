/*
 * Logs any throwable it receives as an error with the capture tag.
 */
package com.alvalix.fawkes.fragments

import timber.log.Timber

internal object PictureUrlErrorHandler : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        Timber.e(it, "[CAPTURE] pictureUrlUpdatedObservable terminated exceptionally")

    }
}
