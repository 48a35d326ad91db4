/*
 * Realm accessor pairs for a person record. It carries a String cid, an Integer id and a String
 * localId, each with its own pair. geoPoint is a single link to a RealmGeoPoint, and phoneNumbers
 * is a to-many link to RealmPhoneNumber records. All fields except registered use reference types
 * and can be null.
 */
package io.realm;

import com.alvalix.fawkes.api.graph.models.Relates;
import com.alvalix.fawkes.models.RealmGeoPoint;

public interface RealmPersonRealmProxyInterface {
    public String realmGet$cid();
    public void realmSet$cid(String value);
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$surname();
    public void realmSet$surname(String value);
    public String realmGet$pictureUrl();
    public void realmSet$pictureUrl(String value);
    public RealmGeoPoint realmGet$geoPoint();
    public void realmSet$geoPoint(RealmGeoPoint value);
    public String realmGet$platform();
    public void realmSet$platform(String value);
    public String realmGet$localId();
    public void realmSet$localId(String value);
    /**
     * relationship links to Relates from the graph models package, not to a
     * com.alvalix.fawkes.models type.
     */
    public Relates realmGet$relationship();
    public void realmSet$relationship(Relates value);
    /**
     * registered is a primitive boolean, so it is always true or false, unlike the nullable
     * Boolean registered on each RealmPhoneNumber.
     */
    public boolean realmGet$registered();
    public void realmSet$registered(boolean value);
    public String realmGet$addressName();
    public void realmSet$addressName(String value);
    public String realmGet$cityName();
    public void realmSet$cityName(String value);
    public RealmList<com.alvalix.fawkes.models.RealmPhoneNumber> realmGet$phoneNumbers();
    public void realmSet$phoneNumbers(RealmList<com.alvalix.fawkes.models.RealmPhoneNumber> value);
}
