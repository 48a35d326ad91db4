/*
 * Holds up to three image URLs for one piece of media, which Gson maps from the primary_image,
 * standard_resolution and low_resolution JSON keys. Each URL is wrapped in the nested URL holder
 * rather than stored as a bare string.
 */
package com.alvalix.connectcom.people;

import com.google.gson.annotations.SerializedName;

public class ConnectMedia {
  @SerializedName("primary_image")
  private URL primaryImage;

  @SerializedName("standard_resolution")
  private URL standardResolution;

  @SerializedName("low_resolution")
  private URL lowResolution;

  /**
   * Only the primary image is filled in here; the standard and low resolution entries stay null
   * until they are set through their setters or by Gson.
   */
  private ConnectMedia(String imageUrl) {
    primaryImage = new URL();
    primaryImage.setUrl(imageUrl);
  }

  public static ConnectMedia create(String imageUrl) {
    return new ConnectMedia(imageUrl);
  }

  public static class URL {
    private String url;

    public URL() {}

    public String getUrl() {
      return url;
    }

    public void setUrl(String url) {
      this.url = url;
    }

    @Override
    public String toString() {
      return "URL{" +
        "url='" + url + '\'' +
        '}';
    }
  }

  public URL getPrimaryImage() {
    return this.primaryImage;
  }

  public void setPrimaryImage(URL url) {
    this.primaryImage = url;
  }

  public URL getStandardResolution() {
    return this.standardResolution;
  }

  public void setStandardResolution(URL url) {
    this.standardResolution = url;
  }

  public URL getLowResolution() {
    return this.lowResolution;
  }

  public void setLowResolution(URL url) {
    this.lowResolution = url;
  }

  @Override
  public String toString() {
    return "ConnectMedia{" +
      "primaryImage=" + primaryImage +
      ", standardResolution=" + standardResolution +
      ", lowResolution=" + lowResolution +
      '}';
  }

}
