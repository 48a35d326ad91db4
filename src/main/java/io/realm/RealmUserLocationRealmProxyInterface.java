/*
 * Realm accessor pairs for a named location with nullable Double latitude and longitude fields.
 */
package io.realm;

public interface RealmUserLocationRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public Double realmGet$latitude();
    public void realmSet$latitude(Double value);
    public Double realmGet$longitude();
    public void realmSet$longitude(Double value);
}
