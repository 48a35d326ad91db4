/*
 * Links two DisplayModelGeoPoint objects, northEast and southWest, each read and replaced through
 * its own accessor pair.
 */
package io.realm;

import com.alvalix.fawkes.api.stream.models.DisplayModelGeoPoint;

public interface DisplayModelGeoViewportRealmProxyInterface {
    public DisplayModelGeoPoint realmGet$northEast();
    public void realmSet$northEast(DisplayModelGeoPoint value);
    public DisplayModelGeoPoint realmGet$southWest();
    public void realmSet$southWest(DisplayModelGeoPoint value);
}
