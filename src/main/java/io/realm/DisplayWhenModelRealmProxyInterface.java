/*
 * Holds two java.util.Date bounds, the boxed Boolean flags hasStartTime and hasEndTime, and the
 * strings roughTimeRange and userSelectedType; every value is an object type, so any of them can
 * be null.
 */
package io.realm;

import java.util.Date;

public interface DisplayWhenModelRealmProxyInterface {
    public Date realmGet$endDate();
    public void realmSet$endDate(Date value);
    public Boolean realmGet$hasEndTime();
    public void realmSet$hasEndTime(Boolean value);
    public Boolean realmGet$hasStartTime();
    public void realmSet$hasStartTime(Boolean value);
    public String realmGet$roughTimeRange();
    public void realmSet$roughTimeRange(String value);
    public Date realmGet$startDate();
    public void realmSet$startDate(Date value);
    public String realmGet$userSelectedType();
    public void realmSet$userSelectedType(String value);
}
