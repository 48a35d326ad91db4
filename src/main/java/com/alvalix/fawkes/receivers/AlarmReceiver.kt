/*
 * Dispatches alarm broadcasts by intent action to one of three service starters, passing on a
 * retry count read from the intent extras. Each branch checks its inputs with require calls, which
 * throw IllegalArgumentException. The catch below logs that and drops the alarm, so a malformed
 * intent starts no service.
 */
package com.alvalix.fawkes.receivers

import android.content.Context
import android.content.Intent
import android.support.v4.content.WakefulBroadcastReceiver

import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.services.ContactsSyncService
import com.alvalix.fawkes.services.RefreshAccessTokensService
import com.alvalix.fawkes.services.UpdateTimeZoneService

import timber.log.Timber

/**
 * Handles alarms that trigger the [ContactsSyncService], the [RefreshAccessTokensService]
 * and the [UpdateTimeZoneService].
 */
class AlarmReceiver : WakefulBroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        Timber.d("[ALARM] Received an alarm: $intent")
        try {
            //Route the different types of triggers.
            val action = intent?.action
            if (action == Constants.ACTION_DOWNLOAD_CONTACTS) {
                val i = requireNotNull(intent) { "Intent can't null" }
                val s3FileKey = requireNotNull(i.getStringExtra(Constants.EXTRA_S3_FILE_KEY)) { "S3 file key can't be null" }
                // Defaults to -1, so a missing retry-count extra fails the next check. The other
                // two actions default to 0 and treat a missing extra as the first attempt.
                val retryCount = i.getIntExtra(Constants.EXTRA_RETRY_COUNT, -1)
                require(retryCount >= 0) { "retry count can't be null or negative" }
                val nonNullContext = requireNotNull(context) { "Context can't be null" }
                require(s3FileKey.isNotEmpty()) { "S3 file key can't be empty" }
                ContactsSyncService.startInDownloadModeWakeful(
                    nonNullContext, s3FileKey, retryCount
                )
            } else if (action == Constants.ACTION_REFRESH_AUTH_TOKEN) {
                val retryCount = requireNotNull(intent) { "Intent can't null" }.getIntExtra(Constants.EXTRA_RETRY_COUNT, 0)
                require(retryCount >= 0) { "retry count can't be null or negative" }
                RefreshAccessTokensService.startRightNow(requireNotNull(context) { "Context can't be null" }, retryCount)
            } else if (action == Constants.ACTION_UPDATE_TIMEZONE) {
                val retryCount = requireNotNull(intent) { "Intent can't null" }.getIntExtra(Constants.EXTRA_RETRY_COUNT, 0)
                require(retryCount >= 0) { "retry count can't be null or negative" }
                UpdateTimeZoneService.start(requireNotNull(context) { "Context can't be null" }, retryCount)
            } else {
                // Also reached when the intent is null, because the safe call leaves the action
                // null and no branch matches.
                Timber.w("[ALARM] Don't know how to handle this action: ${intent?.action}")
            }
        } catch (ex: IllegalArgumentException) {
            Timber.e(ex, "[ASSERTION] Illegal Argument")
        }
    }
}
