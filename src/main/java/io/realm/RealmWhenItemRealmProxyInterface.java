/*
 * Realm accessor pairs for the timing part of an event. Nullable start and end Dates are stored
 * beside hasStartTime and hasEndTime Boolean flags. A String type and a String roughTimeRange
 * complete the record.
 */
package io.realm;

import java.util.Date;

public interface RealmWhenItemRealmProxyInterface {
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public String realmGet$cid();
    public void realmSet$cid(String value);
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public Date realmGet$updatedAt();
    public void realmSet$updatedAt(Date value);
    /**
     * creatorId is a Double here, while RealmWhatItem and RealmEvent declare it as Integer, so
     * code copying it between them must convert.
     */
    public Double realmGet$creatorId();
    public void realmSet$creatorId(Double value);
    public Integer realmGet$eventId();
    public void realmSet$eventId(Integer value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public Date realmGet$startDate();
    public void realmSet$startDate(Date value);
    public Date realmGet$endDate();
    public void realmSet$endDate(Date value);
    public Boolean realmGet$hasStartTime();
    public void realmSet$hasStartTime(Boolean value);
    public Boolean realmGet$hasEndTime();
    public void realmSet$hasEndTime(Boolean value);
    public String realmGet$roughTimeRange();
    public void realmSet$roughTimeRange(String value);
}
