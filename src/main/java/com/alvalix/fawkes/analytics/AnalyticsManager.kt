package com.alvalix.fawkes.analytics

import com.alvalix.fawkes.analytics.AnalyticsEvent.AppLaunched
import com.alvalix.fawkes.analytics.AnalyticsEvent.AppSentToBackground
import com.alvalix.fawkes.analytics.AnalyticsEvent.BaseEntityCreateEvent.State.NOTIME
import com.alvalix.fawkes.analytics.AnalyticsEvent.BaseEntityCreateEvent.State.PRIVATE
import com.alvalix.fawkes.analytics.AnalyticsEvent.BaseEntityCreateEvent.State.SOCIAL
import com.alvalix.fawkes.analytics.AnalyticsEvent.BaseEntityCreateEvent.State.TIMELINED
import com.alvalix.fawkes.analytics.AnalyticsEvent.BaseEntityCreateEvent.State.UNKNOWN
import com.alvalix.fawkes.models.RealmEvent
import com.alvalix.fawkes.models.RealmInvite
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.crashlytics.android.answers.LoginEvent
import com.crashlytics.android.answers.SignUpEvent
import com.instabug.library.Instabug
import com.leanplum.Leanplum
import com.localytics.android.Localytics
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import timber.log.Timber

/**
 * Reports events, states and user attributes to the analytics services, and tracks whether the
 * application is in the foreground or in the background.
 */
object AnalyticsManager {

    // -------------------------------------------------------------------------
    // region CONSTANTS.
    // -------------------------------------------------------------------------

    private const val DIGITS = "Digits"

    /**
     * These keys name the same attribute in both Leanplum user attributes and Localytics profile
     * attributes, so renaming one changes it in both services.
     */
    val ATTRIBUTE_REGISTERED = "registered_users"
    val ATTRIBUTE_LOCATION = "location"
    val ATTRIBUTE_CONTACTS = "contact"
    val ATTRIBUTE_CAMERA = "camera"

    /**
     * The delay in milliseconds after losing focus before the app is reported as sent to the
     * background, unless it regains focus in the meantime.
     */
    val APP_BACKGROUND_THRESHOLD = 1000L

    /**
     * A loss of focus less than this many milliseconds after the app got in focus is ignored
     * while the app is still marked as in focus.
     */
    val APP_BACKGROUND_TOLERANCE = 500L

    // endregion -------------------------------------------------------------------------

    // -------------------------------------------------------------------------
    // region ANALYTICS SETTERS.
    // -------------------------------------------------------------------------

    /**
     * Tracks an event with a specified [event].
     */
    fun trackEvent(event: AnalyticsEvent) {
        // Every analytics call catches Throwable and only logs it, so a failing analytics library
        // never reaches the caller.
        try {
            val eventName = event.eventName
            val params = event.toMap()

            // A null parameter map from the event means the event is sent by name alone to both
            // services.
            if (params == null) {
                Timber.d("[ANALYTICS] Reporting event with name: $eventName")
                Leanplum.track(eventName)
                Localytics.tagEvent(eventName)
            } else {
                Timber.d("[ANALYTICS] Reporting event with name: $eventName and params: $params")
                Leanplum.track(eventName, params)
                Localytics.tagEvent(eventName, params)
            }
        } catch (t: Throwable) {
            Timber.e(t, "[ANALYTICS] Error tracking an event: $event")
        }
    }

    /**
     * Advances to a specified [state].
     *
     * @param state The advance-to state to be reported.
     */
    fun advanceToState(state: AnalyticsState) {
        try {
            Leanplum.advanceTo(state.stateName, state.stateValue)
        } catch (t: Throwable) {
            Timber.e(t, "[ANALYTICS] Error reporting advance to a state: $state")
        }
    }

    /**
     * Advances to a null state.
     */
    fun advanceToNullState() {
        try {
            // Passing null here reports a state change with no state name.
            Leanplum.advanceTo(null)
        } catch (t: Throwable) {
            Timber.e(t, "[ANALYTICS] Error reporting advance to the null state")
        }
    }

    /**
     * Sets the user phone number
     *
     * @param userPhoneNumber the phone number of the current user
     */
    fun setUserPhoneNumber(userPhoneNumber: String?) {
        // A null phone number is ignored without logging.
        if (userPhoneNumber != null) {
            try {
                Timber.d("[ANALYTICS] Setting the user phone number to: $userPhoneNumber")
                Instabug.setUserData("Phone: $userPhoneNumber")
            } catch (t: Throwable) {
                Timber.e(t, "[ANALYTICS] Error setting the user id: $userPhoneNumber")
            }
        }
    }

    /**
     * Sets the user id.
     *
     * @param userId The user id to be set.
     */
    fun setUserId(userId: String) {
        try {
            Timber.d("[ANALYTICS] Setting the userId to: $userId")
            Leanplum.setUserId(userId)
            Localytics.setCustomerId(userId)
        } catch (t: Throwable) {
            Timber.e(t, "[ANALYTICS] Error setting the user id: $userId")
        }
    }

