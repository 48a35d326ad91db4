/*
 * Holds the location part of one venue. Gson writes the private fields straight from JSON keys of
 * the same names, and the class only reads them back through getters. A key missing from the
 * response leaves its field at the Java default: null for the strings, 0 for distance, and 0.0 for
 * lat and lng.
 */
package com.alvalix.connectcom.util.foursquare.models;

/**
 * The "location" object of a Foursquare venue. distance is in metres from the searched point.
 */
public class VenueLocation {

    private String address;
    private String crossStreet;
    private double lat;
    private double lng;
    private int distance;
    private String postalCode;
    private String cc;
    private String city;
    private String state;
    private String country;

    public String getAddress() {
        return address;
    }

    public String getCrossStreet() {
        return crossStreet;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getDistance() {
        return distance;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCc() {
        return cc;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    @Override
    public String toString() {
        // Prints six of the ten fields; crossStreet, postalCode, cc and state are left out.
        return "VenueLocation{" +
                "address='" + address + '\'' +
                ", lat=" + lat +
                ", lng=" + lng +
                ", distance=" + distance +
                ", city='" + city + '\'' +
                ", country='" + country + '\'' +
                '}';
    }
}
