/*
 * Sends a caught exception to Crashlytics only when Fabric is initialized; otherwise the exception
 * is dropped without a report.
 */
package com.alvalix.connectcom.util;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class CrashUtils {

    public static void reportCaughtException(Exception e) {
        if (Fabric.isInitialized()) {
            Crashlytics.logException(e);
        }
    }

    public static void sendManualFeedbackMessage(String comment) {
    }
}
