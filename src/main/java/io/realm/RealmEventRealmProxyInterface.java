/*
 * Declares the realmGet$ and realmSet$ pair through which Realm reads and writes each persisted
 * field of an event record. Every field uses a reference type, so each one can hold null. invites
 * and people are RealmList to-many links. whatItem, whereItem and whenItem are single links to
 * their own model types, whose accessors are declared in their matching proxy interfaces.
 */
package io.realm;

import com.alvalix.fawkes.models.RealmWhatItem;
import com.alvalix.fawkes.models.RealmWhenItem;
import com.alvalix.fawkes.models.RealmWhereItem;

import java.util.Date;

public interface RealmEventRealmProxyInterface {
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public String realmGet$cid();
    public void realmSet$cid(String value);
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public Date realmGet$updatedAt();
    public void realmSet$updatedAt(Date value);
    public RealmList<com.alvalix.fawkes.models.RealmInvite> realmGet$invites();
    public void realmSet$invites(RealmList<com.alvalix.fawkes.models.RealmInvite> value);
    public RealmList<com.alvalix.fawkes.models.RealmPerson> realmGet$people();
    public void realmSet$people(RealmList<com.alvalix.fawkes.models.RealmPerson> value);
    public RealmWhatItem realmGet$whatItem();
    public void realmSet$whatItem(RealmWhatItem value);
    public RealmWhereItem realmGet$whereItem();
    public void realmSet$whereItem(RealmWhereItem value);
    public RealmWhenItem realmGet$whenItem();
    public void realmSet$whenItem(RealmWhenItem value);
    public String realmGet$pictureUrl();
    public void realmSet$pictureUrl(String value);
    public String realmGet$thumbnailPictureUrl();
    public void realmSet$thumbnailPictureUrl(String value);
    public String realmGet$pitchMessage();
    public void realmSet$pitchMessage(String value);
    /**
     * creatorId is a plain Integer id, not a link to a RealmPerson object, while people holds
     * linked RealmPerson records.
     */
    public Integer realmGet$creatorId();
    public void realmSet$creatorId(Integer value);
    public String realmGet$streamId();
    public void realmSet$streamId(String value);
    public Boolean realmGet$isEvent();
    public void realmSet$isEvent(Boolean value);
}
