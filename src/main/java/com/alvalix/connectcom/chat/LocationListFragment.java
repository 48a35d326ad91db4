/*
 * Lists places for LocationMessageActivity and hands the tapped one back to it.
 * lookForNearLocations and lookLocationsByText both build VenuesCriteria from a LatLng, run a
 * FoursquareVenuesNearbyRequest on an io thread and receive the venues on the main thread. There
 * showVenues refills the shared nearLocations list behind the ArrayAdapter.
 * setLocationMessageActivity must be called first if taps are to be returned and the host's loader
 * and empty-state views are to be updated.
 */
package com.alvalix.connectcom.chat;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alvalix.connectcom.util.foursquare.criteria.VenuesCriteria;
import com.alvalix.connectcom.util.foursquare.models.Venue;
import com.alvalix.connectcom.util.foursquare.requests.FoursquareVenuesNearbyRequest;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import roboguice.util.Ln;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Places for LocationMessageActivity: either those near the user or, with the IS_SEARCH
 * argument, those matching a text search. A tap returns the place to the activity.
 */
public class LocationListFragment extends Fragment {

    /**
     * Type tag sent with every place picked here, since all of them come from the Foursquare venue
     * request.
     */
    private static final String LOCATION_TYPE_FOURSQUARE = "fs";

    /**
     * Set by the host; while it is null, taps and results leave the activity alone.
     */
    private LocationMessageActivity locationMessageActivity;
    /**
     * Backing list of the adapter; showVenues and clearLocations change it in place so the adapter
     * keeps seeing the same list.
     */
    private final ArrayList<NearLocation> nearLocations = new ArrayList<NearLocation>();
    private ArrayAdapter<NearLocation> adapter;
    /**
     * Set by a text search and reset by clearLocations; the fragment itself never reads it.
     */
    private boolean hasSearched;

    public void setLocationMessageActivity(LocationMessageActivity locationMessageActivity) {
        this.locationMessageActivity = locationMessageActivity;
    }

    public boolean hasSearched() {
        return hasSearched;
    }

    public void setHasSearched(boolean hasSearched) {
        this.hasSearched = hasSearched;
    }

    public List<NearLocation> getNearLocations() {
        return nearLocations;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        // Rows are rendered through NearLocation.toString.
        adapter = new ArrayAdapter<NearLocation>(getActivity(), android.R.layout.simple_list_item_1, nearLocations);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (locationMessageActivity != null) {
                    locationMessageActivity.returnLocationToCallerActivity(nearLocations.get(position),
                            LOCATION_TYPE_FOURSQUARE);
                }
            }
        });
        return list;
    }

    public void clearLocations() {
        hasSearched = false;
        nearLocations.clear();
        // The adapter is null until onCreateView runs, so earlier calls only change the list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void lookForNearLocations(LatLng position) {
        requestVenues(position, null);
    }

    public void lookLocationsByText(LatLng position, String text, Context context) {
        hasSearched = true;
        requestVenues(position, text);
    }

    private void requestVenues(final LatLng position, final String query) {
        // The provider string is empty because this Location only carries coordinates into the
        // criteria.
        Location location = new Location("");
        location.setLatitude(position.latitude);
        location.setLongitude(position.longitude);
        final VenuesCriteria criteria = new VenuesCriteria(location, query);

        Observable.create(new Observable.OnSubscribe<List<Venue>>() {
            @Override
            public void call(Subscriber<? super List<Venue>> subscriber) {
                new FoursquareVenuesNearbyRequest(criteria, subscriber).requestNearbyVenues();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Venue>>() {
                    @Override
                    public void call(List<Venue> venues) {
                        showVenues(venues, query);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed request is shown as an empty result, so the loader is still
                        // hidden and a text search shows its no-places message.
                        Ln.d(throwable, "Error looking up places.");
                        showVenues(new ArrayList<Venue>(), query);
                    }
                });
    }

    private void showVenues(List<Venue> venues, String query) {
        nearLocations.clear();
        for (Venue venue : venues) {
            // Each venue becomes a place with eventId 0, marking it as not an event.
            nearLocations.add(new NearLocation(
                    new LatLng(venue.getLocation().getLat(), venue.getLocation().getLng()),
                    venue.getName(), venue.getLocation().getAddress(), venue.getLocation().getDistance(),
                    venue.getId(), 0L, venue.getLocation().getCountry(), venue.getLocation().getState(),
                    venue.getLocation().getCity()));
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (locationMessageActivity != null) {
            locationMessageActivity.getNearLocationsLoader().setVisibility(View.GONE);
            // Only a text search (non-null query) hides the find-places row and shows the
            // no-places view when nothing came back; a nearby lookup only hides the loader.
            if (query != null) {
                locationMessageActivity.getFindPlacesRow().setVisibility(View.GONE);
                locationMessageActivity.getNoPlacesFound().setVisibility(nearLocations.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }
    }
}