    /**
     * Sets the permission status for contacts
     * @param permissionStatus the contacts permission status
     */
    fun setContactPermissionStatus(permissionStatus: PermissionStatus) {
        try {
            // Leanplum takes the attribute as a map, while Localytics takes the key and value
            // separately. Both receive the enum's backendCode string, such as "approved".
            val attributeMap : Map<String, String> = mapOf(ATTRIBUTE_CONTACTS to permissionStatus.backendCode)
            Leanplum.setUserAttributes(attributeMap)
            Localytics.setProfileAttribute(ATTRIBUTE_CONTACTS, permissionStatus.backendCode)
        } catch (t: Throwable) {
            Timber.e(t, "[ANALYTICS] Error setting the contacts permission status")
        }
    }

    /**
     * Sets the permission status for camera
     * @param permissionStatus the camera permission status
     */
    fun setCameraPermissionStatus(permissionStatus: PermissionStatus) {
        try {
            val attributeMap : Map<String, String> = mapOf(ATTRIBUTE_CAMERA to permissionStatus.backendCode)
            Leanplum.setUserAttributes(attributeMap)
            Localytics.setProfileAttribute(ATTRIBUTE_CAMERA, permissionStatus.backendCode)
        } catch (t: Throwable) {
            Timber.e(t, "[ANALYTICS] Error setting the contacts permission status")
        }
    }

    /**
     * Sets the permission status for location
     * @param permissionStatus the location permission status
     */
    fun setLocationPermissionStatus(permissionStatus: PermissionStatus) {
        try {
            val attributeMap : Map<String, String> = mapOf(ATTRIBUTE_LOCATION to permissionStatus.backendCode)
            Leanplum.setUserAttributes(attributeMap)
            Localytics.setProfileAttribute(ATTRIBUTE_LOCATION, permissionStatus.backendCode)
        } catch (t: Throwable) {
            Timber.e(t, "[ANALYTICS] Error setting the contacts permission status")
        }
    }

    /**
     * Sets the user attribute for a registered user.
     *
     * @param isRegistered Whether the user is logged in.
     */
    fun setIsRegisteredUser(isRegistered: Boolean) {
        try {
            val attributeMap : Map<String, Boolean> = mapOf(ATTRIBUTE_REGISTERED to isRegistered)
            Leanplum.setUserAttributes(attributeMap)
            // Leanplum receives the Boolean itself, but Localytics only accepts text, so it gets
            // "true" or "false".
            Localytics.setProfileAttribute(ATTRIBUTE_REGISTERED, isRegistered.toString())
        } catch (t: Throwable) {
            Timber.e(t, "[ANALYTICS] Error setting the user registered attribute")
        }
    }

    /**
     * Determines the tray type based on whether it's a private or social tray.
     *
     * @param realmEvent The given tray.
     * @return PRIVATE, SOCIAL or UNKNOWN.
     */
    fun determineTrayType(
            realmEvent: RealmEvent
    ): AnalyticsEvent.BaseEntityCreateEvent.State =
            try {
                Timber.d("[ANALYTICS] Determining the tray state for: $realmEvent")
                when {
                    // One invite means PRIVATE and two or more mean SOCIAL. No invites, or an
                    // exception while reading them, gives UNKNOWN.
                    realmEvent.invites.size == 1 -> PRIVATE
                    realmEvent.invites.size > 1 -> SOCIAL
                    else -> UNKNOWN
                }
            } catch (t: Throwable) {
                Timber.e(t, "[ANALYTICS] Error determining the tray state for this tray: $realmEvent")
                UNKNOWN
            }

    /**
     * Determines the timeline status of a tray
     *
     * @param realmEvent the tray to determine the status
     */
    fun determineTimelineState(
            realmEvent: RealmEvent
    ): AnalyticsEvent.BaseEntityCreateEvent.State {
        // Any non-null whenItem counts as timelined.
        return if (realmEvent.whenItem == null) {
            NOTIME
        } else {
            TIMELINED
        }
    }

    /**
     * Tracks that a user has added a invitees to an event
     * @param invites List of invites made to an event
     */
    fun trackWhoIngredientAddedAnalyticsEvent(invites: List<RealmInvite>?) {
        try {
            // A null or empty list tracks nothing.
            if (invites.isNullOrEmpty()) return

            // Each invite produces one WhoIngredientAdded event. Every event uses the eventId of
            // the first invite as its tray id, or -1 when that is null.
            invites?.forEachIndexed { index, _ ->
                val trayId : Int? = invites.getOrNull(0)?.eventId
                // A missing invitee or a missing registered flag is reported as not a Connect
                // user.
                val isConnectUser : Boolean = invites[index].invitee?.registered ?: false
                val userId : Int? = invites[index].inviteeId

                trackEvent(
                        AnalyticsEvent.WhoIngredientAdded(
                                trayID = trayId ?: -1,
                                isConnectUser = isConnectUser,
                                userID = userId
                        )
                )
            }
        } catch (t: Throwable) {
            Timber.e(t, "[ANALYTICS] Error reporting WhoIngredientAdded")
        }
    }

