/*
 * Value object for one work history entry, holding a name and a position read from JSON, plus SQL
 * names and create statements for local storage. Instances come from create, and equality and
 * hashing use the name and position pair. format turns an entry into display text through an
 * Android Context, using whichever of the two fields is present.
 */
package com.alvalix.connectcom.profile;

import android.content.Context;

import com.alvalix.connectcom.R;
import com.google.gson.annotations.SerializedName;

public class ConnectWork {
    // user table
    public static final String TABLE_NAME = "work_table";
    public static final String USER_ID_KEY = "user_id_key";
    public static final String NAME_KEY = "name_key";
    public static final String POSITION_KEY = "position_key";
    public static final String UNIQUE_KEY = "unique_key";
    /**
     * Both create statements produce the same SQL for work_table, and unique_key is declared
     * unique.
     */
    public static final String CONNECTION_CREATE_STATEMENT =
            "create table " + TABLE_NAME + "(_id integer primary key autoincrement, "
                    + USER_ID_KEY + " text, "
                    + NAME_KEY + " text, "
                    + POSITION_KEY + " text, "
                    + UNIQUE_KEY + " int unique);";
    // Note that we use the same table for both user and connection now so user_id_key will store
    // both user id and connection id
    public static final String USER_CREATE_STATEMENT =
            "create table " + TABLE_NAME + "(_id integer primary key autoincrement, "
                    + USER_ID_KEY + " text, "
                    + NAME_KEY + " text, "
                    + POSITION_KEY + " text, "
                    + UNIQUE_KEY + " int unique);";
    public static final String[] ALL_USER_FIELDS = {
            USER_ID_KEY, NAME_KEY, POSITION_KEY, UNIQUE_KEY
    };
    // connection table
    public static final String[] ALL_CONNECTION_FIELDS = {
            USER_ID_KEY, NAME_KEY, POSITION_KEY, UNIQUE_KEY
    };

    @SerializedName("name")
    private final String name;
    @SerializedName("position")
    private final String position;

    private ConnectWork(String name, String position) {
        this.name = name;
        this.position = position;
    }

    public static ConnectWork create(String name, String position) {
        return new ConnectWork(name, position);
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        ConnectWork that = (ConnectWork) o;

        if(name != null ? !name.equals(that.name) : that.name != null) return false;
        return !(position != null ? !position.equals(that.position) : that.position != null);
    }

    @Override
    public int hashCode() {
        // Uses the same 31-based combination as the other profile value objects; a null field adds
        // 0.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (position != null ? position.hashCode() : 0);
        return result;
    }

    /**
     * Chooses the text by which fields are set. For example, position "Engineer" with a null name
     * returns "Engineer"; with both set, the people_work_item_format string resource receives
     * position first and name second.
     */
    public CharSequence format(Context context) {
        if(position != null || name != null) {
            if(position == null) {
                return name;
            } else if(name == null) {
                return position;
            } else {
                return context.getString(R.string.people_work_item_format, position, name);
            }
        } else {
            // An entry with both fields null has no text to show, so this throws
            // IllegalStateException instead of returning null; callers must format only entries
            // with at least one field set.
            throw new IllegalStateException("invalid work history item");
        }
    }
}
