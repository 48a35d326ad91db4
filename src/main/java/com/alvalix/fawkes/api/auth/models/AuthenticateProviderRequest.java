/*
 * Carries the five values Gson writes as the request body, and the nested enum fixes the provider
 * names sent on the wire. Every field starts null and stays null until its setter is called. A
 * Gson instance built without serializeNulls leaves null fields out of the JSON it writes, so an
 * unset linkToken is simply absent from the body.
 */
package com.alvalix.fawkes.api.auth.models;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * Body of POST authenticate_provider: a token from Facebook, Google or Digits, the device id, the
 * invite link token if any, and whether the user says they already have an account.
 */
public class AuthenticateProviderRequest {
  /**
   * The sign-in providers the auth service accepts.
   */
  public enum ProviderTypeEnum {
    @SerializedName("facebook")
    FACEBOOK("facebook"),

    @SerializedName("google")
    GOOGLE("google"),

    @SerializedName("digits")
    DIGITS("digits");

    /**
     * This string matches the annotation's string. The two must be changed together, or getValue
     * and the JSON would disagree.
     */
    private final String value;

    ProviderTypeEnum(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    /**
     * Returns the wire string, so the request's toString prints providerType=facebook rather than
     * FACEBOOK.
     */
    @Override
    public String toString() {
      return value;
    }
  }

  @SerializedName("provider_type")
  private ProviderTypeEnum providerType;

  @SerializedName("provider_token")
  private String providerToken;

  @SerializedName("device_id")
  private String deviceId;

  @SerializedName("link_token")
  private String linkToken;

  /**
   * With the Boolean wrapper, null, false and true are three distinct states, and equals tells
   * null apart from false.
   */
  @SerializedName("existing_connect_user")
  private Boolean existingConnectUser;

  public ProviderTypeEnum getProviderType() {
    return providerType;
  }

  public void setProviderType(ProviderTypeEnum providerType) {
    this.providerType = providerType;
  }

  public String getProviderToken() {
    return providerToken;
  }

  public void setProviderToken(String providerToken) {
    this.providerToken = providerToken;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public String getLinkToken() {
    return linkToken;
  }

  public void setLinkToken(String linkToken) {
    this.linkToken = linkToken;
  }

  public Boolean getExistingConnectUser() {
    return existingConnectUser;
  }

  public void setExistingConnectUser(Boolean existingConnectUser) {
    this.existingConnectUser = existingConnectUser;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AuthenticateProviderRequest other = (AuthenticateProviderRequest) o;
    // Each field, the enum included, is compared with Objects.equals. Enum constants are
    // singletons, so for providerType this amounts to an identity check.
    return Objects.equals(this.providerType, other.providerType)
        && Objects.equals(this.providerToken, other.providerToken)
        && Objects.equals(this.deviceId, other.deviceId)
        && Objects.equals(this.linkToken, other.linkToken)
        && Objects.equals(this.existingConnectUser, other.existingConnectUser);
  }

  @Override
  public int hashCode() {
    return Objects.hash(providerType, providerToken, deviceId, linkToken, existingConnectUser);
  }

  @Override
  public String toString() {
    return "AuthenticateProviderRequest(providerType=" + providerType + ", providerToken=" + providerToken + ", deviceId=" + deviceId + ", linkToken=" + linkToken + ", existingConnectUser=" + existingConnectUser + ")";
  }
}
