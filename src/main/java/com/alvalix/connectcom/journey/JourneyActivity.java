package com.alvalix.connectcom.journey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The journey screen that MainActivity, ChatActivity and MapPeopleListFragmentActivity open.
 * Only its intent is used by the callers.
 */
public class JourneyActivity extends Activity {

    public static Intent newIntent(Context context) {
        return new Intent(context, JourneyActivity.class);
    }
}
