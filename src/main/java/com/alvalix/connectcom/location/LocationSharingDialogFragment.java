/*
 * Shows the share-location choice dialog built from the popup_share_location layout: the instant
 * option is passed to the host activity, the real-time option opens the time-picking dialog in
 * place of this one, and cancel just closes it. The host activity must implement
 * OnLocationSharingFragmentListener, which is checked when the fragment attaches.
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

public class LocationSharingDialogFragment extends DialogFragment {

    /**
     * Tag under which the time dialog is shown and later looked up, so an existing instance is
     * reused.
     */
    private static final String TAG_LOCATION_SHARING_TIME_DIALOG_FRAGMENT = "com.alvalix.TAG_LOCATION_SHARING_TIME_DIALOG_FRAGMENT";
    private OnLocationSharingFragmentListener hostActivity;
    private LocationSharingTimeDialogFragment locationSharingTimeDialogFragment;

    public static LocationSharingDialogFragment newInstance() {
        return new LocationSharingDialogFragment();
    }

    public interface OnLocationSharingFragmentListener {
        void onInstantLocationButtonClicked();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast with a clearer message if the host does not implement the listener.
            hostActivity = (OnLocationSharingFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnLocationSharingFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment does not keep a reference to the activity.
        this.hostActivity = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View fragmentView = View.inflate(getActivity(), R.layout.popup_share_location, null);
        builder.setView(fragmentView);

        configureUI(fragmentView);

        return builder.create();
    }

    private void configureUI(View rootView) {
        TextView instantLocationButton = (TextView) rootView.findViewById(R.id.popup_share_location_instant_location);
        instantLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.onInstantLocationButtonClicked();
            }
        });

        TextView realtimeLocationButton = (TextView) rootView.findViewById(R.id.popup_share_location_realtime_location);
        realtimeLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reuses the cached dialog, otherwise one already in the fragment manager under
                // the tag, and creates a new one only when neither exists.
                if(locationSharingTimeDialogFragment == null){
                    locationSharingTimeDialogFragment = (LocationSharingTimeDialogFragment) getFragmentManager().findFragmentByTag(TAG_LOCATION_SHARING_TIME_DIALOG_FRAGMENT);
                    if(locationSharingTimeDialogFragment == null){
                        locationSharingTimeDialogFragment = LocationSharingTimeDialogFragment.newInstance();
                    }
                }

                locationSharingTimeDialogFragment.show(getFragmentManager(), TAG_LOCATION_SHARING_TIME_DIALOG_FRAGMENT);
                // This dialog closes right after the time dialog is shown, so the time dialog
                // takes its place on screen.
                dismiss();
            }
        });

        TextView cancelButton = (TextView) rootView.findViewById(R.id.popup_share_location_cancel_location);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
