/*
 * Models a postal address with optional coordinates, built through a Builder that normalizes input
 * and can look the coordinates up with the platform Geocoder. Text setters turn null, empty or
 * whitespace-only strings into null, so a stored part is either null or has visible characters.
 * calculateLatitudeAndLongitudeFromAddress fills latitude and longitude from the first geocoding
 * match, or resets them to the null defaults when there is nothing to look up, no match, or an I/O
 * failure. build copies the Builder's fields into an immutable instance, and buildNullIfEmpty
 * yields null when no part was set.
 */
package com.alvalix.connectcom.sources.android;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.util.List;

public final class AndroidContactAddress {
    @SerializedName("city")
    private final String city;
    @SerializedName("state")
    private final String state;
    @SerializedName("country")
    private final String country;
    @SerializedName("zip")
    private final String zip;
    @SerializedName("latitude")
    private final Double latitude;
    @SerializedName("longitude")
    private final Double longitude;

    /**
     * Lets a missing part join the geocoding query as an empty string instead of the text "null".
     */
    private static String emptyStringIfNull(String $string) {
        if (isNullString($string)) {
            return "";
        }
        return $string;
    }

    /**
     * Used by the Builder's text setters so blank input is stored as null.
     */
    private static String nullIfEmptyString(String $string) {
        if (isNullString($string)) {
            return null;
        }
        return $string;
    }

    /**
     * Trims before comparing, so a string of only spaces counts as null too.
     */
    private static boolean isNullString(String $string) {
        return $string == null || "".equals($string.trim());
    }

    /**
     * Leaves every field null, giving Gson an instance it can fill from JSON.
     */
    public AndroidContactAddress() {
        city = null;
        state = null;
        country = null;
        zip = null;
        latitude = null;
        longitude = null;
    }

    /**
     * The context argument is accepted but not stored; the built address keeps only the six
     * values.
     */
    private AndroidContactAddress(Context $context, String $city, String $state, String $country, String $zip,
            Double $latitude, Double $longitude) {
        city = $city;
        state = $state;
        country = $country;
        zip = $zip;
        latitude = $latitude;
        longitude = $longitude;
    }

    public final String getCity() {
        return city;
    }

    public final String getState() {
        return state;
    }

    public final String getCountry() {
        return country;
    }

    public final String getZip() {
        return zip;
    }

    public final Double getLatitude() {
        return latitude;
    }

    public final Double getLongitude() {
        return longitude;
    }

    public static final class Builder {
        /**
         * Both defaults are null, so a reset or failed lookup means no coordinates at all.
         */
        private static final transient Double DEFAULT_LATITUDE = null;
        private static final transient Double DEFAULT_LONGITUDE = null;
        /**
         * Marked transient, so Gson leaves the Context out when it serializes or deserializes a
         * Builder.
         */
        private final transient Context context;
        @SerializedName("city")
        private String city;
        @SerializedName("state")
        private String state;
        @SerializedName("country")
        private String country;
        @SerializedName("zip")
        private String zip;
        @SerializedName("latitude")
        private Double latitude;
        @SerializedName("longitude")
        private Double longitude;

        public Builder(Context $context) {
            context = $context;
            city = null;
            state = null;
            country = null;
            zip = null;
            latitude = DEFAULT_LATITUDE;
            longitude = DEFAULT_LONGITUDE;
        }

        public AndroidContactAddress build() {
            return new AndroidContactAddress(context, city, state, country, zip, latitude, longitude);
        }

        /**
         * Example: after setCity("  ") and no other setter, every field is still null, so this
         * returns null instead of an empty address.
         */
        public AndroidContactAddress buildNullIfEmpty() {
            return city == null && state == null && country == null && zip == null && latitude == null && longitude
                    == null ? null : build();
        }

        public final void setCity(String $city) {
            city = nullIfEmptyString($city);
        }

        public final void setState(String $state) {
            state = nullIfEmptyString($state);
        }

        public final void setCountry(String $country) {
            country = nullIfEmptyString($country);
        }

        public final void setZip(String $zip) {
            zip = nullIfEmptyString($zip);
        }

        public final void setLatitude(Double $latitude) {
            latitude = $latitude;
        }

        public final void setLongitude(Double $longitude) {
            longitude = $longitude;
        }

        /**
         * Same as passing null, which makes the lookup use the Builder's own city, state, country
         * and zip.
         */
        public final void calculateLatitudeAndLongitudeFromAddress() {
            calculateLatitudeAndLongitudeFromAddress(null);
        }

        public final void calculateLatitudeAndLongitudeFromAddress(String $address) {
            // With no usable text anywhere, no geocoder call is made and the coordinates go back
            // to the defaults.
            if (isNullString($address) && isNullString(city) && isNullString(state) && isNullString(country) &&
                    isNullString(zip)) {
                setDefaultLatitudeAndLongitude();
                return;
            }
            try {
                // A non-null argument is used as given; otherwise the parts are joined with single
                // spaces and missing ones left empty, so city Paris, country France and no state
                // or zip give the query "Paris  France ".
                String finalAddress = $address != null ?
                        $address : emptyStringIfNull(city) + ' ' + emptyStringIfNull(state) + ' '
                                + emptyStringIfNull(country) + ' ' + emptyStringIfNull(zip);
                // Asks for at most one match; the call blocks until the lookup returns.
                List<Address> result = new Geocoder(context).getFromLocationName(finalAddress, 1);
                // No match resets the coordinates rather than keeping values from an earlier
                // lookup.
                if (result == null || result.size() < 1) {
                    setDefaultLatitudeAndLongitude();
                } else {
                    Address address = result.get(0);
                    latitude = address.getLatitude();
                    longitude = address.getLongitude();
                }
            } catch (IOException e) {
                // An I/O failure, such as no network or no geocoding service, also resets the
                // coordinates; the exception is only printed, not rethrown.
                setDefaultLatitudeAndLongitude();
                e.printStackTrace();
            }
        }

        public final void setDefaultLatitudeAndLongitude() {
            latitude = DEFAULT_LATITUDE;
            longitude = DEFAULT_LONGITUDE;
        }
    }
}
