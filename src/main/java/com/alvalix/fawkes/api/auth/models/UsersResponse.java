/*
 * Envelope for a batch lookup: "data" is a list of User and "error" is an ApiError. Gson leaves
 * the list null, not empty, when the key is missing. Equality compares the lists element by
 * element in order, so two responses with the same users in a different order are unequal.
 */
package com.alvalix.fawkes.api.auth.models;

import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Objects;

/**
 * Answer of GET users?ids=...
 */
public class UsersResponse {
  @SerializedName("data")
  private List<User> data;

  @SerializedName("error")
  private ApiError error;

  public List<User> getData() {
    return data;
  }

  public void setData(List<User> data) {
    this.data = data;
  }

  public ApiError getError() {
    return error;
  }

  public void setError(ApiError error) {
    this.error = error;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UsersResponse other = (UsersResponse) o;
    return Objects.equals(this.data, other.data)
        && Objects.equals(this.error, other.error);
  }

  @Override
  public int hashCode() {
    return Objects.hash(data, error);
  }

  @Override
  public String toString() {
    return "UsersResponse(data=" + data + ", error=" + error + ")";
  }
}
