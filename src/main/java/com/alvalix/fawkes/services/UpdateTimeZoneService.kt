/*
 * Sends the device's current time zone name and raw offset to the backend for the signed-in
 * person, retrying with growing delays when a send fails. Work arrives as an intent with
 * ACTION_UPDATE_TIMEZONE and a retry count, either from start() or from an alarm broadcast to
 * AlarmReceiver. onHandleIntentTimed passes it to handleUpdateTimeZoneAction, which calls
 * updateTimeZone and, on false, schedules another alarm carrying the count plus one. The count
 * travels only in the intent extra, and the finally block releases the wake lock that a wakeful
 * start holds.
 */
package com.alvalix.fawkes.services

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.support.v4.content.WakefulBroadcastReceiver
import com.alvalix.fawkes.api.timezone.TimezoneApi
import com.alvalix.fawkes.api.timezone.models.UserTimezone
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.RequestCode
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.dagger.components.BoilerplateComponent
import com.alvalix.fawkes.receivers.AlarmReceiver
import com.google.gson.Gson
import java.util.TimeZone
import javax.inject.Inject
import timber.log.Timber

class UpdateTimeZoneService: CoreIntentService(NAME) {

    @Inject
    internal lateinit var timezoneApi: TimezoneApi

    @Inject
    internal lateinit var userSessionManager: UserSessionManager

    @Inject
    internal lateinit var connectivityNinja: ConnectivityNinja

    @Inject
    internal lateinit var gson: Gson

    /**
     * Base delay in milliseconds, shifted left by the retry count, so retry 1 waits 8000 ms and
     * retry 7 waits 512000 ms.
     */
    private val SERVICE_INITIAL_RETRY_DELAY = 4000

    /**
     * Highest retry count still scheduled; with the first run at 0, that allows at most eight
     * attempts before a count of 8 gives up.
     */
    private val SERVICE_MAX_RETRY_COUNT = 7

    /**
     * Performs dependency injection on this object.
     *
     * @param appComponent The built application component
     */
    override fun onDependencyInjection(appComponent: BoilerplateComponent) {
        // Fills the lateinit fields above, which throw if read before this call.
        appComponent.inject(this)
    }

    /**
     * The main service method. Handles the incoming intent
     */
    override fun onHandleIntentTimed(intent: Intent?) {
        try {
            Timber.d("[TIMEZONE] Starting service with intent: %s", intent)

            // A null intent gives a null action and falls to the error branch.
            when (intent?.action) {
                Constants.ACTION_UPDATE_TIMEZONE -> {
                    handleUpdateTimeZoneAction(intent)
                }

                else -> {
                    Timber.e("[TIMEZONE] Can't handle this action: %s", intent?.action)
                }

            }

            Timber.d("[TIMEZONE] Finished handling this intent: %s. Bye...", intent)

        } catch (t: Throwable) {
            Timber.e(t, "[TIMEZONE] Error updating the time zone")
        } finally {
            if (intent != null) {
                // Releases the wake lock taken by startWakefulService; it returns false when the
                // intent was not started that way.
                val isRequestCompleted = WakefulBroadcastReceiver.completeWakefulIntent(intent)
                Timber.d("[TIMEZONE] Released a held wake lock: %s", isRequestCompleted)
            }
        }
    }

    /**
     * Update the time zone using the backend api
     */
    @Throws(IllegalArgumentException::class)
    private fun handleUpdateTimeZoneAction(intent: Intent?) {
        // A missing extra reads as 0, so only a null intent reaches the throw.
        val retryCount = intent?.getIntExtra(Constants.EXTRA_RETRY_COUNT, 0) ?:
            throw IllegalArgumentException("Required value was null.")

        if (retryCount < 0) {
            throw IllegalArgumentException("retryCount can't be null or negative")
        }

        Timber.d("[TIMEZONE] Updating the timezone. Attempt Number: %d", retryCount)

        val timeZoneWasUpdated = updateTimeZone()

        if (timeZoneWasUpdated) {
            Timber.d("[TIMEZONE] Timezone updated successfully")
        } else {
            Timber.d("[TIMEZONE] Timezone not updated... scheduling a retry run")
            // Each failed attempt raises the count by one, which lengthens the next delay and
            // moves it toward the give-up limit.
            scheduleRetryRun(retryCount + 1)
        }
    }

