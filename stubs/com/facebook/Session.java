// Stand-in for the Facebook SDK 3.x session (sign-in, replaced here). Nobody is logged in: a session
// starts CREATED, there is no token cache, and a login attempt closes it as CLOSED_LOGIN_FAILED
// because Facebook cannot be reached.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Session {

    private static Session activeSession;

    private final List<StatusCallback> callbacks = new CopyOnWriteArrayList<>();
    private SessionState state = SessionState.CREATED;
    private String accessToken;
    private List<String> permissions = new ArrayList<>();

    public Session(Context context) {
    }

    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    /** The callbacks on the previous active session follow to the new one. */
    public static synchronized void setActiveSession(Session session) {
        Session previous = activeSession;
        activeSession = session;
        if (previous != null && session != null && previous != session) {
            for (StatusCallback callback : previous.callbacks) {
                session.addCallback(callback);
            }
        }
    }

    /** There is no token cache here, so no session can be opened from it. */
    public static Session openActiveSessionFromCache(Context context) {
        return null;
    }

    public final synchronized SessionState getState() {
        return state;
    }

    public final synchronized boolean isOpened() {
        return state.isOpened();
    }

    public final synchronized boolean isClosed() {
        return state.isClosed();
    }

    public final synchronized String getAccessToken() {
        return accessToken;
    }

    public final synchronized List<String> getPermissions() {
        return Collections.unmodifiableList(permissions);
    }

    public final void addCallback(StatusCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public final void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Facebook cannot grant permissions here; the request's callback (or, without one, the
     * session's callbacks) gets the state unchanged with the error.
     */
    public final void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
        FacebookException error = new FacebookException("Facebook is not available");
        if (newPermissionsRequest != null && newPermissionsRequest.callback != null) {
            newPermissionsRequest.callback.call(this, getState(), error);
        } else {
            notifyCallbacks(getState(), error);
        }
    }

    /** No Facebook activity is ever started, so no result belongs to a session. */
    public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public final void closeAndClearTokenInformation() {
        synchronized (this) {
            accessToken = null;
            permissions = new ArrayList<>();
            state = SessionState.CLOSED;
        }
        notifyCallbacks(SessionState.CLOSED, null);
    }

    /** Facebook cannot be reached here, so the login fails and the session closes. */
    public final void openForRead(OpenRequest openRequest) {
        synchronized (this) {
            state = SessionState.CLOSED_LOGIN_FAILED;
        }
        notifyCallbacks(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("Facebook login is not available"));
    }

    private void notifyCallbacks(SessionState newState, Exception exception) {
        for (StatusCallback callback : callbacks) {
            callback.call(this, newState, exception);
        }
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class OpenRequest {

        private final List<String> permissions = new ArrayList<>();

        public OpenRequest(android.support.v4.app.Fragment fragment) {
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions.clear();
            this.permissions.addAll(permissions);
            return this;
        }
    }

    public static final class NewPermissionsRequest {

        private final List<String> permissions;
        private int requestCode;
        private StatusCallback callback;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = new ArrayList<>(permissions);
        }

        public NewPermissionsRequest setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public NewPermissionsRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }
}
