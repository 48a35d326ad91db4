/*
 * Starts the time-zone update service when a timezone-change broadcast arrives, using the start
 * overload without a retry count. A null context skips the start, and an IllegalArgumentException
 * from it is logged, not rethrown.
 */
package com.alvalix.fawkes.receivers

import android.content.Context
import android.content.Intent
import android.support.v4.content.WakefulBroadcastReceiver

import com.alvalix.fawkes.services.UpdateTimeZoneService

import timber.log.Timber

/**
 * Triggered when the system's timezone changes. Starts the [UpdateTimeZoneService].
 */
class TimezoneChangedReceiver : WakefulBroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        Timber.d("[TIMEZONE] The timezone was updated")
        if (context != null) {
            try {
                UpdateTimeZoneService.start(context)
            } catch (e: IllegalArgumentException) {
                Timber.e(e, "[ASSERTION] Illegal Argument")
            }
        }
    }
}
