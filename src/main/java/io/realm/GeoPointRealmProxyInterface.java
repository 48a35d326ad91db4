/*
 * Holds nullable Double lat and lng, while the DisplayModelGeoPoint interface names its second
 * coordinate lon.
 */
package io.realm;

public interface GeoPointRealmProxyInterface {
    public Double realmGet$lat();
    public void realmSet$lat(Double value);
    public Double realmGet$lng();
    public void realmSet$lng(Double value);
}
