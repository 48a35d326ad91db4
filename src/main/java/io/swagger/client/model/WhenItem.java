/*
 * Carries the time part of a plan as Gson maps it, under JSON keys equal to the field names.
 * Besides the ids and timestamps it shares with WhatItem, it holds a type string, a roughTimeRange
 * string, start and end dates, and two Boolean flags tied to those dates. Nothing here checks that
 * the fields agree with each other: endDate may come before startDate, and type may be any string.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.Date;
import java.util.Objects;

/**
 * When a plan happens. Property names follow RealmWhenItem, which ModelMapper maps to and from.
 */
public class WhenItem {
  @SerializedName("id")
  private Double id;

  @SerializedName("cid")
  private String cid;

  @SerializedName("creatorId")
  private Double creatorId;

  @SerializedName("eventId")
  private Double eventId;

  @SerializedName("createdAt")
  private Date createdAt;

  @SerializedName("updatedAt")
  private Date updatedAt;

  /**
   * A free String that is not checked against any fixed set of values; two items whose type
   * differs only in letter case are unequal.
   */
  @SerializedName("type")
  private String type;

  @SerializedName("roughTimeRange")
  private String roughTimeRange;

  /**
   * Mutable Date objects, stored and returned without copying, so changing one from outside
   * changes this item and its hash.
   */
  @SerializedName("startDate")
  private Date startDate;

  @SerializedName("endDate")
  private Date endDate;

  /**
   * A boxed Boolean with three states: true, false, or null when the JSON leaves the key out. A
   * check written as if (getHasStartTime()) throws on null.
   */
  @SerializedName("hasStartTime")
  private Boolean hasStartTime;

  @SerializedName("hasEndTime")
  private Boolean hasEndTime;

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

  public Double getCreatorId() {
    return creatorId;
  }

  public void setCreatorId(Double creatorId) {
    this.creatorId = creatorId;
  }

  public Double getEventId() {
    return eventId;
  }

  public void setEventId(Double eventId) {
    this.eventId = eventId;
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

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getRoughTimeRange() {
    return roughTimeRange;
  }

  public void setRoughTimeRange(String roughTimeRange) {
    this.roughTimeRange = roughTimeRange;
  }

  public Date getStartDate() {
    return startDate;
  }

  public void setStartDate(Date startDate) {
    this.startDate = startDate;
  }

  public Date getEndDate() {
    return endDate;
  }

  public void setEndDate(Date endDate) {
    this.endDate = endDate;
  }

  public Boolean getHasStartTime() {
    return hasStartTime;
  }

  public void setHasStartTime(Boolean hasStartTime) {
    this.hasStartTime = hasStartTime;
  }

  public Boolean getHasEndTime() {
    return hasEndTime;
  }

  public void setHasEndTime(Boolean hasEndTime) {
    this.hasEndTime = hasEndTime;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    WhenItem other = (WhenItem) o;
    // Compares all twelve fields, timestamps included, so the same plan time fetched before and
    // after an edit is unequal once updatedAt has moved.
    return Objects.equals(this.id, other.id)
        && Objects.equals(this.cid, other.cid)
        && Objects.equals(this.creatorId, other.creatorId)
        && Objects.equals(this.eventId, other.eventId)
        && Objects.equals(this.createdAt, other.createdAt)
        && Objects.equals(this.updatedAt, other.updatedAt)
        && Objects.equals(this.type, other.type)
        && Objects.equals(this.roughTimeRange, other.roughTimeRange)
        && Objects.equals(this.startDate, other.startDate)
        && Objects.equals(this.endDate, other.endDate)
        && Objects.equals(this.hasStartTime, other.hasStartTime)
        && Objects.equals(this.hasEndTime, other.hasEndTime);
  }

  @Override
  public int hashCode() {
    // Objects.hash over the same twelve fields that equals compares, so equal items get equal
    // hashes.
    return Objects.hash(id, cid, creatorId, eventId, createdAt, updatedAt, type, roughTimeRange, startDate, endDate, hasStartTime, hasEndTime);
  }

  @Override
  public String toString() {
    return "WhenItem(id=" + id + ", cid=" + cid + ", creatorId=" + creatorId + ", eventId=" + eventId + ", createdAt=" + createdAt + ", updatedAt=" + updatedAt + ", type=" + type + ", roughTimeRange=" + roughTimeRange + ", startDate=" + startDate + ", endDate=" + endDate + ", hasStartTime=" + hasStartTime + ", hasEndTime=" + hasEndTime + ")";
  }
}
