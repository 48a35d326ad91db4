// Stand-in for android-maps-utils' ClusterManager (not served here): holds the items, groups them with its
// algorithm at the map's current zoom when cluster() is called, and hands the groups to its renderer. Taps
// on cluster and item markers reach the click listeners through onMarkerClick. Work happens at once on the
// calling thread.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.algo.Algorithm;
import com.google.maps.android.clustering.algo.GridBasedAlgorithm;
import com.google.maps.android.clustering.algo.PreCachingAlgorithmDecorator;
import com.google.maps.android.clustering.view.ClusterRenderer;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.Collection;
import java.util.Set;

/**
 * Unlike the real ClusterManager, this one listens to no camera changes, so nothing is reclustered
 * on zoom until cluster() is called, and it has no info-window click listeners for clusters or
 * items.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private final Object lock = new Object();
    private final GoogleMap map;
    private final MarkerManager markerManager;
    private final MarkerManager.Collection clusterMarkers;
    private final MarkerManager.Collection markers;
    private Algorithm<T> algorithm;
    private ClusterRenderer<T> renderer;
    private OnClusterClickListener<T> onClusterClickListener;
    private OnClusterItemClickListener<T> onClusterItemClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        this.markerManager = new MarkerManager(map);
        this.clusterMarkers = markerManager.newCollection();
        this.markers = markerManager.newCollection();
        // The real ClusterManager's default algorithm is distance based
        // (NonHierarchicalDistanceBasedAlgorithm), not grid based, so default groupings differ
        // from these.
        this.algorithm = new PreCachingAlgorithmDecorator<T>(new GridBasedAlgorithm<T>());
        this.renderer = new DefaultClusterRenderer<T>(context, map, this);
        renderer.onAdd();
    }

    public MarkerManager.Collection getMarkerCollection() {
        return markers;
    }

    public MarkerManager.Collection getClusterMarkerCollection() {
        return clusterMarkers;
    }

    public MarkerManager getMarkerManager() {
        return markerManager;
    }

    public void setRenderer(ClusterRenderer<T> view) {
        renderer.setOnClusterClickListener(null);
        renderer.setOnClusterItemClickListener(null);
        clusterMarkers.clear();
        markers.clear();
        renderer.onRemove();
        renderer = view;
        renderer.onAdd();
        renderer.setOnClusterClickListener(onClusterClickListener);
        renderer.setOnClusterItemClickListener(onClusterItemClickListener);
        cluster();
    }

    /** The new algorithm takes over the items of the old one. */
    public void setAlgorithm(Algorithm<T> algorithm) {
        synchronized (lock) {
            if (this.algorithm != null) {
                algorithm.addItems(this.algorithm.getItems());
            }
            this.algorithm = algorithm;
        }
        cluster();
    }

    public void addItem(T item) {
        synchronized (lock) {
            algorithm.addItem(item);
        }
    }

    public void addItems(Collection<T> items) {
        synchronized (lock) {
            algorithm.addItems(items);
        }
    }

    public void removeItem(T item) {
        synchronized (lock) {
            algorithm.removeItem(item);
        }
    }

    public void clearItems() {
        synchronized (lock) {
            algorithm.clearItems();
        }
    }

    /** Groups the items at the map's current zoom and redraws them. */
    public void cluster() {
        Set<? extends Cluster<T>> clusters;
        synchronized (lock) {
            clusters = algorithm.getClusters(map.getCameraPosition().zoom);
        }
        renderer.onClustersChanged(clusters);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return markerManager.onMarkerClick(marker);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        markerManager.onInfoWindowClick(marker);
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        onClusterClickListener = listener;
        renderer.setOnClusterClickListener(listener);
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        onClusterItemClickListener = listener;
        renderer.setOnClusterItemClickListener(listener);
    }
}
