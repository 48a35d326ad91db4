/*
 * Realm accessor pairs for the what part of an event: ids, Date timestamps and a name. Integer
 * creatorId and eventId refer to other records by id only, with no link objects.
 */
package io.realm;

import java.util.Date;

public interface RealmWhatItemRealmProxyInterface {
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public String realmGet$cid();
    public void realmSet$cid(String value);
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public Date realmGet$updatedAt();
    public void realmSet$updatedAt(Date value);
    public Integer realmGet$creatorId();
    public void realmSet$creatorId(Integer value);
    public Integer realmGet$eventId();
    public void realmSet$eventId(Integer value);
    public String realmGet$name();
    public void realmSet$name(String value);
}
