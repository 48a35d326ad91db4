package io.realm;

/**
 * Realm accessor pairs for a primitive int id, never null, and a nullable Boolean hasBeenShown
 * flag.
 */
public interface SaveWhatElseCoachMarkStatusRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public Boolean realmGet$hasBeenShown();
    public void realmSet$hasBeenShown(Boolean value);
}
