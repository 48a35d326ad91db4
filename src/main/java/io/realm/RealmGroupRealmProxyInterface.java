/*
 * Realm accessor pairs for a group record. It has String id, name and admin fields, and a
 * RealmList of linked RealmGroupsUser members. Created and updated times are Long values rather
 * than Dates. Open, wall and chat are nullable Boolean flags, and message is a single link to a
 * RealmMessage.
 */
package io.realm;

import com.alvalix.fawkes.models.RealmMessage;

public interface RealmGroupRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$admin();
    public void realmSet$admin(String value);
    public RealmList<com.alvalix.fawkes.models.RealmGroupsUser> realmGet$members();
    public void realmSet$members(RealmList<com.alvalix.fawkes.models.RealmGroupsUser> value);
    public Long realmGet$created();
    public void realmSet$created(Long value);
    public Long realmGet$updated();
    public void realmSet$updated(Long value);
    /**
     * realtime is a nullable Integer, not a Boolean like the flags that follow it.
     */
    public Integer realmGet$realtime();
    public void realmSet$realtime(Integer value);
    public Boolean realmGet$open();
    public void realmSet$open(Boolean value);
    public Boolean realmGet$wall();
    public void realmSet$wall(Boolean value);
    public Boolean realmGet$chat();
    public void realmSet$chat(Boolean value);
    public RealmMessage realmGet$message();
    public void realmSet$message(RealmMessage value);
    public String realmGet$type();
    public void realmSet$type(String value);
}
