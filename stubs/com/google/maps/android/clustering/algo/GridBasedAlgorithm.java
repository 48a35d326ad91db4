// Stand-in for android-maps-utils' GridBasedAlgorithm (not served here): at a zoom, the world is cut into
// square cells of 100 px on the Web Mercator projection (256 px tiles); the items in one cell form one
// cluster, placed at the cell's centre.
package com.google.maps.android.clustering.algo;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class GridBasedAlgorithm<T extends ClusterItem> implements Algorithm<T> {

    private static final int GRID_SIZE = 100;
    private static final double MAX_LATITUDE = 85.05112877980659;

    private final Set<T> items = new LinkedHashSet<T>();

    @Override
    public synchronized void addItem(T item) {
        items.add(item);
    }

    @Override
    public synchronized void addItems(Collection<T> newItems) {
        items.addAll(newItems);
    }

    @Override
    public synchronized void clearItems() {
        items.clear();
    }

    @Override
    public synchronized void removeItem(T item) {
        items.remove(item);
    }

    @Override
    public synchronized Set<? extends Cluster<T>> getClusters(double zoom) {
        // The real algorithm first cuts zoom down to a whole level; here a fractional zoom such as
        // 3.5 gives ceil(256 * 2^3.5 / 100) = ceil(28.96) = 29 cells per side instead of the 21
        // for zoom 3.
        long cellsPerSide = (long) Math.ceil(256 * Math.pow(2, zoom) / GRID_SIZE);
        Map<Long, StaticCluster<T>> cells = new LinkedHashMap<Long, StaticCluster<T>>();
        for (T item : items) {
            LatLng position = item.getPosition();
            double x = (position.longitude / 360.0 + 0.5) * cellsPerSide;
            double y = mercatorY(position.latitude) * cellsPerSide;
            long cellX = Math.min(cellsPerSide - 1, (long) Math.floor(x));
            long cellY = Math.min(cellsPerSide - 1, (long) Math.floor(y));
            Long key = cellX * cellsPerSide + cellY;
            StaticCluster<T> cluster = cells.get(key);
            if (cluster == null) {
                double centerLng = (cellX + 0.5) / cellsPerSide * 360.0 - 180.0;
                double centerLat = latitudeOf((cellY + 0.5) / cellsPerSide);
                cluster = new StaticCluster<T>(new LatLng(centerLat, centerLng));
                cells.put(key, cluster);
            }
            cluster.add(item);
        }
        return new HashSet<StaticCluster<T>>(cells.values());
    }

    @Override
    public synchronized Collection<T> getItems() {
        return new ArrayList<T>(items);
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitudeOf(double mercatorY) {
        return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - mercatorY) * 2 * Math.PI)) - Math.PI / 2);
    }
}
