/*
 * Shows a one-button dialog built from the rtl_success_dialog layout. create() returns a new
 * instance with no arguments, and tapping the okay button dismisses it without passing any result
 * back.
 */
package com.alvalix.connectcom.chat;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.alvalix.connectcom.R;

import roboguice.fragment.RoboDialogFragment;

public class RTLSuccessDialogFragment extends RoboDialogFragment {

    public RTLSuccessDialogFragment() {
    }

    public static RTLSuccessDialogFragment create() {
        return new RTLSuccessDialogFragment();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain Dialog in the LoginPermissionDialog style is used. The layout must contain a
        // view with id okay_button, or the setOnClickListener call below throws
        // NullPointerException.
        final Dialog dialog = new Dialog(getActivity(), R.style.LoginPermissionDialog);
        dialog.setContentView(R.layout.rtl_success_dialog);

        final View okayButton = dialog.findViewById(R.id.okay_button);
        okayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });
        return dialog;
    }
}
