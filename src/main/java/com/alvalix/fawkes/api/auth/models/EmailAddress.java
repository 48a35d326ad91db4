/*
 * Wraps one address string that Gson reads and writes under the key address. equals, hashCode and
 * toString use only that field.
 */
package com.alvalix.fawkes.api.auth.models;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * An e-mail address of a user.
 */
public class EmailAddress {
  @SerializedName("address")
  private String address;

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    EmailAddress other = (EmailAddress) o;
    // Addresses are compared exactly as stored, case included, since String.equals is
    // case-sensitive. No trimming or lowercasing happens here.
    return Objects.equals(this.address, other.address);
  }

  @Override
  public int hashCode() {
    return Objects.hash(address);
  }

  @Override
  public String toString() {
    return "EmailAddress(address=" + address + ")";
  }
}
