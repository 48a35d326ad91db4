/*
 * Forwards the Digits SDK's login and phone-verification callbacks into the app's analytics. Each
 * override writes the callback name and its details to Timber under a [DIGITS] tag, then tracks
 * one matching AnalyticsEvent through AnalyticsManager. The details only reach the log line; every
 * tracked event is built with no arguments. The class holds no state, so callbacks may arrive in
 * any order without affecting one another.
 */
package com.alvalix.fawkes.core

import com.alvalix.fawkes.analytics.AnalyticsEvent
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.digits.sdk.android.DigitsEventLogger
import com.digits.sdk.android.events.DigitsEventDetails
import com.digits.sdk.android.events.DigitsEventFailureDetails
import com.digits.sdk.android.events.LogoutEventDetails
import timber.log.Timber

class AnalyticsDigitsEventLogger : DigitsEventLogger() {

    /**
     * Login and logout callbacks take nullable details; string templating prints null for a
     * missing value, so the log line still appears and the event is still tracked.
     */
    override fun loginBegin(details: DigitsEventDetails?) {
        Timber.d("[DIGITS] loginBegin $details")
        AnalyticsManager.trackEvent(AnalyticsEvent.DigitsLoginBegin())
    }

    override fun loginSuccess(details: DigitsEventDetails?) {
        Timber.d("[DIGITS] loginSuccess $details")
        AnalyticsManager.trackEvent(AnalyticsEvent.DigitsLoginSuccess())
    }

    override fun loginFailure(details: DigitsEventDetails?) {
        Timber.d("[DIGITS] loginFailure $details")
        AnalyticsManager.trackEvent(AnalyticsEvent.DigitsLoginFailure())
    }

    override fun logout(details: LogoutEventDetails?) {
        Timber.d("[DIGITS] logout $details")
        AnalyticsManager.trackEvent(AnalyticsEvent.DigitsLogout())
    }

    /**
     * From here on details are non-null, and the callbacks follow the phone-number step and then
     * the confirmation-code step, each impression, submit, failure and success mapping to its own
     * event.
     */
    override fun phoneNumberImpression(details: DigitsEventDetails) {
        Timber.d("[DIGITS] phoneNumberImpression $details")
        AnalyticsManager.trackEvent(AnalyticsEvent.DigitsPhoneNumberImpression())
    }

    override fun phoneNumberSubmit(details: DigitsEventDetails) {
        Timber.d("[DIGITS] phoneNumberSubmit $details")
        AnalyticsManager.trackEvent(AnalyticsEvent.DigitsPhoneNumberSubmit())
    }

    /**
     * Failure callbacks receive DigitsEventFailureDetails, but only its string form reaches the
     * log; the tracked event carries none of the failure data.
     */
    override fun phoneNumberSubmitFailure(details: DigitsEventFailureDetails) {
        Timber.d("[DIGITS] phoneNumberSubmitFailure $details")
        AnalyticsManager.trackEvent(AnalyticsEvent.DigitsPhoneNumberSubmitFailure())
    }

    override fun phoneNumberSuccess(details: DigitsEventDetails) {
        Timber.d("[DIGITS] phoneNumberSuccess $details")
        AnalyticsManager.trackEvent(AnalyticsEvent.DigitsPhoneNumberSuccess())
    }

    override fun confirmationCodeImpression(details: DigitsEventDetails) {
        Timber.d("[DIGITS] confirmationCodeImpression $details")
        AnalyticsManager.trackEvent(AnalyticsEvent.DigitsConfirmationCodeImpression())
    }

    override fun confirmationCodeSubmit(details: DigitsEventDetails) {
        Timber.d("[DIGITS] confirmationCodeSubmit $details")
        AnalyticsManager.trackEvent(AnalyticsEvent.DigitsConfirmationCodeSubmit())
    }

    override fun confirmationCodeSubmitFailure(details: DigitsEventFailureDetails) {
        Timber.d("[DIGITS] confirmationCodeSubmitFailure $details")
        AnalyticsManager.trackEvent(AnalyticsEvent.DigitsConfirmationCodeSubmitFailure())
    }

    override fun confirmationCodeSuccess(details: DigitsEventDetails) {
        Timber.d("[DIGITS] confirmationCodeSuccess $details")
        AnalyticsManager.trackEvent(AnalyticsEvent.DigitsConfirmationCodeSuccess())
    }

}
