/*
 * Gson fills sent and error from the JSON answer. A key that is absent leaves its field null.
 */
package com.alvalix.fawkes.api.auth.models;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * Answer of POST authenticate_email.
 */
public class AuthenticateEmailResponse {
  /**
   * This is a Boolean rather than a boolean, so getSent returns null, not false, when the key is
   * missing. Callers must check for null before unboxing.
   */
  @SerializedName("sent")
  private Boolean sent;

  @SerializedName("error")
  private ApiError error;

  public Boolean getSent() {
    return sent;
  }

  public void setSent(Boolean sent) {
    this.sent = sent;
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
    AuthenticateEmailResponse other = (AuthenticateEmailResponse) o;
    // error is compared through ApiError.equals, which checks both of its strings.
    return Objects.equals(this.sent, other.sent)
        && Objects.equals(this.error, other.error);
  }

  @Override
  public int hashCode() {
    return Objects.hash(sent, error);
  }

  @Override
  public String toString() {
    return "AuthenticateEmailResponse(sent=" + sent + ", error=" + error + ")";
  }
}
