package io.swagger.client.model;

import io.realm.RealmObject;

/**
 * Realm record of one showing of the timeline toast to a user. Each showing is its own row, so
 * rows are not compared by value.
 */
public class TimelineToastWasShown extends RealmObject {
  private Long userId;

  public TimelineToastWasShown() {
  }

  public TimelineToastWasShown(Long userId) {
    this.userId = userId;
  }

  public Long getUserId() {
    return userId;
  }

  public void setUserId(Long userId) {
    this.userId = userId;
  }

  @Override
  public String toString() {
    return "TimelineToastWasShown(userId=" + userId + ")";
  }
}
