// Stand-in for the Urban Airship SDK (not served): takeOff keeps the options and marks the SDK as
// flying; no push registration happens.
package com.urbanairship;

import android.app.Application;

public class UAirship {

    private static UAirship sharedAirship;

    private final AirshipConfigOptions options;

    private UAirship(AirshipConfigOptions options) {
        this.options = options;
    }

    public static synchronized void takeOff(Application application, AirshipConfigOptions options) {
        if (sharedAirship == null) {
            sharedAirship = new UAirship(options != null ? options : AirshipConfigOptions.loadDefaultOptions(application));
        }
    }

    /** Take-off completes synchronously here, so the SDK is never in the middle of taking off. */
    public static boolean isTakingOff() {
        return false;
    }

    public static synchronized boolean isFlying() {
        return sharedAirship != null;
    }

    public static synchronized UAirship shared() {
        return sharedAirship;
    }
}
