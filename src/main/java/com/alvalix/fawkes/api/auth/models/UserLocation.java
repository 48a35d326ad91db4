/*
 * Groups a named place with its address text and a GeoPoint, which Gson reads from "name",
 * "address" and "geo_point". User holds one of these as its location. Equality compares all three
 * fields and leaves the coordinate comparison to GeoPoint.equals.
 */
package com.alvalix.fawkes.api.auth.models;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * A user's home city: its name, its address and where it is.
 */
public class UserLocation {
  @SerializedName("name")
  private String name;

  @SerializedName("address")
  private String address;

  /**
   * This is a nested object, so a location can carry a name and address but no coordinates, and
   * then this field is null.
   */
  @SerializedName("geo_point")
  private GeoPoint geoPoint;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public GeoPoint getGeoPoint() {
    return geoPoint;
  }

  public void setGeoPoint(GeoPoint geoPoint) {
    this.geoPoint = geoPoint;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserLocation other = (UserLocation) o;
    return Objects.equals(this.name, other.name)
        && Objects.equals(this.address, other.address)
        && Objects.equals(this.geoPoint, other.geoPoint);
  }

  @Override
  public int hashCode() {
    // Objects.hash calls GeoPoint.hashCode, so equal locations produce equal hashes whenever their
    // points do.
    return Objects.hash(name, address, geoPoint);
  }

  @Override
  public String toString() {
    return "UserLocation(name=" + name + ", address=" + address + ", geoPoint=" + geoPoint + ")";
  }
}
