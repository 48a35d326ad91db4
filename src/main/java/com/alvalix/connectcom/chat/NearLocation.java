/*
 * Holds one picked place: coordinates, name, address, distance, venue id, event id and optional
 * country, state and city. It travels between screens as a Parcelable, with writeToParcel and the
 * private Parcel constructor using the same field order. toString supplies the text shown in place
 * lists.
 */
package com.alvalix.connectcom.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

/**
 * A place picked for a location message, a wall post or a check-in, passed between screens as a
 * Parcelable. eventId is 0 for a place that is not an event; for an event, venueId carries the
 * event's default check-in text.
 */
public class NearLocation implements Parcelable {

    /**
     * May be null; the parcel carries a presence flag so that a null location survives the round
     * trip.
     */
    private LatLng location;
    private String name;
    private String address;
    /**
     * Metres from the user's position, 0 when unknown.
     */
    private double distance;
    private String venueId;
    private long eventId;
    private String country;
    private String state;
    private String city;

    /**
     * Short form for places without country, state or city, which stay null.
     */
    public NearLocation(LatLng location, String name, String address, double distance, String venueId, long eventId) {
        this(location, name, address, distance, venueId, eventId, null, null, null);
    }

    public NearLocation(LatLng location, String name, String address, double distance, String venueId, long eventId,
                        String country, String state, String city) {
        this.location = location;
        this.name = name;
        this.address = address;
        this.distance = distance;
        this.venueId = venueId;
        this.eventId = eventId;
        this.country = country;
        this.state = state;
        this.city = city;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    private NearLocation(Parcel in) {
        // Both doubles are read even when the flag is 0, because writeToParcel always writes them,
        // as 0 when there is no location; skipping them would shift every later field.
        boolean hasLocation = in.readInt() == 1;
        double latitude = in.readDouble();
        double longitude = in.readDouble();
        location = hasLocation ? new LatLng(latitude, longitude) : null;
        name = in.readString();
        address = in.readString();
        distance = in.readDouble();
        venueId = in.readString();
        eventId = in.readLong();
        country = in.readString();
        state = in.readString();
        city = in.readString();
    }

    /**
     * Parcel uses this to rebuild instances through the private constructor.
     */
    public static final Parcelable.Creator<NearLocation> CREATOR = new Parcelable.Creator<NearLocation>() {
        @Override
        public NearLocation createFromParcel(Parcel source) {
            return new NearLocation(source);
        }

        @Override
        public NearLocation[] newArray(int size) {
            return new NearLocation[size];
        }
    };

    @Override
    public int describeContents() {
        // Nothing written here is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A flag of 1 means the two doubles hold a real LatLng; with no location, zeros are
        // written so the layout stays fixed.
        dest.writeInt(location != null ? 1 : 0);
        dest.writeDouble(location != null ? location.latitude : 0);
        dest.writeDouble(location != null ? location.longitude : 0);
        // Strings may be null; Parcel's writeString and readString carry null through.
        dest.writeString(name);
        dest.writeString(address);
        dest.writeDouble(distance);
        dest.writeString(venueId);
        dest.writeLong(eventId);
        // Country, state and city go last; a new field must be added at the same position here and
        // in the Parcel constructor.
        dest.writeString(country);
        dest.writeString(state);
        dest.writeString(city);
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getVenueId() {
        return venueId;
    }

    public void setVenueId(String venueId) {
        this.venueId = venueId;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * What the place lists show (LocationListFragment's rows): the name, then the address when there is one.
     */
    @Override
    public String toString() {
        // A null or empty address gives just the name, so "Cafe" with address "" shows "Cafe",
        // while address "1 Main St" shows "Cafe" and "1 Main St" on two lines.
        return address == null || address.isEmpty() ? name : name + "\n" + address;
    }
}
