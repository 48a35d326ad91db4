// Stand-in for android-maps-utils' PreCachingAlgorithmDecorator (not served here): keeps the clusters worked
// out for each whole zoom level until the items change.
package com.google.maps.android.clustering.algo;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PreCachingAlgorithmDecorator<T extends ClusterItem> implements Algorithm<T> {

    private final Algorithm<T> algorithm;
    /**
     * The real decorator keeps five zoom levels in an LRU cache and precomputes the neighbouring
     * levels on other threads; this map is unbounded and is filled only on demand.
     */
    private final Map<Integer, Set<? extends Cluster<T>>> cache = new HashMap<Integer, Set<? extends Cluster<T>>>();

    public PreCachingAlgorithmDecorator(Algorithm<T> algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    public synchronized void addItem(T item) {
        algorithm.addItem(item);
        cache.clear();
    }

    @Override
    public synchronized void addItems(Collection<T> items) {
        algorithm.addItems(items);
        cache.clear();
    }

    @Override
    public synchronized void clearItems() {
        algorithm.clearItems();
        cache.clear();
    }

    @Override
    public synchronized void removeItem(T item) {
        algorithm.removeItem(item);
        cache.clear();
    }

    @Override
    public synchronized Set<? extends Cluster<T>> getClusters(double zoom) {
        int discreteZoom = (int) zoom;
        Set<? extends Cluster<T>> clusters = cache.get(discreteZoom);
        if (clusters == null) {
            clusters = algorithm.getClusters(discreteZoom);
            cache.put(discreteZoom, clusters);
        }
        return clusters;
    }

    @Override
    public synchronized Collection<T> getItems() {
        return algorithm.getItems();
    }
}
