// Stand-in for Google Play services' PlaceAutocomplete (not served). The search screen it starts is not part
// of the stand-in: its result names a place by EXTRA_PLACE_ID, and getPlace looks that id up among the places
// held by Places, so nothing is found unless a place was added there.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

public class PlaceAutocomplete {

    public static final int MODE_FULLSCREEN = 1;
    public static final int MODE_OVERLAY = 2;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;

    public static final String ACTION_AUTOCOMPLETE = "com.google.android.gms.location.places.ui.PICK_PLACE";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_TYPE_FILTER = "type_filter";
    public static final String EXTRA_BOUNDS_BIAS = "bounds_bias";
    public static final String EXTRA_PLACE_ID = "place_id";
    public static final String EXTRA_STATUS_CODE = "status_code";

    private static final int CANCELED = 16;

    public static Place getPlace(Context context, Intent data) {
        return data == null ? null : Places.findPlace(data.getStringExtra(EXTRA_PLACE_ID));
    }

    public static Status getStatus(Context context, Intent data) {
        return new Status(data == null ? CANCELED : data.getIntExtra(EXTRA_STATUS_CODE, 0));
    }

    public static class IntentBuilder {
        private final int mode;
        private AutocompleteFilter filter;
        private LatLngBounds boundsBias;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        public IntentBuilder setFilter(AutocompleteFilter filter) {
            this.filter = filter;
            return this;
        }

        public IntentBuilder setBoundsBias(LatLngBounds bounds) {
            this.boundsBias = bounds;
            return this;
        }

        /**
         * Never throws the declared exceptions, whereas Play services throws them when it is
         * missing or needs an update.
         */
        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            Intent intent = new Intent(ACTION_AUTOCOMPLETE);
            intent.putExtra(EXTRA_MODE, mode);
            if (filter != null) {
                intent.putExtra(EXTRA_TYPE_FILTER, filter.getTypeFilter());
            }
            if (boundsBias != null) {
                intent.putExtra(EXTRA_BOUNDS_BIAS, new double[] {
                        boundsBias.southwest.latitude, boundsBias.southwest.longitude,
                        boundsBias.northeast.latitude, boundsBias.northeast.longitude});
            }
            return intent;
        }
    }
}
