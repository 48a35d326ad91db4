package com.alvalix.connectcom.login;

import android.content.Intent;
import android.os.Bundle;

import com.alvalix.connectcom.MainActivity;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;

import roboguice.fragment.RoboFragment;

/**
 * Base of the login fragments that offer the Facebook login button: follows the active Facebook
 * session and, once it opens, logs in to Connect with its access token through MainActivity.
 */
public class FacebookLoginFragment extends RoboFragment {

    private static final String PERMISSIONS_DIALOG_TAG = "login_permission_dialog";

    /** The active Facebook session, or null while there is none. */
    protected Session session;
    private UiLifecycleHelper uiHelper;

    private final Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session changed, SessionState state, Exception exception) {
            session = changed;
            if (state.isOpened() && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).loginWithFacebook(changed.getAccessToken());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHelper = new UiLifecycleHelper(getActivity(), callback);
        uiHelper.onCreate(savedInstanceState);
        session = Session.getActiveSession();
    }

    @Override
    public void onResume() {
        super.onResume();
        uiHelper.onResume();
        session = Session.getActiveSession();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        uiHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }

    /** Shows the welcome dialog that explains the permissions; the listener gets the answer. */
    protected void showPermissionsDialog(LoginPermissionDialog.OnPermissionsAcceptedListener listener) {
        LoginPermissionDialog dialog = LoginPermissionDialog.create();
        dialog.setOnPermissionsAcceptedListener(listener);
        dialog.show(getFragmentManager(), PERMISSIONS_DIALOG_TAG);
    }
}
