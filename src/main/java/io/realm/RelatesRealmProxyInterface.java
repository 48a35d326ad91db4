/*
 * Realm accessor pairs for a relationship record: four nullable Boolean flags, a Double score and
 * an Integer id. RealmPerson links to this type through its relationship field.
 */
package io.realm;

public interface RelatesRealmProxyInterface {
    public Boolean realmGet$phoneContact();
    public void realmSet$phoneContact(Boolean value);
    public Boolean realmGet$facebookFriend();
    public void realmSet$facebookFriend(Boolean value);
    public Boolean realmGet$planInviter();
    public void realmSet$planInviter(Boolean value);
    public Boolean realmGet$planInvitee();
    public void realmSet$planInvitee(Boolean value);
    public Double realmGet$score();
    public void realmSet$score(Double value);
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
}
