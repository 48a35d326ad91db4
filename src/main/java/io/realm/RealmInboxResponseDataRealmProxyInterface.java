/*
 * Realm accessor pairs for inbox contents: a nullable Integer unread count and a RealmList of
 * linked RealmNotification records, each with its own setter.
 */
package io.realm;

public interface RealmInboxResponseDataRealmProxyInterface {
    public Integer realmGet$unreadCount();
    public void realmSet$unreadCount(Integer value);
    public RealmList<com.alvalix.fawkes.models.RealmNotification> realmGet$notifications();
    public void realmSet$notifications(RealmList<com.alvalix.fawkes.models.RealmNotification> value);
}
