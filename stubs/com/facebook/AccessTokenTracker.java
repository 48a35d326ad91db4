// Stand-in for the Facebook SDK 4.x (sign-in, replaced here): told of every change of the current
// AccessToken from the moment it is created.
package com.facebook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AccessTokenTracker {

    private static final List<AccessTokenTracker> TRACKERS = new CopyOnWriteArrayList<>();

    public AccessTokenTracker() {
        TRACKERS.add(this);
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    static void notifyChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
        for (AccessTokenTracker tracker : TRACKERS) {
            tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
        }
    }
}
