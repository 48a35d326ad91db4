/*
 * Shows a warning layout during registration and reports the tap on its okay button to a listener
 * that the host registers through setOnWarningAcknowledgedListener. The listener field starts as
 * null and the click handler calls it without a check, so the host must set it before the user can
 * press the button.
 */
package com.alvalix.connectcom.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvalix.connectcom.R;

import roboguice.fragment.RoboFragment;

/**
 * Fragment shown during registration warning the user that the account already exists.
 */
public class AccountAlreadyExistsWarningDialogFragment extends RoboFragment {

    public interface OnWarningAcknowledgedListener {
        void onWarningAcknowledged();
    }

    private OnWarningAcknowledgedListener listener = null;

    /**
     * Returns a fresh instance with no arguments and no listener, so the caller still has to
     * attach one.
     */
    public static AccountAlreadyExistsWarningDialogFragment create() {
        return new AccountAlreadyExistsWarningDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.account_already_exists_warning_dlg,
                container, false);

        v.findViewById(R.id.okay_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onWarningAcknowledged();
                    }
                });

        return v;
    }

    public void setOnWarningAcknowledgedListener(OnWarningAcknowledgedListener listener) {
        this.listener = listener;
    }
}
