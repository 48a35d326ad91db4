/*
 * Dialog fragment that InviteActivity shows after a successful invite post; it shows the
 * sent-invitation layout, and its okay button dismisses it.
 */
package com.alvalix.connectcom.invite;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.alvalix.connectcom.R;

import roboguice.fragment.RoboDialogFragment;

public class InviteDialog extends RoboDialogFragment {
    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public InviteDialog() {
    }

    public static InviteDialog create(){
        return new InviteDialog();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A plain Dialog styled with the app's dialog theme, not an AlertDialog.
        final Dialog dialog = new Dialog(getActivity(), R.style.LoginPermissionDialog);

        dialog.setContentView(R.layout.dialog_invite_send);

        dialog.findViewById(R.id.okay_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InviteDialog.this.dismiss();
            }
        });

        return dialog;
    }

}
