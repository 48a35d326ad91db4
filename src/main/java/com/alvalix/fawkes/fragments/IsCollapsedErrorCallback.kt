/*
 * Logs, at error level, a throwable that ended the collapsed-state stream abnormally.
 */
package com.alvalix.fawkes.fragments

import timber.log.Timber

object IsCollapsedErrorCallback : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Timber.e(error, "[RX] isCollapsedObservable stream terminated abnormally")
    }
}
