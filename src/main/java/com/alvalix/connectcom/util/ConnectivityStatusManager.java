/*
 * Keeps one lazily created, process-wide instance that reports whether the active network is
 * connected or connecting. initConnectivityManager must be called with a Context before the first
 * isConnected call, because isConnected reads the manager that method stores.
 */
package com.alvalix.connectcom.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

public class ConnectivityStatusManager {

    private ConnectivityManager connectivityManager = null;
    private static ConnectivityStatusManager INSTANCE = null;

    static public ConnectivityStatusManager getInstance()
    {
        if(INSTANCE == null)
            INSTANCE = new ConnectivityStatusManager();

        return INSTANCE;
    }

    public void initConnectivityManager(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isConnected()
    {
        NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * Extends IOException so that it can be thrown from Client.execute, whose signature allows
     * only IOException.
     */
    static public class NoConnectivityException extends IOException
    {
        public NoConnectivityException (String sMessage) {
            super(sMessage);
        }
    }
}
