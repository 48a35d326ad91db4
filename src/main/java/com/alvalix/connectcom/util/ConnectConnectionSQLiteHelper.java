/*
 * Creates and migrates the local SQLite database file connection_db through the platform's
 * SQLiteOpenHelper, which calls onCreate for a file with no schema and onUpgrade when the stored
 * version is below DATABASE_VERSION. Every table, index and migration statement is a string
 * constant assembled from the column-name constants, so renaming a column constant changes each
 * statement that uses it. onCreate builds the current schema in one pass, while onUpgrade walks a
 * fall-through switch from the stored version up to the current one and rebuilds the locations
 * table by create, copy, drop and rename. Most statements run through
 * SQLiteInstrumentation.execSQL; three calls in onCreate go to static methods of other classes
 * instead.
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

import com.alvalix.connectcom.EventsHashes;
import com.alvalix.connectcom.people.ConnectConnectionSource;
import com.alvalix.connectcom.people.ConnectInterest;
import com.alvalix.connectcom.people.ConnectionsDao;
import com.alvalix.connectcom.people.ContactInfo;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import roboguice.util.Ln;

/**
 * The platform opens the file lazily on the first getWritableDatabase or getReadableDatabase call,
 * so onCreate or onUpgrade run at that point, inside a transaction, rather than in this
 * constructor.
 */
