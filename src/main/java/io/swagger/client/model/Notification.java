/*
 * Holds one inbox notification that Gson reads from and writes to JSON, and each field is bound by
 * @SerializedName to the JSON key of the same name. Every field is a boxed type, so a key the JSON
 * leaves out stays null rather than becoming 0 or false. equals, hashCode and toString all cover
 * the same nine fields, so two notifications are equal only when every field matches, with null
 * matching null.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * One inbox notification. path is the deep link it opens; timestamp is in milliseconds.
 */
public class Notification {
  @SerializedName("topic")
  private String topic;

  @SerializedName("title")
  private String title;

  @SerializedName("message")
  private String message;

  /**
   * Boxed and with no default: when the JSON has no read key it stays null, and unboxing getRead()
   * straight into a boolean then throws NullPointerException.
   */
  @SerializedName("read")
  private Boolean read;

  @SerializedName("path")
  private String path;

  @SerializedName("sourceUserId")
  private Long sourceUserId;

  @SerializedName("pictureUrl")
  private String pictureUrl;

  @SerializedName("iconUrl")
  private String iconUrl;

  @SerializedName("timestamp")
  private Long timestamp;

  public String getTopic() {
    return topic;
  }

  public void setTopic(String topic) {
    this.topic = topic;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public Boolean getRead() {
    return read;
  }

  public void setRead(Boolean read) {
    this.read = read;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public Long getSourceUserId() {
    return sourceUserId;
  }

  public void setSourceUserId(Long sourceUserId) {
    this.sourceUserId = sourceUserId;
  }

  public String getPictureUrl() {
    return pictureUrl;
  }

  public void setPictureUrl(String pictureUrl) {
    this.pictureUrl = pictureUrl;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  public void setIconUrl(String iconUrl) {
    this.iconUrl = iconUrl;
  }

  public Long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(Long timestamp) {
    this.timestamp = timestamp;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Using getClass() instead of instanceof keeps equals symmetric: a subclass instance never
    // equals a plain Notification, even when their fields match.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Notification other = (Notification) o;
    return Objects.equals(this.topic, other.topic)
        && Objects.equals(this.title, other.title)
        && Objects.equals(this.message, other.message)
        && Objects.equals(this.read, other.read)
        && Objects.equals(this.path, other.path)
        && Objects.equals(this.sourceUserId, other.sourceUserId)
        && Objects.equals(this.pictureUrl, other.pictureUrl)
        && Objects.equals(this.iconUrl, other.iconUrl)
        && Objects.equals(this.timestamp, other.timestamp);
  }

  /**
   * Hashes exactly the fields that equals compares, so equal notifications get equal hashes.
   * Calling a setter on a notification already used as a HashMap key or held in a HashSet changes
   * its hash and strands it there.
   */
  @Override
  public int hashCode() {
    return Objects.hash(topic, title, message, read, path, sourceUserId, pictureUrl, iconUrl, timestamp);
  }

  @Override
  public String toString() {
    return "Notification(topic=" + topic + ", title=" + title + ", message=" + message + ", read=" + read + ", path=" + path + ", sourceUserId=" + sourceUserId + ", pictureUrl=" + pictureUrl + ", iconUrl=" + iconUrl + ", timestamp=" + timestamp + ")";
  }
}
