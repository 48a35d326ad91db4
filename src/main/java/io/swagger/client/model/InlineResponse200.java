/*
 * Holds a single count that Gson reads from the key count, with equality and hashing on that
 * value.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;
import java.math.BigDecimal;
import java.util.Objects;

/**
 * Answer of the count endpoints.
 */
public class InlineResponse200 {
  @SerializedName("count")
  private BigDecimal count;

  public BigDecimal getCount() {
    return count;
  }

  public void setCount(BigDecimal count) {
    this.count = count;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    InlineResponse200 other = (InlineResponse200) o;
    // BigDecimal.equals weighs scale too, so a count of 3 and a count of 3.0 are not equal.
    return Objects.equals(this.count, other.count);
  }

  @Override
  public int hashCode() {
    return Objects.hash(count);
  }

  @Override
  public String toString() {
    return "InlineResponse200(count=" + count + ")";
  }
}
