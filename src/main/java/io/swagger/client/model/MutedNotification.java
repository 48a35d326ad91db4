/*
 * Gson fills the type, the setting and an expiry time from their JSON keys, and equality and
 * hashing cover all three.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.Date;
import java.util.Objects;

/**
 * One muted kind of notification of an invite (type "push", setting "all" or "chat").
 */
public class MutedNotification {
  /**
   * Plain strings with no check here, so any value the server sends is kept as it is.
   */
  @SerializedName("type")
  private String type;

  @SerializedName("setting")
  private String setting;

  /**
   * Null when the key is absent. Nothing here compares it with the current time, so an expired
   * entry stays in the object.
   */
  @SerializedName("expires")
  private Date expires;

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getSetting() {
    return setting;
  }

  public void setSetting(String setting) {
    this.setting = setting;
  }

  public Date getExpires() {
    return expires;
  }

  public void setExpires(Date expires) {
    this.expires = expires;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    MutedNotification other = (MutedNotification) o;
    // Two entries with the same type and setting but different expiry times are unequal.
    return Objects.equals(this.type, other.type)
        && Objects.equals(this.setting, other.setting)
        && Objects.equals(this.expires, other.expires);
  }

  @Override
  public int hashCode() {
    return Objects.hash(type, setting, expires);
  }

  @Override
  public String toString() {
    return "MutedNotification(type=" + type + ", setting=" + setting + ", expires=" + expires + ")";
  }
}
