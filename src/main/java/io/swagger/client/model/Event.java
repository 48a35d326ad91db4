/*
 * Carries one plan as Gson reads it from and writes it to JSON: each field maps to the key in its
 * SerializedName, and the what, when and where parts, the people and the invites are nested model
 * objects. Getters and setters read and replace fields directly, with no checks or copies. equals,
 * hashCode and toString all cover the same fifteen fields, so equal Events always have equal
 * hashes.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * A plan or an idea (isEvent false) as the core backend sends and takes it. Ids are numbers in the
 * backend model, so they are Doubles here; the Realm model keeps them as Ints.
 */
public class Event {
  @SerializedName("id")
  private Double id;

  @SerializedName("cid")
  private String cid;

  @SerializedName("creatorId")
  private Double creatorId;

  @SerializedName("createdAt")
  private Date createdAt;

  @SerializedName("updatedAt")
  private Date updatedAt;

  @SerializedName("pictureUrl")
  private String pictureUrl;

  @SerializedName("thumbnailPictureUrl")
  private String thumbnailPictureUrl;

  /**
   * A boxed Boolean, so null, as when the key is absent, is a third state apart from false;
   * unboxing it to boolean then throws a NullPointerException.
   */
  @SerializedName("isEvent")
  private Boolean isEvent;

  @SerializedName("streamId")
  private String streamId;

  @SerializedName("pitchMessage")
  private String pitchMessage;

  @SerializedName("whatItem")
  private WhatItem whatItem;

  @SerializedName("whenItem")
  private WhenItem whenItem;

  @SerializedName("whereItem")
  private WhereItem whereItem;

  @SerializedName("people")
  private List<Person> people;

  @SerializedName("invites")
  private List<Invite> invites;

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

  public String getPictureUrl() {
    return pictureUrl;
  }

  public void setPictureUrl(String pictureUrl) {
    this.pictureUrl = pictureUrl;
  }

  public String getThumbnailPictureUrl() {
    return thumbnailPictureUrl;
  }

  public void setThumbnailPictureUrl(String thumbnailPictureUrl) {
    this.thumbnailPictureUrl = thumbnailPictureUrl;
  }

  public Boolean getIsEvent() {
    return isEvent;
  }

  public void setIsEvent(Boolean isEvent) {
    this.isEvent = isEvent;
  }

  public String getStreamId() {
    return streamId;
  }

  public void setStreamId(String streamId) {
    this.streamId = streamId;
  }

  public String getPitchMessage() {
    return pitchMessage;
  }

  public void setPitchMessage(String pitchMessage) {
    this.pitchMessage = pitchMessage;
  }

  public WhatItem getWhatItem() {
    return whatItem;
  }

  public void setWhatItem(WhatItem whatItem) {
    this.whatItem = whatItem;
  }

  public WhenItem getWhenItem() {
    return whenItem;
  }

  public void setWhenItem(WhenItem whenItem) {
    this.whenItem = whenItem;
  }

  public WhereItem getWhereItem() {
    return whereItem;
  }

  public void setWhereItem(WhereItem whereItem) {
    this.whereItem = whereItem;
  }

  /**
   * Returns the stored list, not a copy: adding to it changes this Event, including its equals and
   * hashCode results.
   */
  public List<Person> getPeople() {
    return people;
  }

  public void setPeople(List<Person> people) {
    this.people = people;
  }

  public List<Invite> getInvites() {
    return invites;
  }

  public void setInvites(List<Invite> invites) {
    this.invites = invites;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
    // Event, even with the same field values.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Event other = (Event) o;
    // Compares field by field with Objects.equals, which treats two nulls as equal. Lists match
    // only when they have equal elements in the same order, and Dates match only on the same
    // millisecond. Doubles compare with Double.equals, so 1.0 matches 1.0 but 0.0 does not match
    // -0.0.
    return Objects.equals(this.id, other.id)
        && Objects.equals(this.cid, other.cid)
        && Objects.equals(this.creatorId, other.creatorId)
        && Objects.equals(this.createdAt, other.createdAt)
        && Objects.equals(this.updatedAt, other.updatedAt)
        && Objects.equals(this.pictureUrl, other.pictureUrl)
        && Objects.equals(this.thumbnailPictureUrl, other.thumbnailPictureUrl)
        && Objects.equals(this.isEvent, other.isEvent)
        && Objects.equals(this.streamId, other.streamId)
        && Objects.equals(this.pitchMessage, other.pitchMessage)
        && Objects.equals(this.whatItem, other.whatItem)
        && Objects.equals(this.whenItem, other.whenItem)
        && Objects.equals(this.whereItem, other.whereItem)
        && Objects.equals(this.people, other.people)
        && Objects.equals(this.invites, other.invites);
  }

  @Override
  public int hashCode() {
    // Hashes the same fifteen fields that equals compares. Changing a field of an Event kept in a
    // HashSet, or used as a HashMap key, leaves it in the wrong bucket.
    return Objects.hash(id, cid, creatorId, createdAt, updatedAt, pictureUrl, thumbnailPictureUrl, isEvent, streamId, pitchMessage, whatItem, whenItem, whereItem, people, invites);
  }

  @Override
  public String toString() {
    // Prints the nested items, people and invites through their own toString, so the text grows
    // with the size of the lists.
    return "Event(id=" + id + ", cid=" + cid + ", creatorId=" + creatorId + ", createdAt=" + createdAt + ", updatedAt=" + updatedAt + ", pictureUrl=" + pictureUrl + ", thumbnailPictureUrl=" + thumbnailPictureUrl + ", isEvent=" + isEvent + ", streamId=" + streamId + ", pitchMessage=" + pitchMessage + ", whatItem=" + whatItem + ", whenItem=" + whenItem + ", whereItem=" + whereItem + ", people=" + people + ", invites=" + invites + ")";
  }
}
