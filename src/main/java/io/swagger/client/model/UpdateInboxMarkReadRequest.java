/*
 * A Gson request body with the single key topics, holding the list that setTopics received, not a
 * copy of it. Equality and hash follow List.equals, so the same topics in another order give a
 * different value.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Objects;

/**
 * Body of POST inbox/{inboxId}/topics/read: the notification topics to mark as read.
 */
public class UpdateInboxMarkReadRequest {
  @SerializedName("topics")
  private List<String> topics;

  public List<String> getTopics() {
    return topics;
  }

  public void setTopics(List<String> topics) {
    this.topics = topics;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UpdateInboxMarkReadRequest other = (UpdateInboxMarkReadRequest) o;
    return Objects.equals(this.topics, other.topics);
  }

  @Override
  public int hashCode() {
    return Objects.hash(topics);
  }

  @Override
  public String toString() {
    return "UpdateInboxMarkReadRequest(topics=" + topics + ")";
  }
}
