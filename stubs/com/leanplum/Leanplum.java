// Stand-in for the Leanplum SDK (not served): plain no-op that lets the app's code run.
package com.leanplum;

import android.content.Context;

import java.util.Map;

/**
 * All methods here are empty and isTestModeEnabled always returns false, whereas Leanplum's SDK
 * records events and sends them to its servers.
 */
public class Leanplum {

    public static void setApplicationContext(Context context) {
    }

    public static void setAppIdForProductionMode(String appId, String accessKey) {
    }

    public static void setAppIdForDevelopmentMode(String appId, String accessKey) {
    }

    public static void start(Context context) {
    }

    public static boolean isTestModeEnabled() {
        return false;
    }

    public static void track(String event) {
    }

    public static void track(String event, Map<String, ?> params) {
    }

    public static void advanceTo(String state) {
    }

    public static void advanceTo(String state, String info) {
    }

    public static void setUserId(String userId) {
    }

    public static void setUserAttributes(Map<String, ?> userAttributes) {
    }
}
