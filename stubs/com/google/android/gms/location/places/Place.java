// Stand-in for Google Play services' Place (not served): a plain value that tests or the start put into
// Places.addPlace for the place APIs to answer with.
package com.google.android.gms.location.places;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Place {

    private final String id;
    private final CharSequence name;
    private final CharSequence address;
    private final LatLng latLng;
    private final List<Integer> placeTypes;
    private final int priceLevel;
    private final float rating;
    private final CharSequence phoneNumber;
    private final Uri websiteUri;

    /** A place with no types, price level or rating (-1 each, as the real API reports unknowns). */
    public Place(String id, CharSequence name, CharSequence address, LatLng latLng) {
        this(id, name, address, latLng, Collections.<Integer>emptyList(), -1, -1f, null, null);
    }

    public Place(String id, CharSequence name, CharSequence address, LatLng latLng, List<Integer> placeTypes,
                 int priceLevel, float rating, CharSequence phoneNumber, Uri websiteUri) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
        this.placeTypes = Collections.unmodifiableList(new ArrayList<Integer>(placeTypes));
        this.priceLevel = priceLevel;
        this.rating = rating;
        this.phoneNumber = phoneNumber;
        this.websiteUri = websiteUri;
    }

    public String getId() {
        return id;
    }

    public CharSequence getName() {
        return name;
    }

    public CharSequence getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public List<Integer> getPlaceTypes() {
        return placeTypes;
    }

    public int getPriceLevel() {
        return priceLevel;
    }

    public float getRating() {
        return rating;
    }

    public CharSequence getPhoneNumber() {
        return phoneNumber;
    }

    public Uri getWebsiteUri() {
        return websiteUri;
    }

    @Override
    public String toString() {
        return "Place{id=" + id + ", name=" + name + ", address=" + address + ", latLng=" + latLng + "}";
    }
}
