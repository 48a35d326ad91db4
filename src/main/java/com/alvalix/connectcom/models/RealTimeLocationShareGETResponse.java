/*
 * Models a response that lists groups with their expiration times and per-user locations, along
 * with a status and a message. Fields are private and have only getters, so values must be filled
 * in without setters. Group and Location are inner, non-static classes, so each instance is tied
 * to an enclosing response. The outer toString embeds both lists, whose elements print through
 * their own toString methods.
 */
package com.alvalix.connectcom.models;

import java.util.List;

public class RealTimeLocationShareGETResponse {

    private String status;
    private List<Group> groups;
    private List<Location> locations;
    /**
     * Has no getter, so this value can only be seen through toString.
     */
    private String message;

    public String getStatus() {
        return status;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public List<Location> getLocations() {
        return locations;
    }

    public class Group {
        private String group_id;
        /**
         * Primitive long, so an absent value reads as 0, unlike the boxed Long expiration_time in
         * Location.
         */
        private long expiration_time;

        public String getGroup_id() {
            return group_id;
        }

        public long getExpiration_time() {
            return expiration_time;
        }

        @Override
        public String toString() {
            return "Group{" +
                    "group_id='" + group_id + '\'' +
                    ", expiration_time=" + expiration_time +
                    '}';
        }
    }

    public class Location {
        private String user_id;
        /**
         * Boxed types can be null, so a caller that unboxes latitude, longitude or expiration_time
         * must check for null first.
         */
        private Double latitude;
        private Double longitude;
        private Long expiration_time;

        public String getUser_id() {
            return user_id;
        }

        public Double getLatitude() {
            return latitude;
        }

        public Double getLongitude() {
            return longitude;
        }

        public Long getExpiration_time() {
            return expiration_time;
        }

        @Override
        public String toString() {
            return "Location{" +
                    "user_id='" + user_id + '\'' +
                    ", latitude=" + latitude +
                    ", longitude=" + longitude +
                    ", expiration_time=" + expiration_time +
                    '}';
        }
    }

    @Override
    public String toString() {
        // String concatenation prints a null list or null string as the text null rather than
        // throwing.
        return "RealTimeLocationShareGETResponse{" +
                "status='" + status + '\'' +
                ", groups=" + groups +
                ", locations=" + locations +
                ", message='" + message + '\'' +
                '}';
    }
}
