/*
 * Gson fills six fields from the JSON keys. Each field is a wrapper or object type, so a key
 * missing from the answer leaves null rather than 0 or false. equals, hashCode and toString cover
 * all six fields in declaration order.
 */
package com.alvalix.fawkes.api.auth.models;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * The session a sign-in gives: tokens (expiry in seconds), the user id, whether the user has
 * registered, and the user when known.
 */
public class AuthenticationData {
  @SerializedName("access_token")
  private String accessToken;

  /**
   * Only a duration is stored, and turning it into an expiry instant is left to the caller. For
   * example, 3600 read at clock time t ms gives an expiry of t + 3600 × 1000 ms.
   */
  @SerializedName("access_token_expires_in")
  private Long accessTokenExpiresIn;

  @SerializedName("refresh_token")
  private String refreshToken;

  /**
   * This is an Integer, so a missing user_id reads as null, and unboxing it into an int would
   * throw.
   */
  @SerializedName("user_id")
  private Integer userId;

  @SerializedName("registered")
  private Boolean registered;

  /**
   * A nested object, so equals and hashCode here rely on User's own equals and hashCode.
   */
  @SerializedName("user")
  private User user;

  public String getAccessToken() {
    return accessToken;
  }

  public void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
  }

  public Long getAccessTokenExpiresIn() {
    return accessTokenExpiresIn;
  }

  public void setAccessTokenExpiresIn(Long accessTokenExpiresIn) {
    this.accessTokenExpiresIn = accessTokenExpiresIn;
  }

  public String getRefreshToken() {
    return refreshToken;
  }

  public void setRefreshToken(String refreshToken) {
    this.refreshToken = refreshToken;
  }

  public Integer getUserId() {
    return userId;
  }

  public void setUserId(Integer userId) {
    this.userId = userId;
  }

  public Boolean getRegistered() {
    return registered;
  }

  public void setRegistered(Boolean registered) {
    this.registered = registered;
  }

  public User getUser() {
    return user;
  }

  public void setUser(User user) {
    this.user = user;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AuthenticationData other = (AuthenticationData) o;
    // Requires a matching class plus Objects.equals on each field, so two sessions that differ
    // only in refreshToken are not equal.
    return Objects.equals(this.accessToken, other.accessToken)
        && Objects.equals(this.accessTokenExpiresIn, other.accessTokenExpiresIn)
        && Objects.equals(this.refreshToken, other.refreshToken)
        && Objects.equals(this.userId, other.userId)
        && Objects.equals(this.registered, other.registered)
        && Objects.equals(this.user, other.user);
  }

  @Override
  public int hashCode() {
    return Objects.hash(accessToken, accessTokenExpiresIn, refreshToken, userId, registered, user);
  }

  @Override
  public String toString() {
    return "AuthenticationData(accessToken=" + accessToken + ", accessTokenExpiresIn=" + accessTokenExpiresIn + ", refreshToken=" + refreshToken + ", userId=" + userId + ", registered=" + registered + ", user=" + user + ")";
  }
}
