// Stand-in for the Urban Airship SDK (not served): plain no-op that lets the app's code run.
package com.urbanairship.analytics;

import android.app.Activity;

public class Analytics {

    public static void activityStarted(Activity activity) {
    }

    public static void activityStopped(Activity activity) {
    }
}
