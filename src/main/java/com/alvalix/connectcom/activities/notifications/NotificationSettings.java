/*
 * Immutable Gson-mapped notification setting holding an int id, one channel and an untyped map of
 * extras, built only through create. Equality and hashing cover all three fields, with null
 * channel or extras allowed.
 */
package com.alvalix.connectcom.activities.notifications;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class NotificationSettings {

    @SerializedName("id")
    final int id;

    /**
     * The JSON key is "channels", but the field is a single NotificationChannel, so Gson expects
     * one object under that key.
     */
    @SerializedName("channels")
    final NotificationChannel channel;

    @SerializedName("extra")
    final Map extra;

    private NotificationSettings(int id, NotificationChannel channel, Map extra) {
        this.id = id;
        this.channel = channel;
        this.extra = extra;
    }

    public static NotificationSettings create(int id, NotificationChannel channel, Map extra) {
        return new NotificationSettings(id, channel, extra);
    }

    public int getId() {
        return id;
    }

    public NotificationChannel getChannel() {
        return channel;
    }

    public Map getExtra() {
        return extra;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NotificationSettings that = (NotificationSettings) o;

        // Channels compare through NotificationChannel.equals, so by id only; extras compare entry
        // by entry through Map.equals.
        return id == that.id && !(channel != null ? !channel.equals(that.channel) : that.channel !=
                null) && !(extra != null ? !extra.equals(that.extra) : that.extra != null);

    }

    @Override
    public int hashCode() {
        // Starts from id and folds channel and extras with 31, null parts adding 0, matching the
        // fields equals compares.
        int result = id;
        result = 31 * result + (channel != null ? channel.hashCode() : 0);
        result = 31 * result + (extra != null ? extra.hashCode() : 0);
        return result;
    }
}
