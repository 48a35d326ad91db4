/*
 * Holds one coordinate pair that Gson fills from the "lat" and "lng" keys, and UserLocation nests
 * it under "geo_point". Two points are equal when both components match, and an absent component
 * matches only another absent one.
 */
package com.alvalix.fawkes.api.auth.models;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * A latitude and longitude in degrees.
 */
public class GeoPoint {
  @SerializedName("lat")
  private Double lat;

  @SerializedName("lng")
  private Double lng;

  public Double getLat() {
    return lat;
  }

  public void setLat(Double lat) {
    this.lat = lat;
  }

  public Double getLng() {
    return lng;
  }

  public void setLng(Double lng) {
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
    // Double.equals compares bit patterns, so NaN equals NaN, but 0.0 and -0.0 are unequal.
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
