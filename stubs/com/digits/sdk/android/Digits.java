// Stand-in for the Digits SDK (phone sign-in, not served). Signing in asks the user for a phone
// number in a dialog; a number that was entered becomes the session (its digits are the user id, the
// token is random), and a cancelled or invalid entry is reported as a failure. No SMS code is sent.
package com.digits.sdk.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.InputType;
import android.widget.EditText;

import com.digits.sdk.android.events.DigitsEventDetails;
import com.digits.sdk.android.events.DigitsEventFailureDetails;
import com.digits.sdk.android.events.LogoutEventDetails;
import com.twitter.sdk.android.core.TwitterAuthToken;

import java.security.SecureRandom;
import java.util.Locale;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Digits extends Kit {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static DigitsSession activeSession;

    private final DigitsEventLogger eventLogger;

    private Digits(DigitsEventLogger eventLogger) {
        this.eventLogger = eventLogger;
    }

    public static void clearActiveSession() {
        synchronized (Digits.class) {
            activeSession = null;
        }
        DigitsEventLogger logger = logger();
        if (logger != null) {
            Locale locale = Locale.getDefault();
            logger.logout(new LogoutEventDetails(locale.getLanguage(), locale.getCountry()));
        }
    }

    /** Shows the phone-number dialog; the callback gets the new session or the failure. */
    static void authenticate(Context context, final AuthCallback callback) {
        final long start = SystemClock.elapsedRealtime();
        final DigitsEventLogger logger = logger();
        if (logger != null) {
            logger.loginBegin(details(start));
        }
        final EditText phoneInput = new EditText(context);
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.setHint("Phone number");
        // The real Digits SDK opens its own sign-in screen and confirms the number before it makes
        // a session; here one dialog takes the number and the session is made from it as typed.
        new AlertDialog.Builder(context)
                .setTitle("Sign in with your phone number")
                .setView(phoneInput)
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submit(phoneInput.getText().toString(), start, logger, callback);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fail(new DigitsException("Sign-in was cancelled"), start, logger, callback);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        fail(new DigitsException("Sign-in was cancelled"), start, logger, callback);
                    }
                })
                .show();
        if (logger != null) {
            logger.phoneNumberImpression(details(start));
        }
    }

    private static void submit(String typed, long start, DigitsEventLogger logger, AuthCallback callback) {
        if (logger != null) {
            logger.phoneNumberSubmit(details(start));
        }
        String trimmed = typed.trim();
        String digits = trimmed.replaceAll("[^0-9]", "");
        // E.164 numbers have at most 15 digits; shorter than 5 is no phone number.
        if (digits.length() < 5 || digits.length() > 15 || Long.parseLong(digits) == 0L) {
            DigitsException exception = new DigitsException("Invalid phone number");
            if (logger != null) {
                logger.phoneNumberSubmitFailure(failureDetails(start, exception));
            }
            fail(exception, start, logger, callback);
            return;
        }
        String phoneNumber = (trimmed.startsWith("+") ? "+" : "") + digits;
        long userId = Long.parseLong(digits);
        // In the real SDK the token and secret come from the Digits service after sign-in; here
        // both are random hex made on the device.
        TwitterAuthToken token = new TwitterAuthToken(userId + "-" + randomHex(), randomHex());
        DigitsSession session = new DigitsSession(token, userId, phoneNumber);
        synchronized (Digits.class) {
            activeSession = session;
        }
        if (logger != null) {
            logger.phoneNumberSuccess(details(start));
            logger.loginSuccess(details(start));
        }
        if (callback != null) {
            callback.success(session, phoneNumber);
        }
    }

    private static void fail(DigitsException exception, long start, DigitsEventLogger logger, AuthCallback callback) {
        if (logger != null) {
            logger.loginFailure(details(start));
        }
        if (callback != null) {
            callback.failure(exception);
        }
    }

    private static DigitsEventLogger logger() {
        Digits digits = Fabric.getKit(Digits.class);
        return digits != null ? digits.eventLogger : null;
    }

    private static DigitsEventDetails details(long start) {
        Locale locale = Locale.getDefault();
        return new DigitsEventDetails(locale.getLanguage(), locale.getCountry(), SystemClock.elapsedRealtime() - start);
    }

    private static DigitsEventFailureDetails failureDetails(long start, DigitsException exception) {
        Locale locale = Locale.getDefault();
        return new DigitsEventFailureDetails(locale.getLanguage(), locale.getCountry(),
                SystemClock.elapsedRealtime() - start, exception);
    }

    private static String randomHex() {
        return Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
    }

    public static class Builder {

        private DigitsEventLogger eventLogger;

        public Builder withDigitsEventLogger(DigitsEventLogger eventLogger) {
            this.eventLogger = eventLogger;
            return this;
        }

        public Digits build() {
            return new Digits(eventLogger);
        }
    }
}
