/*
 * Declares the widest set of accessor pairs among these interfaces: plain strings, boxed Boolean
 * and Integer values, single links to attribution, geo point, viewport and when objects, and
 * RealmList collections for categories and photos. The linked and listed types have their own
 * accessor interfaces alongside this one, so a display model reaches a photo's htmlAttributions by
 * going through its photos list.
 */
package io.realm;

import com.alvalix.fawkes.api.stream.models.DisplayModelAttribution;
import com.alvalix.fawkes.api.stream.models.DisplayModelGeoPoint;
import com.alvalix.fawkes.api.stream.models.DisplayModelGeoViewport;
import com.alvalix.fawkes.api.stream.models.DisplayModelPhoto;
import com.alvalix.fawkes.api.stream.models.DisplayWhenModel;
import com.alvalix.fawkes.api.stream.models.RealmString;

public interface DisplayModelRealmProxyInterface {
    public String realmGet$address();
    public void realmSet$address(String value);
    public DisplayModelAttribution realmGet$attribution();
    public void realmSet$attribution(DisplayModelAttribution value);
    public RealmList<RealmString> realmGet$categories();
    public void realmSet$categories(RealmList<RealmString> value);
    /**
     * Boxed Boolean, so curated can hold null as well as true or false.
     */
    public Boolean realmGet$curated();
    public void realmSet$curated(Boolean value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public DisplayModelGeoPoint realmGet$geoPoint();
    public void realmSet$geoPoint(DisplayModelGeoPoint value);
    public DisplayModelGeoViewport realmGet$geoViewport();
    public void realmSet$geoViewport(DisplayModelGeoViewport value);
    public RealmList<DisplayModelPhoto> realmGet$photos();
    public void realmSet$photos(RealmList<DisplayModelPhoto> value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public Integer realmGet$userCount();
    public void realmSet$userCount(Integer value);
    public DisplayWhenModel realmGet$when_();
    public void realmSet$when_(DisplayWhenModel value);
}
