// Stand-in for the Twitter Kit SDK (not served): the kit holding the app's auth config, registered
// through Fabric.with.
package com.twitter.sdk.android.core;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class TwitterCore extends Kit {

    private final TwitterAuthConfig authConfig;

    public TwitterCore(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    public static TwitterCore getInstance() {
        TwitterCore core = Fabric.getKit(TwitterCore.class);
        if (core == null) {
            throw new IllegalStateException("TwitterCore must be started through Fabric.with before use");
        }
        return core;
    }

    public TwitterAuthConfig getAuthConfig() {
        return authConfig;
    }
}
