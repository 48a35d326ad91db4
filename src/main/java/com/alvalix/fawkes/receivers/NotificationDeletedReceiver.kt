/*
 * Handles a broadcast for a deleted notification by resetting the notification stack for the type
 * and event id carried in the intent. Dependencies are injected on every receive before use, and
 * any failure is logged rather than rethrown.
 */
package com.alvalix.fawkes.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.Injector
import com.alvalix.fawkes.gcm.ConnectNotificationManager
import com.alvalix.fawkes.gcm.NotificationType

import javax.inject.Inject

import timber.log.Timber

/**
 * Triggered when the user deletes a push notification. Resets the local notification
 * stack for the notification's type and event.
 */
class NotificationDeletedReceiver : BroadcastReceiver() {

    @Inject
    internal lateinit var connectNotificationManager: ConnectNotificationManager

    override fun onReceive(context: Context?, intent: Intent?) {
        try {
            Timber.d("[GCM] Received a notification deleted broadcast: $intent")

            // Must run before the manager is used below, because the lateinit field stays unset
            // until this injection. A null context fails the cast and is caught below.
            Injector.obtain(context as Context).inject(this)
            val notificationType = requireNotNull(NotificationType.fromBackendType(
                intent?.getStringExtra(Constants.EXTRA_NOTIFICATION_TYPE))
            )
            // A missing extra or a null intent yields -1, which the next check rejects, so the
            // smallest accepted event id is 0.
            val eventId = intent?.getIntExtra(Constants.EXTRA_EVENT_ID, -1) ?: -1
            require(eventId > -1)
            connectNotificationManager.resetNotificationStack(notificationType, eventId)
        } catch (t: Throwable) {
            Timber.e(t, "[GCM] Error handling notification deleted broadcast")
        }
    }
}
