package com.alvalix.connectcom.login;

import android.os.AsyncTask;

import com.facebook.Session;

/**
 * Provides methods to interact with Facebook services
 */
public final class FacebookService {

    /**
     * Set by setOnFacebookLogoutListener(); while it is null, logout still runs and only the
     * callback is skipped.
     */
    FacebookLogoutListener listener;

    /**
     * Logs out and closes the current active session. Note that this may invoke a server request
     * through the Facebook Android SDK, and as such, any caller should provide a listener
     * using {@link #setOnFacebookLogoutListener(FacebookLogoutListener)}
     */
    public void logout() {
        // Session closing runs on a background thread, and onPostExecute delivers the callback on
        // the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Session session = Session.getActiveSession();
                // With no active session nothing is closed, yet the listener is still notified.
                if (session != null) {
                    session.closeAndClearTokenInformation();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The listener is read when the task finishes, so one set after logout() starts
                // but before it completes still gets the call.
                if (listener != null) {
                    listener.onFacebookLogoutComplete();
                }
            }
        }.execute();
    }

    /**
     * Sets a listener to receive callbacks when {@link #logout()} completes
     * @param listener listener to receive the callback
     */
    public void setOnFacebookLogoutListener(FacebookLogoutListener listener) {
        this.listener = listener;
    }

    /**
     * Listener called to notify the caller when {@link #logout()} completes
     */
    public interface FacebookLogoutListener {

        /**
         * Notifies the caller that session logout has completed. The caller can move on to
         * unrelated tasks
         */
        void onFacebookLogoutComplete();

    }

}
