/*
 * Turns system connectivity broadcasts into one of two app-local broadcasts sent through
 * LocalBroadcastManager. CONNECTIVITY_RESTORED is sent when the active network is connected or
 * connecting. NO_CONNECTIVITY is sent when the intent's no-connectivity flag is set. Other cases
 * only log.
 */
package com.alvalix.connectcom.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import roboguice.util.Ln;

public class ConnectivityStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();

        // An intent without extras is ignored entirely, even if the network state has changed.
        if(extras != null)
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = connectivityManager.getActiveNetworkInfo();

            // The active network is checked before the intent's flag, so a live network wins even
            // when the intent reports no connectivity.
            if (ni != null && ni.isConnectedOrConnecting()) {
                Ln.d("Network " + ni.getTypeName() + " connected");
                sendConnectivityRestoredBroadcast(context);
            }
            else if(intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                Ln.d("There's no network connectivity");
                sendNoConnectivityBroadcast(context);
            }
            else {
                Ln.d("Something else connectivity");
            }
        }
    }

    /**
     * Only receivers registered with LocalBroadcastManager in this process get these broadcasts.
     */
    public void sendNoConnectivityBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.alvalix.NO_CONNECTIVITY_BROADCAST");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void sendConnectivityRestoredBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.alvalix.CONNECTIVITY_RESTORED_BROADCAST");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
