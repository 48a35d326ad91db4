/*
 * Holds one person as Gson maps it to and from JSON, under keys that match the field names. Nested
 * values keep their own types: a list of PhoneNumber entries and a Location, each compared by its
 * own equals. Equality and hash span all eight fields, and toString prints them in declaration
 * order.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Objects;

/**
 * A person known to the core backend: a registered user or someone invited by phone number.
 */
public class Person {
  /**
   * Held as a Double, so whole ids are exact only up to 2^53, and toString prints an id of 42 as
   * 42.0.
   */
  @SerializedName("id")
  private Double id;

  @SerializedName("name")
  private String name;

  @SerializedName("surname")
  private String surname;

  @SerializedName("pictureUrl")
  private String pictureUrl;

  /**
   * Starts as false, so a Person built with new, or parsed from JSON with no registered key, reads
   * false rather than null; setRegistered(null) still stores null.
   */
  @SerializedName("registered")
  private Boolean registered = false;

  @SerializedName("platform")
  private String platform;

  @SerializedName("phoneNumbers")
  private List<PhoneNumber> phoneNumbers;

  @SerializedName("location")
  private Location location;

  public Double getId() {
    return id;
  }

  public void setId(Double id) {
    this.id = id;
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

  public Boolean getRegistered() {
    return registered;
  }

  public void setRegistered(Boolean registered) {
    this.registered = registered;
  }

  public String getPlatform() {
    return platform;
  }

  public void setPlatform(String platform) {
    this.platform = platform;
  }

  /**
   * Returns the stored list itself, and the setter keeps the list it is given, so later changes to
   * that list show up in this Person and in its hash.
   */
  public List<PhoneNumber> getPhoneNumbers() {
    return phoneNumbers;
  }

  public void setPhoneNumbers(List<PhoneNumber> phoneNumbers) {
    this.phoneNumbers = phoneNumbers;
  }

  public Location getLocation() {
    return location;
  }

  public void setLocation(Location location) {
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
    Person other = (Person) o;
    // phoneNumbers is compared through List.equals, element by element and in order, so the same
    // two numbers listed the other way round make two Persons unequal.
    return Objects.equals(this.id, other.id)
        && Objects.equals(this.name, other.name)
        && Objects.equals(this.surname, other.surname)
        && Objects.equals(this.pictureUrl, other.pictureUrl)
        && Objects.equals(this.registered, other.registered)
        && Objects.equals(this.platform, other.platform)
        && Objects.equals(this.phoneNumbers, other.phoneNumbers)
        && Objects.equals(this.location, other.location);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, name, surname, pictureUrl, registered, platform, phoneNumbers, location);
  }

  @Override
  public String toString() {
    return "Person(id=" + id + ", name=" + name + ", surname=" + surname + ", pictureUrl=" + pictureUrl + ", registered=" + registered + ", platform=" + platform + ", phoneNumbers=" + phoneNumbers + ", location=" + location + ")";
  }
}
