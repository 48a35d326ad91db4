/*
 * Holds a nullable Boolean hasBeenShown and a primitive int id that cannot be null.
 */
package io.realm;

public interface LocationCoachMarkStatusRealmProxyInterface {
    public Boolean realmGet$hasBeenShown();
    public void realmSet$hasBeenShown(Boolean value);
    public int realmGet$id();
    public void realmSet$id(int value);
}
