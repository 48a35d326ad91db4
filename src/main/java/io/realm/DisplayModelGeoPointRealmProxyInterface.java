/*
 * Holds lat and lon as boxed Double values, so either can be null.
 */
package io.realm;

public interface DisplayModelGeoPointRealmProxyInterface {
    public Double realmGet$lat();
    public void realmSet$lat(Double value);
    public Double realmGet$lon();
    public void realmSet$lon(Double value);
}
