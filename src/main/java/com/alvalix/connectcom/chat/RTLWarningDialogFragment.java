/*
 * Asks the user to confirm with an okay/cancel dialog built from rtl_warning_dialog and reports
 * the choice through an optional OnPermissionsAcceptedListener. Callers build it with create() and
 * set the listener before showing it. Okay calls onPermissionsAccepted and cancel calls
 * onPermissionsDenied, and then the dialog dismisses itself.
 */
package com.alvalix.connectcom.chat;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.alvalix.connectcom.R;

import roboguice.fragment.RoboDialogFragment;

public class RTLWarningDialogFragment extends RoboDialogFragment {


    /**
     * The listener is kept only in memory and is not saved to instance state. A fragment recreated
     * by the system therefore has no listener, and its buttons only dismiss.
     */
    private OnPermissionsAcceptedListener permissionsAcceptedListener;

    public RTLWarningDialogFragment() {
    }

    public static RTLWarningDialogFragment create() {
        return new RTLWarningDialogFragment();
    }


    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.LoginPermissionDialog);
        dialog.setContentView(R.layout.rtl_warning_dialog);

        final View okayButton = dialog.findViewById(R.id.okay_button);
        okayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (permissionsAcceptedListener != null)
                    permissionsAcceptedListener.onPermissionsAccepted();
                // The listener runs before dismissal. dismissAllowingStateLoss lets the dismiss go
                // through even after the host has saved its state, where plain dismiss would throw
                // IllegalStateException.
                dismissAllowingStateLoss();
            }
        });
        final View cancelButton = dialog.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (permissionsAcceptedListener != null)
                    permissionsAcceptedListener.onPermissionsDenied();
                dismissAllowingStateLoss();
            }
        });

        return dialog;
    }

    /**
     * Replaces any earlier listener; passing null turns both button callbacks off.
     */
    public void setOnPermissionsAcceptedListener(final OnPermissionsAcceptedListener listener) {
        this.permissionsAcceptedListener = listener;
    }

    public interface OnPermissionsAcceptedListener {
        public void onPermissionsAccepted();

        public void onPermissionsDenied();
    }

}
