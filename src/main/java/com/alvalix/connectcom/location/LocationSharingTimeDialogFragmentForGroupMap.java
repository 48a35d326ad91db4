/*
 * Offers the same three-duration choice as LocationSharingTimeDialogFragment for the group map, as
 * a support-library DialogFragment. It forwards the listener given to
 * setAfterLocationSharedListener to the host along with the chosen duration. The host activity
 * must implement LocationSharingTimeDialogFragment.OnLocationSharingTimeDialogListener. onAttach
 * stores the host, onCreateDialog inflates basic_options_menu and wires its views, and each
 * duration tap reports to the host and then dismisses. setAfterLocationSharedListener must be
 * called before the user taps a duration, or the host receives null. onStart and onStop report the
 * dialog's visibility to ApplicationStateMonitor.
 */
package com.alvalix.connectcom.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.alvalix.connectcom.R;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;

/**
 * This fragment contains an options menu for selecting the location sharing time on the group map.
 *
 */
@Instrumented
public class LocationSharingTimeDialogFragmentForGroupMap extends DialogFragment implements TraceFieldInterface {

    /**
     * Null until setAfterLocationSharedListener is called; passed on to the host unchanged.
     */
    private LocationSharingTimeDialogFragment.AfterLocationSharedListener afterLocationSharedListener;

    /**
     * Set in onAttach and used by the duration click handler, so a click can only reach it after
     * attachment.
     */
    private LocationSharingTimeDialogFragment.OnLocationSharingTimeDialogListener hostActivity;

    public static LocationSharingTimeDialogFragmentForGroupMap newInstance() {
        return new LocationSharingTimeDialogFragmentForGroupMap();
    }

    public void setAfterLocationSharedListener(LocationSharingTimeDialogFragment.AfterLocationSharedListener afterLocationSharedListener){
        this.afterLocationSharedListener = afterLocationSharedListener;
    }

    /**
     * Performs the same check as the plain dialog, reusing the listener interfaces declared on
     * LocationSharingTimeDialogFragment.
     */
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        // Verify that the host activity implements the callback interface
        try {
            // Keep the host as listener so we can send events to it
            hostActivity = (LocationSharingTimeDialogFragment.OnLocationSharingTimeDialogListener) activity;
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
     * Looks up the three duration views and the cancel view by id; a missing id makes findViewById
     * return null and the following setOnClickListener throw.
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
                // Cancel closes the dialog without calling the host, so the stored listener is
                // never run.
                dismiss();
            }
        });
    }

    private View.OnClickListener sharingTimeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Maps view ids to milliseconds: 2, 12 and 72 hours times 3,600,000 give 7,200,000,
            // 43,200,000 and 259,200,000; the stored listener, possibly null, goes along with
            // each.
            switch (v.getId()) {

                case R.id.location_realtime_time_2:
                    // The host is called before dismiss, so it receives the choice while the
                    // fragment is still attached.
                    hostActivity.locationSharingTimeChosen(7200000, afterLocationSharedListener);
                    dismiss();
                    break;

                case R.id.location_realtime_time_12:
                    hostActivity.locationSharingTimeChosen(43200000, afterLocationSharedListener);
                    dismiss();
                    break;

                case R.id.location_realtime_time_72:
                    hostActivity.locationSharingTimeChosen(259200000, afterLocationSharedListener);
                    dismiss();
                    break;

                // Unknown ids neither call the host nor close the dialog.
                default:
                    break;
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the stop report in onStop, so each start report has a matching stop.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }

}
