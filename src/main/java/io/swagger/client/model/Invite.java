/*
 * Holds one invite as Gson maps it to JSON. Number fields hold the ids of its plan, its creator
 * and its invitee, and the creator and invitee fields can also carry full Person objects.
 * Accessors read and replace fields directly. equals, hashCode and toString all use the same
 * twelve fields.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * A person's invite to a plan, with the RSVP status and the muted notification settings.
 */
public class Invite {
  @SerializedName("id")
  private Double id;

  @SerializedName("creatorId")
  private Double creatorId;

  @SerializedName("eventId")
  private Double eventId;

  @SerializedName("inviteeId")
  private Double inviteeId;

  @SerializedName("createdAt")
  private Date createdAt;

  @SerializedName("updatedAt")
  private Date updatedAt;

  @SerializedName("seenAt")
  private Date seenAt;

  /**
   * A free string with no check here; any value the server sends is kept as it is.
   */
  @SerializedName("status")
  private String status;

  @SerializedName("syncCalendar")
  private Boolean syncCalendar;

  /**
   * Set independently of inviteeId; no code here keeps the two in step.
   */
  @SerializedName("invitee")
  private Person invitee;

  @SerializedName("creator")
  private Person creator;

  @SerializedName("mutedNotifications")
  private List<MutedNotification> mutedNotifications;

  public Double getId() {
    return id;
  }

  public void setId(Double id) {
    this.id = id;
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

  public Double getInviteeId() {
    return inviteeId;
  }

  public void setInviteeId(Double inviteeId) {
    this.inviteeId = inviteeId;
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

  public Date getSeenAt() {
    return seenAt;
  }

  public void setSeenAt(Date seenAt) {
    this.seenAt = seenAt;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public Boolean getSyncCalendar() {
    return syncCalendar;
  }

  public void setSyncCalendar(Boolean syncCalendar) {
    this.syncCalendar = syncCalendar;
  }

  public Person getInvitee() {
    return invitee;
  }

  public void setInvitee(Person invitee) {
    this.invitee = invitee;
  }

  public Person getCreator() {
    return creator;
  }

  public void setCreator(Person creator) {
    this.creator = creator;
  }

  /**
   * Returns the stored list itself, so edits made through it change this Invite's equals and
   * hashCode results.
   */
  public List<MutedNotification> getMutedNotifications() {
    return mutedNotifications;
  }

  public void setMutedNotifications(List<MutedNotification> mutedNotifications) {
    this.mutedNotifications = mutedNotifications;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The getClass test means an instance of a subclass is never equal to a plain Invite, even
    // with identical fields.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Invite other = (Invite) o;
    // Nested Person objects and the muted list compare through their own equals, so equality goes
    // only as deep as those classes make it. The muted list must also match in order.
    return Objects.equals(this.id, other.id)
        && Objects.equals(this.creatorId, other.creatorId)
        && Objects.equals(this.eventId, other.eventId)
        && Objects.equals(this.inviteeId, other.inviteeId)
        && Objects.equals(this.createdAt, other.createdAt)
        && Objects.equals(this.updatedAt, other.updatedAt)
        && Objects.equals(this.seenAt, other.seenAt)
        && Objects.equals(this.status, other.status)
        && Objects.equals(this.syncCalendar, other.syncCalendar)
        && Objects.equals(this.invitee, other.invitee)
        && Objects.equals(this.creator, other.creator)
        && Objects.equals(this.mutedNotifications, other.mutedNotifications);
  }

  @Override
  public int hashCode() {
    // Hashes the same twelve fields that equals compares. Changing any of them while the Invite
    // sits in a hash-based collection leaves it in the wrong bucket.
    return Objects.hash(id, creatorId, eventId, inviteeId, createdAt, updatedAt, seenAt, status, syncCalendar, invitee, creator, mutedNotifications);
  }

  @Override
  public String toString() {
    return "Invite(id=" + id + ", creatorId=" + creatorId + ", eventId=" + eventId + ", inviteeId=" + inviteeId + ", createdAt=" + createdAt + ", updatedAt=" + updatedAt + ", seenAt=" + seenAt + ", status=" + status + ", syncCalendar=" + syncCalendar + ", invitee=" + invitee + ", creator=" + creator + ", mutedNotifications=" + mutedNotifications + ")";
  }
}
