/*
 * Holds the two strings of an error object, which Gson fills from the keys error and description.
 * Equality, hashing and toString all use both fields.
 */
package com.alvalix.fawkes.api.auth.models;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * The error part of an auth service answer; error is a code such as
 * "unauthorized: link token disabled".
 */
public class ApiError {
  @SerializedName("error")
  private String error;

  @SerializedName("description")
  private String description;

  public String getError() {
    return error;
  }

  public void setError(String error) {
    this.error = error;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Uses getClass rather than instanceof, so a subclass instance never equals an ApiError even
    // when its fields match.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ApiError other = (ApiError) o;
    // Objects.equals treats two nulls as equal, so two errors with both fields missing compare
    // equal.
    return Objects.equals(this.error, other.error)
        && Objects.equals(this.description, other.description);
  }

  @Override
  public int hashCode() {
    return Objects.hash(error, description);
  }

  @Override
  public String toString() {
    return "ApiError(error=" + error + ", description=" + description + ")";
  }
}
