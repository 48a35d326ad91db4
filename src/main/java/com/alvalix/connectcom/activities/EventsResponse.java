package com.alvalix.connectcom.activities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * List of nearby events under the "events" key. The list is null when the key is absent.
 */
public class EventsResponse {

    @SerializedName("events")
    private ArrayList<Event> events;

    public EventsResponse(ArrayList<Event> events) {
        this.events = events;
    }

    public ArrayList<Event> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<Event> events) {
        this.events = events;
    }
}
