// Stand-in for the UserVoice SDK (not served): plain no-op that lets the app's code run.
package com.uservoice.uservoicesdk;

import android.content.Context;

public class UserVoice {

    public static void launchUserVoice(Context context) {
    }
}
