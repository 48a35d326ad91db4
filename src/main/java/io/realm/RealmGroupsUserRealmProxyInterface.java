/*
 * Realm accessor pairs for a group member entry; all four fields, id, type, username and picture,
 * are nullable Strings.
 */
package io.realm;

public interface RealmGroupsUserRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$username();
    public void realmSet$username(String value);
    public String realmGet$picture();
    public void realmSet$picture(String value);
}
