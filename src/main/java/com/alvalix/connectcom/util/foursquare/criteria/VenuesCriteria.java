package com.alvalix.connectcom.util.foursquare.criteria;

import android.location.Location;

/**
 * What FoursquareVenuesNearbyRequest searches for: venues around a location, optionally matching
 * a query. A null or empty query searches without one.
 */
public class VenuesCriteria {

    private Location location;
    private String query;

    public VenuesCriteria() {
    }

    public VenuesCriteria(Location location, String query) {
        this.location = location;
        this.query = query;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
