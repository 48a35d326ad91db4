/*
 * Realm accessor pairs for a stored point: an Integer id plus boxed Double lat and lng, each of
 * which can be null.
 */
package io.realm;

public interface RealmGeoPointRealmProxyInterface {
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public Double realmGet$lat();
    public void realmSet$lat(Double value);
    public Double realmGet$lng();
    public void realmSet$lng(Double value);
}
