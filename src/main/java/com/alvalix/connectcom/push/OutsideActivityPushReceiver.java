/*
 * Handles the ordered broadcast that carries a push message as JSON. It parses the message back
 * into a PushMessageModel and hands it to the NotificationsManager singleton to display.
 */
package com.alvalix.connectcom.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alvalix.connectcom.util.ConnectJsonUtils;
import com.alvalix.connectcom.util.NotificationsManager;

public class OutsideActivityPushReceiver extends BroadcastReceiver {

    private static final String TAG = "PUSH";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Received broadcast: " + intent);
        // The extra is read under the model's own EXTRA_PUSH_MESSAGE key. The JSON's field names
        // must match PushMessageModel's fields for the parse to fill them.
        String jsonPushMessage = intent.getStringExtra(PushMessageModel.EXTRA_PUSH_MESSAGE);
        PushMessageModel pushMessageModel = ConnectJsonUtils.fromJson(jsonPushMessage, PushMessageModel.class);

        // Show a notification
        NotificationsManager notificationsManager = NotificationsManager.getInstance();
        notificationsManager.show(pushMessageModel, context);
    }
}
