/*
 * Gson fills the unread count and the notification list from their JSON keys; equals, hashCode and
 * toString cover both fields.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Objects;

/**
 * The page of an inbox: its unread count and notifications (as RealmInboxResponseData).
 */
public class GetInboxResponseData {
  /**
   * Boxed, so it is null when the key is absent. It is taken as sent and is not derived from the
   * size of the notification list.
   */
  @SerializedName("unreadCount")
  private Integer unreadCount;

  @SerializedName("notifications")
  private List<Notification> notifications;

  public Integer getUnreadCount() {
    return unreadCount;
  }

  public void setUnreadCount(Integer unreadCount) {
    this.unreadCount = unreadCount;
  }

  public List<Notification> getNotifications() {
    return notifications;
  }

  public void setNotifications(List<Notification> notifications) {
    this.notifications = notifications;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GetInboxResponseData other = (GetInboxResponseData) o;
    // The lists compare element by element in order, so the same notifications in another order
    // make the two objects unequal.
    return Objects.equals(this.unreadCount, other.unreadCount)
        && Objects.equals(this.notifications, other.notifications);
  }

  @Override
  public int hashCode() {
    return Objects.hash(unreadCount, notifications);
  }

  @Override
  public String toString() {
    return "GetInboxResponseData(unreadCount=" + unreadCount + ", notifications=" + notifications + ")";
  }
}
