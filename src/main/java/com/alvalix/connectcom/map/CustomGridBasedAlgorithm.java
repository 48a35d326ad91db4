package com.alvalix.connectcom.map;

import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.algo.GridBasedAlgorithm;

/**
 * The grid-based clustering of the maps utility library, used for connection locations: items
 * whose positions fall into the same grid cell at the current zoom form one cluster.
 */
public class CustomGridBasedAlgorithm<T extends ClusterItem> extends GridBasedAlgorithm<T> {
}
