package com.alvalix.connectcom;

import com.alvalix.connectcom.map.ConnectLocation;

/**
 * Interface for an object that provides access to the location of a user
 */
public interface CurrentLocationProvider {

    /**
     * Returns the location of the current user
     * @return Location of user
     */
    ConnectLocation getCurrentLocation();
}
