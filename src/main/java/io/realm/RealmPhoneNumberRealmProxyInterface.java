/*
 * Realm accessor pairs for one phone number held in three String forms, raw, normalized and
 * hashed, each set separately, plus a nullable Boolean registered flag.
 */
package io.realm;

public interface RealmPhoneNumberRealmProxyInterface {
    public String realmGet$phoneNumber();
    public void realmSet$phoneNumber(String value);
    public String realmGet$normalizedPhoneNumber();
    public void realmSet$normalizedPhoneNumber(String value);
    public String realmGet$hashedPhoneNumber();
    public void realmSet$hashedPhoneNumber(String value);
    public Boolean realmGet$registered();
    public void realmSet$registered(Boolean value);
}
