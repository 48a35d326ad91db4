/*
 * Wraps the inbox page under the JSON key data, so Gson reads the whole body into this one field;
 * equality and hashing follow that field alone.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * Answer of GET inbox/{inboxId}.
 */
public class GetInboxResponse {
  @SerializedName("data")
  private GetInboxResponseData data;

  public GetInboxResponseData getData() {
    return data;
  }

  public void setData(GetInboxResponseData data) {
    this.data = data;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GetInboxResponse other = (GetInboxResponse) o;
    // Two responses whose data is null are equal.
    return Objects.equals(this.data, other.data);
  }

  @Override
  public int hashCode() {
    return Objects.hash(data);
  }

  @Override
  public String toString() {
    return "GetInboxResponse(data=" + data + ")";
  }
}