    /**
     * Tracks a successful or unsuccessful login via Digits for Answers.
     *
     * @param successful Whether the login is successful.
     */
    fun trackLoginViaAnswers(successful: Boolean) {
        try {
            Answers.getInstance().logLogin(
                    LoginEvent()
                            .putMethod(DIGITS)
                            .putSuccess(successful)
            )
        } catch (t: Throwable) {
            Timber.e(t, "[ANALYTICS] Error while tracking a Digits login")
        }
    }

    /**
     * Tracks a successful or unsuccessful signup via Digits for Answers.
     *
     * @param successful Whether the signup is successful.
     */
    fun trackSignUpViaAnswers(successful: Boolean) {
        try {
            Answers.getInstance().logSignUp(
                    SignUpEvent()
                            .putMethod(DIGITS)
                            .putSuccess(successful)
            )
        } catch (t: Throwable) {
            Timber.e(t, "[ANALYTICS] Error while tracking a Digits login")
        }
    }

    /**
     * Only the TrayCreated event name is sent to Answers. The UNKNOWN arguments exist just to
     * build the event and are not reported.
     */
    fun trackTrayCreatedViaAnswers() {
        try {
            Answers.getInstance().logCustom(
                    CustomEvent(
                            AnalyticsEvent.TrayCreated(
                                    socialState = AnalyticsEvent.BaseEntityCreateEvent.State.UNKNOWN,
                                    timeLineState = AnalyticsEvent.BaseEntityCreateEvent.State.UNKNOWN,
                                    createdSource = AnalyticsEvent.ParamCreatedSource.UNKNOWN
                            ).eventName
                    )
            )
        } catch (t: Throwable) {
            Timber.e(t, "[ANALYTICS] Error while tracking a tray created event via Answers")
        }
    }

    /**
     * Holds the pending background-report timer. It is null when no report is pending.
     */
    private var subscription: Subscription? = null

    /**
     * Tracks that the app has entered or left the foreground.
     *
     * @param isInFocus Whether the app is in focus now.
     */
    fun setIsAppInFocus(isInFocus: Boolean) {
        // Example with focus gained at t=0. A focus loss at t=300 is ignored, because 300 <
        // APP_BACKGROUND_TOLERANCE while the app is still in focus. A loss at t=800 starts a 1000
        // ms timer, and regaining focus at t=1500 cancels it, so nothing is reported. With no
        // refocus, AppSentToBackground is reported at t=1800.
        try {
            Timber.d(
                    "[ANALYTICS] isAppInFocus: $isInFocus isAppInBackground: $isAppInBackground"
            )
            // Cancel any pending background report.
            if (subscription?.isUnsubscribed != true) {
                subscription?.unsubscribe()
                subscription = null
            }

            if (isInFocus) {
                if (isAppInBackground) {
                    // We have sent the app to the foreground. Report it. Then set [isAppInBackground]
                    // to false, so we don't report it again.
                    isAppInBackground = false
                    // AppLaunched is sent only on a background-to-focus transition, so repeated
                    // focus gains report it once.
                    trackEvent(AppLaunched())
                }
                isAppInFocus = true
                inFocusTimestamp = System.currentTimeMillis()
                return
            }
            val now = System.currentTimeMillis()
            val duration = now - inFocusTimestamp
            // Before the first focus gain isAppInFocus is false, so any focus loss schedules a
            // background report whatever the timestamp.
            if (!isAppInFocus || duration >= APP_BACKGROUND_TOLERANCE) {
                // Report the app as sent to the background unless it gets in focus again
                // within [APP_BACKGROUND_THRESHOLD] milliseconds.
                subscription = Observable.timer(
                        APP_BACKGROUND_THRESHOLD,
                        TimeUnit.MILLISECONDS,
                        AndroidSchedulers.mainThread()
                ).subscribeWithNamedParams(
                        onNext = {
                            // No longer in focus.
                            isAppInFocus = false
                            // We got kicked to the background - report it. Then, set [isAppInBackground] to
                            // true, so we don't report it again.
                            if (!isAppInBackground) {
                                // Once the flag is set, further timer firings cannot report the
                                // background again until a focus gain clears it.
                                isAppInBackground = true
                                trackEvent(AppSentToBackground())
                            }
                        }
                )
            }
        } catch (t: Throwable) {
            Timber.e(t, "[ANALYTICS] Error setting handling the app focus status")
        }
    }


    /**
     * The app starts out marked as in the background, so the first focus gain reports AppLaunched.
     */
    private var isAppInBackground: Boolean = true
    private var isAppInFocus: Boolean = false
    private var inFocusTimestamp: Long = System.currentTimeMillis()

    // endregion -------------------------------------------------------------------------

    // -------------------------------------------------------------------------
    // region LEANPLUM.
    // -------------------------------------------------------------------------

    enum class PermissionStatus(val backendCode: String) {
        // backendCode is the exact value stored in the permission attributes of both services.
        APPROVED("approved"),
        DENIED("denied"),
        NOT_SET("not_set")
    }

    // endregion -------------------------------------------------------------------------

}
