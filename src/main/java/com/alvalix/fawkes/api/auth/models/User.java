/*
 * Holds the profile Gson reads from the auth service's user objects under snake_case keys: an id,
 * a registration flag, names, a picture, lists of devices, email addresses and phone numbers, and
 * a home location. UserResponse, UsersResponse and PostProvidersResponse carry it as their
 * payload. Equality, hashing and toString walk every field and use the nested models' own equals.
 */
package com.alvalix.fawkes.api.auth.models;

import com.google.gson.annotations.SerializedName;
import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

/**
 * A user of the auth service.
 */
public class User {
  /**
   * BigDecimal.equals also compares scale, so an id read as 1 and one read as 1.0 make two users
   * unequal.
   */
  @SerializedName("user_id")
  private BigDecimal userId;

  /**
   * This is a boxed Boolean, so a missing "registered" key leaves it null rather than false.
   */
  @SerializedName("registered")
  private Boolean registered;

  @SerializedName("name")
  private String name;

  @SerializedName("surname")
  private String surname;

  @SerializedName("picture_url")
  private String pictureUrl;

  /**
   * The three lists keep the order the service sends. An absent key leaves a list null, not empty,
   * so check it before iterating.
   */
  @SerializedName("device_ids")
  private List<DeviceID> deviceIds;

  @SerializedName("email_addresses")
  private List<EmailAddress> emailAddresses;

  @SerializedName("phone_numbers")
  private List<PhoneNumber> phoneNumbers;

  @SerializedName("location")
  private UserLocation location;

  public BigDecimal getUserId() {
    return userId;
  }

  public void setUserId(BigDecimal userId) {
    this.userId = userId;
  }

  public Boolean getRegistered() {
    return registered;
  }

  public void setRegistered(Boolean registered) {
    this.registered = registered;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getSurname() {
    return surname;
  }

  public void setSurname(String surname) {
    this.surname = surname;
  }

  public String getPictureUrl() {
    return pictureUrl;
  }

  public void setPictureUrl(String pictureUrl) {
    this.pictureUrl = pictureUrl;
  }

  public List<DeviceID> getDeviceIds() {
    return deviceIds;
  }

  public void setDeviceIds(List<DeviceID> deviceIds) {
    this.deviceIds = deviceIds;
  }

  public List<EmailAddress> getEmailAddresses() {
    return emailAddresses;
  }

  public void setEmailAddresses(List<EmailAddress> emailAddresses) {
    this.emailAddresses = emailAddresses;
  }

  public List<PhoneNumber> getPhoneNumbers() {
    return phoneNumbers;
  }

  public void setPhoneNumbers(List<PhoneNumber> phoneNumbers) {
    this.phoneNumbers = phoneNumbers;
  }

  public UserLocation getLocation() {
    return location;
  }

  public void setLocation(UserLocation location) {
    this.location = location;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    User other = (User) o;
    // List equality depends on order, so the same phone numbers in a different order make two
    // users differ.
    return Objects.equals(this.userId, other.userId)
        && Objects.equals(this.registered, other.registered)
        && Objects.equals(this.name, other.name)
        && Objects.equals(this.surname, other.surname)
        && Objects.equals(this.pictureUrl, other.pictureUrl)
        && Objects.equals(this.deviceIds, other.deviceIds)
        && Objects.equals(this.emailAddresses, other.emailAddresses)
        && Objects.equals(this.phoneNumbers, other.phoneNumbers)
        && Objects.equals(this.location, other.location);
  }

  @Override
  public int hashCode() {
    // Hashes the same nine fields that equals compares, so equal users get equal hashes. The
    // getters return the stored lists, so changing a list's contents changes this hash.
    return Objects.hash(userId, registered, name, surname, pictureUrl, deviceIds, emailAddresses, phoneNumbers, location);
  }

  @Override
  public String toString() {
    return "User(userId=" + userId + ", registered=" + registered + ", name=" + name + ", surname=" + surname + ", pictureUrl=" + pictureUrl + ", deviceIds=" + deviceIds + ", emailAddresses=" + emailAddresses + ", phoneNumbers=" + phoneNumbers + ", location=" + location + ")";
  }
}
