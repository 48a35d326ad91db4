// Stand-in for the Digits SDK (phone sign-in, not served): told of the steps of a sign-in; every
// hook does nothing unless overridden.
package com.digits.sdk.android;

import com.digits.sdk.android.events.DigitsEventDetails;
import com.digits.sdk.android.events.DigitsEventFailureDetails;
import com.digits.sdk.android.events.LogoutEventDetails;

public abstract class DigitsEventLogger {

    public void loginBegin(DigitsEventDetails details) {
    }

    public void loginSuccess(DigitsEventDetails details) {
    }

    public void loginFailure(DigitsEventDetails details) {
    }

    public void logout(LogoutEventDetails details) {
    }

    public void phoneNumberImpression(DigitsEventDetails details) {
    }

    public void phoneNumberSubmit(DigitsEventDetails details) {
    }

    public void phoneNumberSubmitFailure(DigitsEventFailureDetails details) {
    }

    public void phoneNumberSuccess(DigitsEventDetails details) {
    }

    public void confirmationCodeImpression(DigitsEventDetails details) {
    }

    public void confirmationCodeSubmit(DigitsEventDetails details) {
    }

    public void confirmationCodeSubmitFailure(DigitsEventFailureDetails details) {
    }

    public void confirmationCodeSuccess(DigitsEventDetails details) {
    }
}
