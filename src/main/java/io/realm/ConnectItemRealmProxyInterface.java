/*
 * Pairs a realmGet$ reader with a same-typed realmSet$ writer for each of three fields: two
 * strings and one LocationProviderId object.
 */
package io.realm;

import com.alvalix.fawkes.api.stream.models.LocationProviderId;

public interface ConnectItemRealmProxyInterface {
    public String realmGet$itemId();
    public void realmSet$itemId(String value);
    public LocationProviderId realmGet$locationProviderId();
    public void realmSet$locationProviderId(LocationProviderId value);
    public String realmGet$publisherId();
    public void realmSet$publisherId(String value);
}
