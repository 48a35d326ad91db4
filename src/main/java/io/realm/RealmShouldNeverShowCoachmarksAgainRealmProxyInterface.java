/*
 * Realm accessor pairs for a primitive int id and a nullable Boolean value flag.
 */
package io.realm;

public interface RealmShouldNeverShowCoachmarksAgainRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public Boolean realmGet$value();
    public void realmSet$value(Boolean value);
}
