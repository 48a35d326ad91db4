/*
 * Realm accessor pairs for a primitive int id, which cannot be null, and a nullable Integer count.
 */
package io.realm;

public interface RealmPlansSavedCountRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public Integer realmGet$count();
    public void realmSet$count(Integer value);
}
