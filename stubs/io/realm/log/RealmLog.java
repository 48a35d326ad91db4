// Stand-in for Realm 2.x's RealmLog (not served): writes to android.util.Log under the tag "REALM".
package io.realm.log;

import android.util.Log;

public final class RealmLog {

    private static final String TAG = "REALM";

    private RealmLog() {
    }

    public static void debug(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    private static String format(String message, Object... args) {
        return args == null || args.length == 0 ? message : String.format(message, args);
    }
}
