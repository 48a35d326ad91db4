/*
 * Defines the schema of the local user cache, a SQLite file named user_db, and moves that schema
 * between versions through SQLiteOpenHelper's callbacks. The column-name constants are public so
 * that data-access code can build queries against the five tables that onCreate makes: user
 * records, cached locations, user sources, work and education. onCreate runs only for a new file,
 * and onUpgrade runs only when the stored version is below VERSION. Each statement is passed with
 * db to SQLiteInstrumentation.execSQL. Migrations rebuild only the locations table: they copy its
 * rows into a freshly created table with the current schema and swap that table in.
 */
package com.alvalix.connectcom.util;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alvalix.connectcom.people.ConnectionsDao;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import roboguice.util.Ln;

/* ConnectUserSqLiteHelper Class: Class for local cache DB.
 * Migrations are handled in the onUpgrade method, keyed on the old db version.
 */
public class ConnectUserSQLiteHelper extends SQLiteOpenHelper {

    /**
     * The records table allows at most one row per non-null user_id_key and per non-null
     * cuser_id_key, because both columns are declared unique. SQLite treats NULLs as distinct, so
     * rows with a null id can repeat.
     */
    private static final String SIMPLE_VALUES_TABLE_NAME = "simple_user_records";

    // database columns
    public static final String DATABASE_ROW_ID = "_id";
    /**
     * The string user_id_key is also the user-id column name in the locations, user sources, work
     * and education tables. The constants are separate, but they hold the same value.
     */
    public static final String SIMPLE_VALUES_TABLE_PREFERENCE_ID_KEY = "user_id_key";
    /**
     * This column is unique in the records table. A second insert with the same non-null value
     * either fails or replaces the existing row, depending on the conflict algorithm the caller
     * passes.
     */
    public static final String SIMPLE_VALUES_TABLE_CUSER_ID_KEY = "cuser_id_key";
    public static final String SIMPLE_VALUES_TABLE_USER_NAME_KEY = "user_name_key";
    public static final String SIMPLE_VALUES_TABLE_USER_FACEBOOK_ID_KEY = "facebook_id_key";
    public static final String SIMPLE_VALUES_TABLE_USER_LINKEDIN_ID_KEY = "linkedin_id_key";
    public static final String SIMPLE_VALUES_TABLE_INVITE_REQUESTED_KEY = "invite_requested_key";
    public static final String SIMPLE_VALUES_TABLE_REGISTRATION_COMPLETE_KEY = "registration_complete_key";
    public static final String SIMPLE_VALUES_TABLE_USER_EMAIL_KEY = "email_key";
    public static final String SIMPLE_VALUES_TABLE_USER_GENDER_KEY = "gender_key";
    public static final String SIMPLE_VALUES_TABLE_PROFILE_IMAGE_KEY = "profile_image_key";
    // The location table where our locations are cached locally.
    private static final String SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_NAME = "locations_table";
    /**
     * Holds the same string as the records table's user-id column. It is the first of the six
     * columns in the UNIQ_CHECKIN_LOCATION index.
     */
    public static final String SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_USER_ID_KEY = "user_id_key";
    /**
     * The locations table names this column connect_id_key, not cuser_id_key as in the records
     * table, so queries on locations must use this constant.
     */
    public static final String SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_CUSER_ID_KEY = "connect_id_key";
    public static final String SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_USER_NAME_KEY = "user_name_key";
    /**
     * Declared int, which gives the column INTEGER affinity in SQLite. It is the fifth column of
     * the unique check-in index.
     */
    public static final String SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOC_TYPE_KEY = "location_type_key";
    public static final String SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOC_NAME_KEY = "location_name_key";
    public static final String SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOC_ADDRESS_KEY = "address_key";
    /**
     * Latitude and longitude are real columns and both belong to the unique index. Two rows
     * conflict only when both doubles are exactly equal, together with the other four indexed
     * columns.
     */
    public static final String SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LATITUDE_KEY = "latitude_key";
    public static final String SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LONGITUDE_KEY = "longitude_key";
    public static final String SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOC_SOURCE_KEY = "source_key";
    /**
     * Declared real and part of the unique index. For example, timestamps 100.0 and 100.001 for
     * the same user, place, type and picture give two separate rows.
     */
    public static final String SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_TIME_STAMP_KEY = "timestamp_key";
    public static final String SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_SOURCE_CODE_KEY = "source_code_key";
    public static final String SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOCATION_USER_CONTEXT_KEY = "location_user_context_key";
    public static final String SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LINK_KEY = "link_key";
    /**
     * The last column of the unique index. A row with NULL here, or in any other indexed column,
     * never conflicts through the index, because SQLite treats NULLs as distinct.
     */
    public static final String SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_PROFILE_PIC_URL_KEY = "profile_pic_url_key";
    public static final String SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_MEDIA_PRIMARY_KEY = "media_primary_key";
    /**
     * Declared real. The rebuilds in onUpgrade copy this column, unlike three of the four columns
     * declared after it.
     */
    public static final String SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_DURATION_KEY = "location_duration_key";
    /**
     * Defaults to 0. The rebuild copies leave it out, so every copied row gets 0 here.
     */
    public static final String SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_EID_KEY = "event_id_key";
    /**
     * Declared int unique, which is a uniqueness rule separate from the six-column index. INSERT
     * OR REPLACE during a rebuild removes an earlier copied row that has the same non-null value.
     */
    public static final String SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_UNIQUE_KEY = "unique_key";
    /**
     * Defaults to 0 and, like event_id_key, is left out of the rebuild copies.
     */
    public static final String SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_CHECKIN_DURATION_KEY = "check_in_duration_key";
    /**
     * Has no default, so rows copied during a rebuild get NULL here.
     */
    public static final String SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_END_TIME_STAMP_KEY = "end_timestamp_key";
    // The user sources table
    private static final String SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_NAME = "user_sources_table";
    // Database table columns
    public static final String SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_USER_ID_KEY = "user_id_key";
    /**
     * Declared text unique on its own rather than together with the user id. The table therefore
     * holds at most one row per non-null source code, whichever user the row belongs to.
     */
    public static final String SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_SOURCE_CODE_KEY = "source_code_key";
    public static final String SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_SOURCE_NAME_KEY = "source_name_key";
    public static final String SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_AUTH_TOKEN_KEY = "auth_token_key";
    public static final String SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_TOKEN_LAST_UPDATE_KEY = "last_update_key";
    /**
     * The linked, active and loading flags are int columns, because SQLite has no boolean type.
     */
    public static final String SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_STATUS_LINKED_KEY = "linked_key";
    public static final String SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_STATUS_ACTIVE_KEY = "active_key";
    public static final String SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_STATUS_LOADING_KEY = "loading_key";
    /**
     * Declared real, while last_update_key is int.
     */
    public static final String SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_LAST_IMPORT_KEY = "last_import_key";
    public static final String SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_DATA_AVAILABLE_KEY = "data_available_key";
    /**
     * Declared int unique, like unique_key in the locations table.
     */
    public static final String SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_UNIQUE_KEY = "unique_key";


