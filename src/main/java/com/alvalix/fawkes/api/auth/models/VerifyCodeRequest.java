/*
 * Body Gson writes for the verify_code call, pairing an email address with the code sent to it
 * under "email" and "code". Neither string is checked here. With Gson's default settings a null
 * field is left out of the JSON entirely. Two requests are equal only when both the address and
 * the code match.
 */
package com.alvalix.fawkes.api.auth.models;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * Body of POST verify_code: the address and the code sent to it.
 */
public class VerifyCodeRequest {
  @SerializedName("email")
  private String email;

  @SerializedName("code")
  private String code;

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    VerifyCodeRequest other = (VerifyCodeRequest) o;
    return Objects.equals(this.email, other.email)
        && Objects.equals(this.code, other.code);
  }

  @Override
  public int hashCode() {
    return Objects.hash(email, code);
  }

  @Override
  public String toString() {
    return "VerifyCodeRequest(email=" + email + ", code=" + code + ")";
  }
}
