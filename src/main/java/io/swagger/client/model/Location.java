/*
 * Gson reads the name, the address and a nested GeoPoint from their JSON keys; equals, hashCode
 * and toString cover all three.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * A person's home city: its name, its address and where it is.
 */
public class Location {
  @SerializedName("name")
  private String name;

  @SerializedName("address")
  private String address;

  /**
   * May be null when the JSON has no geoPoint; the name and address are kept regardless.
   */
  @SerializedName("geoPoint")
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
    Location other = (Location) o;
    // The geoPoint comparison goes through GeoPoint.equals, so points that differ only in
    // BigDecimal scale make two Locations unequal.
    return Objects.equals(this.name, other.name)
        && Objects.equals(this.address, other.address)
        && Objects.equals(this.geoPoint, other.geoPoint);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, address, geoPoint);
  }

  @Override
  public String toString() {
    // Shows the point through GeoPoint's own toString.
    return "Location(name=" + name + ", address=" + address + ", geoPoint=" + geoPoint + ")";
  }
}