    // Work and educations tables
    private static final String SIMPLE_VALUES_TABLE_WORK_TABLE_NAME = "work_table";
    /**
     * The work and education tables use the same user_id_key, name_key and unique_key strings, so
     * the WORK and EDU name and unique constants hold identical values.
     */
    private static final String SIMPLE_VALUES_TABLE_EDU_TABLE_NAME = "education_table";
    public static final String SIMPLE_VALUES_TABLE_CVUSER_ID_KEY = "user_id_key";
    public static final String SIMPLE_VALUES_TABLE_WORK_NAME_KEY = "name_key";
    public static final String SIMPLE_VALUES_TABLE_WORK_POS_KEY = "position_key";
    /**
     * Declared int unique in the work table. Only uniqueness is enforced here, and NULLs may
     * repeat.
     */
    public static final String SIMPLE_VALUES_TABLE_WORK_UNIQUE_TUPLE_KEY = "unique_key";
    public static final String SIMPLE_VALUES_TABLE_EDU_NAME_KEY = "name_key";
    public static final String SIMPLE_VALUES_TABLE_EDU_TYPE_KEY = "type_key";
    public static final String SIMPLE_VALUES_TABLE_EDU_UNIQUE_TUPLE_KEY = "unique_key";


    /**
     * The schema version stored in the file. SQLiteOpenHelper calls onCreate for a new file and
     * onUpgrade when the stored version is lower. A stored version that is higher goes to
     * onDowngrade, which throws by default. Raising this value needs a matching case in onUpgrade;
     * old versions 4 and 5 currently match no case and only receive the new number.
     */
    private static final int VERSION = 6;

