/*
 * Wraps one device_id string for Gson. equals, hashCode and toString all rest on that field, and
 * two instances with null ids are equal.
 */
package com.alvalix.fawkes.api.auth.models;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * A device (push token) of a user.
 */
public class DeviceID {
  @SerializedName("device_id")
  private String deviceId;

  public String getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The getClass check keeps subclasses unequal to a DeviceID with the same id.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DeviceID other = (DeviceID) o;
    return Objects.equals(this.deviceId, other.deviceId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(deviceId);
  }

  @Override
  public String toString() {
    return "DeviceID(deviceId=" + deviceId + ")";
  }
}
