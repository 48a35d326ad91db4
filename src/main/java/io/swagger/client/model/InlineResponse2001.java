/*
 * Holds a single flag that Gson reads from the key exists, with equality and hashing on that
 * value.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * Answer of the exists endpoints.
 */
public class InlineResponse2001 {
  /**
   * A boxed Boolean: it is null when the key is absent, and unboxing it then throws a
   * NullPointerException.
   */
  @SerializedName("exists")
  private Boolean exists;

  public Boolean getExists() {
    return exists;
  }

  public void setExists(Boolean exists) {
    this.exists = exists;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    InlineResponse2001 other = (InlineResponse2001) o;
    return Objects.equals(this.exists, other.exists);
  }

  @Override
  public int hashCode() {
    return Objects.hash(exists);
  }

  @Override
  public String toString() {
    return "InlineResponse2001(exists=" + exists + ")";
  }
}
