/*
 * The single Realm accessor pair for a polygon, stored as an ordered RealmList of linked
 * RealmGeoPoint records.
 */
package io.realm;

public interface RealmGeoPolyRealmProxyInterface {
    public RealmList<com.alvalix.fawkes.models.RealmGeoPoint> realmGet$geoPolyPoints();
    public void realmSet$geoPolyPoints(RealmList<com.alvalix.fawkes.models.RealmGeoPoint> value);
}
