/*
 * Holds a point as two BigDecimal values that Gson maps from the keys lat and lng, with value
 * equality over both.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;
import java.math.BigDecimal;
import java.util.Objects;

/**
 * A latitude and longitude in degrees.
 */
public class GeoPoint {
  @SerializedName("lat")
  private BigDecimal lat;

  @SerializedName("lng")
  private BigDecimal lng;

  public BigDecimal getLat() {
    return lat;
  }

  public void setLat(BigDecimal lat) {
    this.lat = lat;
  }

  public BigDecimal getLng() {
    return lng;
  }

  public void setLng(BigDecimal lng) {
    this.lng = lng;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GeoPoint other = (GeoPoint) o;
    // BigDecimal.equals also compares scale, so a lat of 1.5 and one of 1.50 make two GeoPoints
    // unequal, even though they are the same number.
    return Objects.equals(this.lat, other.lat)
        && Objects.equals(this.lng, other.lng);
  }

  @Override
  public int hashCode() {
    return Objects.hash(lat, lng);
  }

  @Override
  public String toString() {
    return "GeoPoint(lat=" + lat + ", lng=" + lng + ")";
  }
}
