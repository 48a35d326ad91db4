// Stand-in for Google Play services' PlaceFilter (not served): the project only passes null, so it filters
// nothing.
package com.google.android.gms.location.places;

public final class PlaceFilter {

    public PlaceFilter() {
    }
}
