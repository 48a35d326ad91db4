/*
 * Realm accessor pairs for a chat message. userLocation and groupsUser are single links to
 * RealmUserLocation and RealmGroupsUser records.
 */
package io.realm;

import com.alvalix.fawkes.models.RealmGroupsUser;
import com.alvalix.fawkes.models.RealmUserLocation;

public interface RealmMessageRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$cid();
    public void realmSet$cid(String value);
    /**
     * created is a primitive long and isSynced a primitive boolean, so neither can be null, unlike
     * the boxed scalars around them.
     */
    public long realmGet$created();
    public void realmSet$created(long value);
    /**
     * groupId is an Integer id rather than a link to a RealmGroup record.
     */
    public Integer realmGet$groupId();
    public void realmSet$groupId(Integer value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$text();
    public void realmSet$text(String value);
    public String realmGet$image();
    public void realmSet$image(String value);
    public Boolean realmGet$isSystem();
    public void realmSet$isSystem(Boolean value);
    public RealmUserLocation realmGet$userLocation();
    public void realmSet$userLocation(RealmUserLocation value);
    public RealmGroupsUser realmGet$groupsUser();
    public void realmSet$groupsUser(RealmGroupsUser value);
    public boolean realmGet$isSynced();
    public void realmSet$isSynced(boolean value);
}
