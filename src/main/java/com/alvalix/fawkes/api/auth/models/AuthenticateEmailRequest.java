/*
 * Wraps one email string that Gson writes under the key email. Equality and hashing depend on that
 * field alone.
 */
package com.alvalix.fawkes.api.auth.models;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * Body of POST authenticate_email: the address a sign-in code is sent to.
 */
public class AuthenticateEmailRequest {
  @SerializedName("email")
  private String email;

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AuthenticateEmailRequest other = (AuthenticateEmailRequest) o;
    // Two requests with a null email are equal, and Objects.hash gives both the same hash, so
    // equals and hashCode stay consistent.
    return Objects.equals(this.email, other.email);
  }

  @Override
  public int hashCode() {
    return Objects.hash(email);
  }

  @Override
  public String toString() {
    return "AuthenticateEmailRequest(email=" + email + ")";
  }
}
