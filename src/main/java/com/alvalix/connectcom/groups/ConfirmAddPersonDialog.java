/*
 * Shows a two-button confirmation dialog and reports the user's choice to the activity it is
 * attached to. onAttach casts that activity to OnAddPersonListener, so a host that does not
 * implement the interface fails with a ClassCastException when the dialog attaches. Each button
 * calls its listener method first and then dismisses the dialog.
 */
package com.alvalix.connectcom.groups;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvalix.connectcom.R;

import roboguice.fragment.RoboDialogFragment;

public class ConfirmAddPersonDialog extends RoboDialogFragment {

    public interface OnAddPersonListener {
        void OnAddPersonAccepted();

        void OnAddPersonDenied();
    }

    private OnAddPersonListener addPersonListener;

    public static ConfirmAddPersonDialog create() {
        return new ConfirmAddPersonDialog();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Set on attach and used by both buttons, so neither button reports anything until the
        // dialog is attached.
        addPersonListener = (OnAddPersonListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout's title and body text are filled from string resources, so this dialog has no
        // arguments to pass in.
        final Dialog dialog = new Dialog(getActivity(), R.style.AddPersonDialog);
        dialog.setContentView(R.layout.dialog_circle_popup);
        ((TextView) dialog.findViewById(R.id.title_dialog)).setText(getResources().getString(R.string.add_person_title));
        ((TextView) dialog.findViewById(R.id.text_dialog)).setText(getResources().getString(R.string.add_person_text));
        dialog.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPersonListener.OnAddPersonDenied();
                dismiss();
            }
        });
        dialog.findViewById(R.id.okay_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPersonListener.OnAddPersonAccepted();
                dismiss();
            }
        });
        return dialog;
    }
}
