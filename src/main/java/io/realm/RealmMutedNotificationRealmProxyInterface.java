/*
 * Realm accessor pairs for a muted-notification entry: a nullable Date expires plus String type
 * and setting fields.
 */
package io.realm;

import java.util.Date;

public interface RealmMutedNotificationRealmProxyInterface {
    public Date realmGet$expires();
    public void realmSet$expires(Date value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$setting();
    public void realmSet$setting(String value);
}
