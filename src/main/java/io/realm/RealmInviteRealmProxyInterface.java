/*
 * Realm accessor pairs for an invite record. The creator and invitee are held two ways: as links
 * to RealmPerson objects and as separate Integer ids. These have independent setters, and nothing
 * here keeps them in step. The event appears only as an eventId, with no link object.
 * mutedNotifications is a to-many link to RealmMutedNotification records.
 */
package io.realm;

import com.alvalix.fawkes.models.RealmPerson;

import java.util.Date;

public interface RealmInviteRealmProxyInterface {
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public Date realmGet$updatedAt();
    public void realmSet$updatedAt(Date value);
    public RealmPerson realmGet$creator();
    public void realmSet$creator(RealmPerson value);
    public RealmPerson realmGet$invitee();
    public void realmSet$invitee(RealmPerson value);
    public Integer realmGet$creatorId();
    public void realmSet$creatorId(Integer value);
    public Integer realmGet$inviteeId();
    public void realmSet$inviteeId(Integer value);
    public Integer realmGet$eventId();
    public void realmSet$eventId(Integer value);
    public String realmGet$status();
    public void realmSet$status(String value);
    public Boolean realmGet$syncCalendar();
    public void realmSet$syncCalendar(Boolean value);
    public Date realmGet$seenAt();
    public void realmSet$seenAt(Date value);
    public RealmList<com.alvalix.fawkes.models.RealmMutedNotification> realmGet$mutedNotifications();
    public void realmSet$mutedNotifications(RealmList<com.alvalix.fawkes.models.RealmMutedNotification> value);
}
