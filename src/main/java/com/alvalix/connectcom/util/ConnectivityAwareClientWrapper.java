/*
 * Wraps a Retrofit Client so that each request first asks the shared ConnectivityStatusManager
 * whether a network is up. When there is none, it logs the request and throws
 * NoConnectivityException without calling the wrapped client. Otherwise it logs the URL and
 * returns the wrapped client's response unchanged.
 */
package com.alvalix.connectcom.util;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;

import retrofit.client.Client;
import retrofit.client.Request;
import retrofit.client.Response;

import roboguice.util.Ln;

public class ConnectivityAwareClientWrapper implements Client{

    private Client wrappedClient = null;

    public ConnectivityAwareClientWrapper(Client clientToBeWrapped) {
        wrappedClient = clientToBeWrapped;
    }

    @Override
    public Response execute(Request request) throws IOException {
        if (!ConnectivityStatusManager.getInstance().isConnected())
        {
            Ln.e("No connectivity %s ", request);
            // Crashlytics logging runs only after Fabric has started and an instance exists, so a
            // request made before that is still sent.
            if(Fabric.isInitialized() && Crashlytics.getInstance() != null) {
                Crashlytics.log("Log Request with No Connectivity : " + request.getUrl());
            }
            throw new ConnectivityStatusManager.NoConnectivityException("No connectivity");
        }
        if(Fabric.isInitialized() && Crashlytics.getInstance() != null) {
            Crashlytics.log("Log Request: " + request.getUrl());
        }
        return wrappedClient.execute(request);
    }
}
