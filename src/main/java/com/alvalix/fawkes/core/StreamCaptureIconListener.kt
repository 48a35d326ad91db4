/*
 * Exposes one read-only flag, shouldUseAlternateFABIcon, for implementers to supply.
 */
package com.alvalix.fawkes.core

interface StreamCaptureIconListener {

    val shouldUseAlternateFABIcon: Boolean
}
