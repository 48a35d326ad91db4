/*
 * Error handler that logs, at error level with an RX tag, a throwable that ended the
 * display-dialog stream.
 */
package com.alvalix.fawkes.fragments

import timber.log.Timber

object DisplayDialogStreamCloseErrorCallback : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Timber.e(error, "[RX] displayDialogObservable stream terminated exceptionally")
    }
}
