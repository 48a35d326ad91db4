package com.alvalix.connectcom.sources.facebook;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.alvalix.connectcom.sources.AuthFragment;
import com.alvalix.connectcom.sources.AuthSource;
import com.alvalix.connectcom.sources.OnSourceAuthorizedListener;
import com.facebook.Session;
import com.facebook.SessionState;

import roboguice.fragment.RoboDialogFragment;

/**
 * {@link AuthFragment} for Facebook: opens a Facebook session for reading and reports its access
 * token to the listener once it opens; a failed login just closes the dialog.
 */
public final class FacebookAuthDialog extends RoboDialogFragment implements AuthFragment {

    private OnSourceAuthorizedListener onSourceAuthorizedListener;

    private Session session;

    private Session.StatusCallback statusCallback;

    @Override
    public void setOnSourceAuthorizedListener(OnSourceAuthorizedListener callback) {
        this.onSourceAuthorizedListener = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = Session.getActiveSession();
        if (session == null || session.isClosed()) {
            session = new Session(getActivity());
            Session.setActiveSession(session);
        }
        statusCallback = new Session.StatusCallback() {
            @Override
            public void call(Session changed, SessionState state, Exception exception) {
                if (state.isOpened() && onSourceAuthorizedListener != null) {
                    onSourceAuthorizedListener.onSourceAuthorized(AuthSource.FACEBOOK, changed.getAccessToken());
                }
                if (state.isOpened() || state.isClosed()) {
                    dismissAllowingStateLoss();
                }
            }
        };
        session.addCallback(statusCallback);
        if (session.isOpened()) {
            onSourceAuthorizedListener.onSourceAuthorized(AuthSource.FACEBOOK, session.getAccessToken());
            dismissAllowingStateLoss();
        } else {
            session.openForRead(new Session.OpenRequest(this));
        }
    }

    @Override
    public void onDestroy() {
        if (session != null && statusCallback != null) {
            session.removeCallback(statusCallback);
        }
        super.onDestroy();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }
}
