/*
 * One Realm accessor pair for a nullable Long userId.
 */
package io.realm;

public interface TimelineToastWasShownRealmProxyInterface {
    public Long realmGet$userId();
    public void realmSet$userId(Long value);
}
