/*
 * Carries the place part of a plan as Gson maps it, with JSON keys matching the field names. A
 * place has a single geoPoint, a geoPoly list of GeoPoint values, a googleMetadata string kept as
 * raw text rather than parsed, and a providerType and providerId pair. Unlike WhatItem and
 * WhenItem it has no creatorId, and it adds suggestedForEventId beside eventId.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Where a plan happens. providerType is what RealmWhereItem calls providerName.
 */
public class WhereItem {
  @SerializedName("id")
  private Double id;

  @SerializedName("cid")
  private String cid;

  @SerializedName("eventId")
  private Double eventId;

  /**
   * A second event reference, separate from eventId; either may be set or null, and equality
   * treats them as two different fields.
   */
  @SerializedName("suggestedForEventId")
  private Double suggestedForEventId;

  @SerializedName("createdAt")
  private Date createdAt;

  @SerializedName("updatedAt")
  private Date updatedAt;

  @SerializedName("name")
  private String name;

  /**
   * Compared through GeoPoint's own equals and hashed through its hashCode, so this class's
   * equality is only as exact as those methods.
   */
  @SerializedName("geoPoint")
  private GeoPoint geoPoint;

  /**
   * An ordered list: equals uses List.equals, so the same points in another order, or starting
   * from a different point, make two items unequal.
   */
  @SerializedName("geoPoly")
  private List<GeoPoint> geoPoly;

  /**
   * Stored and compared as one string, so two payloads with the same content but a different key
   * order or spacing count as different.
   */
  @SerializedName("googleMetadata")
  private String googleMetadata;

  /**
   * Paired with providerId, though nothing in this class requires the two to be present together.
   */
  @SerializedName("providerType")
  private String providerType;

  @SerializedName("providerId")
  private String providerId;

  public Double getId() {
    return id;
  }

  public void setId(Double id) {
    this.id = id;
  }

  public String getCid() {
    return cid;
  }

  public void setCid(String cid) {
    this.cid = cid;
  }

  public Double getEventId() {
    return eventId;
  }

  public void setEventId(Double eventId) {
    this.eventId = eventId;
  }

  public Double getSuggestedForEventId() {
    return suggestedForEventId;
  }

  public void setSuggestedForEventId(Double suggestedForEventId) {
    this.suggestedForEventId = suggestedForEventId;
  }

  public Date getCreatedAt() {
    return createdAt;
  }

  public void setCreatedAt(Date createdAt) {
    this.createdAt = createdAt;
  }

  public Date getUpdatedAt() {
    return updatedAt;
  }

  public void setUpdatedAt(Date updatedAt) {
    this.updatedAt = updatedAt;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public GeoPoint getGeoPoint() {
    return geoPoint;
  }

  public void setGeoPoint(GeoPoint geoPoint) {
    this.geoPoint = geoPoint;
  }

  public List<GeoPoint> getGeoPoly() {
    return geoPoly;
  }

  public void setGeoPoly(List<GeoPoint> geoPoly) {
    this.geoPoly = geoPoly;
  }

  public String getGoogleMetadata() {
    return googleMetadata;
  }

  public void setGoogleMetadata(String googleMetadata) {
    this.googleMetadata = googleMetadata;
  }

  public String getProviderType() {
    return providerType;
  }

  public void setProviderType(String providerType) {
    this.providerType = providerType;
  }

  public String getProviderId() {
    return providerId;
  }

  public void setProviderId(String providerId) {
    this.providerId = providerId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    WhereItem other = (WhereItem) o;
    // Covers twelve fields, and Objects.equals treats null as equal to null, so two items built
    // with new and left empty are equal.
    return Objects.equals(this.id, other.id)
        && Objects.equals(this.cid, other.cid)
        && Objects.equals(this.eventId, other.eventId)
        && Objects.equals(this.suggestedForEventId, other.suggestedForEventId)
        && Objects.equals(this.createdAt, other.createdAt)
        && Objects.equals(this.updatedAt, other.updatedAt)
        && Objects.equals(this.name, other.name)
        && Objects.equals(this.geoPoint, other.geoPoint)
        && Objects.equals(this.geoPoly, other.geoPoly)
        && Objects.equals(this.googleMetadata, other.googleMetadata)
        && Objects.equals(this.providerType, other.providerType)
        && Objects.equals(this.providerId, other.providerId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, cid, eventId, suggestedForEventId, createdAt, updatedAt, name, geoPoint, geoPoly, googleMetadata, providerType, providerId);
  }

  @Override
  public String toString() {
    return "WhereItem(id=" + id + ", cid=" + cid + ", eventId=" + eventId + ", suggestedForEventId=" + suggestedForEventId + ", createdAt=" + createdAt + ", updatedAt=" + updatedAt + ", name=" + name + ", geoPoint=" + geoPoint + ", geoPoly=" + geoPoly + ", googleMetadata=" + googleMetadata + ", providerType=" + providerType + ", providerId=" + providerId + ")";
  }
}
