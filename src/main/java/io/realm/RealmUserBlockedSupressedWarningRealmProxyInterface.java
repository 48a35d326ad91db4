/*
 * Realm accessor pairs linking a Long userId with an Integer planId by value; both can be null.
 */
package io.realm;

public interface RealmUserBlockedSupressedWarningRealmProxyInterface {
    public Long realmGet$userId();
    public void realmSet$userId(Long value);
    public Integer realmGet$planId();
    public void realmSet$planId(Integer value);
}
