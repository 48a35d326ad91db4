/*
 * Pairs one urlTemplate String with a RealmList of RealmString wrappers for htmlAttributions, each
 * field having its own getter and setter.
 */
package io.realm;

import com.alvalix.fawkes.api.stream.models.RealmString;

public interface DisplayModelPhotoRealmProxyInterface {
    public RealmList<RealmString> realmGet$htmlAttributions();
    public void realmSet$htmlAttributions(RealmList<RealmString> value);
    public String realmGet$urlTemplate();
    public void realmSet$urlTemplate(String value);
}
