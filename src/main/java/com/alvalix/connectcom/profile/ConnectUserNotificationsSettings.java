/*
 * Gson model of a user's notification settings: the root wraps one Settings, which holds six
 * NotificationType entries keyed by JSON names such as "digest" and "travelers". Each
 * NotificationType carries an id, a Channels pair (mob and em, each a ChannelType with an id) and
 * an Extra with a radius and a frequency. The nested classes are inner, not static, so
 * constructing any of them directly in Java needs an enclosing ConnectUserNotificationsSettings
 * instance. Each nested create method is an instance method and needs an existing object of its
 * class. Every field is final and is exposed only through a getter.
 */
package com.alvalix.connectcom.profile;

import com.google.gson.annotations.SerializedName;

/**
 * Neither the public constructor nor create checks its argument, so getSettings can return null.
 */
public class ConnectUserNotificationsSettings {
    @SerializedName("settings")
    private final Settings settings;

    public ConnectUserNotificationsSettings(Settings settings) {
        this.settings = settings;
    }

    public static ConnectUserNotificationsSettings create(Settings settings) {
        return new ConnectUserNotificationsSettings(settings);
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * Wraps the numeric id that Gson reads from "id"; the code gives the number no further
     * meaning.
     */
    public class ChannelType {
        @SerializedName("id")
        private final int id;

        public ChannelType(int id) {
            this.id = id;
        }

        public ChannelType create(int id) {
            return new ChannelType(id);
        }

        public int getId() {
            return id;
        }

    }

    /**
     * Holds the channel settings stored under the JSON keys "mob" and "em"; neither constructor
     * argument is checked, so either getter may return null.
     */
    public class Channels {
        @SerializedName("mob")
        private final ChannelType mob;

        @SerializedName("em")
        private final ChannelType em;

        public Channels(ChannelType mob, ChannelType em) {
            this.mob = mob;
            this.em = em;
        }

        public Channels create(ChannelType mob, ChannelType em) {
            return new Channels(mob, em);
        }

        public ChannelType getMob() {
            return mob;
        }

        public ChannelType getEm() {
            return em;
        }
    }

    /**
     * The radius is kept as a double and the frequency as an int, exactly as read; no range or
     * unit is enforced here.
     */
    public class Extra {
        @SerializedName("radius")
        private final double radius;
        @SerializedName("frequency")
        private final int frequency;

        public Extra(double radius, int frequency) {
            this.radius = radius;
            this.frequency = frequency;
        }

        public Extra create(double radius, int frequency) {
            return new Extra(radius, frequency);
        }

        public double getRadius() {
            return radius;
        }

        public int getFrequency() {
            return frequency;
        }
    }

    /**
     * One configurable notification: its id plus channel and extra blocks, all three stored
     * without validation.
     */
    public class NotificationType {
        @SerializedName("id")
        private final int id;
        @SerializedName("channels")
        private final Channels channels;
        @SerializedName("extra")
        private final Extra extra;

        public NotificationType(int id, Channels channels, Extra extra) {
            this.id = id;
            this.channels = channels;
            this.extra = extra;
        }

        public NotificationType create(int id, Channels channels, Extra extra) {
            return new NotificationType(id, channels, extra);
        }

        public int getId() {
            return id;
        }

        public Channels getChannels() {
            return channels;
        }

        public Extra getExtra() {
            return extra;
        }
    }

    /**
     * Six settings, one per JSON key; create takes them in the same order as the constructor,
     * enterMyCity first and digest last, so arguments must follow that order.
     */
    public class Settings {
        @SerializedName("enter_my_city")
        private final NotificationType enterMyCity;

        @SerializedName("favorites_nearby")
        private final NotificationType favoritesNearby;

        @SerializedName("all_nearby")
        private final NotificationType allNearby;

        @SerializedName("gps_near_me")
        private final NotificationType gpsNearMe;

        @SerializedName("travelers")
        private final NotificationType travelers;

        @SerializedName("digest")
        private final NotificationType digest;

       public Settings(NotificationType enterMyCity,
                       NotificationType favoritesNearby,
                       NotificationType allNearby,
                       NotificationType gpsNearMe,
                       NotificationType travelers,
                       NotificationType digest) {
            this.enterMyCity = enterMyCity;
           this.favoritesNearby = favoritesNearby;
           this.allNearby = allNearby;
           this.gpsNearMe = gpsNearMe;
           this.travelers = travelers;
           this.digest = digest;
       }

        public Settings create(NotificationType enterMyCity,
                               NotificationType favoritesNearby,
                               NotificationType allNearby,
                               NotificationType gpsNearMe,
                               NotificationType travelers,
                               NotificationType digest) {
            return new Settings(enterMyCity, favoritesNearby, allNearby, gpsNearMe, travelers, digest);
        }

        public NotificationType getEnterMyCity() {
            return enterMyCity;
        }

        public NotificationType getFavoritesNearby() {
            return favoritesNearby;
        }

        public NotificationType getAllNearby() {
            return allNearby;
        }

        public NotificationType getGpsNearMe() {
            return gpsNearMe;
        }

        public NotificationType getTravelers() {
            return travelers;
        }

        public NotificationType getDigest() {
            return digest;
        }
    }
}
