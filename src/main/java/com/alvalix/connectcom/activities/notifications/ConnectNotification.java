/*
 * Immutable Gson-mapped notification record, built only through create, with value equality over
 * all six fields. Its type is a plain int that NotificationType.forId can map to an enum constant,
 * whose toString gives a display string.
 */
package com.alvalix.connectcom.activities.notifications;

import com.google.gson.annotations.SerializedName;

import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConnectNotification {

    @SerializedName("id")
    final String id;

    @SerializedName("type")
    final int type;

    @SerializedName("connection_id")
    final String connectionId;

    @SerializedName("payload")
    final Object payload;

    @SerializedName("state")
    final int state;

    /**
     * A java.sql.Timestamp, so equality below goes through Timestamp.equals, which also compares
     * nanoseconds.
     */
    @SerializedName("timestamp")
    final Timestamp timestamp;

    /**
     * id must not be null: equals and hashCode call its methods directly, while every other object
     * field is null-tolerant.
     */
    private ConnectNotification(String id, int type, String connectionId, Object payload, int state, Timestamp timestamp) {
        this.id = id;
        this.type = type;
        this.connectionId = connectionId;
        this.payload = payload;
        this.state = state;
        this.timestamp = timestamp;
    }


    public static ConnectNotification create(String id, int type, String connectionId, Object payload, int state, Timestamp timestamp) {
        return new ConnectNotification(id, type, connectionId, payload, state, timestamp);
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public Object getPayload() {
        return payload;
    }

    public int getState() {
        return state;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConnectNotification that = (ConnectNotification) o;

        // Each !(a != null ? !a.equals(b) : b != null) term passes when both values are null or
        // both are equal; e.g. two notifications with null connectionId still match on that field.
        return state == that.state && type == that.type
                && !(connectionId != null ? !connectionId.equals(that.connectionId) : that.connectionId != null)
                && id.equals(that.id)
                && !(payload != null ? !payload.equals(that.payload) : that.payload != null)
                && !(timestamp != null ? !timestamp.equals(that.timestamp) : that.timestamp != null);
    }

    @Override
    public int hashCode() {
        // Folds fields with the factor 31, null fields adding 0, so objects equal above hash the
        // same; e.g. type 2 gives 31*h+2 after the first step, where h is id's hash.
        int result = id.hashCode();
        result = 31 * result + type;
        result = 31 * result + (connectionId != null ? connectionId.hashCode() : 0);
        result = 31 * result + (payload != null ? payload.hashCode() : 0);
        result = 31 * result + state;
        result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
        return result;
    }

    public enum NotificationType {
        enter_my_city(1),
        enter_new_country(2),
        all_checkins(3),
        favorites_nearby(4),
        travelers(5),
        all_nearby(6);

        /**
         * Filled once by the static block below, after all constants exist; LinkedHashMap keeps
         * declaration order.
         */
        private static final Map<Integer, NotificationType> BY_ID_MAP = new LinkedHashMap<>();

        private final int id;

        static {
            for(NotificationType notiType : NotificationType.values()) {
                BY_ID_MAP.put(notiType.id, notiType);
            }
        }

        NotificationType(final int id) {
            this.id = id;
        }

        /**
         * The int is boxed for the lookup; an unknown id such as 7 returns null instead of
         * throwing.
         */
        public static NotificationType forId(final int id) {
            return BY_ID_MAP.get(id);
        }

        @Override
        public String toString() {

            String notiStr;

            switch (this) {
                case enter_my_city:
                    notiStr = "Friends visit my area.";
                    break;
                case enter_new_country:
                    // Falls back to Enum.toString, which returns the constant's name,
                    // enter_new_country.
                    notiStr = super.toString();
                    break;
                case all_checkins:
                    notiStr = "Anything happens. Ever.";
                    break;
                case favorites_nearby:
                    notiStr = "My favorites check in";
                    break;
                case travelers:
                    notiStr = "Friends travel";
                    break;
                case all_nearby:
                    notiStr = "Friends are nearby.";
                    break;
                default:
                    notiStr = super.toString();
                    break;
            }

            return  notiStr;

        }

    }
}
