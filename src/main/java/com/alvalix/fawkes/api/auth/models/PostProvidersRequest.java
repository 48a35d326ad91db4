/*
 * Carries the two fields sent to link a provider: its type, which reuses the enum
 * AuthenticateProviderRequest defines, and the token that provider issued. Gson writes them as
 * "provider_type" and "provider_token". Two requests are equal only when both fields match.
 */
package com.alvalix.fawkes.api.auth.models;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * Body of POST users/{id}/providers: another sign-in provider to link to the user.
 */
public class PostProvidersRequest {
  /**
   * Sharing the sign-in request's enum means both requests draw on one set of provider types.
   */
  @SerializedName("provider_type")
  private AuthenticateProviderRequest.ProviderTypeEnum providerType;

  @SerializedName("provider_token")
  private String providerToken;

  public AuthenticateProviderRequest.ProviderTypeEnum getProviderType() {
    return providerType;
  }

  public void setProviderType(AuthenticateProviderRequest.ProviderTypeEnum providerType) {
    this.providerType = providerType;
  }

  public String getProviderToken() {
    return providerToken;
  }

  public void setProviderToken(String providerToken) {
    this.providerToken = providerToken;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Requiring the exact same class means no subclass ever equals this type, which keeps equals
    // symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    PostProvidersRequest other = (PostProvidersRequest) o;
    return Objects.equals(this.providerType, other.providerType)
        && Objects.equals(this.providerToken, other.providerToken);
  }

  @Override
  public int hashCode() {
    return Objects.hash(providerType, providerToken);
  }

  @Override
  public String toString() {
    return "PostProvidersRequest(providerType=" + providerType + ", providerToken=" + providerToken + ")";
  }
}
