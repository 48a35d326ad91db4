/*
 * Gson-mapped notification channel identified only by an int id; equality and hash use that id
 * alone, and MOB and EM name two id values.
 */
package com.alvalix.connectcom.activities.notifications;

import com.google.gson.annotations.SerializedName;

public class NotificationChannel {

    public static int MOB = 1;

    public static int EM = 2;

    @SerializedName("id")
    final int id;

    private NotificationChannel(int id) {
        this.id = id;
    }

    public static NotificationChannel create(int id) {
        return new NotificationChannel(id);
    }

    public int getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NotificationChannel that = (NotificationChannel) o;

        return id == that.id;

    }

    @Override
    public int hashCode() {
        // Returning the id itself keeps channels equal by id in the same hash bucket.
        return id;
    }


}
