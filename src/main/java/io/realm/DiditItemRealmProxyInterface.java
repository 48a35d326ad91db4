/*
 * Pairs a realmGet$ reader with a same-typed realmSet$ writer for five fields, four strings and
 * one LocationProviderId object; itemId, publisherId and locationProviderId use the same names and
 * types as in ConnectItemRealmProxyInterface.
 */
package io.realm;

import com.alvalix.fawkes.api.stream.models.LocationProviderId;

public interface DiditItemRealmProxyInterface {
    public String realmGet$collectionId();
    public void realmSet$collectionId(String value);
    public String realmGet$derivedItemId();
    public void realmSet$derivedItemId(String value);
    public String realmGet$itemId();
    public void realmSet$itemId(String value);
    public LocationProviderId realmGet$locationProviderId();
    public void realmSet$locationProviderId(LocationProviderId value);
    public String realmGet$publisherId();
    public void realmSet$publisherId(String value);
}
