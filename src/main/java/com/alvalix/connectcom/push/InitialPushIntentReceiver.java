package com.alvalix.connectcom.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alvalix.connectcom.util.ConnectJsonUtils;
import com.urbanairship.push.BaseIntentReceiver;
import com.urbanairship.push.PushMessage;

/**
 * Urban Airship receiver that logs channel and push events and forwards background pushes as an
 * app broadcast.
 */
public class InitialPushIntentReceiver extends BaseIntentReceiver {
    /**
     * Both suffixes are appended to the package name, so the action and permission differ per app.
     * For example, package "a.b" gives action "a.b.push.RECEIVED".
     */
    public static final String ACTION_PUSH_RECEIVED = ".push.RECEIVED";
    public static final String COM_CONNECT_PERMISSION_PUSH_MESSAGE = ".permission.PUSH_MESSAGE";
    private static final String TAG = "PUSH";

    /**
     * Called when a channel registration is successful.
     *
     * @param context Application context.
     * @param channelId The channel ID string needed for sending push notifications
     * to this device.
     */
    @Override
    protected void onChannelRegistrationSucceeded(Context context, String channelId) {
        Log.d(TAG, "Channel registration updated. Channel Id:" + channelId + ".");
    }

    /**
     * Called when a channel registration fails.
     *
     * @param context Application context.
     */
    @Override
    protected void onChannelRegistrationFailed(Context context) {
        Log.d(TAG, "Channel registration failed.");
    }

    /**
     * Called when a push notification is received while the app is running.
     *
     * @param context Application context.
     * @param message The PushMessage that was received.
     * @param notificationId The ID of the notification that was posted.
     */
    @Override
    protected void onPushReceived(Context context, PushMessage message, int notificationId) {
        Log.d(TAG, "Received foreground push notification. Alert: "
                + message.getAlert()
                + ". Notification ID: " + notificationId);
    }

    /**
     * Called when a push notification is received in the background.
     * The message is re-broadcast as an ordered broadcast restricted to the app's push permission.
     *
     * @param context Application context.
     * @param message The PushMessage that was received.
     */
    @Override
    protected void onBackgroundPushReceived(Context context, PushMessage message) {
        Log.d(TAG, "Received background push notification. Raw Message: "
                + message.toString());

        final String action = context.getPackageName() + ACTION_PUSH_RECEIVED;
        Intent intent = new Intent();
        intent.setAction(action);
        // The package name is also added as a category, so a receiver's filter must match both the
        // action and this category.
        intent.addCategory(context.getPackageName());

        PushMessageModel pushMessageModel = new PushMessageModel(message);
        // The model travels as a JSON string under EXTRA_PUSH_MESSAGE. OutsideActivityPushReceiver
        // parses it back with the same key.
        intent.putExtra(PushMessageModel.EXTRA_PUSH_MESSAGE, ConnectJsonUtils.toJson(pushMessageModel));

        Log.d(TAG, "Received background push notification. Parsed message: "
                + pushMessageModel.toString());

        String broadcastPermissions = context.getPackageName() + COM_CONNECT_PERMISSION_PUSH_MESSAGE;
        Log.d(TAG, "Broadcast permission: " + broadcastPermissions);
        // Only receivers holding this permission get the broadcast. Because it is ordered, they
        // run one at a time by priority, and an earlier one can abort delivery to later ones.
        context.sendOrderedBroadcast(intent, broadcastPermissions);
    }

    /**
     * Called when the user opens a notification.
     *
     * @param context Application context.
     * @param message The PushMessage that was received.
     * @return Always <code>false</code>.
     */
    @Override
    protected boolean onNotificationOpened(Context context, PushMessage message, int notificationId) {
        Log.d(TAG, "User clicked notification. Alert: " + message.getAlert());
        // Returning false leaves handling of the open to the library's default behaviour.
        return false;
    }

    /**
     * Called when the user clicks a notification button.
     *
     * @param context Application context.
     * @param message The PushMessage that was received.
     * @return Always <code>false</code>.
     */
    @Override
    protected boolean onNotificationActionOpened(Context context, PushMessage message, int notificationId, String buttonId, boolean isForeground) {
        Log.d(TAG, "User clicked notification button. Button ID: " + buttonId + " Alert: "
                + message.getAlert());
        return false;
    }
}
