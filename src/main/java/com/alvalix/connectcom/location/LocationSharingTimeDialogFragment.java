/*
 * Shows a dialog, built from the basic_options_menu layout, in which the user picks one of three
 * location sharing durations or cancels. onAttach keeps the hosting activity as an
 * OnLocationSharingTimeDialogListener. onCreateDialog inflates the layout and wires its views
 * through setupUI. A shared click listener turns the tapped view's id into a duration in
 * milliseconds, reports it to the host and closes the dialog. This variant always passes a null
 * follow-up listener to the host.
 */
package com.alvalix.connectcom.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvalix.connectcom.R;

public class LocationSharingTimeDialogFragment extends DialogFragment {

    private AfterLocationSharedListener afterLocationSharedListener;

    /**
     * Callback a host can run once sharing has been done; the group map dialog hands one to the
     * host together with the chosen time.
     */
    public interface AfterLocationSharedListener {

        void afterLocationShared();

    }

    private OnLocationSharingTimeDialogListener hostActivity;

    // Interface for the communication between the fragment and the activity hosting it
    public interface OnLocationSharingTimeDialogListener {

        /**
         * Receives the chosen duration in milliseconds and a follow-up callback that may be null,
         * so implementations must handle null.
         */
        void locationSharingTimeChosen(long sharingTimeMillis, AfterLocationSharedListener afterLocationSharedListener);

    }

    public static LocationSharingTimeDialogFragment newInstance() {
        return new LocationSharingTimeDialogFragment();
    }

    public void setAfterLocationSharedListener(AfterLocationSharedListener afterLocationSharedListener){
        this.afterLocationSharedListener = afterLocationSharedListener;
    }

    /**
     * Fails at attach time with a ClassCastException naming the activity when the host lacks the
     * callback interface, rather than on the first tap.
     */
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        // Verify that the host activity implements the callback interface
        try {
            // Keep the host as listener so we can send events to it
            hostActivity = (OnLocationSharingTimeDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString() + " must implement OnLocationSharingTimeDialogListener");
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Inflate the view
        View rootView = View.inflate(getActivity(), R.layout.basic_options_menu, null);

        builder.setView(rootView);

        // Setup all UI elements
        setupUI(rootView);

        return builder.create();
    }

    /**
     * All three duration views share one listener, which tells them apart by view id; if the
     * layout lacks any of these ids, findViewById returns null and setOnClickListener throws.
     */
    private void setupUI(View rootView) {

        TextView shareFor2button = (TextView) rootView.findViewById(R.id.location_realtime_time_2);
        shareFor2button.setOnClickListener(sharingTimeClickListener);

        TextView shareFor12button = (TextView) rootView.findViewById(R.id.location_realtime_time_12);
        shareFor12button.setOnClickListener(sharingTimeClickListener);

        TextView shareFor72button = (TextView) rootView.findViewById(R.id.location_realtime_time_72);
        shareFor72button.setOnClickListener(sharingTimeClickListener);

        TextView cancelButton = (TextView) rootView.findViewById(R.id.location_realtime_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; the host is not told.
                dismiss();
            }
        });
    }

    private View.OnClickListener sharingTimeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each duration is hours times 3,600,000 ms: 2 h gives 7,200,000, 12 h gives
            // 43,200,000 and 72 h gives 259,200,000.
            switch (v.getId()) {

                case R.id.location_realtime_time_2:
                    hostActivity.locationSharingTimeChosen(7200000, null);
                    dismiss();
                    break;

                case R.id.location_realtime_time_12:
                    hostActivity.locationSharingTimeChosen(43200000, null);
                    dismiss();
                    break;

                case R.id.location_realtime_time_72:
                    hostActivity.locationSharingTimeChosen(259200000, null);
                    dismiss();
                    break;

                // Any other view id does nothing and leaves the dialog open.
                default:
                    break;
            }
        }
    };
}
