/*
 * Refreshes the stored OAuth token in the background, also sends a Facebook "me" request with the
 * current Facebook token, and then re-arms an AlarmManager alarm that fires AlarmReceiver with
 * ACTION_REFRESH_AUTH_TOKEN. A run goes from onHandleIntentTimed to handleRefreshAuthTokenAction.
 * A successful refresh schedules the next normal run 16 hours later, and a failed one schedules a
 * retry whose delay doubles with each attempt. Every alarm uses the same receiver, action and
 * request code. Because extras are not part of PendingIntent matching, cancelling and rescheduling
 * always replace the one pending alarm.
 */
package com.alvalix.fawkes.services

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.content.WakefulBroadcastReceiver

import com.alvalix.fawkes.api.oauth.OAuthApi
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.Constants.ACTION_REFRESH_AUTH_TOKEN
import com.alvalix.fawkes.core.Constants.EXTRA_RETRY_COUNT
import com.alvalix.fawkes.core.RequestCode
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.dagger.components.BoilerplateComponent
import com.alvalix.fawkes.receivers.AlarmReceiver
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.google.gson.Gson

import javax.inject.Inject

import timber.log.Timber

class RefreshAccessTokensService : CoreIntentService(
  NAME
) {

  @Inject internal lateinit var oauthApi: OAuthApi
  @Inject internal lateinit var userSessionManager: UserSessionManager
  @Inject internal lateinit var connectivityNinja: ConnectivityNinja
  @Inject internal lateinit var gson: Gson

  override fun onDependencyInjection(appComponent: BoilerplateComponent) {
    appComponent.inject(this)
  }

  /**
   * Base retry delay in milliseconds, shifted left by the retry count. Attempt 1 waits 8 s and
   * attempt 7 waits 4000 shl 7 = 512000 ms, about 8.5 minutes.
   */
  private val SERVICE_INITIAL_RETRY_DELAY = 4_000 // 4 seconds
  /**
   * Once the next attempt number passes this value, retries stop and the regular 16-hour schedule
   * takes over.
   */
  private val SERVICE_MAX_RETRY_COUNT = 7

  /**
   * Any throwable is logged rather than rethrown. The finally block releases the wake lock tied to
   * the intent whether or not handling succeeded.
   */
  override fun onHandleIntentTimed(intent: Intent?) {
    try {
      Timber.d("[AUTH] Starting service with intent: $intent")
      if (intent?.action == ACTION_REFRESH_AUTH_TOKEN) {
        handleRefreshAuthTokenAction(intent)
      } else {
        Timber.e("[AUTH] Can't handle this action: ${intent?.action}")
      }
      Timber.d("[AUTH] Finished handling this intent: $intent. Bye...")
    } catch (e: Throwable) {
      Timber.e(e, "[AUTH] Error refreshing the auth token")
    } finally {
      if (intent != null) {
        val releasedHeldWL = WakefulBroadcastReceiver.completeWakefulIntent(intent)
        Timber.d("[AUTH] Released a held wake lock: $releasedHeldWL")
      }
    }
  }

  private fun handleRefreshAuthTokenAction(intent: Intent?) {
    // Normal-run alarms carry no retry extra, so they read as 0 and start a fresh retry sequence.
    // requireNotNull only fails when the intent itself is null.
    val retryCount = requireNotNull(intent?.getIntExtra(EXTRA_RETRY_COUNT, 0))

    require(retryCount >= 0) { "retryCount can't be null or negative" }
    Timber.d("[AUTH] Refreshing auth token. Attempt Number: $retryCount")

    val ok = refreshAuthToken()
    // Runs whatever the OAuth result is. It catches its own errors, so it never changes which
    // schedule follows.
    keepFacebookAccessTokenFresh()

    if (ok) {
      Timber.d("[AUTH] Token refreshed successfully")
      scheduleNormalRun()
    } else {
      Timber.d("[AUTH] Token not refreshed... scheduling a retry run")
      scheduleRetryRun(retryCount + 1)
    }
  }

  private fun keepFacebookAccessTokenFresh() {
    try {
      if (!connectivityNinja.isConnected(this)) {
        Timber.d("[AUTH] The phone has no internet connection. Can't refresh the FB token. Skipping...")
        return
      }
      val facebookAccessToken = AccessToken.getCurrentAccessToken()
      if (facebookAccessToken == null) {
        Timber.d("[FACEBOOK] There is no facebook session on this phone. Nothing to refresh.")
        return
      }
      // Blocks on a synchronous request for id, name and email. The response is only logged.
      val request = GraphRequest.newMeRequest(facebookAccessToken, null)
      val parameters = Bundle()
      parameters.putString("fields", "id,name,email")
      request.parameters = parameters
      val response = request.executeAndWait()
      Timber.d("[FACEBOOK] Facebook me request response: $response")
    } catch (t: Throwable) {
      Timber.e(t, "[FACEBOOK] Error on keepFacebookAccessTokenFresh")
    }
  }

  /**
   * Returns true when the token was refreshed, and also when no refresh token is stored, so a
   * logged-out user gets no retries. Returns false when offline, on an HTTP error, on an empty
   * body, or on an exception.
   */
  private fun refreshAuthToken(): Boolean {
    try {
      if (!connectivityNinja.isConnected(this)) {
        Timber.d("[AUTH] The phone has no internet connection. Can't refresh the auth token. Skipping...")
        return false
      }

      val refreshToken = userSessionManager.refreshToken
          ?: return true
      val refreshTokenResponse = oauthApi.refreshTokenWithCall(Constants.OAUTH_GRANT_TYPE, refreshToken).execute()

      if (refreshTokenResponse.isSuccessful) {
        refreshTokenResponse.body()?.let {
          userSessionManager.processTokenRefreshResponse(it)
          return true
        }
      }
    } catch (t: Throwable) {
      Timber.e(t, "[AUTH] Error refreshing the auth token")
    }
    return false
  }

  private fun scheduleNormalRun() {
    scheduleNormalRun(this)
  }

  /**
   * Receives the next attempt number: after a failed first run with count 0, this gets 1.
   */
  private fun scheduleRetryRun(retryCount: Int) {
    require(retryCount >= 0) { "retryCount can't be null or negative" }

    // Count 8 is the first value rejected, so at most seven retries follow a failed run.
    if (retryCount > SERVICE_MAX_RETRY_COUNT) {
      Timber.e("[AUTH] Giving up after $retryCount attempts.")
      scheduleNormalRun()
      return
    }
    // Clears the pending normal alarm before setting the retry alarm in its place.
    cancelScheduledRuns(this)

    val alarmManager = getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
    val intent = Intent(this, AlarmReceiver::class.java)
    intent.action = ACTION_REFRESH_AUTH_TOKEN
    intent.putExtra(EXTRA_RETRY_COUNT, retryCount)
    val alarmIntent = buildAlarmIntent(this, intent)

    // For retryCount 3: 4000 shl 3 = 32000 ms, so the alarm fires 32 s after now on the
    // elapsed-realtime clock, waking the device.
    val delay = SERVICE_INITIAL_RETRY_DELAY shl retryCount
    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
        SystemClock.elapsedRealtime() + delay, alarmIntent)
    Timber.d("[AUTH] A retry run was scheduled")
  }

  companion object {
    /**
     * startWakefulService holds a wake lock until completeWakefulIntent runs in the service's
     * finally block.
     */
    fun startRightNow(context: Context, retryCount: Int = 0) {
      val intent = Intent(context, RefreshAccessTokensService::class.java)
      intent.action = ACTION_REFRESH_AUTH_TOKEN
      intent.putExtra(EXTRA_RETRY_COUNT, retryCount)
      Timber.d("[AUTH] Starting the RefreshAccessTokensService to run right now")
      WakefulBroadcastReceiver.startWakefulService(context, intent)
    }

    fun startDelayed(context: Context) {
      Timber.d("[AUTH] Scheduling the RefreshAccessTokensService to run later...")
      scheduleNormalRun(context)
    }

    /**
     * The intent built here has no retry extra, yet it still matches alarms set by both
     * schedulers, because PendingIntent matching ignores extras.
     */
    fun cancelScheduledRuns(context: Context) {
      val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
      val intent = Intent(context, AlarmReceiver::class.java)
      intent.action = ACTION_REFRESH_AUTH_TOKEN
      val alarmIntent = buildAlarmIntent(context, intent)
      alarmManager.cancel(alarmIntent)
    }

    /**
     * every sixteen hours
     */
    private val SERVICE_PERIODIC_RUN_DELAY = 16 * 3600 * 1000

    /**
     * 16 * 3600 * 1000 = 57600000 ms, which still fits in an Int before being added to the Long
     * clock value.
     */
    fun scheduleNormalRun(context: Context) {
      cancelScheduledRuns(context)

      val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
      val intent = Intent(context, AlarmReceiver::class.java)
      intent.action = ACTION_REFRESH_AUTH_TOKEN
      val alarmIntent = buildAlarmIntent(context, intent)
      alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
          SystemClock.elapsedRealtime() + SERVICE_PERIODIC_RUN_DELAY, alarmIntent)

      Timber.d("[AUTH] A normal run was scheduled")
    }

    /**
     * FLAG_CANCEL_CURRENT drops any existing matching PendingIntent and creates a new one, so a
     * new retry count in the extras takes effect.
     */
    fun buildAlarmIntent(context: Context, intent: Intent): PendingIntent {
      return PendingIntent.getBroadcast(context, RequestCode.REFRESH_AUTH_TOKEN,
          intent, PendingIntent.FLAG_CANCEL_CURRENT)
    }

    /**
     * Passed to the superclass constructor as the service's name.
     */
    val NAME = "RefreshAccessTokensService"
  }
}
