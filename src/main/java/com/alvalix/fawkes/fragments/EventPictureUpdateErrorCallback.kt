/*
 * Logs, at error level, a throwable that ended the event picture update stream.
 */
package com.alvalix.fawkes.fragments

import timber.log.Timber

object EventPictureUpdateErrorCallback: (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Timber.e(error, "[RX] eventPictureUpdatedObservable terminated exceptionally")
    }
}
