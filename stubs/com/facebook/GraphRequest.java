// Stand-in for the Facebook SDK 4.x Graph API (replaced here): answers the "me" request for a token
// that the login stand-in gave with the id and name typed at that login; any other token gets an
// error and no object.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GraphRequest {

    private static final Map<String, JSONObject> PROFILES = new HashMap<>();

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public final Bundle getParameters() {
        return parameters;
    }

    public final void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? parameters : new Bundle();
    }

    /** The login stand-in records who logged in with a new token. */
    public static synchronized void recordLogin(AccessToken token, String name) {
        JSONObject me = new JSONObject();
        try {
            me.put("id", token.getUserId());
            me.put("name", name);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        PROFILES.put(token.getToken(), me);
    }

    public final GraphResponse executeAndWait() {
        JSONObject me;
        synchronized (GraphRequest.class) {
            me = accessToken == null ? null : PROFILES.get(accessToken.getToken());
        }
        return me != null ? new GraphResponse(me, null) : new GraphResponse(null, "Invalid OAuth access token");
    }

    /** The callback runs on the main thread, after this call returns. */
    public final void executeAsync() {
        final GraphResponse response = executeAndWait();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            });
        }
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
