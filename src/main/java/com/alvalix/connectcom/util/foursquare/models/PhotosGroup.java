package com.alvalix.connectcom.util.foursquare.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The "photos" object of a Foursquare venues/{id}/photos response. An instance made with the
 * constructor is empty, which is what GetVenuePhotosRequest returns when the request fails.
 */
public class PhotosGroup {

    private int count;
    private List<Photo> items = new ArrayList<Photo>();

    public PhotosGroup() {
    }

    public int getCount() {
        return count;
    }

    /**
     * Never null; empty when the response had no items.
     */
    public List<Photo> getItems() {
        return items != null ? items : new ArrayList<Photo>();
    }

    @Override
    public String toString() {
        return "PhotosGroup{" +
                "count=" + count +
                ", items=" + items +
                '}';
    }
}
