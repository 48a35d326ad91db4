/*
 * Value object for one education entry, holding a name and a type that Gson reads from the "name"
 * and "type" JSON keys, plus the SQL table name, column keys and create statements for storing
 * entries locally. Instances are built through create, and equality and hashing depend only on the
 * name and type pair. Two entries with the same pair are therefore interchangeable in sets and
 * maps.
 */
package com.alvalix.connectcom.profile;

import com.google.gson.annotations.SerializedName;

public class ConnectEducation {

    // user table
    public static final String TABLE_NAME = "education_table";
    public static final String USER_ID_KEY = "user_id_key";
    public static final String NAME_KEY = "name_key";
    public static final String TYPE_KEY = "type_key";
    public static final String UNIQUE_KEY = "unique_key";
    /**
     * Both create statements produce identical SQL, and unique_key carries a unique constraint, so
     * inserting a second row with the same unique_key value fails.
     */
    public static final String CONNECTION_CREATE_STATEMENT =
            "create table " + TABLE_NAME + "(_id integer primary key autoincrement, "
                    + USER_ID_KEY + " text, "
                    + NAME_KEY + " text, "
                    + TYPE_KEY + " text, "
                    + UNIQUE_KEY + " int unique);";
    // Note that we use the same table for both user and connection now so user_id_key will store
    // both user id and connection id
    public static final String USER_CREATE_STATEMENT =
            "create table " + TABLE_NAME + "(_id integer primary key autoincrement, "
                    + USER_ID_KEY + " text, "
                    + NAME_KEY + " text, "
                    + TYPE_KEY + " text, "
                    + UNIQUE_KEY + " int unique);";
    public static final String[] ALL_USER_FIELDS = {
            USER_ID_KEY, NAME_KEY, TYPE_KEY, UNIQUE_KEY
    };

    // connection table
    public static final String[] ALL_CONNECTION_FIELDS = {
            USER_ID_KEY, NAME_KEY, TYPE_KEY, UNIQUE_KEY
    };
    @SerializedName("name")
    final String name;
    @SerializedName("type")
    final String type;

    private ConnectEducation(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public static ConnectEducation create(String name, String type) {
        return new ConnectEducation(name, type);
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        ConnectEducation that = (ConnectEducation) o;

        // Null-aware comparison: two null names count as equal, but a null name and a non-null
        // name do not.
        if(name != null ? !name.equals(that.name) : that.name != null) return false;
        return !(type != null ? !type.equals(that.type) : that.type != null);

    }

    @Override
    public int hashCode() {
        // Example: a null name and a null type give 0; otherwise the name's hash is multiplied by
        // 31 before the type's hash is added.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }
}
