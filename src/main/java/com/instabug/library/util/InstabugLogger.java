/*
 * Holds one lazily created logger whose text buffer is read back as a string through the static
 * getInstabugLog accessor.
 */
package com.instabug.library.util;

import java.text.SimpleDateFormat;

public class InstabugLogger {

    private static InstabugLogger mInstance = null;
    private StringBuilder sb = new StringBuilder();
    private final SimpleDateFormat dateFormatter = new SimpleDateFormat("MM-dd HH:MM:SS.sss");


    private InstabugLogger() {

    }

    public static String getInstabugLog() {
        return getInstance().getLog();
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    private static synchronized InstabugLogger getInstance() {
        if (null == mInstance) {
            mInstance = new InstabugLogger();
        }
        return mInstance;
    }

    public String getLog() {
        return sb.toString();
    }
}
