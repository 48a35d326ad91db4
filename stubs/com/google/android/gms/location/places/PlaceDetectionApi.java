// Stand-in for Google Play services' PlaceDetectionApi (not served): the likely current places are the places
// held by Places that have a position, weighted by closeness to the fused location when one is set.
package com.google.android.gms.location.places;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlaceDetectionApi {

    /**
     * Unlike Play services, answers locally and ignores the filter.
     */
    public PendingResult<PlaceLikelihoodBuffer> getCurrentPlace(GoogleApiClient client, PlaceFilter filter) {
        Location here = LocationServices.FusedLocationApi.getLastLocation(client);
        List<Place> candidates = new ArrayList<Place>();
        List<Double> weights = new ArrayList<Double>();
        double total = 0;
        for (Place place : Places.getPlaces()) {
            if (place.getLatLng() == null) {
                continue;
            }
            // Weight is 1/(1+meters), normalized below: places 0 m and 1 m away weigh 1 and 0.5,
            // giving 0.67 and 0.33; with no fused location all weigh equally.
            double weight = 1.0;
            if (here != null) {
                float[] meters = new float[1];
                Location.distanceBetween(here.getLatitude(), here.getLongitude(),
                        place.getLatLng().latitude, place.getLatLng().longitude, meters);
                weight = 1.0 / (1.0 + meters[0]);
            }
            candidates.add(place);
            weights.add(weight);
            total += weight;
        }
        List<PlaceLikelihood> likelihoods = new ArrayList<PlaceLikelihood>();
        for (int i = 0; i < candidates.size(); i++) {
            likelihoods.add(new PlaceLikelihood(candidates.get(i), (float) (weights.get(i) / total)));
        }
        Collections.sort(likelihoods, new Comparator<PlaceLikelihood>() {
            @Override
            public int compare(PlaceLikelihood a, PlaceLikelihood b) {
                return Float.compare(b.getLikelihood(), a.getLikelihood());
            }
        });
        return new PendingResult<PlaceLikelihoodBuffer>(new PlaceLikelihoodBuffer(likelihoods, Status.RESULT_SUCCESS));
    }
}
