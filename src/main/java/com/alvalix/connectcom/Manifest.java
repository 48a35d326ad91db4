/*
 * Names of the app's custom permissions, each prefixed with the application id, kept as constants
 * for code that requests or checks them.
 */
package com.alvalix.connectcom;

public final class Manifest {
    public static final class permission {

        public static final String BROADCAST_MESSAGE = "com.alvalix.connectcom.permission.BROADCAST_MESSAGE";

        public static final String C2D_MESSAGE = "com.alvalix.connectcom.permission.C2D_MESSAGE";

        public static final String PUSH_MESSAGE = "com.alvalix.connectcom.permission.PUSH_MESSAGE";

        public static final String UA_DATA = "com.alvalix.connectcom.permission.UA_DATA";
    }
}
