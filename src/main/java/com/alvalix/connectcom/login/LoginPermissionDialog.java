package com.alvalix.connectcom.login;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.alvalix.connectcom.R;
import com.localytics.android.Localytics;

import java.util.HashMap;

import roboguice.fragment.RoboDialogFragment;

/**
 * Shows a welcome dialog with instructions to allow permissions to pull user data from external
 * providers and other information needed for the Connect service
 */
public class LoginPermissionDialog extends RoboDialogFragment {

    /**
     * Not kept across recreation, so after the dialog is rebuilt it is null unless set again, and
     * the buttons then only dismiss.
     */
    private OnPermissionsAcceptedListener permissionsAcceptedListener;

    public static LoginPermissionDialog create() {
        return new LoginPermissionDialog();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the same LoginPermissionDialog style as NoSourcesWarningDialogFragment.
        Dialog dialog = new Dialog(getActivity(), R.style.LoginPermissionDialog);
        dialog.setContentView(R.layout.login_permission_dialog);

        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("screenName", "login_welcome");
        // Tagged in onCreateDialog, so a recreated dialog logs another screen view.
        Localytics.tagEvent("ScreenViewed", mapParams);

        dialog.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> mapParams = new HashMap<String, String>();
                mapParams.put("buttonName", "cancel_welcome_screen");
                Localytics.tagEvent("ButtonTapped", mapParams);

                // The listener is called before dismissal is requested. A null listener is
                // tolerated, and the dialog still closes.
                if(permissionsAcceptedListener != null) {
                    permissionsAcceptedListener.onPermissionsDenied();
                }
                dismissAllowingStateLoss(); // no restore on rotation, if dismissed, it's dismissed for good
            }
        });
        dialog.findViewById(R.id.okay_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> mapParams = new HashMap<String, String>();
                mapParams.put("buttonName", "ok_welcome_screen");
                Localytics.tagEvent("ButtonTapped", mapParams);

                if(permissionsAcceptedListener != null) {
                    // Same order as Cancel: analytics first, then the listener, then dismissal
                    // without saving state.
                    permissionsAcceptedListener.onPermissionsAccepted();
                }
                dismissAllowingStateLoss();
            }
        });

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // intentionally no-op: the dialog's state is not saved
    }

    /**
     * Set this after create() and before the user can tap a button.
     */
    public void setOnPermissionsAcceptedListener(OnPermissionsAcceptedListener listener) {
        this.permissionsAcceptedListener = listener;
    }

    /**
     * Callback listener
     */
    public interface OnPermissionsAcceptedListener {

        /**
         * Called after the user explicitly accepted the login permissions and instructions described
         * in this dialog by tapping the 'Ok' button
         */
        public void onPermissionsAccepted();

        /**
         * Called after the user explicitly rejected the login permissions and instructions described
         * in this dialog by tapping the 'Cancel' button
         */
        public void onPermissionsDenied();

    }

}
