package com.alvalix.fawkes.utils

import timber.log.Timber

/**
 * Runs block and logs how long it took under the given name, also when it throws.
 */
fun <T> withDurationReport(name: String, block: () -> T): T {
    val start = System.currentTimeMillis()
    try {
        return block()
    } finally {
        Timber.d("[DURATION] %s took %d ms", name, System.currentTimeMillis() - start)
    }
}
