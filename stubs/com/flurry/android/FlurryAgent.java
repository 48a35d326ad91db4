// Stand-in for the Flurry SDK (not served): plain no-op that lets the app's code run.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void init(Context context, String apiKey) {
    }
}
