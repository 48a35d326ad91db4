/*
 * Wraps the single "number" string of one phone entry, which User keeps in its phone_numbers list.
 * Equality and hash rest on that string alone, so two entries with a null number are equal.
 */
package com.alvalix.fawkes.api.auth.models;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * A phone number of a user.
 */
public class PhoneNumber {
  @SerializedName("number")
  private String number;

  public String getNumber() {
    return number;
  }

  public void setNumber(String number) {
    this.number = number;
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
    return Objects.equals(this.number, other.number);
  }

  @Override
  public int hashCode() {
    return Objects.hash(number);
  }

  @Override
  public String toString() {
    return "PhoneNumber(number=" + number + ")";
  }
}
