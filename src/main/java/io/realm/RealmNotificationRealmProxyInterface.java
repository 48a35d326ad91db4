/*
 * Realm accessor pairs for one inbox notification. Topic, message, title, path and two image URLs
 * are Strings, and sourceUserId is a Long. The time is a Long timestamp rather than a Date. read
 * is a nullable Boolean, so it has three states: true, false or null.
 */
package io.realm;

public interface RealmNotificationRealmProxyInterface {
    public String realmGet$topic();
    public void realmSet$topic(String value);
    public Long realmGet$sourceUserId();
    public void realmSet$sourceUserId(Long value);
    public String realmGet$message();
    public void realmSet$message(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$path();
    public void realmSet$path(String value);
    public String realmGet$iconUrl();
    public void realmSet$iconUrl(String value);
    public String realmGet$pictureUrl();
    public void realmSet$pictureUrl(String value);
    public Long realmGet$timestamp();
    public void realmSet$timestamp(Long value);
    public Boolean realmGet$read();
    public void realmSet$read(Boolean value);
}
