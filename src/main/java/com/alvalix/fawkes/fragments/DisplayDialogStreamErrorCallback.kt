/*
 * Error handler for the display-dialog stream that logs the throwable at error level with an RX
 * tag.
 */
package com.alvalix.fawkes.fragments

import timber.log.Timber

object DisplayDialogStreamErrorCallback : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Timber.e(error, "[RX] displayDialogObservable stream terminated exceptionally")
    }
}
