package com.alvalix.connectcom.util.foursquare.models;

/**
 * One Foursquare photo. Its address is prefix + size + suffix, where size is "original" or
 * "WIDTHxHEIGHT".
 */
public class Photo {

    private String id;
    private long createdAt;
    private String prefix;
    private String suffix;
    private int width;
    private int height;

    public String getId() {
        return id;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * For example "original" or "300x300". Null when the photo has no prefix or suffix.
     */
    public String getUrl(String size) {
        if (prefix == null || suffix == null) {
            return null;
        }
        return prefix + size + suffix;
    }

    @Override
    public String toString() {
        return "Photo{" +
                "id='" + id + '\'' +
                ", prefix='" + prefix + '\'' +
                ", suffix='" + suffix + '\'' +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
