/*
 * Shows the final step of a post: a map and looked-up address for the post's location, and the
 * duration button that opens DurationDialogFragment. The post is read from PostActivity's getPost,
 * so the fragment must be hosted by PostActivity. The address lookup runs as an observable
 * delivered on the main thread, with a progress bar shown until it succeeds or fails.
 * refreshDurationView is called from outside to show a changed duration, falling back to the
 * layout's own text captured in setFields. Its map position and zoom methods hold no state.
 */
package com.alvalix.connectcom.posting;

import android.location.Address;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.chat.NearLocation;
import com.alvalix.connectcom.map.AddressLookupObservableProvider;
import com.alvalix.connectcom.map.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.inject.Inject;

import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.util.Ln;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class FinalizingFragment extends RoboFragment implements MapFragment.MapPositionKeeper {
    private View contentView;
    /**
     * Text the layout gives the duration label, kept so a cleared duration can be shown again.
     */
    private CharSequence defaultDurationText;

    @Inject
    AddressLookupObservableProvider addressLookupObservableProvider;
    public static final String DURATION_DIALOGUE = "duration_dialogue";


    public LatLng mapPosition;
    public float mapZoom;

    public static FinalizingFragment create() {
        return new FinalizingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.post_checkin_fragment, container, false);

        PostActivity postActivity = ((PostActivity) getActivity());
        setFields(postActivity.getPost());
        return contentView;
    }

    private void setFields(final PostingAggregator postingAggregator) {
        postingAggregator.getPicture();

        NearLocation location = postingAggregator.getLocation();
        // Without a location neither the map nor the address lookup is set up.
        if (location != null) {
            MapFragment mapFragment = MapFragment.create(null, FinalizingFragment.this);

            getChildFragmentManager().beginTransaction().replace(R.id.posting_map, mapFragment).addToBackStack(null).commit();
            final ProgressBar progressBar = (ProgressBar) (contentView.findViewById(R.id.address_progress));
            progressBar.setVisibility(View.VISIBLE);
            // Results are switched to the main thread because the callbacks change views.
            addressLookupObservableProvider.lookup(location.getLocation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<Address>>() {
                        @Override
                        public void call(List<Address> addresses) {
                            // The nearest address found is shown. With none found the field keeps its text.
                            if (!addresses.isEmpty()) {
                                ((TextView) contentView.findViewById(R.id.location_address_name)).setText(addresses.get(0).getAddressLine(0));
                            }
                            progressBar.setVisibility(View.GONE);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // On failure the address field keeps its layout text; only the spinner
                            // is hidden.
                            Ln.e(throwable);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        }


        contentView.findViewById(R.id.duration_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens at its default rather than the post's current duration; its
                // onAttach requires the activity to implement
                // DurationDialogFragment.DurationFragmentListener.
                DurationDialogFragment.create(null).show(getChildFragmentManager(), DURATION_DIALOGUE);
            }
        });

        String durationString = postingAggregator.getDurationString();
        // Read before the setText below so it captures the layout's text, not the post's.
        defaultDurationText = ((TextView) contentView.findViewById(R.id.duration_button_text_view)).getText();

        if(durationString != null) {
            ((TextView) contentView.findViewById(R.id.duration_button_text_view)).setText(durationString);
        }

    }

    /**
     * A null string restores the layout's own text, so a cleared duration is no longer shown.
     */
    public void refreshDurationView() {
        // Shows what the post holds, so the post's duration string must be updated before this is
        // called.
        String durationString = ((PostActivity) getActivity()).getPost().getDurationString();

        ((TextView) contentView.findViewById(R.id.duration_button_text_view)).setText(durationString != null ? durationString : defaultDurationText);
    }

    @Override
    public LatLng getMapPosition() {
        // Returns null and zero and ignores the setters, so the map gets no stored position or
        // zoom from this fragment.
        return null;
    }

    @Override
    public void setMapPosition(LatLng position) {
    }

    @Override
    public float getMapZoom() {
        return 0;
    }

    @Override
    public void setMapZoom(float zoom) {

    }
}
