/*
 * Represents a note with an id, body text and update time, read from JSON through Gson. It also
 * carries the column names and create statement for a note_table SQLite table. The three fields
 * are final, so a note's values are fixed once create builds it.
 */
package com.alvalix.connectcom.people;

import com.google.gson.annotations.SerializedName;

import java.sql.Timestamp;

public class ConnectNote {
    @SerializedName("id")
    final String id;

    @SerializedName("body")
    final String body;

    @SerializedName("date_updated")
    final Timestamp dateUpdated;

    private ConnectNote(String id, String body, Timestamp dateUpdated) {
        this.id = id;
        this.body = body;
        this.dateUpdated = dateUpdated;
    }

    public static ConnectNote create(String id, String body, Timestamp dateUpdated) {
        return new ConnectNote(id, body, dateUpdated);
    }

    public String getId() {
        return id;
    }

    public String getBody() {
        return body;
    }

    public Timestamp getDateUpdated() {
        return dateUpdated;
    }

    /**
     * All three fields must match, and two nulls in the same field count as equal; hashCode
     * combines the same three fields, so equal notes hash alike.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (this != o) {
            if (o == null || getClass() != o.getClass()) {
                result = false;
            } else {
                ConnectNote that = (ConnectNote) o;
                if (body != null ? !body.equals(that.body) : that.body != null) {
                    result = false;
                } else if (dateUpdated != null ? !dateUpdated.equals(that.dateUpdated) : that.dateUpdated != null) {
                    result = false;
                } else if (id != null ? !id.equals(that.id) : that.id != null) {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Example: with id null, body "a" and dateUpdated null, result starts at 0, becomes
        // 31*0+97=97, then 31*97+0=3007.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (body != null ? body.hashCode() : 0);
        result = 31 * result + (dateUpdated != null ? dateUpdated.hashCode() : 0);
        return result;
    }

    /**
     * Column names for the note table; USER_ID_KEY names a user column that the note object itself
     * has no field for.
     */
    public static final String BODY_KEY = "body_key";
    public static final String DATE_UPDATED_KEY = "date_updated_key";
    public static final String USER_ID_KEY = "user_id_key";
    public static final String NOTE_ID_KEY = "note_id_key";
    public static final String UNIQUE_KEY = "unique_key";

    /**
     * In the create statement built from this name, _id is generated automatically and dates are
     * kept as text. unique_key is declared unique, so a second row with the same unique_key value
     * is rejected.
     */
    public static final String TABLE_NAME = "note_table";

    // Database creation SQL statement
    public static final String CONNECTION_CREATE_STATEMENT = "create table " 
            + TABLE_NAME + "(_id integer primary key autoincrement, "
            + USER_ID_KEY + " text, " + NOTE_ID_KEY + " text, " + BODY_KEY + " text, " + DATE_UPDATED_KEY + " text, " + "unique_key int unique);";

    /**
     * Holds every column of the create statement except the generated _id, in the same order.
     */
    public static final String[] ALL_CONNECTION_FIELDS = new String[] {
            USER_ID_KEY, NOTE_ID_KEY, BODY_KEY, DATE_UPDATED_KEY, UNIQUE_KEY };
}
