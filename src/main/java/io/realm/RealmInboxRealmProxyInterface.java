/*
 * One Realm accessor pair that links an inbox to a single RealmInboxResponseData record, or to
 * null.
 */
package io.realm;

import com.alvalix.fawkes.models.RealmInboxResponseData;

public interface RealmInboxRealmProxyInterface {
    public RealmInboxResponseData realmGet$data();
    public void realmSet$data(RealmInboxResponseData value);
}
