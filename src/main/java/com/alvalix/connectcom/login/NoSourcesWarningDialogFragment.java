/*
 * Dialog that warns the user no external sources are available. Its single button dismisses it,
 * and the overridden dismiss notifies an optional listener before closing, so callers learn when
 * the warning has been acknowledged.
 */
package com.alvalix.connectcom.login;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.alvalix.connectcom.R;

import roboguice.fragment.RoboDialogFragment;

/**
 * A Fragment shown to the user to warn that no alternative/external services are available to
 * pull suggestions from
 */
public class NoSourcesWarningDialogFragment extends RoboDialogFragment {

    /**
     * Optional; a null listener means dismissal goes unreported.
     */
    private OnNoSourcesWarningDismissedListener listener = null;

    public static NoSourcesWarningDialogFragment create() {
        return new NoSourcesWarningDialogFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reuses the permission dialog's style, so both dialogs share one look.
        Dialog dialog = new Dialog(getActivity(), R.style.LoginPermissionDialog);
        dialog.setContentView(R.layout.no_sources_warning_dialog);
        dialog.findViewById(R.id.okay_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the overridden dismiss so the listener is notified on this path too.
                dismiss();
            }
        });
        return dialog;
    }

    @Override
    public void dismiss() {
        // Fires before the superclass dismisses, so the listener runs while the fragment is still
        // attached.
        if(listener != null) {
            listener.onNoSourcesWarningDismissed();
        }
        super.dismiss();
    }

    public void setOnNoSourcesWarningDismissedListener(OnNoSourcesWarningDismissedListener listener) {
        this.listener = listener;
    }

    // ----------- Nested classes

    public interface OnNoSourcesWarningDismissedListener {

        /**
         * Called after the warning was dismissed by the user
         */
        public void onNoSourcesWarningDismissed();

    }

}
