/*
 * Models the envelope Gson reads back after a provider is linked: "data" holds a User and "error"
 * an ApiError, and each stays null when its key is absent. Equality and hash cover both fields, so
 * they rely on User's field-by-field equality.
 */
package com.alvalix.fawkes.api.auth.models;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * Answer of POST users/{id}/providers: the user, or an error.
 */
public class PostProvidersResponse {
  @SerializedName("data")
  private User data;

  @SerializedName("error")
  private ApiError error;

  public User getData() {
    return data;
  }

  public void setData(User data) {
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
    PostProvidersResponse other = (PostProvidersResponse) o;
    // Objects.equals treats two nulls as equal, so two empty envelopes compare equal.
    return Objects.equals(this.data, other.data)
        && Objects.equals(this.error, other.error);
  }

  @Override
  public int hashCode() {
    return Objects.hash(data, error);
  }

  @Override
  public String toString() {
    return "PostProvidersResponse(data=" + data + ", error=" + error + ")";
  }
}
