/*
 * Completion callback that logs a performance marker once one event has loaded for display.
 */
package com.alvalix.fawkes.viewmodels

import timber.log.Timber

internal object LoadEventPerfLogger : () -> Unit {
    override fun invoke() {
        Timber.d("[PERF] Completed loading one event for display")
    }
}
