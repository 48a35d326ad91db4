/*
 * Carries one item of a plan as Gson maps it, with JSON keys equal to the field names: numeric
 * ids, a cid string, two timestamps and a name. Equality and hash span all seven fields, so two
 * copies of the same item that differ only in updatedAt are unequal.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.Date;
import java.util.Objects;

/**
 * What a plan is about: its name. Property names follow RealmWhatItem.
 */
public class WhatItem {
  /**
   * Ids are held as Double, as in Person, so a whole id such as 7 prints as 7.0 in toString.
   */
  @SerializedName("id")
  private Double id;

  @SerializedName("cid")
  private String cid;

  @SerializedName("creatorId")
  private Double creatorId;

  @SerializedName("eventId")
  private Double eventId;

  /**
   * Date is mutable and the getter returns this same object, so calling setTime on it changes this
   * item's equality and hash.
   */
  @SerializedName("createdAt")
  private Date createdAt;

  @SerializedName("updatedAt")
  private Date updatedAt;

  @SerializedName("name")
  private String name;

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

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    WhatItem other = (WhatItem) o;
    // The Date fields compare through Date.equals, which matches only the exact same millisecond.
    return Objects.equals(this.id, other.id)
        && Objects.equals(this.cid, other.cid)
        && Objects.equals(this.creatorId, other.creatorId)
        && Objects.equals(this.eventId, other.eventId)
        && Objects.equals(this.createdAt, other.createdAt)
        && Objects.equals(this.updatedAt, other.updatedAt)
        && Objects.equals(this.name, other.name);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, cid, creatorId, eventId, createdAt, updatedAt, name);
  }

  @Override
  public String toString() {
    return "WhatItem(id=" + id + ", cid=" + cid + ", creatorId=" + creatorId + ", eventId=" + eventId + ", createdAt=" + createdAt + ", updatedAt=" + updatedAt + ", name=" + name + ")";
  }
}
