/*
 * Gson fills data, error, both or neither from the answer. Nothing here forces exactly one of them
 * to be set, so callers must check each for null.
 */
package com.alvalix.fawkes.api.auth.models;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * Answer of POST authenticate_provider: the session, or an error.
 */
public class AuthenticateProviderResponse {
  @SerializedName("data")
  private AuthenticationData data;

  @SerializedName("error")
  private ApiError error;

  public AuthenticationData getData() {
    return data;
  }

  public void setData(AuthenticationData data) {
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
    AuthenticateProviderResponse other = (AuthenticateProviderResponse) o;
    // Equality goes through AuthenticationData.equals and ApiError.equals, both of which compare
    // field by field. Two answers are equal only if every nested value matches.
    return Objects.equals(this.data, other.data)
        && Objects.equals(this.error, other.error);
  }

  @Override
  public int hashCode() {
    return Objects.hash(data, error);
  }

  @Override
  public String toString() {
    return "AuthenticateProviderResponse(data=" + data + ", error=" + error + ")";
  }
}
