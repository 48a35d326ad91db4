/*
 * Realm accessor pairs for the stream-model place item. It has String name, providerId and
 * providerType fields and one GeoPoint link. Its polygon is a RealmList of GeoPoint held directly,
 * rather than through a separate polygon type as in RealmWhereItem.
 */
package io.realm;

import com.alvalix.fawkes.api.stream.models.GeoPoint;

public interface WhereItemRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$providerId();
    public void realmSet$providerId(String value);
    public GeoPoint realmGet$geoPoint();
    public void realmSet$geoPoint(GeoPoint value);
    public String realmGet$providerType();
    public void realmSet$providerType(String value);
    public RealmList<GeoPoint> realmGet$geoPoly();
    public void realmSet$geoPoly(RealmList<GeoPoint> value);
}
