// Stand-in for the Localytics SDK (not served): plain no-op that lets the app's code run.
package com.localytics.android;

import android.content.Context;

import java.util.Map;

public class Localytics {

    public static void integrate(Context context) {
    }

    public static void openSession() {
    }

    public static void closeSession() {
    }

    public static void upload() {
    }

    public static void tagEvent(String eventName) {
    }

    public static void tagEvent(String eventName, Map<String, String> attributes) {
    }

    public static void setCustomerId(String customerId) {
    }

    public static void setProfileAttribute(String attributeName, String attributeValue) {
    }
}
