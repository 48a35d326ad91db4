/*
 * Exposes four String fields through matching realmGet$ and realmSet$ pairs, and any String, null
 * included, can be passed to a setter.
 */
package io.realm;

public interface DisplayModelAttributionRealmProxyInterface {
    public String realmGet$bio();
    public void realmSet$bio(String value);
    public String realmGet$message();
    public void realmSet$message(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$pictureUrl();
    public void realmSet$pictureUrl(String value);
}
