/*
 * Calls the superclass first on start and stop. It then reports to analytics only while the
 * airship is taking off or flying and a shared instance exists.
 */
package com.alvalix.connectcom.util;

import com.urbanairship.UAirship;
import com.urbanairship.analytics.Analytics;

/**
 * Reports activity start and stop to Urban Airship analytics
 */
public abstract class UrbanAirshipActivity extends ConnectActivity {

    @Override
    public void onStart() {
        super.onStart();
        if ((UAirship.isTakingOff() || UAirship.isFlying()) && UAirship.shared() != null) {
            Analytics.activityStarted(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if ((UAirship.isTakingOff() || UAirship.isFlying()) && UAirship.shared() != null) {
            Analytics.activityStopped(this);
        }
    }
}
