/*
 * One Realm accessor pair for a nullable Long count.
 */
package io.realm;

public interface SaveSplashScreenSeenStatusRealmProxyInterface {
    public Long realmGet$count();
    public void realmSet$count(Long value);
}