public class ConnectConnectionSQLiteHelper extends SQLiteOpenHelper
{
    /**
     * The null cursor factory gives the platform's default cursors. CONNECTION_DB_NAME picks the
     * file, and DATABASE_VERSION decides whether opening it runs onCreate, onUpgrade or neither.
     */
    public ConnectConnectionSQLiteHelper(final Context aContext)
    {
        // This handler runs the platform's default corruption handler, which deletes the file so
        // the next open creates it anew, and shows a toast on the main thread.
        super(aContext, CONNECTION_DB_NAME, null, DATABASE_VERSION, new DatabaseErrorHandler()
        {
            @Override
            public void onCorruption(SQLiteDatabase dbObj)
            {
                new DefaultDatabaseErrorHandler().onCorruption(dbObj);
                // onCorruption can be called on whatever thread opened the database, and a Toast
                // needs a Looper, so the message is posted to the main looper instead of being
                // shown here.
                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(aContext, "local storage corrupted", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Runs only for a new file and builds the version 6 schema directly, so no onUpgrade case runs
     * after it. Any table or column added by a new upgrade step must also be added here, or fresh
     * installs and upgraded installs will differ.
     */
    @Override
    public void onCreate(SQLiteDatabase aSqLiteDatabase)
    {
        SQLiteInstrumentation.execSQL(aSqLiteDatabase, CREATE_CONNECTION_TABLE);

        SQLiteInstrumentation.execSQL(aSqLiteDatabase, CREATE_WORK_TABLE);

        SQLiteInstrumentation.execSQL(aSqLiteDatabase, CREATE_EDUCATION_TABLE);

        SQLiteInstrumentation.execSQL(aSqLiteDatabase, CREATE_LOCATION_TABLE);

        // The index is built on locations_table, so it must come after CREATE_LOCATION_TABLE.
        SQLiteInstrumentation.execSQL(aSqLiteDatabase, CREATE_UNIQ_LOCATION_INDEX);

        SQLiteInstrumentation.execSQL(aSqLiteDatabase, CREATE_HASHES_FOR_CONNECTIONS_TABLE);

        SQLiteInstrumentation.execSQL(aSqLiteDatabase, CREATE_HASHES_FOR_EVENTS_TABLE);

        // These three static calls appear only in onCreate; no case in onUpgrade calls them.
        ConnectConnectionSource.execDDL(aSqLiteDatabase);

        ConnectInterest.execDDL(aSqLiteDatabase);

        SQLiteInstrumentation.execSQL(aSqLiteDatabase, CREATE_NOTE_TABLE);

        ContactInfo.execSQL(aSqLiteDatabase);
        // Unlike the other tables, this one has no _id column; rows are told apart by the unique
        // event id column.
        SQLiteInstrumentation.execSQL(aSqLiteDatabase, CREATE_CONNECT_EVENTS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // A caught SQLException is logged and rethrown, so the helper rolls the upgrade back and
        // keeps the old version; the steps rerun on the next open.
        try{
            // Older versions fall through to the later migration steps.
            switch (oldVersion)
            {
                // Versions 1 and 2 get the connect events table, the event hashes table and the
                // locations rebuild. They then fall through to the checks for versions 3 and 4.
                case 1:
                case 2:
                    // Both statements are plain create table with no IF NOT EXISTS, so they assume
                    // the table is absent. An existing table raises SQLException, which the catch
                    // logs and rethrows, aborting the whole upgrade.
                    SQLiteInstrumentation.execSQL(db, CREATE_CONNECT_EVENTS_TABLE);
                    SQLiteInstrumentation.execSQL(db, CREATE_HASHES_FOR_EVENTS_TABLE);
                    // Rebuild order: create the new table and its index, copy rows, drop the old
                    // table, rename. The copy must run before the drop, and the rename comes last so
                    // queries on locations_table see the new schema; the index moves with the table.
                    SQLiteInstrumentation.execSQL(db, CREATE_LOCATION_TABLE_NEW);
                    SQLiteInstrumentation.execSQL(db, CREATE_UNIQ_LOCATION_NEW_INDEX);
                    // Columns left out of the copy take their defaults: event_id_key and
                    // check_in_duration_key become 0, end_timestamp_key becomes NULL, and _id is
                    // reassigned. Of rows that repeat the indexed columns, the last one copied is
                    // kept.
                    SQLiteInstrumentation.execSQL(db, INSERT_INTO_LOCATION_TABLE_NEW_FROM_OLD_TABLE);
                    SQLiteInstrumentation.execSQL(db, DROP_OLD_LOCATION_TABLE);
                    SQLiteInstrumentation.execSQL(db, ALTER_LOCATION_NEW_TABLE);
                // Reached directly from version 3 and by fall-through from versions 1 and 2. As a
                // trace, upgrading from 2 runs the case 1/2 steps, then this check, then the case
                // 4/5 check.
                case 3:
                    // The same five-step rebuild runs only when
                    // ConnectionsDao.checkIfMigration3To4WasSuccessfull returns false; when it
                    // returns true the locations table is left as it is.
                    if (!ConnectionsDao.checkIfMigration3To4WasSuccessfull(db))
                    {
                        SQLiteInstrumentation.execSQL(db, CREATE_LOCATION_TABLE_NEW);
                        SQLiteInstrumentation.execSQL(db, CREATE_UNIQ_LOCATION_NEW_INDEX);
                        SQLiteInstrumentation.execSQL(db, INSERT_INTO_LOCATION_TABLE_NEW_FROM_OLD_TABLE);
                        SQLiteInstrumentation.execSQL(db, DROP_OLD_LOCATION_TABLE);
                        SQLiteInstrumentation.execSQL(db, ALTER_LOCATION_NEW_TABLE);
                    }
                // Every older version ends here, because each earlier case falls through. From
                // version 4 or 5, this check is the only step that runs.
                case 4:
                case 5:
                    // CREATE_HASHES_FOR_EVENTS_TABLE runs only when the EventsHashes check returns
                    // false. The check is what keeps the plain create table from meeting an
                    // existing table.
                    if(!EventsHashes.checkIfMigrationToNewHashesTableWasSuccessful(db)){
                        SQLiteInstrumentation.execSQL(db, CREATE_HASHES_FOR_EVENTS_TABLE);
                    }
                    // The stored version is always below 6 when onUpgrade is called, so cases 1 to
                    // 5 cover every value the switch can receive.
                    break;
            }
        }catch(SQLException e)
        {
            Ln.e("ConnectConnectionSQLite onUpgrade Error: ", e);
            throw e;
        }
    }

    /**
     * Name of the file on disk; a different name would open a separate, empty database.
     */
    public static final String CONNECTION_DB_NAME = "connection_db";

    /**
     * The same column name also appears in the work, education, location and note tables, where it
     * holds the connection id for each row.
     */
    public static final String CONNECTION_ID_KEY = "user_id_key";

    public static final String CONNECTION_HASH_KEY = "hash_key";

    public static final String CUSER_ID_KEY = "cuser_id_key";

    public static final String CONNECT_ID_KEY = "connect_id_key";

    public static final String CONNECTION_NAME_KEY = "connection_name_key";

    public static final String GENDER_KEY = "gender_key";

    public static final String BIRTHDAY_KEY = "birthday_key";

    public static final String PROFILE_IMAGE_URL_KEY = "profile_image_url_key";

    public static final String RELATIONSHIP_STATUS_KEY = "relationship_status_key";

    public static final String FAVORITE_KEY = "favorite_key";

    public static final String RECENT_ACCESS_KEY = "recent_access_key";

    public static final String FOLLOW_KEY = "follow_key";

    public static final String WORK_NAME_KEY = "name_key";

    public static final String WORK_POSITION_KEY = "position_key";

    public static final String WORK_UNIQUE_KEY = "unique_key";

    public static final String EDUCATION_NAME_KEY = "name_key";

    public static final String EDUCATION_TYPE_KEY = "type_key";

    public static final String EDUCATION_UNIQUE_KEY = "unique_key";

    public static final String LOCATION_CONNECT_ID_KEY = "connect_id_key";

    public static final String LOCATION_USER_NAME_KEY = "user_name_key";

    public static final String LOCATION_TYPE_KEY = "location_type_key";

    public static final String LOCATION_NAME_KEY = "location_name_key";

    public static final String LOCATION_ADDRESS_KEY = "address_key";

    public static final String LOCATION_LATITUDE_KEY = "latitude_key";

    public static final String LOCATION_LONGITUDE_KEY = "longitude_key";

    public static final String LOCATION_SOURCE_KEY = "source_key";

    public static final String LOCATION_TIMESTAMP_KEY = "timestamp_key";

    public static final String SOURCE_CODE_KEY = "source_code_key";

    public static final String LOCATION_USER_CONTEXT_KEY = "location_user_context_key";

    public static final String LOCATION_LINK_KEY = "link_key";

    public static final String LOCATION_PROFILE_PIC_URL_KEY = "profile_pic_url_key";

    public static final String LOCATION_PRIMARY_IMAGE_KEY = "media_primary_key";

    public static final String LOCATION_DURATION_KEY = "location_duration_key";

    public static final String LOCATION_EVENT_ID_KEY = "event_id_key";

    public static final String LOCATION_UNIQUE_KEY = "unique_key";

    public static final String LOCATION_CHECK_IN_DURATION_KEY = "check_in_duration_key";

    public static final String LOCATION_END_TIMESTAMP_KEY = "end_timestamp_key";

    protected static final String WORK_TABLE_NAME = "work_table";

    protected static final String EDUCATION_TABLE_NAME = "education_table";

    /**
     * Raising this makes the helper call onUpgrade with the stored version as oldVersion. The new
     * steps then need a case in the switch and matching statements in onCreate.
     */
    protected static final int DATABASE_VERSION = 6;

    private static final String CONNECTIONS_TABLE_NAME = "connections_table";

    private static final String LOCATION_TABLE_NAME = "locations_table";

    /**
     * Used only during the locations rebuild; the rename turns this table into locations_table.
     */
    private static final String LOCATION_TABLE_NEW = "locations_table_NEW";

    private static final String NOTE_TABLE_NAME = "note_table";

    private static final String NOTES_ID_KEY = "note_id_key";

    private static final String NOTES_BODY_KEY = "body_key";

    private static final String NOTES_DATE_KEY = "date_updated_key";

    private static final String HASHES_TABLE_FOR_CONNECTIONS = "connection_hashes";

    private static final String HASHES_TABLE_FOR_EVENTS = "event_hashes";

    private static final String CONNECT_EVENTS_TABLE = "connect_events_table";

    private static final String CONNECT_EVENTS_NAME_KEY = "connect_events_name_key";

    private static final String CONNECT_EVENTS_TITLE_KEY = "connect_events_title_key";

    private static final String CONNECT_EVENTS_MESSAGE_KEY = "connect_events_message_key";

    private static final String CONNECT_EVENTS_ID_KEY = "connect_events_id_key";

    private static final String CONNECT_EVENTS_BACKGROUND_COLOR_KEY = "connect_events_background_key";

    private static final String CONNECT_EVENTS_TAG_KEY = "connect_events_tag_key";

    private static final String CONNECT_EVENTS_VENUE_NAME_KEY = "connect_events_location_name_key";

    private static final String CONNECT_EVENTS_VENUE_LATITUDE_KEY = "connect_events_latitude_key";

    private static final String CONNECT_EVENTS_VENUE_LONGITUDE_KEY = "connect_evenst_longitude_key";

    private static final String CONNECT_EVENTS_VENUE_RADIUS_KEY = "connect_events_radius_key";

    private static final String CONNECT_EVENTS_START_TIME_KEY = "connect_events_start_time_key";

    private static final String CONNECT_EVENTS_END_TIME_KEY = "connect_events_end_time_key";

    private static final String CONNECT_EVENTS_CHECK_IN_KEY = "connect_events_checkin_key";

    private static final String CONNECT_EVENTS_SKIPPED_KEY = "connect_events_skipped_key";

    private static final String CONNECT_EVENTS_FOURSQUARE_VENUE_KEY = "connect_events_foursquare_key";

    private static final String CONNECT_EVENTS_HEADER_IMG_KEY = "connect_events_header_url_key";

    private static final String CONNECT_EVENTS_CHECKIN_BTN_TEXT_KEY = "connect_events_checkin_btn_key";

    private static final String CONNECT_EVENTS_SKIP_BTN_BTN_TEXT_KEY = "connect_events_skip_btn_key";

    private static final String CONNECT_EVENTS_CHECK_IN_SUCCESS_KEY = "connect_events_checkin_success_key";

    private static final String CONNECT_EVENTS_DEEP_LINK_KEY = "connect_events_deeplink_key";

    private static final String CONNECT_EVENTS_HEADER_IMG_TEXT_KEY = "connect_events_header_text_key";

    private static final String CONNECT_EVENTS_CHECK_IN_TEXT_KEY = "connect_events_checkin_text_key";

    private static final String STYLE_BACKGROUND_COLOR_KEY = "connect_events_style_background_key";

    private static final String STYLE_TITLE_COLOR_KEY = "connect_events_style_title_key";

    private static final String STYLE_MESSAGE_COLOR_KEY = "connect_events_style_message_key";

    private static final String STYLE_CHECKIN_BUTTON_COLOR_KEY = "connect_events_style_checkin_btn_key";

    private static final String STYLE_CHECKIN_BUTTON_STROKE_COLOR_KEY = "connect_events_style_checkin_stroke_key";

    private static final String STYLE_SKIP_BUTTON_COLOR_KEY = "connect_events_style_skip_btn_key";

    /**
     * user_id_key and cuser_id_key are both unique, so a second row repeating either value is
     * rejected unless the insert names a conflict algorithm. The birthday column has no declared
     * type, so SQLite gives it no affinity and stores values as given.
     */
    private static final String CREATE_CONNECTION_TABLE = "create table " + CONNECTIONS_TABLE_NAME
            + "(_id integer primary key autoincrement, " + CONNECTION_ID_KEY + " text unique, " + CONNECTION_HASH_KEY + " text, " + CUSER_ID_KEY
            + " text unique, " + CONNECT_ID_KEY + " text, " + CONNECTION_NAME_KEY + " text, " + GENDER_KEY + " int, " + PROFILE_IMAGE_URL_KEY
            + " text, " + RELATIONSHIP_STATUS_KEY + " text, " + FAVORITE_KEY + " int, " + RECENT_ACCESS_KEY + " text, " + FOLLOW_KEY + " int, "
            + BIRTHDAY_KEY + ");";

    /**
     * unique_key is a single-column uniqueness rule; a second row with the same value fails under
     * a plain insert.
     */
    private static final String CREATE_WORK_TABLE = "create table " + WORK_TABLE_NAME
            + "(_id integer primary key autoincrement, " + CONNECTION_ID_KEY + " text, " + WORK_NAME_KEY + " text, " + WORK_POSITION_KEY
            + " text, " + WORK_UNIQUE_KEY + " int unique);";

    private static final String CREATE_EDUCATION_TABLE = "create table " + EDUCATION_TABLE_NAME
            + "(_id integer primary key autoincrement, " + CONNECTION_ID_KEY + " text, " + EDUCATION_NAME_KEY + " text, " + EDUCATION_TYPE_KEY
            + " text, " + EDUCATION_UNIQUE_KEY + " int unique);";

    /**
     * Rows are kept unique in two ways: by unique_key here, and by the six-column index in
     * CREATE_UNIQ_LOCATION_INDEX.
     */
    private static final String CREATE_LOCATION_TABLE = "create table " + LOCATION_TABLE_NAME
            + "(_id integer primary key autoincrement, " + CONNECTION_ID_KEY + " text, " + LOCATION_CONNECT_ID_KEY + " text, "
            + LOCATION_USER_NAME_KEY + " text, " + LOCATION_TYPE_KEY + " int, " + LOCATION_NAME_KEY + " text, " + LOCATION_ADDRESS_KEY
            + " text, " + LOCATION_LATITUDE_KEY + " real, " + LOCATION_LONGITUDE_KEY + " real, " + LOCATION_SOURCE_KEY + " text, "
            + LOCATION_TIMESTAMP_KEY + " real, " + SOURCE_CODE_KEY + " text, " + LOCATION_USER_CONTEXT_KEY + " text, " + LOCATION_LINK_KEY
            + " text, " + LOCATION_PROFILE_PIC_URL_KEY + " text, " + LOCATION_PRIMARY_IMAGE_KEY + " text, " + LOCATION_DURATION_KEY
            + " real, " + LOCATION_EVENT_ID_KEY + " int DEFAULT 0, " + LOCATION_UNIQUE_KEY + " int unique," + LOCATION_CHECK_IN_DURATION_KEY
            + " int DEFAULT 0, " + LOCATION_END_TIMESTAMP_KEY + " real);";

    /**
     * SQLite treats NULLs in a unique index as distinct, so two rows that both have NULL in any of
     * these six columns never collide on this index.
     */
    private static final String CREATE_UNIQ_LOCATION_INDEX = "CREATE UNIQUE INDEX UNIQ_CHECKIN_LOCATION ON " + LOCATION_TABLE_NAME + " ("
            + CONNECTION_ID_KEY + ", " + LOCATION_LATITUDE_KEY + ", " + LOCATION_LONGITUDE_KEY + ", " + LOCATION_TIMESTAMP_KEY + ", "
            + LOCATION_TYPE_KEY + ", " + LOCATION_PROFILE_PIC_URL_KEY + ");";

    /**
     * Index names share one namespace per database, so this statement succeeds only while no index
     * named UNIQ_CHECKIN_LOCATION exists.
     */
    private static final String CREATE_UNIQ_LOCATION_NEW_INDEX = "CREATE UNIQUE INDEX UNIQ_CHECKIN_LOCATION ON " + LOCATION_TABLE_NEW + " ("
            + CONNECTION_ID_KEY + ", " + LOCATION_LATITUDE_KEY + ", " + LOCATION_LONGITUDE_KEY + ", " + LOCATION_TIMESTAMP_KEY + ", "
            + LOCATION_TYPE_KEY + ", " + LOCATION_PROFILE_PIC_URL_KEY + ");";

    private static final String ALTER_LOCATION_NEW_TABLE = "ALTER TABLE " + LOCATION_TABLE_NEW + " RENAME TO " + LOCATION_TABLE_NAME;

    private static final String DROP_OLD_LOCATION_TABLE = "DROP TABLE " + LOCATION_TABLE_NAME;

    /**
     * INSERT ... SELECT pairs columns by position, so the two lists, each of 17 columns, must stay
     * in the same order. With OR REPLACE, a row that clashes on unique_key or on the six-column
     * index deletes the row already copied.
     */
    private static final String INSERT_INTO_LOCATION_TABLE_NEW_FROM_OLD_TABLE = "INSERT OR REPLACE INTO " + LOCATION_TABLE_NEW + "("
            + CONNECTION_ID_KEY + ", " + LOCATION_CONNECT_ID_KEY + ", " + LOCATION_USER_NAME_KEY + ", " + LOCATION_TYPE_KEY + ", "
            + LOCATION_NAME_KEY + ", " + LOCATION_ADDRESS_KEY + ", " + LOCATION_LATITUDE_KEY + ", " + LOCATION_LONGITUDE_KEY + ", "
            + LOCATION_SOURCE_KEY + ", " + LOCATION_TIMESTAMP_KEY + ", " + SOURCE_CODE_KEY + ", " + LOCATION_USER_CONTEXT_KEY + ", "
            + LOCATION_LINK_KEY + ", " + LOCATION_PROFILE_PIC_URL_KEY + ", " + LOCATION_PRIMARY_IMAGE_KEY + ", " + LOCATION_DURATION_KEY
            + ", " + LOCATION_UNIQUE_KEY + ") SELECT " + CONNECTION_ID_KEY + ", " + LOCATION_CONNECT_ID_KEY + ", " + LOCATION_USER_NAME_KEY
            + ", " + LOCATION_TYPE_KEY + ", " + LOCATION_NAME_KEY + ", " + LOCATION_ADDRESS_KEY + ", " + LOCATION_LATITUDE_KEY + ", "
            + LOCATION_LONGITUDE_KEY + ", " + LOCATION_SOURCE_KEY + ", " + LOCATION_TIMESTAMP_KEY + ", " + SOURCE_CODE_KEY + ", "
            + LOCATION_USER_CONTEXT_KEY + ", " + LOCATION_LINK_KEY + ", " + LOCATION_PROFILE_PIC_URL_KEY + ", " + LOCATION_PRIMARY_IMAGE_KEY
            + ", " + LOCATION_DURATION_KEY + ", " + LOCATION_UNIQUE_KEY + " FROM " + LOCATION_TABLE_NAME + ";";

    /**
     * Must stay column for column the same as CREATE_LOCATION_TABLE, so that after the rename an
     * upgraded database has the same locations schema as a new one.
     */
    private static final String CREATE_LOCATION_TABLE_NEW = "create table " + LOCATION_TABLE_NEW
            + "(_id integer primary key autoincrement, " + CONNECTION_ID_KEY + " text, " + LOCATION_CONNECT_ID_KEY + " text, "
            + LOCATION_USER_NAME_KEY + " text, " + LOCATION_TYPE_KEY + " int, " + LOCATION_NAME_KEY + " text, " + LOCATION_ADDRESS_KEY
            + " text, " + LOCATION_LATITUDE_KEY + " real, " + LOCATION_LONGITUDE_KEY + " real, " + LOCATION_SOURCE_KEY + " text, "
            + LOCATION_TIMESTAMP_KEY + " real, " + SOURCE_CODE_KEY + " text, " + LOCATION_USER_CONTEXT_KEY + " text, " + LOCATION_LINK_KEY
            + " text, " + LOCATION_PROFILE_PIC_URL_KEY + " text, " + LOCATION_PRIMARY_IMAGE_KEY + " text, " + LOCATION_DURATION_KEY
            + " real, " + LOCATION_EVENT_ID_KEY + " int DEFAULT 0, " + LOCATION_UNIQUE_KEY + " int unique," + LOCATION_CHECK_IN_DURATION_KEY
            + " int DEFAULT 0, " + LOCATION_END_TIMESTAMP_KEY + " real);";

    /**
     * Column names are written inline rather than taken from constants, so code reading this table
     * must use connection_id and hash as written here.
     */
    private static final String CREATE_HASHES_FOR_CONNECTIONS_TABLE = "CREATE TABLE " + HASHES_TABLE_FOR_CONNECTIONS + " ("
            + "connection_id" + " TEXT PRIMARY_KEY," + "hash" + " INTEGER);";

    private static final String CREATE_HASHES_FOR_EVENTS_TABLE = "CREATE TABLE " + HASHES_TABLE_FOR_EVENTS + " ("
            + "id" + " TEXT PRIMARY_KEY," + "hash" + " INTEGER);";

    private static final String CREATE_NOTE_TABLE = "create table " + NOTE_TABLE_NAME + "(_id integer primary key autoincrement, "
            + CONNECTION_ID_KEY + " text, " + NOTES_ID_KEY + " text, " + NOTES_BODY_KEY + " text, " + NOTES_DATE_KEY + " text, "
            + "unique_key" + " int unique);";

    /**
     * SQLite maps these declared types to affinities by substring: float and double become REAL,
     * while long and boolean have no matching substring and become NUMERIC.
     */
    private static final String CREATE_CONNECT_EVENTS_TABLE = "create table " + CONNECT_EVENTS_TABLE + "(" + CONNECT_EVENTS_ID_KEY
            + " int unique, " + CONNECT_EVENTS_NAME_KEY + " text," + CONNECT_EVENTS_FOURSQUARE_VENUE_KEY + " text,"
            + CONNECT_EVENTS_TITLE_KEY + " text," + CONNECT_EVENTS_MESSAGE_KEY + " text," + CONNECT_EVENTS_BACKGROUND_COLOR_KEY
            + " text," + CONNECT_EVENTS_VENUE_RADIUS_KEY + " float," + CONNECT_EVENTS_START_TIME_KEY + " long," + CONNECT_EVENTS_END_TIME_KEY
            + " long," + CONNECT_EVENTS_VENUE_LATITUDE_KEY + " double," + CONNECT_EVENTS_VENUE_LONGITUDE_KEY + " double,"
            + CONNECT_EVENTS_VENUE_NAME_KEY + " text," + CONNECT_EVENTS_SKIPPED_KEY + " boolean," + CONNECT_EVENTS_CHECK_IN_KEY
            + " boolean," + CONNECT_EVENTS_TAG_KEY + " text," + CONNECT_EVENTS_HEADER_IMG_KEY + " text," + CONNECT_EVENTS_HEADER_IMG_TEXT_KEY
            + " text," + CONNECT_EVENTS_CHECK_IN_TEXT_KEY + " text," + CONNECT_EVENTS_CHECKIN_BTN_TEXT_KEY + " text,"
            + CONNECT_EVENTS_SKIP_BTN_BTN_TEXT_KEY + " text," + CONNECT_EVENTS_CHECK_IN_SUCCESS_KEY + " text," + CONNECT_EVENTS_DEEP_LINK_KEY
            + " text," + STYLE_BACKGROUND_COLOR_KEY + " text, " + STYLE_TITLE_COLOR_KEY + " text, " + STYLE_MESSAGE_COLOR_KEY + " text, "
            + STYLE_CHECKIN_BUTTON_COLOR_KEY + " text, " + STYLE_CHECKIN_BUTTON_STROKE_COLOR_KEY + " text, " + STYLE_SKIP_BUTTON_COLOR_KEY
            + " text);";

}
