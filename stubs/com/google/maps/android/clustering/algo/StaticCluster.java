// Stand-in for android-maps-utils' StaticCluster (not served here): a cluster at a fixed position.
package com.google.maps.android.clustering.algo;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Items can only be added here; the real StaticCluster also offers remove.
 */
public class StaticCluster<T extends ClusterItem> implements Cluster<T> {

    private final LatLng center;
    private final List<T> items = new ArrayList<T>();

    public StaticCluster(LatLng center) {
        this.center = center;
    }

    public boolean add(T item) {
        return items.add(item);
    }

    @Override
    public LatLng getPosition() {
        return center;
    }

    @Override
    public Collection<T> getItems() {
        return items;
    }

    @Override
    public int getSize() {
        return items.size();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StaticCluster)) {
            return false;
        }
        StaticCluster<?> other = (StaticCluster<?>) o;
        return center.equals(other.center) && items.equals(other.items);
    }

    @Override
    public int hashCode() {
        return center.hashCode() + items.hashCode();
    }

    @Override
    public String toString() {
        return "StaticCluster{center=" + center + ", items.size=" + items.size() + "}";
    }
}