    /**
     * The constructor opens nothing. The file is opened, created or upgraded on the first
     * getReadableDatabase or getWritableDatabase call. The null factory means default cursors are
     * used.
     */
    public ConnectUserSQLiteHelper(Context c) {
        // The platform default deletes the corrupted file, so the next open creates it anew. The
        // toast is shown on the main thread, as the database may be opened off it.
        super(c, "user_db", null, VERSION, new DatabaseErrorHandler() {
            @Override
            public void onCorruption(SQLiteDatabase dbObj) {
                new DefaultDatabaseErrorHandler().onCorruption(dbObj);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the context given to the constructor, which the anonymous handler
                        // captures and keeps for as long as the helper lives.
                        Toast.makeText(c, "local storage corrupted", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * SQLiteOpenHelper runs this once, inside its transaction, when user_db has no version yet. If
     * any statement throws, nothing is kept and the next open starts over. The statements run in
     * order, so the locations table exists before its index is created at the end.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The simple values table
        if(!(db instanceof SQLiteDatabase)){
            db.execSQL("create table " + SIMPLE_VALUES_TABLE_NAME + "(" +
                    DATABASE_ROW_ID + " integer primary key autoincrement, " +
                    SIMPLE_VALUES_TABLE_PREFERENCE_ID_KEY + " text unique, " +
                    SIMPLE_VALUES_TABLE_CUSER_ID_KEY + " text unique, " +
                    SIMPLE_VALUES_TABLE_USER_NAME_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_USER_FACEBOOK_ID_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_USER_LINKEDIN_ID_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_INVITE_REQUESTED_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_REGISTRATION_COMPLETE_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_USER_EMAIL_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_USER_GENDER_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_PROFILE_IMAGE_KEY + " text" + ");");
        }else {
            // The AUTOINCREMENT on _id stops SQLite from reusing a row id after deletes. The
            // unique user_id_key and cuser_id_key columns limit the table to one row per id value.
            SQLiteInstrumentation.execSQL(db, "create table " + SIMPLE_VALUES_TABLE_NAME + "(" +
                    DATABASE_ROW_ID + " integer primary key autoincrement, " +
                    SIMPLE_VALUES_TABLE_PREFERENCE_ID_KEY + " text unique, " +
                    SIMPLE_VALUES_TABLE_CUSER_ID_KEY + " text unique, " +
                    SIMPLE_VALUES_TABLE_USER_NAME_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_USER_FACEBOOK_ID_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_USER_LINKEDIN_ID_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_INVITE_REQUESTED_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_REGISTRATION_COMPLETE_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_USER_EMAIL_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_USER_GENDER_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_PROFILE_IMAGE_KEY + " text" + ");");
        }
        // The locations table
        if(!(db instanceof SQLiteDatabase)){
            db.execSQL("create table " + SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_NAME + "(" +
                    DATABASE_ROW_ID + " integer primary key autoincrement, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_USER_ID_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_CUSER_ID_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_USER_NAME_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOC_TYPE_KEY + " int, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOC_NAME_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOC_ADDRESS_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LATITUDE_KEY + " real, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LONGITUDE_KEY + " real, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOC_SOURCE_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_TIME_STAMP_KEY + " real, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_SOURCE_CODE_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOCATION_USER_CONTEXT_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LINK_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_PROFILE_PIC_URL_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_MEDIA_PRIMARY_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_DURATION_KEY + " real, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_EID_KEY + " int DEFAULT 0, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_UNIQUE_KEY + " int unique," +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_CHECKIN_DURATION_KEY + " int DEFAULT 0, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_END_TIME_STAMP_KEY + " real" + ");");
        }else{
            // The rebuilds in onUpgrade create locations_table_NEW with this same column list. A
            // column added here must also be added there, or upgraded installs will lack it.
            SQLiteInstrumentation.execSQL(db, "create table " + SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_NAME + "(" +
                    DATABASE_ROW_ID + " integer primary key autoincrement, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_USER_ID_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_CUSER_ID_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_USER_NAME_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOC_TYPE_KEY + " int, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOC_NAME_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOC_ADDRESS_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LATITUDE_KEY + " real, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LONGITUDE_KEY + " real, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOC_SOURCE_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_TIME_STAMP_KEY + " real, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_SOURCE_CODE_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOCATION_USER_CONTEXT_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LINK_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_PROFILE_PIC_URL_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_MEDIA_PRIMARY_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_DURATION_KEY + " real, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_EID_KEY + " int DEFAULT 0, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_UNIQUE_KEY + " int unique," +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_CHECKIN_DURATION_KEY + " int DEFAULT 0, " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_END_TIME_STAMP_KEY + " real" + ");");
        }
        // The user sources table
        if(!(db instanceof SQLiteDatabase)){
            db.execSQL("create table " + SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_NAME + "(" +
                    DATABASE_ROW_ID + " integer primary key autoincrement, " +
                    SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_USER_ID_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_SOURCE_CODE_KEY + " text unique, " +
                    SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_SOURCE_NAME_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_AUTH_TOKEN_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_TOKEN_LAST_UPDATE_KEY + " int, " +
                    SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_STATUS_LINKED_KEY + " int, " +
                    SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_STATUS_ACTIVE_KEY + " int, " +
                    SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_STATUS_LOADING_KEY + " int, " +
                    SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_LAST_IMPORT_KEY + " real, " +
                    SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_DATA_AVAILABLE_KEY + " int, " +
                    SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_UNIQUE_KEY + " int unique" + ");");
        }else{
            // In the user sources table, source_code_key and unique_key each reject a second
            // non-null duplicate, and _id autoincrements as in the other tables.
            SQLiteInstrumentation.execSQL(db, "create table " + SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_NAME + "(" +
                    DATABASE_ROW_ID + " integer primary key autoincrement, " +
                    SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_USER_ID_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_SOURCE_CODE_KEY + " text unique, " +
                    SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_SOURCE_NAME_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_AUTH_TOKEN_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_TOKEN_LAST_UPDATE_KEY + " int, " +
                    SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_STATUS_LINKED_KEY + " int, " +
                    SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_STATUS_ACTIVE_KEY + " int, " +
                    SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_STATUS_LOADING_KEY + " int, " +
                    SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_LAST_IMPORT_KEY + " real, " +
                    SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_DATA_AVAILABLE_KEY + " int, " +
                    SIMPLE_VALUES_TABLE_USER_SOURCES_TABLE_UNIQUE_KEY + " int unique" + ");");
        }

        // The Work table
        if(!(db instanceof SQLiteDatabase)){
            db.execSQL("create table " + SIMPLE_VALUES_TABLE_WORK_TABLE_NAME + "(" +
                    DATABASE_ROW_ID + " integer primary key autoincrement, " +
                    SIMPLE_VALUES_TABLE_CVUSER_ID_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_WORK_NAME_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_WORK_POS_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_WORK_UNIQUE_TUPLE_KEY + " int unique" + ");");
        }else{
            // The work table has no index on user_id_key, so lookups by user read every row. Only
            // unique_key has a uniqueness rule.
            SQLiteInstrumentation.execSQL(db, "create table " + SIMPLE_VALUES_TABLE_WORK_TABLE_NAME + "(" +
                    DATABASE_ROW_ID + " integer primary key autoincrement, " +
                    SIMPLE_VALUES_TABLE_CVUSER_ID_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_WORK_NAME_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_WORK_POS_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_WORK_UNIQUE_TUPLE_KEY + " int unique" + ");");
        }

        // The Education Table
        if(!(db instanceof SQLiteDatabase)){
            db.execSQL("create table " + SIMPLE_VALUES_TABLE_EDU_TABLE_NAME + "(" +
                    DATABASE_ROW_ID + " integer primary key autoincrement, " +
                    SIMPLE_VALUES_TABLE_CVUSER_ID_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_EDU_NAME_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_EDU_TYPE_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_EDU_UNIQUE_TUPLE_KEY + " int unique" + ");");
        }else{
            // The education table has the same layout as the work table, with type_key in place of
            // position_key.
            SQLiteInstrumentation.execSQL(db, "create table " + SIMPLE_VALUES_TABLE_EDU_TABLE_NAME + "(" +
                    DATABASE_ROW_ID + " integer primary key autoincrement, " +
                    SIMPLE_VALUES_TABLE_CVUSER_ID_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_EDU_NAME_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_EDU_TYPE_KEY + " text, " +
                    SIMPLE_VALUES_TABLE_EDU_UNIQUE_TUPLE_KEY + " int unique" + ");");
        }

        //creating UNIQUE INDEX uniq_checkin_location
        if(!(db instanceof SQLiteDatabase)){
            db.execSQL("CREATE UNIQUE INDEX UNIQ_CHECKIN_LOCATION ON " + SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_NAME + " (" +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_USER_ID_KEY + ", " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LATITUDE_KEY + ", " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LONGITUDE_KEY + ", " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_TIME_STAMP_KEY + ", " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOC_TYPE_KEY + ", " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_PROFILE_PIC_URL_KEY + ");");
        }else{
            // This index is created last, after the locations table it covers. Together with
            // unique_key, it decides which location inserts conflict: two rows with equal user id,
            // latitude, longitude, timestamp, type and picture URL collide, and a difference in
            // any one of them keeps both rows.
            SQLiteInstrumentation.execSQL(db, "CREATE UNIQUE INDEX UNIQ_CHECKIN_LOCATION ON " + SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_NAME + " (" +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_USER_ID_KEY + ", " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LATITUDE_KEY + ", " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LONGITUDE_KEY + ", " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_TIME_STAMP_KEY + ", " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOC_TYPE_KEY + ", " +
                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_PROFILE_PIC_URL_KEY + ");");
        }
    }

    /**
     * The switch relies on fall-through: versions 1 and 2 run the rebuild and then continue into
     * case 3. SQLiteOpenHelper runs this inside a transaction and records the new version when it
     * returns normally. Errors are logged and rethrown, so a failed step rolls the upgrade back and
     * it runs again on the next open.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion alone picks the entry point, and newVersion is never read. Old versions 4 and
        // 5 match no case, so nothing in the schema changes for them.
        switch (oldVersion) {
            case 1:
            case 2:
                // Any SQLException from the five statements goes to the catch below. Other runtime
                // exceptions pass straight out, and these also abort the upgrade.
                try{
                    if(!(db instanceof SQLiteDatabase)){
                        db.execSQL("create table locations_table_NEW"+ "(" +
                                DATABASE_ROW_ID + " integer primary key autoincrement, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_USER_ID_KEY + " text, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_CUSER_ID_KEY + " text, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_USER_NAME_KEY + " text, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOC_TYPE_KEY + " int, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOC_NAME_KEY + " text, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOC_ADDRESS_KEY + " text, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LATITUDE_KEY + " real, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LONGITUDE_KEY + " real, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOC_SOURCE_KEY + " text, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_TIME_STAMP_KEY + " real, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_SOURCE_CODE_KEY + " text, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOCATION_USER_CONTEXT_KEY + " text, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LINK_KEY + " text, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_PROFILE_PIC_URL_KEY + " text, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_MEDIA_PRIMARY_KEY + " text, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_DURATION_KEY + " real, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_EID_KEY + " int DEFAULT 0, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_UNIQUE_KEY + " int unique," +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_CHECKIN_DURATION_KEY + " int DEFAULT 0, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_END_TIME_STAMP_KEY + " real" + ");");
                    }else{
                        // Builds the replacement table with the current column list, including the
                        // three columns the copy does not fill. Because the whole upgrade runs in
                        // one transaction, no locations_table_NEW can be left over from an earlier
                        // failed attempt.
                        SQLiteInstrumentation.execSQL(db, "create table locations_table_NEW"+ "(" +
                                DATABASE_ROW_ID + " integer primary key autoincrement, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_USER_ID_KEY + " text, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_CUSER_ID_KEY + " text, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_USER_NAME_KEY + " text, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOC_TYPE_KEY + " int, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOC_NAME_KEY + " text, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOC_ADDRESS_KEY + " text, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LATITUDE_KEY + " real, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LONGITUDE_KEY + " real, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOC_SOURCE_KEY + " text, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_TIME_STAMP_KEY + " real, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_SOURCE_CODE_KEY + " text, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOCATION_USER_CONTEXT_KEY + " text, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LINK_KEY + " text, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_PROFILE_PIC_URL_KEY + " text, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_MEDIA_PRIMARY_KEY + " text, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_DURATION_KEY + " real, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_EID_KEY + " int DEFAULT 0, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_UNIQUE_KEY + " int unique," +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_CHECKIN_DURATION_KEY + " int DEFAULT 0, " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_END_TIME_STAMP_KEY + " real" + ");");
                    }
                    //creating UNIQUE INDEX uniq_checkin_location
                    if(!(db instanceof SQLiteDatabase)){
                        db.execSQL("CREATE UNIQUE INDEX UNIQ_CHECKIN_LOCATION ON locations_table_NEW (" +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_USER_ID_KEY + ", " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LATITUDE_KEY + ", " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LONGITUDE_KEY + ", " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_TIME_STAMP_KEY + ", " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOC_TYPE_KEY + ", " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_PROFILE_PIC_URL_KEY + ");");
                    }else{
                        // The index is made on the new table before the copy, so copied rows that
                        // repeat a six-column combination replace one another; the rename keeps it.
                        SQLiteInstrumentation.execSQL(db, "CREATE UNIQUE INDEX UNIQ_CHECKIN_LOCATION ON locations_table_NEW (" +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_USER_ID_KEY + ", " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LATITUDE_KEY + ", " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LONGITUDE_KEY + ", " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_TIME_STAMP_KEY + ", " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOC_TYPE_KEY + ", " +
                                SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_PROFILE_PIC_URL_KEY + ");");
                    }
                    if(!(db instanceof SQLiteDatabase)){
                        db.execSQL("INSERT OR REPLACE INTO locations_table_NEW" +
                                "(user_id_key, connect_id_key, user_name_key, location_type_key, location_name_key, address_key, latitude_key, " +
                                "longitude_key, source_key, timestamp_key, source_code_key, location_user_context_key, link_key, " +
                                "profile_pic_url_key, media_primary_key, location_duration_key, unique_key)" +
                                " SELECT user_id_key, connect_id_key, user_name_key, location_type_key, location_name_key, address_key, latitude_key, " +
                                "longitude_key, source_key, timestamp_key, source_code_key, location_user_context_key, link_key, profile_pic_url_key," +
                                " media_primary_key, location_duration_key, unique_key FROM locations_table;");
                    }else {
                        // The copy lists 17 columns by literal name. _id is omitted, so copied
                        // rows get fresh ids. If the old table lacks any listed column, this
                        // throws and the catch below rolls the upgrade back.
                        SQLiteInstrumentation.execSQL(db, "INSERT OR REPLACE INTO locations_table_NEW" +
                                "(user_id_key, connect_id_key, user_name_key, location_type_key, location_name_key, address_key, latitude_key, " +
                                "longitude_key, source_key, timestamp_key, source_code_key, location_user_context_key, link_key, " +
                                "profile_pic_url_key, media_primary_key, location_duration_key, unique_key)" +
                                " SELECT user_id_key, connect_id_key, user_name_key, location_type_key, location_name_key, address_key, latitude_key, " +
                                "longitude_key, source_key, timestamp_key, source_code_key, location_user_context_key, link_key, profile_pic_url_key," +
                                " media_primary_key, location_duration_key, unique_key FROM locations_table;");
                    }
                    if(!(db instanceof SQLiteDatabase)){
                        db.execSQL("DROP TABLE locations_table");
                    }else {
                        // The old table is dropped only after the copy has completed without
                        // error. Dropping a table also drops its indexes.
                        SQLiteInstrumentation.execSQL(db, "DROP TABLE locations_table");
                    }
                    if(!(db instanceof SQLiteDatabase)){
                        db.execSQL("ALTER TABLE locations_table_NEW RENAME TO locations_table");
                    }else{
                        // The rename keeps the index that was created on locations_table_NEW, so
                        // the rebuilt table ends up under the name onCreate uses, with its unique
                        // index in place.
                        SQLiteInstrumentation.execSQL(db, "ALTER TABLE locations_table_NEW RENAME TO locations_table");
                    }
                }catch (SQLException e){
                    // Rethrown, so case 3 does not run after a failed rebuild and nothing is kept.
                    Ln.e("ConnectUserSQLite onUpgrade Error: ", e);
                    throw e;
                }

            case 3:{
                try{
                    // The rebuild is skipped when this check returns true and runs again when it
                    // returns false. The check receives the database in the middle of the upgrade,
                    // so after case 1 or 2 it sees the table that path just rebuilt.
                    boolean insertionSuccess = ConnectionsDao.checkIfMigration3To4WasSuccessfull(db);

                    if(!insertionSuccess) {
                        if(!(db instanceof SQLiteDatabase)){
                            db.execSQL("create table locations_table_NEW" + "(" +
                                    DATABASE_ROW_ID + " integer primary key autoincrement, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_USER_ID_KEY + " text, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_CUSER_ID_KEY + " text, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_USER_NAME_KEY + " text, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOC_TYPE_KEY + " int, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOC_NAME_KEY + " text, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOC_ADDRESS_KEY + " text, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LATITUDE_KEY + " real, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LONGITUDE_KEY + " real, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOC_SOURCE_KEY + " text, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_TIME_STAMP_KEY + " real, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_SOURCE_CODE_KEY + " text, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOCATION_USER_CONTEXT_KEY + " text, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LINK_KEY + " text, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_PROFILE_PIC_URL_KEY + " text, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_MEDIA_PRIMARY_KEY + " text, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_DURATION_KEY + " real, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_EID_KEY + " int DEFAULT 0, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_UNIQUE_KEY + " int unique," +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_CHECKIN_DURATION_KEY + " int DEFAULT 0, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_END_TIME_STAMP_KEY + " real" + ");");
                        }else{
                            // This is the same create, index, copy, drop and rename sequence as
                            // the version 1 and 2 path. The same constraints and failure cases
                            // apply.
                            SQLiteInstrumentation.execSQL(db, "create table locations_table_NEW" + "(" +
                                    DATABASE_ROW_ID + " integer primary key autoincrement, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_USER_ID_KEY + " text, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_CUSER_ID_KEY + " text, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_USER_NAME_KEY + " text, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOC_TYPE_KEY + " int, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOC_NAME_KEY + " text, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOC_ADDRESS_KEY + " text, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LATITUDE_KEY + " real, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LONGITUDE_KEY + " real, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOC_SOURCE_KEY + " text, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_TIME_STAMP_KEY + " real, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_SOURCE_CODE_KEY + " text, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOCATION_USER_CONTEXT_KEY + " text, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LINK_KEY + " text, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_PROFILE_PIC_URL_KEY + " text, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_MEDIA_PRIMARY_KEY + " text, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_DURATION_KEY + " real, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_EID_KEY + " int DEFAULT 0, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_UNIQUE_KEY + " int unique," +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_CHECKIN_DURATION_KEY + " int DEFAULT 0, " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_END_TIME_STAMP_KEY + " real" + ");");
                        }
                        if(!(db instanceof SQLiteDatabase)){
                            db.execSQL("CREATE UNIQUE INDEX UNIQ_CHECKIN_LOCATION ON locations_table_NEW (" +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_USER_ID_KEY + ", " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LATITUDE_KEY + ", " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LONGITUDE_KEY + ", " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_TIME_STAMP_KEY + ", " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOC_TYPE_KEY + ", " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_PROFILE_PIC_URL_KEY + ");");
                        }else{
                            SQLiteInstrumentation.execSQL(db, "CREATE UNIQUE INDEX UNIQ_CHECKIN_LOCATION ON locations_table_NEW (" +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_USER_ID_KEY + ", " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LATITUDE_KEY + ", " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LONGITUDE_KEY + ", " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_TIME_STAMP_KEY + ", " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_LOC_TYPE_KEY + ", " +
                                    SIMPLE_VALUES_TABLE_LOCATIONS_TABLE_PROFILE_PIC_URL_KEY + ");");
                        }
                        if(!(db instanceof SQLiteDatabase)){
                            db.execSQL("INSERT OR REPLACE INTO locations_table_NEW" +
                                    "(user_id_key, connect_id_key, user_name_key, location_type_key, location_name_key, address_key, latitude_key, " +
                                    "longitude_key, source_key, timestamp_key, source_code_key, location_user_context_key, link_key, " +
                                    "profile_pic_url_key, media_primary_key, location_duration_key, unique_key)" +
                                    " SELECT user_id_key, connect_id_key, user_name_key, location_type_key, location_name_key, address_key, latitude_key, " +
                                    "longitude_key, source_key, timestamp_key, source_code_key, location_user_context_key, link_key, profile_pic_url_key," +
                                    " media_primary_key, location_duration_key, unique_key FROM locations_table;");
                        }else {
                            // The copy covers only the 17 listed columns. Every copied row
                            // therefore ends with event_id_key 0, check_in_duration_key 0 and
                            // end_timestamp_key NULL, whatever those fields held before.
                            SQLiteInstrumentation.execSQL(db, "INSERT OR REPLACE INTO locations_table_NEW" +
                                    "(user_id_key, connect_id_key, user_name_key, location_type_key, location_name_key, address_key, latitude_key, " +
                                    "longitude_key, source_key, timestamp_key, source_code_key, location_user_context_key, link_key, " +
                                    "profile_pic_url_key, media_primary_key, location_duration_key, unique_key)" +
                                    " SELECT user_id_key, connect_id_key, user_name_key, location_type_key, location_name_key, address_key, latitude_key, " +
                                    "longitude_key, source_key, timestamp_key, source_code_key, location_user_context_key, link_key, profile_pic_url_key," +
                                    " media_primary_key, location_duration_key, unique_key FROM locations_table;");
                        }
                        if(!(db instanceof SQLiteDatabase)){
                            db.execSQL("DROP TABLE locations_table");
                        }else {
                            // The old table is dropped only once the copy above has returned. An
                            // error in the copy goes to the catch and leaves locations_table as it
                            // was.
                            SQLiteInstrumentation.execSQL(db, "DROP TABLE locations_table");
                        }
                        if(!(db instanceof SQLiteDatabase)){
                            db.execSQL("ALTER TABLE locations_table_NEW RENAME TO locations_table");
                        }else{
                            // After the rename, locations_table has the current schema, whatever
                            // layout it had before.
                            SQLiteInstrumentation.execSQL(db, "ALTER TABLE locations_table_NEW RENAME TO locations_table");
                        }
                    }

                }catch (SQLException e){
                    // Rethrown, so the helper rolls the upgrade back and keeps the old version.
                    Ln.e("ConnectUserSQLite onUpgrade Error: ", e);
                    throw e;
                }
            }
        }
    }
}
