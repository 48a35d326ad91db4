/*
 * Describes one external source linked to a user's account, in two roles: Gson fills its nine
 * fields from JSON keys such as "source_code" and "auth_token", and the static constants give the
 * table name, column list and create statement for a local database copy. Objects are built
 * through create and never change afterward. The linked, active and loading flags are stored as
 * ints, and the is-methods treat only the value 1 as true. equals and hashCode cover all nine
 * instance fields, so two sources match only when every value, both dates included, agrees.
 */
package com.alvalix.connectcom.profile;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Represents an external source linked to the user's account.
 */
public class ConnectUserSource {
    public static final String TABLE_NAME = "user_sources_table";

    // data fields
    public static final String USER_ID_KEY = "user_id_key";
    public static final String SOURCE_CODE_KEY = "source_code_key";
    public static final String SOURCE_NAME_KEY = "source_name_key";
    public static final String AUTH_TOKEN_KEY = "auth_token_key";
    public static final String LAST_UPDATE_KEY = "last_update_key";
    public static final String LINKED_KEY = "linked_key";
    public static final String ACTIVE_KEY = "active_key";
    public static final String LOADING_KEY = "loading_key";
    public static final String LAST_IMPORT_KEY = "last_import_key";
    public static final String DATA_AVAILABLE_KEY = "data_available_key";
    public static final String UNIQUE_KEY = "unique_key";
    /**
     * Lists eleven columns in the same order as the create statement, leaving out only the _id
     * primary key; user_id_key and unique_key have no matching instance field.
     */
    public static final String[] ALL_FIELDS = {
            USER_ID_KEY, SOURCE_CODE_KEY, SOURCE_NAME_KEY, AUTH_TOKEN_KEY,
            LAST_UPDATE_KEY, LINKED_KEY, ACTIVE_KEY, LOADING_KEY, LAST_IMPORT_KEY, DATA_AVAILABLE_KEY, UNIQUE_KEY};
    /**
     * source_code is declared unique, as is unique_key, so the table holds at most one row per
     * source code; the two date columns use different SQL types, int for last_update and real for
     * last_import.
     */
    public static final String CREATE_STATEMENT =
            "create table " + TABLE_NAME + "(_id integer primary key autoincrement, "
                    + USER_ID_KEY + " text, "
                    + SOURCE_CODE_KEY + " text unique, "
                    + SOURCE_NAME_KEY + " text, "
                    + AUTH_TOKEN_KEY + " text, "
                    + LAST_UPDATE_KEY + " int, "
                    + LINKED_KEY + " int, "
                    + ACTIVE_KEY + " int, "
                    + LOADING_KEY + " int, "
                    + LAST_IMPORT_KEY + " real, "
                    + DATA_AVAILABLE_KEY + " int, "
                    + UNIQUE_KEY + " int unique);";
    @SerializedName("source_code")
    private final String sourceCode;
    @SerializedName("source_name")
    private final String sourceName;
    @SerializedName("auth_token")
    private final String authToken;
    @SerializedName("last_update")
    private final Date lastUpdate;
    @SerializedName("linked")
    private final int linked;
    @SerializedName("active")
    private final int active;
    @SerializedName("loading")
    private final int loading;
    @SerializedName("last_import")
    private final Date lastImport;
    @SerializedName("data_available")
    private final int dataAvailable;

    private ConnectUserSource(
            String sourceCode,
            String sourceName,
            String authToken,
            Date lastUpdate,
            int linked,
            int active,
            int loading,
            Date lastImport,
            int dataAvailable) {
        this.sourceCode = sourceCode;
        this.sourceName = sourceName;
        this.authToken = authToken;
        this.lastUpdate = lastUpdate;
        this.linked = linked;
        this.active = active;
        this.loading = loading;
        this.lastImport = lastImport;
        this.dataAvailable = dataAvailable;
    }

    /**
     * Public factory, since the constructor is private; the arguments are stored as given, with no
     * checks.
     */
    public static ConnectUserSource create(
            String sourceCode,
            String sourceName,
            String authToken,
            Date lastUpdate,
            int linked,
            int active,
            int loading,
            Date lastImport,
            int dataAvailable) {
        return new ConnectUserSource(sourceCode, sourceName, authToken, lastUpdate, linked, active, loading, lastImport, dataAvailable);
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getAuthToken() {
        return authToken;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public int getLinked() {
        return linked;
    }

    public int getActive() {
        return active;
    }

    public int getLoading() {
        return loading;
    }

    public Date getLastImport() {
        return lastImport;
    }

    public int getDataAvailable() {
        return dataAvailable;
    }

    /**
     * Only exactly 1 means linked; 0, 2 or -1 all return false.
     */
    public boolean isLinked() {
        return linked == 1;
    }

    public boolean isActive() {
        return active == 1;
    }

    public boolean isLoading() {
        return loading == 1;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        ConnectUserSource that = (ConnectUserSource) o;

        //noinspection SimplifiableIfStatement
        if(active != that.active) return false;
        if(loading != that.loading) return false;
        if(dataAvailable != that.dataAvailable) return false;
        // Dates are compared with Date.equals, which compares millisecond values, so two Date
        // objects for the same instant count as equal.
        if(lastUpdate != null ? !lastUpdate.equals(that.lastUpdate) : that.lastUpdate != null)
            return false;
        if(linked != that.linked) return false;
        if(authToken != null ? !authToken.equals(that.authToken) : that.authToken != null)
            return false;
        if(lastImport != null ? !lastImport.equals(that.lastImport) : that.lastImport != null)
            return false;
        if(sourceCode != null ? !sourceCode.equals(that.sourceCode) : that.sourceCode != null)
            return false;
        return !(sourceName != null ? !sourceName.equals(that.sourceName) : that.sourceName != null);

    }

    @Override
    public int hashCode() {
        // Each step multiplies the running value by 31 and adds the next field's hash, with 0 for
        // a null field; int fields are added directly. For example, if every object field is null
        // and every int is 0, the result is 0.
        int result = sourceCode != null ? sourceCode.hashCode() : 0;
        result = 31 * result + (sourceName != null ? sourceName.hashCode() : 0);
        result = 31 * result + (authToken != null ? authToken.hashCode() : 0);
        result = 31 * result + (lastUpdate != null ? lastUpdate.hashCode() : 0);
        result = 31 * result + linked;
        result = 31 * result + active;
        result = 31 * result + loading;
        result = 31 * result + (lastImport != null ? lastImport.hashCode() : 0);
        result = 31 * result + dataAvailable;
        return result;
    }

}
