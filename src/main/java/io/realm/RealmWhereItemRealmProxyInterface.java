/*
 * Realm accessor pairs for the place part of an event. A location can be held as a single
 * RealmGeoPoint link, as a RealmGeoPoly link holding a list of points, or as both. Each has its
 * own setter, so either may be null. providerId, providerName and googleMetaData are kept as plain
 * Strings.
 */
package io.realm;

import com.alvalix.fawkes.models.RealmGeoPoint;
import com.alvalix.fawkes.models.RealmGeoPoly;

import java.util.Date;

public interface RealmWhereItemRealmProxyInterface {
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public String realmGet$cid();
    public void realmSet$cid(String value);
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public Date realmGet$updatedAt();
    public void realmSet$updatedAt(Date value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public Integer realmGet$eventId();
    public void realmSet$eventId(Integer value);
    public String realmGet$providerId();
    public void realmSet$providerId(String value);
    public String realmGet$providerName();
    public void realmSet$providerName(String value);
    /**
     * suggestedForEventId is a Double while eventId is an Integer, so comparing the two needs a
     * conversion.
     */
    public Double realmGet$suggestedForEventId();
    public void realmSet$suggestedForEventId(Double value);
    public RealmGeoPoint realmGet$geoPoint();
    public void realmSet$geoPoint(RealmGeoPoint value);
    public RealmGeoPoly realmGet$geoPoly();
    public void realmSet$geoPoly(RealmGeoPoly value);
    public String realmGet$googleMetaData();
    public void realmSet$googleMetaData(String value);
}