    /**
     * Sends the device's time zone to the backend. Returns false when a retry is needed.
     */
    private fun updateTimeZone(): Boolean {

        try {
            // Check if there's internet connection
            val deviceIsConnected = connectivityNinja.isConnected(this)

            // Being offline counts as a failure, so a retry is scheduled.
            if (!deviceIsConnected) {
                Timber.d("[TIMEZONE] The device is offline. Aborting...")
                return false
            }

            // Check if the changes can be synced
            val personId = userSessionManager.personsApiId

            // Returning true here stops retries when there is no person to update.
            if (personId == null) {
                // No user id, so there is nothing to update
                return true
            }

            val defaultTimeZone = TimeZone.getDefault() ?: return false
            Timber.d("[TIMEZONE] Timezone: %s", defaultTimeZone)

            // Raw offset in minutes
            val offset = defaultTimeZone.rawOffset / 60000
            Timber.d("[TIMEZONE] Offset: %d", offset)

            // rawOffset leaves out daylight saving, so a zone at 19,800,000 ms sends 330 minutes
            // all year.
            val timezone = UserTimezone().apply {
                timezoneName = defaultTimeZone.id
                timezoneOffset = offset
            }

            // execute() blocks until the response arrives, which this service's worker thread
            // allows.
            val response = timezoneApi.updateUserById(personId.toInt(), timezone).execute()

            if (!response.isSuccessful) {
                // Server responded with an error
                return false
            }

            Timber.d("[TIMEZONE] The timezone was updated: %s", response.body())
            return true
        } catch (t: Throwable) {
            Timber.e(t, "[TIMEZONE] Error updating the timezone")
        }

        return false
    }

    @Throws(IllegalArgumentException::class)
    private fun scheduleRetryRun(retryCount: Int) {
        if (retryCount < 0) {
            throw IllegalArgumentException("retryCount can't be null or negative")
        }

        // A count of 8 is the first that gets no alarm.
        if (retryCount <= SERVICE_MAX_RETRY_COUNT) {

            // Clean up any scheduled runs to prevent conflicts
            cancelScheduledRuns(this)

            // Schedule the retry
            val alarmManager = getSystemService(Context.ALARM_SERVICE) as? AlarmManager
            // If the alarm service is unavailable, nothing is scheduled and the retry chain ends
            // without a log.
            if (alarmManager != null) {
                val alarmIntent = Intent(this, AlarmReceiver::class.java).apply {
                    action = Constants.ACTION_UPDATE_TIMEZONE
                    putExtra(Constants.EXTRA_RETRY_COUNT, retryCount)
                }

                // Uses the same request code as cancelScheduledRuns, so the alarm cleared above
                // and this one share one PendingIntent slot.
                val pendingIntent = buildAlarmIntent(this, alarmIntent)

                // For example, a retry count of 3 gives 4000 shl 3 = 32000 ms.
                val exponentialDelay = SERVICE_INITIAL_RETRY_DELAY shl retryCount
                // The elapsed-realtime wakeup alarm counts from boot time, so wall-clock or time
                // zone changes do not move it, and it can wake a sleeping device.
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + exponentialDelay,
                        pendingIntent)

                Timber.d("[TIMEZONE] A retry run was scheduled")
            }
        } else {
            // Give up
            Timber.e("[TIMEZONE] Giving up after %d attempts.", retryCount)
        }
    }

    companion object {

        val NAME = "UpdateTimeZoneService"

        /**
         * Starts the UpdateTimeZoneService to run immediately.
         *
         * @param context The context.
         */
        fun start(context: Context, retryCount: Int = 0) {
            // A count passed in by the caller lets a chain resume partway toward the limit.
            try {
                Timber.d("[TIMEZONE] Starting the UpdateTimeZoneService to run right now")
                val i = Intent(context, UpdateTimeZoneService::class.java)
                i.action = Constants.ACTION_UPDATE_TIMEZONE
                i.putExtra(Constants.EXTRA_RETRY_COUNT, retryCount)
                WakefulBroadcastReceiver.startWakefulService(context, i)
            } catch (t: Throwable) {
                Timber.e(t, "[TIMEZONE] Error starting the timezone service")
            }
        }

        /**
         * Intent matching ignores extras, so alarms built here with any retry count map to one
         * PendingIntent, and FLAG_CANCEL_CURRENT replaces an earlier one.
         */
        fun buildAlarmIntent(context: Context, intent: Intent): PendingIntent {
            return PendingIntent.getBroadcast(context, RequestCode.UPDATE_TIME_ZONE,
                    intent, PendingIntent.FLAG_CANCEL_CURRENT)
        }

        /**
         * The intent lacks the retry extra, but it still matches a scheduled alarm because extras
         * are not compared.
         */
        fun cancelScheduledRuns(context: Context) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
            if (alarmManager != null) {
                val alarmIntent = Intent(context, AlarmReceiver::class.java).apply {
                    action = Constants.ACTION_UPDATE_TIMEZONE
                }

                val pendingIntent = buildAlarmIntent(context, alarmIntent)

                alarmManager.cancel(pendingIntent)
            }
        }
    }
}
