package com.alvalix.connectcom.util.foursquare.models;

/**
 * One venue of a Foursquare venues/search response. Gson fills it by field name, so the names
 * follow the API's keys.
 */
public class Venue {

    private String id;
    private String name;
    private VenueLocation location;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public VenueLocation getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return "Venue{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", location=" + location +
                '}';
    }
}
