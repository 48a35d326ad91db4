// Stand-in for the Instabug SDK (not served): plain stand-in that keeps whether it was initialized;
// reporting and invocation do nothing.
package com.instabug.library;

import android.app.Application;

public class Instabug {

    private static Instabug instance;

    public static synchronized void initialize(Application application, String token) {
        if (instance == null) {
            instance = new Instabug();
        }
    }

    /** The instance set up by initialize, or null before that. */
    public static synchronized Instabug getInstance() {
        return instance;
    }

    public static synchronized boolean isEnabled() {
        return instance != null;
    }

    public Instabug setCrashReportingEnabled(boolean enabled) {
        return this;
    }

    public Instabug setShowIntroDialog(boolean show) {
        return this;
    }

    public Instabug setEnableOverflowMenuItem(boolean enabled) {
        return this;
    }

    public static void resetTags() {
    }

    public static void addTags(String... tags) {
    }

    public static void invoke(IBGInvocationMode mode) {
    }

    public static void showIntroMessage() {
    }

    public static void setUserData(String userData) {
    }
}
