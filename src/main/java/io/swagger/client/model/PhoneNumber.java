/*
 * Holds one phone number entry as three JSON keys, each bound by @SerializedName to the field of
 * the same name. Unlike Person.registered, registered here has no default, so it is null whenever
 * the JSON leaves it out. Equality and hash cover all three fields, so the same number with a
 * different registered flag or a different normalized form counts as a different value.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * A phone number of a Person. normalizedPhoneNumber and registered carry the names of
 * RealmPhoneNumber, so ModelMapper fills those.
 */
public class PhoneNumber {
  @SerializedName("number")
  private String number;

  @SerializedName("normalizedPhoneNumber")
  private String normalizedPhoneNumber;

  @SerializedName("registered")
  private Boolean registered;

  public String getNumber() {
    return number;
  }

  public void setNumber(String number) {
    this.number = number;
  }

  public String getNormalizedPhoneNumber() {
    return normalizedPhoneNumber;
  }

  public void setNormalizedPhoneNumber(String normalizedPhoneNumber) {
    this.normalizedPhoneNumber = normalizedPhoneNumber;
  }

  public Boolean getRegistered() {
    return registered;
  }

  public void setRegistered(Boolean registered) {
    this.registered = registered;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    PhoneNumber other = (PhoneNumber) o;
    return Objects.equals(this.number, other.number)
        && Objects.equals(this.normalizedPhoneNumber, other.normalizedPhoneNumber)
        && Objects.equals(this.registered, other.registered);
  }

  @Override
  public int hashCode() {
    return Objects.hash(number, normalizedPhoneNumber, registered);
  }

  @Override
  public String toString() {
    return "PhoneNumber(number=" + number + ", normalizedPhoneNumber=" + normalizedPhoneNumber + ", registered=" + registered + ")";
  }
}
