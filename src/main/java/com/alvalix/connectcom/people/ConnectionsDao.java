/*
 * Reads and writes the local SQLite store of connections: one row per person in connections_table,
 * related rows for contact info, notes, interests, sources, work, education and locations of types
 * 0, 1 and 2, and a table of events. Query helpers assemble joins, selections and bound arguments,
 * often from DataFilter pieces. They either return the Cursor for the caller to close or pass it
 * to DBDeserializer inside an Observable that runs on subscription. Writers ask a hash store
 * whether a record is changed or new, and pick an update path or a clear-and-replace path. Sources
 * marked inactive in the user database become an exclusion clause that several queries add.
 */
package com.alvalix.connectcom.people;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.alvalix.connectcom.ConnectApplication;
import com.alvalix.connectcom.EventsHashes;
import com.alvalix.connectcom.activities.Event;
import com.alvalix.connectcom.activities.EventsResponse;
import com.alvalix.connectcom.groups.GroupMember;
import com.alvalix.connectcom.map.ConnectLocation;
import com.alvalix.connectcom.profile.UserDao;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.search.DataFilter;
import com.alvalix.connectcom.util.ObjectHashes;
import com.alvalix.connectcom.util.ProfileImageUtils;
import com.google.common.collect.Lists;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import roboguice.util.Ln;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Provides loader functions for Connect Connections
 */
public class ConnectionsDao {

    public static final String CONNECTION_DB_NAME = "connection_db";

    /**
     * Sorts by name first, then by user id, so all joined rows of one person stay next to each
     * other even when two people share a name. Two people both named "Ann" with ids 7 and 9 give
     * every row of id 7 before any row of id 9. Within a person, location type 0 rows come first
     * and type_key runs descending.
     */
    public static final String CONNECT_PERSON_DEFAULT_ORDER =
            "connections_table.connection_name_key ASC, connections_table.user_id_key ASC,location_type_key ASC,type_key DESC";

    /**
     * Order used with CONNECTION_LOCATION_NO_EDUCATION_INFO_JOIN and the matching no-education
     * column list. It drops the trailing type_key term of CONNECT_PERSON_DEFAULT_ORDER but keeps
     * the name, then user id, grouping of each person's rows.
     */
    public static final String CONNECT_PERSON_NO_EDUCATION_DEFAULT_ORDER =
            "connections_table.connection_name_key ASC, connections_table.user_id_key ASC,location_type_key ASC";

    /**
     * Alias of the computed squared-distance column in queryLocationsWithinDistance and
     * queryLocationsByEvent. Those queries reuse the alias in their WHERE and ORDER BY clauses,
     * which SQLite accepts. It is public, so readers of the returned cursors can find the column
     * by this name.
     */
    public static final String DISTANCE_COLUMN_NAME = "DISTANCE";

    /**
     * Selection used by checkHash. It binds exactly one argument, the connection id, against
     * user_id_key.
     */
    private static final String CONNECTION_ID_ARG = "user_id_key=?";

    // Each specified column will result in a field in the resulting Cursor
    private static final String[] CONNECT_PERSON_RESULT_COLUMNS = {
            "connections_table.user_id_key",
            "connections_table.cuser_id_key",
            "connections_table.connect_id_key",
            "connections_table.connection_name_key",
            "connections_table.profile_image_url_key",
            "connections_table.recent_access_key",
            "connections_table.follow_key",
            "locations_table.location_name_key",
            "contact_info_table.method_key",
            "contact_info_table.details_key",
            "education_table.name_key"
    };

    // Each specified column will result in a field in the resulting Cursor
    private static final String[] CONNECT_PERSON_NO_EDUCATION_RESULT_COLUMNS = {
            "connections_table.user_id_key",
            "connections_table.cuser_id_key",
            "connections_table.connect_id_key",
            "connections_table.connection_name_key",
            "connections_table.profile_image_url_key",
            "connections_table.recent_access_key",
            "connections_table.follow_key",
            "locations_table.location_name_key",
            "contact_info_table.method_key",
            "contact_info_table.details_key"
    };

    /**
     * Every join is a LEFT OUTER JOIN, so a connection with no location, contact or education rows
     * still yields one row with NULLs in those columns. The location join keeps only type 0 rows
     * in its ON clause, so other location types never widen the result. Contact and education rows
     * multiply: a person with 2 contact rows and 3 education rows produces 6 rows. DISTINCT keeps
     * all 6, because the selected method, details and school columns differ between them.
     */
    private static final String CONNECTION_LOCATION_EDUCATION_INFO_JOIN = "connections_table"
            + " LEFT OUTER JOIN locations_table ON locations_table.location_type_key = 0 AND (connections_table.user_id_key = locations_table.user_id_key OR connections_table.user_id_key IS NULL )"
            + " LEFT OUTER JOIN contact_info_table ON connections_table.user_id_key = contact_info_table.user_id_key"
            + " LEFT OUTER JOIN education_table ON connections_table.user_id_key = education_table.user_id_key";

    /**
     * Same person join without education_table, for queries that select
     * CONNECT_PERSON_NO_EDUCATION_RESULT_COLUMNS. Unlike the education variant, its location
     * condition has no IS NULL alternative, so the type 0 location must match the connection's own
     * user id.
     */
    private static final String CONNECTION_LOCATION_NO_EDUCATION_INFO_JOIN = "connections_table"
            + " LEFT OUTER JOIN locations_table ON locations_table.location_type_key = 0 AND connections_table.user_id_key = locations_table.user_id_key"
            + " LEFT OUTER JOIN contact_info_table ON connections_table.user_id_key = contact_info_table.user_id_key";

    public static final Integer LOCATIONS_LIMIT = 20;

    /**
     * Projection for checkHash. Only the stored hash is read, not the whole connection row.
     */
    private static final String[] COL_HASH = new String[]{
            "hash_key"
    };

    /**
     * Result codes of checkHash: a stored hash equal to the connection's hashCode, a stored hash
     * that differs, and no stored row at all.
     */
    private static final int HASH_EQUAL = 0;
    private static final int HASH_CHANGED = 1;
    private static final int HASH_MISSING = 2;

    /**
     * Static, so it is shared by every ConnectionsDao instance. Both store paths set it to true
     * after the first connection that carries check-ins, and nothing here sets it back. The
     * first-activity broadcast therefore goes out at most once while the class stays loaded.
     */
    private static boolean firstActivityBroadcastSent = false;
    /**
     * Scheduler injected under the name connections_dao_scheduler. The instance-level store and
     * read Observables subscribe on it, while the static location and event readers use
     * Schedulers.io() instead.
     */
    private final Scheduler scheduler;
    /**
     * Decides CHANGED or MISSING for each connection in storeConnectionsWithDirtyReturn. It also
     * supplies the Context for the local broadcasts, and clearHashes resets it.
     */
    private final ConnectionsHashes connectionsHashes;
    /**
     * Must be loaded, blocking or async, before checkHash is called on it. putHash is called for
     * each stored event only after its transaction committed.
     */
    private final EventsHashes eventsHashes;
    /**
     * Downloads and writes profile thumbnails for locations that have no local thumbnail yet, in
     * getDiskThenUrlConnectLocationsFromLists.
     */
    private final ThumbnailService thumbnailService;
    /**
     * Hash store consulted by storeConnectionsSingleTransactionWithRamHashes. asyncLoad must
     * report true before any connection is checked against it.
     */
    @Inject private ConnectionHashesInRam connectionHashesInRam;
    @Inject UserRepository userRepository;
    @Inject private UserDao userDao;

    @Inject
    public ConnectionsDao(@Named("connections_dao_scheduler") Scheduler scheduler,
                          ConnectionsHashes connectionsHashes,
                          EventsHashes eventsHashes,
                          ThumbnailService thumbnailService) {

        this.scheduler = scheduler;
        this.connectionsHashes = connectionsHashes;
        this.eventsHashes = eventsHashes;
        this.thumbnailService = thumbnailService;
    }

    static public void storeRecentActivity(String userId) {
        // Uses the current wall-clock time in epoch milliseconds, written as a decimal string, for
        // example "1500000000000". The RECENT_PEOPLE ordering sorts on this column.
        String recentActivityTimestamp = Long.toString(Calendar.getInstance().getTimeInMillis());
        storeRecentActivity(userId, recentActivityTimestamp);
    }

    /**
     * Overwrites only recent_access_key on the rows whose user_id_key equals userId. If no row
     * matches, nothing is written and no row is created. The work runs on the calling thread.
     */
    static public void storeRecentActivity(String userId, String recentActivityTimestamp) {
        final SQLiteDatabase connectionsDB = ConnectApplication.getConnectionsDB();
        ContentValues values = new ContentValues();
        values.put("recent_access_key", recentActivityTimestamp);
        connectionsDB.beginTransaction();
        try {
            String[] whereArgs = new String[]{userId};
            // connectionsDB is declared as SQLiteDatabase, so this test is true for any non-null
            // handle and the SQLiteInstrumentation wrapper is the branch taken. The same
            // two-branch form recurs throughout this class, and both branches always pass the same
            // arguments.
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                connectionsDB.update("connections_table", values, "user_id_key = ? ", whereArgs);
            } else {
                SQLiteInstrumentation.update(connectionsDB, "connections_table", values, "user_id_key = ? ", whereArgs);
            }
            // Without this call, endTransaction in the finally block would roll the update back.
            connectionsDB.setTransactionSuccessful();
        } finally {
            connectionsDB.endTransaction();
        }
    }

    /**
     * Fire-and-forget: the write runs on the io scheduler, and the caller gets neither a result
     * nor a way to wait. follow is stored as the integer given, and queries elsewhere here compare
     * follow_key with '1' to mean followed.
     */
    public static void storeConnectConnectionFollowState(final String userId, final int follow) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                try {
                    // Runs the transactional update synchronously on the io thread. An exception
                    // goes to onError below, which only logs it.
                    storeConnectConnectionFollowStateBlocking(userId, follow);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    Log.e("Error", "Error in observable", e);
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The only failure handling: the error is logged and the caller never
                        // learns that the follow state was not saved.
                        Ln.e(e);
                    }

                    @Override
                    public void onNext(Boolean updateGroupNavBar) {


                    }
                });

    }

    /**
     * Same transaction shape as storeRecentActivity, writing follow_key instead. Rows for other
     * users are untouched, and an unknown userId changes nothing.
     */
    private static void storeConnectConnectionFollowStateBlocking(String userId, int follow) {
        final SQLiteDatabase connectionsDB = ConnectApplication.getConnectionsDB();
        ContentValues values = new ContentValues();
        values.put("follow_key", follow);
        connectionsDB.beginTransaction();
        try {
            String[] whereArgs = new String[]{userId};
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                connectionsDB.update("connections_table", values, "user_id_key = ? ", whereArgs);
            } else {
                SQLiteInstrumentation.update(connectionsDB, "connections_table", values, "user_id_key = ? ", whereArgs);
            }
            connectionsDB.setTransactionSuccessful();
        } finally {
            connectionsDB.endTransaction();
        }
    }


    /**
     * Emits the distinct values of one filter category, such as cities or names, optionally
     * narrowed by a search term. Failures are logged, and the subscriber then receives them
     * through onError.
     */
    public static Observable<DataFilter> getFilters(final DataFilter.DataFilterLabel filterCategory, final String filterCategorySearchTerm) {
        // The database handle is captured when the Observable is built. The query itself runs on
        // each subscription, on the subscriber's thread, because no subscribeOn is applied here.
        // filterCategorySearchTerm must not be null, since length() is called on it.
        final SQLiteDatabase connectionsDB = ConnectApplication.getConnectionsDB();

        return Observable.create(new Observable.OnSubscribe<DataFilter>() {
            @Override
            public void call(Subscriber<? super DataFilter> subscriber) {

                Cursor cursor = null;

                // The transaction covers both the query and the emission of filters. It is ended
                // in the finally block of the try below.
                connectionsDB.beginTransaction();
                String[] queryWildcardsValues = null;
                String tableName = filterCategory.getTableName();
                String[] columnParameters;
                // The "Names" category needs enough columns to show a person (photo, ids, name)
                // and the person's location name. That is why locations_table is joined onto the
                // category's table here.
                if (filterCategory.getTitle().equals("Names")) {
                    columnParameters = new String[]{filterCategory.getSearchCategory(), "connections_table.profile_image_url_key", "connections_table.user_id_key", "connections_table.connection_name_key",
                            "connections_table.connect_id_key", "locations_table.location_name_key"};
                    tableName = tableName + " LEFT OUTER JOIN locations_table ON connections_table.user_id_key = locations_table.user_id_key";
                } else {
                    columnParameters = new String[]{filterCategory.getSearchCategory()};
                }
                String queryValue;
                // "NamesSearchAll" matches by prefix. The term "Jo" binds "Jo%", which matches
                // "John" but not "Bojo". An empty term leaves the selection as "", with no
                // condition and no arguments.
                if (filterCategory.getTitle().equals("NamesSearchAll")) {
                    queryValue = "";
                    if (filterCategorySearchTerm.length() >= 1) {
                        queryValue = filterCategory.getSearchCategory() + " LIKE ?";
                        queryWildcardsValues = new String[]{filterCategorySearchTerm + "%"};
                    }
                } else {
                    // The other categories match anywhere in the value: the term "ar" binds
                    // "%ar%". An empty term gives a null selection and no arguments.
                    queryValue = filterCategorySearchTerm.length() < 1 ? null : filterCategory.getSearchCategory() + " LIKE ?";
                    if (filterCategorySearchTerm.length() >= 1) {
                        queryWildcardsValues = new String[]{"%" + filterCategorySearchTerm + "%"};
                    }
                    // Cities keep only base locations. With the term "ar" the selection becomes
                    // "<category> LIKE ? AND location_type_key = 0". With an empty term it is just
                    // "location_type_key = 0".
                    if (filterCategory.getTitle().equals(DataFilter.DataFilterLabel.CITIES.getTitle())) {
                        queryValue = (queryValue == null ? "" : queryValue + " AND ") + "location_type_key = 0";
                    } else if (filterCategory.getTitle().equals("Names")) {
                        queryValue = (queryValue == null ? "" : queryValue + " AND ") + "(location_type_key = 0 OR "
                                + "location_type_key"
                                + " is NULL)";
                    }
                }

                // Column that links the queried table to connection_source_table. It stays empty
                // when no link column is known, and then the source exclusion is skipped.
                String tablePrefixColumnSources = "";
                // Empty when the user has no inactive sources. In that case the whole block below
                // is skipped and the query runs unfiltered by source.
                String sourcesString = getJoinUserSourcesStates();
                boolean isSingleTable = false;
                if (!sourcesString.isEmpty()) {
                    // A table expression with no spaces is a plain table name, such as
                    // "work_table". A joined expression like the "Names" one splits into many
                    // words and takes the else branch.
                    if (tableName != null && !tableName.isEmpty() && tableName.split(" ").length == 1)
                        isSingleTable = true;
                    if (isSingleTable) {
                        // Each known single table links through its own user_id_key column. Any
                        // other single table name leaves the link empty, which disables the source
                        // filter.
                        switch (tableName) {
                            case "locations_table":
                                tablePrefixColumnSources = "locations_table.user_id_key";
                                break;
                            case "education_table":
                                tablePrefixColumnSources = "education_table.user_id_key";
                                break;
                            case "work_table":
                                tablePrefixColumnSources = "work_table.user_id_key";
                                break;
                            case "interest_table":
                                tablePrefixColumnSources = "interest_table.user_id_key";
                                break;
                            case "connections_table":
                                tablePrefixColumnSources = "connections_table.user_id_key";
                                break;
                            default:
                                break;
                        }
                    } else if (tableName.contains("connections_table"))
                        tablePrefixColumnSources = "connections_table.user_id_key";
                    if (!tablePrefixColumnSources.isEmpty()) {
                        // A comma join with connection_source_table. The condition added below
                        // turns it into a match on user id, together with the exclusion of
                        // inactive codes.
                        tableName = "connection_source_table, " + tableName;
                        if (queryValue != null && !queryValue.isEmpty())
                            queryValue += " AND ";
                        else
                            queryValue = " ";
                        queryValue += tablePrefixColumnSources + " = connection_source_table.user_id_key AND (" + sourcesString + ")";
                    }
                }

                try {
                    if (!(connectionsDB instanceof SQLiteDatabase)) {
                        // DISTINCT rows grouped by the category column, ordered by the size of
                        // each group. The most common values come first; for instance, a city
                        // shared by five people lists before a city shared by two.
                        cursor = connectionsDB.query(true, tableName, columnParameters, queryValue, queryWildcardsValues, filterCategory.getSearchCategory(), null, " COUNT(ALL) desc", null);
                    } else {
                        cursor = SQLiteInstrumentation.query(connectionsDB, true, tableName, columnParameters, queryValue, queryWildcardsValues, filterCategory.getSearchCategory(), null, " COUNT(ALL) desc", null);
                    }
                    // Marked successful before emitting. The statement only reads, so committing
                    // here does not depend on what emitFilters does with the cursor.
                    connectionsDB.setTransactionSuccessful();
                    // emitFilters reads the cursor while the transaction is still open. The
                    // finally block closes the cursor and then ends the transaction, in that
                    // order.
                    DBDeserializer.emitFilters(subscriber, cursor, filterCategory);
                } catch (Exception e) {
                    Log.e("Exception", "Exception getting filters", e);
                    // Failures in the query or in emission are logged, then reported to the
                    // subscriber through onError.
                    subscriber.onError(e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    connectionsDB.endTransaction();
                }
            }
        });
    }

    /**
     * Write path for a connection with no stored hash. The connection row is inserted or replaced,
     * its contact info is cleared and rewritten, and every related collection is replaced row by
     * row. Everything runs in one transaction of its own, so a throwing statement rolls back the
     * whole connection. The result is true only when the block finishes without an exception. The
     * lists and contactInfoValues must not be null, because each one is iterated.
     */
    private static boolean writePayloadValuesToDiskWithExtremePrejudice(
            ContentValues values, Iterable<ContentValues> contactInfoValues,
            ArrayList<ContentValues> notesValues,
            ArrayList<ContentValues> interestsValues,
            ArrayList<ContentValues> sourcesValues,
            ContentValues baseLocationValues,
            ContentValues currentLocationValues,
            ArrayList<ContentValues> pastLocationValues,
            ArrayList<ContentValues> workTableValues,
            ArrayList<ContentValues> educationTableValues) {
        boolean success = false;
        final SQLiteDatabase connectionsDB = ConnectApplication.getConnectionsDB();
        connectionsDB.beginTransaction();
        try {
            long rowid = -1;
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                // REPLACE deletes any row that conflicts on a unique key and inserts the new
                // values. Columns missing from values are therefore not kept from an older row,
                // unlike the update used in the changed-record path.
                rowid = connectionsDB.replace("connections_table", null, values);
            } else {
                rowid = SQLiteInstrumentation.replace(connectionsDB, "connections_table", null, values);
            }

            // clear assc. contact info from disk
            String where = ContactInfo.ALL_CONNECTION_FIELDS[0] + " = ?";
            // The user id comes from the connection's own values, so exactly this connection's old
            // contact rows are removed. Without the delete, contact methods dropped from the
            // payload would stay on disk.
            String[] args = new String[]{values.getAsString("user_id_key")};
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                connectionsDB.delete("contact_info_table", where, args);
            } else {
                SQLiteInstrumentation.delete(connectionsDB, "contact_info_table", where, args);
            }
            for (ContentValues cv : contactInfoValues) {
                if (!(connectionsDB instanceof SQLiteDatabase)) {
                    rowid = connectionsDB.replace("contact_info_table", null, cv);
                } else {
                    rowid = SQLiteInstrumentation.replace(connectionsDB, "contact_info_table", null, cv);
                }
            }

            // Notes, interests and sources are only replaced by key, never deleted first. Stored
            // rows absent from the new payload stay in their tables.
            for (ContentValues cv : notesValues) {
                if (!(connectionsDB instanceof SQLiteDatabase)) {
                    rowid = connectionsDB.replace("note_table", null, cv);
                } else {
                    rowid = SQLiteInstrumentation.replace(connectionsDB, "note_table", null, cv);
                }
            }

            for (ContentValues cv : interestsValues) {
                if (!(connectionsDB instanceof SQLiteDatabase)) {
                    rowid = connectionsDB.replace("interest_table", null, cv);
                } else {
                    rowid = SQLiteInstrumentation.replace(connectionsDB, "interest_table", null, cv);
                }
            }

            for (ContentValues cv : sourcesValues) {
                if (!(connectionsDB instanceof SQLiteDatabase)) {
                    rowid = connectionsDB.replace("connection_source_table", null, cv);
                } else {
                    rowid = SQLiteInstrumentation.replace(connectionsDB, "connection_source_table", null, cv);
                }
            }

            // A null base or current location leaves the stored location rows of that type as they
            // are.
            if (baseLocationValues != null) {
                if (!(connectionsDB instanceof SQLiteDatabase)) {
                    rowid = connectionsDB.replace("locations_table", null, baseLocationValues);
                } else {
                    rowid = SQLiteInstrumentation.replace(connectionsDB, "locations_table", null, baseLocationValues);
                }
            }
            if (currentLocationValues != null) {
                if (!(connectionsDB instanceof SQLiteDatabase)) {
                    rowid = connectionsDB.replace("locations_table", null, currentLocationValues);
                } else {
                    rowid = SQLiteInstrumentation.replace(connectionsDB, "locations_table", null, currentLocationValues);
                }
            }
            // Past locations are appended or replaced by key. Earlier past check-ins not in this
            // payload remain.
            for (ContentValues cv : pastLocationValues) {
                if (!(connectionsDB instanceof SQLiteDatabase)) {
                    rowid = connectionsDB.replace("locations_table", null, cv);
                } else {
                    rowid = SQLiteInstrumentation.replace(connectionsDB, "locations_table", null, cv);
                }
            }

            for (ContentValues cv : workTableValues) {
                if (!(connectionsDB instanceof SQLiteDatabase)) {
                    rowid = connectionsDB.replace("work_table", null, cv);
                } else {
                    rowid = SQLiteInstrumentation.replace(connectionsDB, "work_table", null, cv);
                }
            }
            for (ContentValues cv : educationTableValues) {
                if (!(connectionsDB instanceof SQLiteDatabase)) {
                    rowid = connectionsDB.replace("education_table", null, cv);
                } else {
                    rowid = SQLiteInstrumentation.replace(connectionsDB, "education_table", null, cv);
                }
            }

            connectionsDB.setTransactionSuccessful();
            // Reached only when every statement above was issued without throwing. On an exception
            // the finally block rolls back, and the exception leaves this method instead of a
            // false result.
            success = true;
        } finally {
            connectionsDB.endTransaction();
        }
        return success;
    }

    /**
     * Write path for a connection whose stored hash differs. The existing connection row is
     * updated in place, and child rows are replaced. Base and current locations are deleted by
     * type before being rewritten, so only the newest of each remains. It uses its own
     * transaction, like the missing-record path.
     */
    private static boolean writePayloadValuesToDiskWithPrejudice(
            String userId, ContentValues values, Iterable<ContentValues> contactInfoValues,
            ArrayList<ContentValues> notesValues,
            ArrayList<ContentValues> interestsValues,
            ArrayList<ContentValues> sourcesValues,
            ContentValues baseLocationValues,
            ContentValues currentLocationValues,
            ArrayList<ContentValues> pastLocationValues,
            ArrayList<ContentValues> workTableValues,
            ArrayList<ContentValues> educationTableValues) {
        boolean success = false;
        final SQLiteDatabase connectionsDB = ConnectApplication.getConnectionsDB();
        connectionsDB.beginTransaction();
        try {
            long rowid = -1;
            String[] whereArgs = new String[]{userId};
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                // UPDATE keeps stored columns that values omits. If no row has this userId,
                // nothing is written to connections_table, but the child tables below are still
                // written.
                connectionsDB.update("connections_table", values, "user_id_key = ? ", whereArgs);
            } else {
                SQLiteInstrumentation.update(connectionsDB, "connections_table", values, "user_id_key = ? ", whereArgs);
            }
            // contact info is not cleared here, existing rows are only replaced
            for (ContentValues cv : contactInfoValues) {
                if (!(connectionsDB instanceof SQLiteDatabase)) {
                    rowid = connectionsDB.replace("contact_info_table", null, cv);
                } else {
                    rowid = SQLiteInstrumentation.replace(connectionsDB, "contact_info_table", null, cv);
                }
            }

            for (ContentValues cv : notesValues) {
                if (!(connectionsDB instanceof SQLiteDatabase)) {
                    rowid = connectionsDB.replace("note_table", null, cv);
                } else {
                    rowid = SQLiteInstrumentation.replace(connectionsDB, "note_table", null, cv);
                }
            }

            for (ContentValues cv : interestsValues) {
                if (!(connectionsDB instanceof SQLiteDatabase)) {
                    rowid = connectionsDB.replace("interest_table", null, cv);
                } else {
                    rowid = SQLiteInstrumentation.replace(connectionsDB, "interest_table", null, cv);
                }
            }

            for (ContentValues cv : sourcesValues) {
                if (!(connectionsDB instanceof SQLiteDatabase)) {
                    rowid = connectionsDB.replace("connection_source_table", null, cv);
                } else {
                    rowid = SQLiteInstrumentation.replace(connectionsDB, "connection_source_table", null, cv);
                }
            }

            // clear current base location values, replace with new
            if (baseLocationValues != null) {
                // Deletes every base location (type 0) of the user before inserting the new one.
                // For example, if a person's base city moves from A to B and the two rows have
                // different keys, A's row would otherwise survive next to B's.
                whereArgs = new String[]{userId};
                final String where = "user_id_key = ? AND location_type_key = 0";
                if (!(connectionsDB instanceof SQLiteDatabase)) {
                    connectionsDB.delete("locations_table", where, whereArgs);
                } else {
                    SQLiteInstrumentation.delete(connectionsDB, "locations_table", where, whereArgs);
                }
                if (!(connectionsDB instanceof SQLiteDatabase)) {
                    rowid = connectionsDB.replace("locations_table", null, baseLocationValues);
                } else {
                    rowid = SQLiteInstrumentation.replace(connectionsDB, "locations_table", null, baseLocationValues);
                }
            }
            // clear current recent checkin location values, replace
            if (currentLocationValues != null) {
                // Same clearing for the recent check-in (type 1), so at most the newly written
                // current location remains for this user.
                whereArgs = new String[]{userId};
                final String where = "user_id_key = ? AND location_type_key = 1";
                if (!(connectionsDB instanceof SQLiteDatabase)) {
                    connectionsDB.delete("locations_table", where, whereArgs);
                } else {
                    SQLiteInstrumentation.delete(connectionsDB, "locations_table", where, whereArgs);
                }
                if (!(connectionsDB instanceof SQLiteDatabase)) {
                    rowid = connectionsDB.replace("locations_table", null, currentLocationValues);
                } else {
                    rowid = SQLiteInstrumentation.replace(connectionsDB, "locations_table", null, currentLocationValues);
                }
            }
            // Past check-ins (type 2) are not cleared in this path, so history from earlier
            // payloads accumulates.
            for (ContentValues cv : pastLocationValues) {
                if (!(connectionsDB instanceof SQLiteDatabase)) {
                    rowid = connectionsDB.replace("locations_table", null, cv);
                } else {
                    rowid = SQLiteInstrumentation.replace(connectionsDB, "locations_table", null, cv);
                }
            }

            for (ContentValues cv : workTableValues) {
                if (!(connectionsDB instanceof SQLiteDatabase)) {
                    rowid = connectionsDB.replace("work_table", null, cv);
                } else {
                    rowid = SQLiteInstrumentation.replace(connectionsDB, "work_table", null, cv);
                }
            }
            for (ContentValues cv : educationTableValues) {
                if (!(connectionsDB instanceof SQLiteDatabase)) {
                    rowid = connectionsDB.replace("education_table", null, cv);
                } else {
                    rowid = SQLiteInstrumentation.replace(connectionsDB, "education_table", null, cv);
                }
            }

            connectionsDB.setTransactionSuccessful();
            success = true;
        } finally {
            connectionsDB.endTransaction();
        }
        return success;
    }

    /**
     * Returns one {source_code_key, active_key} pair per row of user_sources_table, with both
     * values read as strings. On any error it logs and returns the pairs read so far, which may be
     * an empty list.
     */
    public static ArrayList<String[]> getUserSourcesState() {
        // The source states live in the user database, not the connections database, despite the
        // variable name.
        final SQLiteDatabase connectionsDB = ConnectApplication.getUserDB();
        final String[] columnParameters = new String[]{"source_code_key", "active_key"};
        Cursor cursor = null;
        connectionsDB.beginTransaction();
        ArrayList<String[]> sources = new ArrayList<>();
        try {
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                cursor = connectionsDB.query("user_sources_table", columnParameters, null, null, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(connectionsDB, "user_sources_table", columnParameters, null, null, null, null, null);
            }
            // On an empty table moveToFirst fails and isAfterLast is already true, so the loop
            // never runs and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String[] source = {cursor.getString(0), cursor.getString(1)};
                sources.add(source);
                cursor.moveToNext();
            }

            connectionsDB.setTransactionSuccessful();

        } catch (Throwable throwable) {
            Ln.e(throwable, "Error", new Object[0]);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            connectionsDB.endTransaction();
        }
        return sources;
    }

    /**
     * Builds an AND-chain that excludes every source whose active flag is "0". The result is ""
     * when no source is inactive, and callers treat that as "no source filter". Source codes are
     * written into the SQL text in single quotes rather than bound as arguments.
     */
    private static String getJoinUserSourcesStates() {
        ArrayList<String[]> sourcesList = getUserSourcesState();
        StringBuilder join = new StringBuilder("");
        for (String[] source : sourcesList) {
            // Only the exact string "0" counts as inactive. Any other value, including "1", keeps
            // the source visible.
            if (source[1].equals("0"))
                join.append("connection_source_table.code_key != '" + source[0] + "' AND ");
        }
        if (join.length() > 0) {
            // Cuts the trailing " AND " but keeps its final space: delete(len-5, len-1) removes
            // the four characters " AND". With inactive codes X and Y the result is
            // "connection_source_table.code_key != 'X' AND connection_source_table.code_key != 'Y'
            // ".
            join.delete(join.length() - 5, join.length() - 1);
        }
        return join.toString();
    }

    /**
     * Runs queryLocations on the io scheduler and hands the cursor to emitCitiesAsSet. Exceptions
     * are only logged, never passed to onError. defaultIfEmpty(null) makes an empty result arrive
     * as a single null.
     */
    public static Observable<HashSet<ConnectLocation>> getLocationsAsSet(final List<DataFilter> dataFilters, final boolean partialSearch, final Integer limit) {
        return Observable.create(new Observable.OnSubscribe<HashSet<ConnectLocation>>() {
            @Override
            public void call(Subscriber<? super HashSet<ConnectLocation>> subscriber) {
                Cursor cursor = null;
                try {

                    cursor = queryLocations(dataFilters, partialSearch, limit);
                    DBDeserializer.emitCitiesAsSet(subscriber, cursor);
                } catch (Exception e) {
                    Log.e("Exception", "Exception", e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }).defaultIfEmpty(null).subscribeOn(Schedulers.io());
    }

    /**
     * Same query as getLocationsAsSet, but with no catch, scheduler or default: an exception
     * leaves call, and the query runs on the subscribing thread. getLocationsWithThumbnails builds
     * on this Observable.
     */
    public static Observable<ConnectLocation> getLocationsDeprecated(final List<DataFilter> dataFilters, final boolean partialSearch, final Integer limit) {
        return Observable.create(new Observable.OnSubscribe<ConnectLocation>() {
            @Override
            public void call(Subscriber<? super ConnectLocation> subscriber) {
                Cursor cursor = null;
                try {

                    cursor = queryLocations(dataFilters, partialSearch, limit);
                    DBDeserializer.emitCitiesDeprecated(subscriber, cursor);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }

    /**
     * Builds the activity feed query: each location row is joined to its connection, restricted to
     * followed connections or to locations with no connection row, newest first. The cursor is
     * returned open, and the caller closes it. Optional filters add a cut-off time and a single
     * person, each bound as an argument in the order it is added.
     */
    private static Cursor queryActivities(final DataFilter dataFilter, final Integer limit) {

        ArrayList<String> filterQueryWildcardsValues = new ArrayList<>();
        final SQLiteDatabase connectionsDB = ConnectApplication.getConnectionsDB();
        Cursor cursor = null;
        String table = "locations_table LEFT OUTER JOIN connections_table ON locations_table.user_id_key = connections_table.user_id_key";
        // The label's search category supplies the leading condition. The follow test admits
        // followed connections ('1') and locations whose user has no connection row, which the
        // outer join leaves NULL.
        String selection = dataFilter.getDataFilterLabel().getSearchCategory()
                + " AND (connections_table.follow_key='1' OR connections_table.user_id_key IS NULL) ";
        // Paging by time: only rows strictly older than beforeTimestamp, compared as epoch
        // milliseconds. A cut-off equal to a row's timestamp excludes that row.
        if (dataFilter.beforeTimestamp != null) {
            final String queryBeforeTimestamp = String.valueOf(dataFilter.beforeTimestamp.getTime());
            selection += " AND locations_table.timestamp_key < ? ";
            filterQueryWildcardsValues.add(queryBeforeTimestamp);
        }
        // Narrows the feed to one person. The argument is appended after the timestamp argument,
        // matching the order of the placeholders in the selection.
        if (dataFilter.getConnectPerson() != null) {
            selection += "AND locations_table.user_id_key= ?";
            filterQueryWildcardsValues.add(dataFilter.getConnectPerson().getUserId());
        }

        final String orderBy = "locations_table.timestamp_key DESC";

        // An inner join with connection_source_table. Besides excluding inactive codes, it drops
        // location rows that have no connection row or no source row, because their user ids
        // cannot match.
        final String sourcesString = getJoinUserSourcesStates();
        if (!sourcesString.isEmpty()) {
            table += " JOIN connection_source_table ON "
                    + "connections_table.user_id_key = connection_source_table.user_id_key AND "
                    + "locations_table.user_id_key = connection_source_table.user_id_key AND "
                    + " ( " + sourcesString + " ) ";
        }

        final String[] columns = {
                "locations_table.user_id_key",
                "locations_table.connect_id_key",
                "locations_table.user_name_key",
                "locations_table.location_type_key",
                "locations_table.location_name_key",
                "locations_table.address_key",
                "locations_table.latitude_key",
                "locations_table.longitude_key",
                "locations_table.source_key",
                "locations_table.timestamp_key",
                "locations_table.source_code_key",
                "locations_table.location_user_context_key",
                "locations_table.link_key",
                "locations_table.profile_pic_url_key",
                "locations_table.media_primary_key",
                "locations_table.location_duration_key",
                "locations_table.end_timestamp_key",
                "locations_table.check_in_duration_key"
        };

        // One row per person per coordinate pair, so repeated check-ins at the same spot collapse
        // into one feed entry.
        final String groupBy = "locations_table.user_id_key,locations_table.latitude_key, locations_table.longitude_key";


        connectionsDB.beginTransaction();
        try {

            // Passes null instead of an empty array when no placeholder was added.
            final String[] filterQueryWildcardsValues_array = filterQueryWildcardsValues.size() > 0 ? filterQueryWildcardsValues.toArray(new String[filterQueryWildcardsValues.size()]) : null;
            // A null limit means no LIMIT clause. Otherwise the number is passed as text, for
            // example 20 becomes "20".
            final String limitString = limit == null ? null : limit.toString();

            if (!(connectionsDB instanceof SQLiteDatabase)) {
                cursor = connectionsDB.query(table, columns, selection, filterQueryWildcardsValues_array, groupBy, null, orderBy, limitString);
            } else {
                cursor = SQLiteInstrumentation.query(connectionsDB, table, columns, selection, filterQueryWildcardsValues_array, groupBy, null, orderBy, limitString);
            }

            connectionsDB.setTransactionSuccessful();
        } finally {
            connectionsDB.endTransaction();
        }
        return cursor;
    }

    /**
     * Builds the map and location query from a list of DataFilters and returns the open cursor for
     * the caller to close. DataFilter.getLocationQueryList provides the table, selection,
     * arguments and sort. This method then ensures a join to connections_table, adds each filter's
     * map constraint, an optional grouping and the source exclusion join.
     */
    private static Cursor queryLocations(final List<DataFilter> dataFilters, final boolean partialSearch, final Integer limit) {

        final SQLiteDatabase connectionsDB = ConnectApplication.getConnectionsDB();
        Cursor cursor = null;

        final String[] columns = {
                "locations_table.user_id_key",
                "locations_table.connect_id_key",
                "locations_table.user_name_key",
                "locations_table.location_type_key",
                "locations_table.location_name_key",
                "locations_table.address_key",
                "locations_table.latitude_key",
                "locations_table.longitude_key",
                "locations_table.source_key",
                "locations_table.timestamp_key",
                "locations_table.source_code_key",
                "locations_table.location_user_context_key",
                "locations_table.link_key",
                "locations_table.profile_pic_url_key",
                "locations_table.media_primary_key",
                "locations_table.location_duration_key",
                "locations_table.end_timestamp_key",
                "locations_table.check_in_duration_key"
        };


        final DataFilter.QueryHelper queries = DataFilter.getLocationQueryList(dataFilters, partialSearch);

        String queryTable = queries.table.toString();
        String selection = queries.selection.toString();
        final String[] queryWildcardsValues = queries.getSelectionArgs();
        final String orderBy = queries.sort.toString();
        final String sourcesString = getJoinUserSourcesStates();
        boolean joinedWithOtherTables = false;
        String groupBy = "";

        // A filter on connections_table is taken to mean the helper already joined that table.
        // Adding the left join again would repeat the table name in the FROM clause.
        for (DataFilter df : dataFilters) {
            if (df.getDataFilterLabel().getTableName().equals("connections_table")) {
                joinedWithOtherTables = true;
                break;
            }
        }
        if (!joinedWithOtherTables)
            queryTable += " LEFT OUTER JOIN connections_table ON locations_table.user_id_key = connections_table.user_id_key";

        for (DataFilter df : dataFilters) {

            String constraint = df.getMapConstraint();
            // Constraints are appended as raw SQL with AND. null and "" add nothing. They carry no
            // placeholders, so the argument array from the helper stays aligned.
            if (constraint != null && !constraint.equals("")) {
                selection += " AND " + constraint;
            }
            // For "Recent Locations", rows are grouped by user and location type, which leaves one
            // row per person for each type.
            if (df.getDataFilterLabel().getTitle().equals("Recent Locations")) {
                groupBy = "locations_table.user_id_key, locations_table.location_type_key";
            }
        }
        if (!sourcesString.isEmpty()) {
            // Same inner join as in queryActivities. Rows without matching connection and source
            // rows drop out whenever any source is inactive.
            queryTable += " JOIN connection_source_table ON "
                    + "connections_table.user_id_key = connection_source_table.user_id_key AND "
                    + "locations_table.user_id_key = connection_source_table.user_id_key AND "
                    + " ( " + sourcesString + " ) ";
        }
        connectionsDB.beginTransaction();
        try {
            final String limitString = limit == null ? null : limit.toString();
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                // groupBy stays "" unless "Recent Locations" set it, and the framework adds no
                // GROUP BY for an empty string. A null limit adds no LIMIT.
                cursor = connectionsDB.query(queryTable, columns, selection, queryWildcardsValues, groupBy, null, orderBy, limitString);
            } else {
                cursor = SQLiteInstrumentation.query(connectionsDB, queryTable, columns, selection, queryWildcardsValues, groupBy, null, orderBy, limitString);
            }

            connectionsDB.setTransactionSuccessful();
        } finally {
            connectionsDB.endTransaction();
        }
        return cursor;
    }

    /**
     * Finds locations of one type near a point, nearest first, excluding excludeUserId and any
     * location tied to an event. maxDistance is compared with a squared distance in degrees, not
     * meters. On failure the error is logged and null may be returned. An open cursor is returned
     * otherwise, and the caller closes it.
     */
    private static Cursor queryLocationsWithinDistance(final String excludeUserId, final int locationType, final float maxDistance, final double latitude, final double longitude, final String limit) {
        // The cosine squared of the origin latitude scales longitude differences. At latitude 60,
        // cos is 0.5, so the factor is 0.25.
        final double squaredAspectRatio = Math.pow(Math.cos(Math.toRadians(latitude)), 2.0d);

        final SQLiteDatabase connectionsDB = ConnectApplication.getConnectionsDB();
        Cursor cursor = null;

        final String lat = String.valueOf(latitude);
        final String lng = String.valueOf(longitude);
        // Squared equirectangular distance in degrees. From an origin at latitude 60, a point 0.1°
        // north and 0.2° east scores 0.01 + 0.04 × 0.25 = 0.02. That point passes a maxDistance of
        // 0.05 and fails one of 0.01.
        final String distanceColumn = "((" + lat + " - latitude_key) * (" + lat + " - latitude_key) + ("
                + lng + " - longitude_key) * (" + lng + " - longitude_key) * " + squaredAspectRatio + ") AS " + DISTANCE_COLUMN_NAME;

        // Event check-ins, with a nonzero event_id_key, are left out here. They are served by
        // queryLocationsByEvent.
        String selection = "locations_table.user_id_key != ? "
                + " AND (locations_table.event_id_key = 0 OR locations_table.event_id_key IS NULL) "
                + " AND locations_table.location_type_key = ? "
                + " AND " + DISTANCE_COLUMN_NAME + " < "
                + String.valueOf(maxDistance);
        String table = "locations_table";
        // Only for type 1 (recent check-ins) is the result limited to followed connections, or to
        // users with no connection row. Base locations of unfollowed people still appear.
        if (locationType == 1) {
            table += " LEFT OUTER JOIN connections_table ON locations_table.user_id_key = connections_table.user_id_key";
            selection += " AND (connections_table.follow_key='1' OR connections_table.user_id_key IS NULL)";
        }
        final String orderBy = DISTANCE_COLUMN_NAME + " ASC";
        final String[] columnParameters = new String[]{"locations_table.*", distanceColumn};

        connectionsDB.beginTransaction();
        try {
            // The argument order matches the placeholders: first the excluded user id, then the
            // location type as text.
            String[] whereArgs = new String[]{excludeUserId, String.valueOf(locationType)};
            String localLimit = limit != null ? limit : null;
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                cursor = connectionsDB.query(table, columnParameters, selection, whereArgs, null, null, orderBy, localLimit);
            } else {
                cursor = SQLiteInstrumentation.query(connectionsDB, table, columnParameters, selection, whereArgs, null, null, orderBy, localLimit);
            }
            connectionsDB.setTransactionSuccessful();
        } catch (Exception e) {
            Ln.e("Error query nearby sections: ", e);
        } finally {
            connectionsDB.endTransaction();
        }
        return cursor;

    }

    /**
     * Returns the events running at actualtime, soonest-ending first, with every column of
     * connect_events_table. actualtime must use the same unit as the stored start and end columns.
     * On failure the error is logged and the cursor may be null.
     */
    private static Cursor queryEvents(final long actualtime, final String limit) {

        final SQLiteDatabase connectionsDB = ConnectApplication.getConnectionsDB();
        Cursor cursor = null;

        // The window is start-inclusive and end-exclusive. At time 100, an event with start 90 and
        // end 120 matches, one with start 100 matches, and one ending exactly at 100 does not.
        String selection = "connect_events_start_time_key <= " + String.valueOf(actualtime)
                + " AND connect_events_end_time_key>" + String.valueOf(actualtime);


        final String orderBy = "connect_events_end_time_key ASC";

        connectionsDB.beginTransaction();
        try {

            String localLimit = limit != null ? limit : null;

            if (!(connectionsDB instanceof SQLiteDatabase)) {
                cursor = connectionsDB.query("connect_events_table", null, selection, null, null, null, orderBy, localLimit);
            } else {
                cursor = SQLiteInstrumentation.query(connectionsDB, "connect_events_table", null, selection, null, null, null, orderBy, localLimit);
            }
            connectionsDB.setTransactionSuccessful();
        } catch (Exception e) {
            Ln.e("Error query events: ", e);
        } finally {
            connectionsDB.endTransaction();
        }
        return cursor;

    }

    /**
     * True when the user has at least one check-in, current (type 1) or past (type 2), tied to the
     * given event. An event id of 0 means no event and returns false without touching the
     * database, and any error also yields false.
     */
    public static boolean userHasEventCheckin(final String userId, final long event) {
        if (event == 0) {
            return false;
        }
        final SQLiteDatabase connectionsDB = ConnectApplication.getConnectionsDB();
        Cursor cursor = null;

        String selection = "locations_table.event_id_key = ? "
                + "AND locations_table.user_id_key == ? "
                + "AND (locations_table.location_type_key = 1 OR locations_table.location_type_key = 2 )";

        final String[] columnParameters = new String[]{"locations_table.user_id_key"};

        connectionsDB.beginTransaction();
        try {

            String[] whereArgs = new String[]{String.valueOf(event), userId};

            if (!(connectionsDB instanceof SQLiteDatabase)) {
                cursor = connectionsDB.query("locations_table", columnParameters, selection, whereArgs, null, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(connectionsDB, "locations_table", columnParameters, selection, whereArgs, null, null, null, null);
            }

            // Reads every matching id only to test emptiness, so the answer is true as soon as the
            // list is non-empty.
            List<String> list = new ArrayList<String>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(cursor.getString(0));
                cursor.moveToNext();
            }
            connectionsDB.setTransactionSuccessful();

            // Returning from inside try still runs the finally block, which closes the cursor and
            // ends the transaction.
            return list.size() > 0;

        } catch (Exception e) {
            Ln.e("Error query event locations: ", e);
            return false;
        } finally {
            if (cursor != null)
                cursor.close();
            connectionsDB.endTransaction();
        }
    }

    /**
     * Lists the current check-ins (type 1) of other users at one event, nearest to the origin
     * first. Unlike queryLocationsWithinDistance, it applies no distance cut-off. An event of 0
     * returns null before any query, and callers must handle that null.
     */
    private static Cursor queryLocationsByEvent(final String excludeUserId, final long event, final double latitude, final double longitude, final String limit) {

        if (event == 0) {
            return null;
        }
        final SQLiteDatabase connectionsDB = ConnectApplication.getConnectionsDB();
        final double squaredAspectRatio = Math.pow(Math.cos(Math.toRadians(latitude)), 2.0d);

        Cursor cursor = null;

        final String lat = String.valueOf(latitude);
        final String lng = String.valueOf(longitude);
        // Same squared-degree distance as in queryLocationsWithinDistance, with table-qualified
        // columns. Only the sort order uses it here.
        final String distanceColumn = "((" + lat + " - locations_table.latitude_key) * (" + lat + " - locations_table.latitude_key) + ("
                + lng + " - locations_table.longitude_key) * (" + lng + " - locations_table.longitude_key) * " + squaredAspectRatio + ") AS " + DISTANCE_COLUMN_NAME;

        String selection = "locations_table.event_id_key = ? "
                + "AND locations_table.user_id_key != ? "
                + "AND locations_table.location_type_key = 1";

        final String orderBy = DISTANCE_COLUMN_NAME + " ASC";

        final String[] columnParameters = new String[]{"locations_table.*", distanceColumn};

        connectionsDB.beginTransaction();
        try {

            String[] whereArgs = new String[]{String.valueOf(event), excludeUserId};

            String localLimit = limit != null ? limit : null;

            if (!(connectionsDB instanceof SQLiteDatabase)) {
                cursor = connectionsDB.query("locations_table", columnParameters, selection, whereArgs, null, null, orderBy, localLimit);
            } else {
                cursor = SQLiteInstrumentation.query(connectionsDB, "locations_table", columnParameters, selection, whereArgs, null, null, orderBy, localLimit);
            }

            connectionsDB.setTransactionSuccessful();
        } catch (Exception e) {
            Ln.e("Error query event locations: ", e);
        } finally {
            connectionsDB.endTransaction();
        }
        return cursor;

    }

    /**
     * Maps a connect id to the connection's user id. Returns the first match, or null when none
     * exists; duplicates give an unspecified one of them. A null connect id is searched as "", so
     * the query still binds one argument.
     */
    public static String getUserIDFromConnectUserID(String connectUserID) {
        final SQLiteDatabase connectionsDB = ConnectApplication.getConnectionsDB();
        Cursor cursor = null;
        String userID = null;

        String[] columnParameters = new String[]{"user_id_key"};

        connectionsDB.beginTransaction();
        try {
            String[] queryWildcardsValues = connectUserID == null ? new String[]{""} : new String[]{connectUserID};
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                cursor = connectionsDB.query("connections_table", columnParameters, "connect_id_key=?", queryWildcardsValues, null, null, null, null);

            } else {
                cursor = SQLiteInstrumentation.query(connectionsDB, "connections_table", columnParameters, "connect_id_key=?", queryWildcardsValues, null, null, null, null);
            }
            connectionsDB.setTransactionSuccessful();
        } finally {
            connectionsDB.endTransaction();
        }

        // The cursor is read after the transaction has ended. The read therefore happens outside
        // the transaction and returns null on an empty result.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                userID = cursor.getString(0);
            }
            cursor.close();
        }
        return userID;
    }

    /**
     * The inverse of getUserIDFromConnectUserID: it maps a user id to its connect id, returning
     * null when no row matches or the stored connect id is NULL.
     */
    public static String getConnectUserIDFromUserID(String userID) {
        final SQLiteDatabase connectionsDB = ConnectApplication.getConnectionsDB();
        Cursor cursor = null;
        String connectUserID = null;

        String[] columnParameters = new String[]{"connect_id_key"};

        connectionsDB.beginTransaction();
        try {
            String[] queryWildcardsValues = userID == null ? new String[]{""} : new String[]{userID};
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                cursor = connectionsDB.query("connections_table", columnParameters, "user_id_key = ?", queryWildcardsValues, null, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(connectionsDB, "connections_table", columnParameters, "user_id_key = ?", queryWildcardsValues, null, null, null, null);
            }
            connectionsDB.setTransactionSuccessful();
        } finally {
            connectionsDB.endTransaction();
        }

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                connectUserID = cursor.getString(0);
            }
            cursor.close();
        }
        return connectUserID;
    }

    /**
     * Accepts either kind of id and returns the matching row's user_id_key. With a non-null id the
     * same value is bound to both placeholders, so "a" matches a row whose user id is "a" or whose
     * connect id is "a".
     */
    public static String getConnectCUserIDFromUserID(String userID) {
        final SQLiteDatabase connectionsDB = ConnectApplication.getConnectionsDB();
        Cursor cursor = null;
        String userIDResponse = null;

        String[] columnParameters = new String[]{"user_id_key"};

        connectionsDB.beginTransaction();
        try {
            String[] queryWildcardsValues = userID == null ? new String[]{""} : new String[]{userID, userID};
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                cursor = connectionsDB.query("connections_table", columnParameters,
                        "user_id_key = ? OR connect_id_key = ? ", queryWildcardsValues, null, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(connectionsDB, "connections_table", columnParameters,
                        "user_id_key = ? OR connect_id_key = ? ", queryWildcardsValues, null, null, null, null);
            }
            connectionsDB.setTransactionSuccessful();
        } finally {
            connectionsDB.endTransaction();
        }

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                userIDResponse = cursor.getString(0);
            }
            cursor.close();
        }
        return userIDResponse;
    }

    /**
     * Loads a person by the connect id that the group member carries in getUserId. The member's
     * profile photo URL is passed to the deserializer together with the cursor. Any query error
     * prints to stderr and returns null.
     */
    public static ConnectPerson getPersonByCuid(GroupMember member, boolean excludeRecentLocations) {

        final SQLiteDatabase connectionsDB = ConnectApplication.getConnectionsDB();

        String excludeRecentLocationsStatement = "";
        // When recent locations are excluded, rows must have location type 0, or no location at
        // all.
        if (excludeRecentLocations) {
            excludeRecentLocationsStatement += " AND ";
            excludeRecentLocationsStatement += "(location_type_key = 0";
            excludeRecentLocationsStatement += " OR location_type_key is NULL)";
        }
        Cursor cursor = null;
        connectionsDB.beginTransaction();
        try {
            String[] columnParameters = CONNECT_PERSON_RESULT_COLUMNS;
            String whereClause = "connections_table.connect_id_key = ? " + excludeRecentLocationsStatement;
            String[] queryWildcardsValues = new String[]{member.getUserId()};
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                cursor = connectionsDB.query(true, CONNECTION_LOCATION_EDUCATION_INFO_JOIN,
                        columnParameters,
                        whereClause,
                        queryWildcardsValues,
                        null,
                        null,
                        CONNECT_PERSON_DEFAULT_ORDER,
                        null);
            } else {
                cursor = SQLiteInstrumentation.query(connectionsDB, true, CONNECTION_LOCATION_EDUCATION_INFO_JOIN,
                        columnParameters,
                        whereClause,
                        queryWildcardsValues,
                        null,
                        null,
                        CONNECT_PERSON_DEFAULT_ORDER,
                        null);
            }

            connectionsDB.setTransactionSuccessful();
        } catch (Exception e) {
            System.err.println(e.toString());
            // Returning from inside catch still runs the finally block, so the transaction ends
            // before the null reaches the caller.
            return null;
        } finally {
            connectionsDB.endTransaction();
        }
        final ConnectPerson person = DBDeserializer.emitPerson(cursor, member.getProfilePhotoUrl());
        // The cursor is closed only after emitPerson has read it.
        cursor.close();
        return person;
    }

    /**
     * Same person query keyed by user id, with no location-type condition beyond the join's own.
     * It returns null after printing any query error.
     */
    public static ConnectPerson getPersonByUserId(String userId) {

        final SQLiteDatabase connectionsDB = ConnectApplication.getConnectionsDB();
        Cursor cursor = null;
        connectionsDB.beginTransaction();
        try {
            String[] columnParameters = CONNECT_PERSON_RESULT_COLUMNS;
            String whereClause = "connections_table.user_id_key = ? ";
            String[] queryWildcardsValues = new String[]{userId};
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                cursor = connectionsDB.query(true, CONNECTION_LOCATION_EDUCATION_INFO_JOIN,
                        columnParameters,
                        whereClause,
                        queryWildcardsValues,
                        null,
                        null,
                        CONNECT_PERSON_DEFAULT_ORDER,
                        null);
            } else {
                cursor = SQLiteInstrumentation.query(connectionsDB, true, CONNECTION_LOCATION_EDUCATION_INFO_JOIN,
                        columnParameters,
                        whereClause,
                        queryWildcardsValues,
                        null,
                        null,
                        CONNECT_PERSON_DEFAULT_ORDER,
                        null);
            }


            connectionsDB.setTransactionSuccessful();
        } catch (Exception e) {
            System.err.println(e.toString());
            return null;
        } finally {
            connectionsDB.endTransaction();
        }
        final ConnectPerson person = DBDeserializer.emitPerson(cursor);
        cursor.close();
        return person;
    }

    /**
     * Loads every person whose user id or connect id is in ids, using one query. Returns the
     * deserialized list, or null when the query or deserialization throws.
     */
    public static List<ConnectPerson> getListPersonByUserIdOrCuid(List<String> ids) {

        // Builds "(?, ?, ...)" once per id. For ids [a, b], the loop appends "?, " twice, trims
        // the last two characters to "(?, ?" and closes it to "(?, ?)".
        StringBuilder questionMarksUserID = new StringBuilder("" + "(");
        StringBuilder questionMarksCUserID = new StringBuilder("" + "(");
        final String[] queryValues = new String[ids.size() * 2];
        for (int i = 0; i < ids.size(); i++) {
            questionMarksUserID.append("?, ");
            questionMarksCUserID.append("?, ");
            if (i == ids.size() - 1) {
                questionMarksUserID = new StringBuilder(questionMarksUserID.substring(0, questionMarksUserID.length() - 2));
                questionMarksCUserID = new StringBuilder(questionMarksCUserID.substring(0, questionMarksCUserID.length() - 2));
            }
            // The first half of the arguments binds the user-id IN list and the second half the
            // connect-id IN list. For [a, b] the array is [a, b, a, b].
            queryValues[i] = ids.get(i);
            queryValues[i + ids.size()] = ids.get(i);
        }
        questionMarksUserID.append(")");
        questionMarksCUserID.append(")");

        final SQLiteDatabase connectionsDB = ConnectApplication.getConnectionsDB();
        Cursor cursor = null;
        connectionsDB.beginTransaction();
        try {
            String[] columnParameters = CONNECT_PERSON_RESULT_COLUMNS;
            String whereClause = "(connections_table.user_id_key IN " + questionMarksUserID +
                    " OR connections_table.connect_id_key IN " + questionMarksCUserID + ")";
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                cursor = connectionsDB.query(true, CONNECTION_LOCATION_EDUCATION_INFO_JOIN,
                        columnParameters,
                        whereClause,
                        queryValues,
                        null,
                        null,
                        CONNECT_PERSON_DEFAULT_ORDER,
                        null);
            } else {
                cursor = SQLiteInstrumentation.query(connectionsDB, true, CONNECTION_LOCATION_EDUCATION_INFO_JOIN,
                        columnParameters,
                        whereClause,
                        queryValues,
                        null,
                        null,
                        CONNECT_PERSON_DEFAULT_ORDER,
                        null);
            }

            connectionsDB.setTransactionSuccessful();
            // The list is built while the cursor is still open. The finally block closes the
            // cursor and ends the transaction after that.
            return DBDeserializer.createConnectPersonList(cursor);
        } catch (Exception e) {
            System.err.println(e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            connectionsDB.endTransaction();
        }
    }


    /**
     * Changed-record write that runs inside a transaction owned by the caller. It neither begins
     * nor ends a transaction, so any exception reaches the caller, which decides to roll back. It
     * differs from writePayloadValuesToDiskWithPrejudice in one respect: the base location is
     * replaced without first deleting older type 0 rows.
     */
    private static void writePayloadValuesToDiskWithPrejudiceSingleTransaction(
            String userId, ContentValues values, Iterable<ContentValues> contactInfoValues,
            ArrayList<ContentValues> notesValues,
            ArrayList<ContentValues> interestsValues,
            ArrayList<ContentValues> sourcesValues,
            ContentValues baseLocationValues,
            ContentValues currentLocationValues,
            ArrayList<ContentValues> pastLocationValues,
            ArrayList<ContentValues> workTableValues,
            ArrayList<ContentValues> educationTableValues,
            final SQLiteDatabase connectionsDB
    ) {
        long rowid = -1;
        String[] whereArgs = new String[]{userId};
        if (!(connectionsDB instanceof SQLiteDatabase)) {
            // UPDATE keeps any column not present in values. An unknown userId writes no
            // connection row, but child rows are still written.
            connectionsDB.update("connections_table", values, "user_id_key = ? ", whereArgs);
        } else {
            SQLiteInstrumentation.update(connectionsDB, "connections_table", values, "user_id_key = ? ", whereArgs);
        }
        // contact info is not cleared here, existing rows are only replaced
        for (ContentValues cv : contactInfoValues) {
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                rowid = connectionsDB.replace("contact_info_table", null, cv);
            } else {
                rowid = SQLiteInstrumentation.replace(connectionsDB, "contact_info_table", null, cv);
            }
        }

        for (ContentValues cv : notesValues) {
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                rowid = connectionsDB.replace("note_table", null, cv);
            } else {
                rowid = SQLiteInstrumentation.replace(connectionsDB, "note_table", null, cv);
            }
        }

        for (ContentValues cv : interestsValues) {
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                rowid = connectionsDB.replace("interest_table", null, cv);
            } else {
                rowid = SQLiteInstrumentation.replace(connectionsDB, "interest_table", null, cv);
            }
        }

        for (ContentValues cv : sourcesValues) {
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                rowid = connectionsDB.replace("connection_source_table", null, cv);
            } else {
                rowid = SQLiteInstrumentation.replace(connectionsDB, "connection_source_table", null, cv);
            }
        }

        // replace base location values
        if (baseLocationValues != null) {
            // Only a row with the same key is replaced. Older base location rows with other keys
            // stay.
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                rowid = connectionsDB.replace("locations_table", null, baseLocationValues);
            } else {
                rowid = SQLiteInstrumentation.replace(connectionsDB, "locations_table", null, baseLocationValues);
            }
        }
        // clear current recent checkin location values, replace
        if (currentLocationValues != null) {
            // Deletes the user's current check-in rows (type 1) before the replace, so only the
            // new one remains.
            whereArgs = new String[]{userId};
            final String where = "user_id_key = ? AND location_type_key = 1";
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                connectionsDB.delete("locations_table", where, whereArgs);
            } else {
                SQLiteInstrumentation.delete(connectionsDB, "locations_table", where, whereArgs);
            }
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                rowid = connectionsDB.replace("locations_table", null, currentLocationValues);
            } else {
                rowid = SQLiteInstrumentation.replace(connectionsDB, "locations_table", null, currentLocationValues);
            }
        }
        // Past check-ins are not cleared here either, so rows from earlier payloads remain.
        for (ContentValues cv : pastLocationValues) {
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                rowid = connectionsDB.replace("locations_table", null, cv);
            } else {
                rowid = SQLiteInstrumentation.replace(connectionsDB, "locations_table", null, cv);
            }
        }

        for (ContentValues cv : workTableValues) {
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                rowid = connectionsDB.replace("work_table", null, cv);
            } else {
                rowid = SQLiteInstrumentation.replace(connectionsDB, "work_table", null, cv);
            }
        }
        for (ContentValues cv : educationTableValues) {
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                rowid = connectionsDB.replace("education_table", null, cv);
            } else {
                rowid = SQLiteInstrumentation.replace(connectionsDB, "education_table", null, cv);
            }
        }


    }

    /**
     * Writes one event row in the caller's transaction with REPLACE, so an existing row with the
     * same key is overwritten.
     */
    private static void writeEventsPayloadValuesToDisk(
            ContentValues values,
            final SQLiteDatabase connectionsDB
    ) {
        long rowid = -1;
        if (!(connectionsDB instanceof SQLiteDatabase)) {
            rowid = connectionsDB.replace("connect_events_table", null, values);
        } else {
            rowid = SQLiteInstrumentation.replace(connectionsDB, "connect_events_table", null, values);
        }

    }


    /**
     * Its body is identical to writeEventsPayloadValuesToDisk: both issue a REPLACE, so a changed
     * event and a new event reach disk the same way.
     */
    private static void replaceEventsPayloadValuesToDisk(
            ContentValues values,
            final SQLiteDatabase connectionsDB
    ) {
        long rowid = -1;
        if (!(connectionsDB instanceof SQLiteDatabase)) {
            rowid = connectionsDB.replace("connect_events_table", null, values);
        } else {
            rowid = SQLiteInstrumentation.replace(connectionsDB, "connect_events_table", null, values);
        }

    }

    /**
     * New-record write inside the caller's transaction. It replaces the connection row and clears
     * then rewrites the contact info. Base (type 0) and current (type 1) locations are deleted by
     * type before each is written, and the other collections are replaced by key. Exceptions reach
     * the caller.
     */
    private static void writePayloadValuesToDiskWithExtremePrejudiceSingleTransaction(
            ContentValues values, Iterable<ContentValues> contactInfoValues,
            ArrayList<ContentValues> notesValues,
            ArrayList<ContentValues> interestsValues,
            ArrayList<ContentValues> sourcesValues,
            ContentValues baseLocationValues,
            ContentValues currentLocationValues,
            ArrayList<ContentValues> pastLocationValues,
            ArrayList<ContentValues> workTableValues,
            ArrayList<ContentValues> educationTableValues,
            final SQLiteDatabase connectionsDB
    ) {
        long rowid = -1;
        if (!(connectionsDB instanceof SQLiteDatabase)) {
            rowid = connectionsDB.replace("connections_table", null, values);
        } else {
            rowid = SQLiteInstrumentation.replace(connectionsDB, "connections_table", null, values);
        }

        // clear assc. contact info from disk
        String where = ContactInfo.ALL_CONNECTION_FIELDS[0] + " = ?";
        // Contact rows are deleted by the user id taken from the connection values, so no stale
        // contact method from an earlier copy survives.
        String[] args = new String[]{values.getAsString("user_id_key")};
        if (!(connectionsDB instanceof SQLiteDatabase)) {
            connectionsDB.delete("contact_info_table", where, args);
        } else {
            SQLiteInstrumentation.delete(connectionsDB, "contact_info_table", where, args);
        }
        for (ContentValues cv : contactInfoValues) {
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                rowid = connectionsDB.replace("contact_info_table", null, cv);
            } else {
                rowid = SQLiteInstrumentation.replace(connectionsDB, "contact_info_table", null, cv);
            }
        }

        for (ContentValues cv : notesValues) {
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                rowid = connectionsDB.replace("note_table", null, cv);
            } else {
                rowid = SQLiteInstrumentation.replace(connectionsDB, "note_table", null, cv);
            }
        }

        for (ContentValues cv : interestsValues) {
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                rowid = connectionsDB.replace("interest_table", null, cv);
            } else {
                rowid = SQLiteInstrumentation.replace(connectionsDB, "interest_table", null, cv);
            }
        }

        for (ContentValues cv : sourcesValues) {
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                rowid = connectionsDB.replace("connection_source_table", null, cv);
            } else {
                rowid = SQLiteInstrumentation.replace(connectionsDB, "connection_source_table", null, cv);
            }
        }

        if (baseLocationValues != null) {

            String where_location = "user_id_key = ? AND location_type_key = 0";
            // The user id for the delete is read from the location values themselves, not from the
            // connection values.
            String[] args_location = new String[]{baseLocationValues.getAsString("user_id_key")};
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                connectionsDB.delete("locations_table", where_location, args_location);
            } else {
                SQLiteInstrumentation.delete(connectionsDB, "locations_table", where_location, args_location);
            }
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                rowid = connectionsDB.replace("locations_table", null, baseLocationValues);
            } else {
                rowid = SQLiteInstrumentation.replace(connectionsDB, "locations_table", null, baseLocationValues);
            }
        }


        if (currentLocationValues != null) {

            String where_location = "user_id_key = ? AND location_type_key = 1";
            String[] args_location = new String[]{currentLocationValues.getAsString("user_id_key")};
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                connectionsDB.delete("locations_table", where_location, args_location);
            } else {
                SQLiteInstrumentation.delete(connectionsDB, "locations_table", where_location, args_location);
            }
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                rowid = connectionsDB.replace("locations_table", null, currentLocationValues);
            } else {
                rowid = SQLiteInstrumentation.replace(connectionsDB, "locations_table", null, currentLocationValues);
            }
        }


        // Past check-ins are replaced by key only, never cleared first.
        for (ContentValues cv : pastLocationValues) {
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                rowid = connectionsDB.replace("locations_table", null, cv);
            } else {
                rowid = SQLiteInstrumentation.replace(connectionsDB, "locations_table", null, cv);
            }
        }

        for (ContentValues cv : workTableValues) {
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                rowid = connectionsDB.replace("work_table", null, cv);
            } else {
                rowid = SQLiteInstrumentation.replace(connectionsDB, "work_table", null, cv);
            }
        }
        for (ContentValues cv : educationTableValues) {
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                rowid = connectionsDB.replace("education_table", null, cv);
            } else {
                rowid = SQLiteInstrumentation.replace(connectionsDB, "education_table", null, cv);
            }
        }


    }

    /**
     * True when the person has at least one row in the PAST_LOCATIONS_BY_RECENT location query. It
     * runs synchronously on the caller's thread. Errors are logged and reported as false.
     */
    public static boolean hasActivities(ConnectPerson connectPerson) {
        List<DataFilter> dataFilterList = Lists.newArrayList(DataFilter.create(DataFilter.DataFilterLabel.PAST_LOCATIONS_BY_RECENT, null, connectPerson));
        Cursor cursor = null;
        boolean result = false;
        try {
            cursor = queryLocations(dataFilterList, false, null);
            if (cursor != null) {
                // getCount makes the query run over all matching rows. Any count above zero means
                // the person has activity.
                result = cursor.getCount() > 0;
            }
        } catch (Exception e) {
            Ln.e("Error HasActivities", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public static boolean isFirstActivityBroadcastSent() {
        // Reflects only broadcasts sent by this class since it was loaded.
        return firstActivityBroadcastSent;
    }

    // checks whether the end timestamp column exists in the locations table
    public static boolean checkIfMigration3To4WasSuccessfull(SQLiteDatabase db) {
        // Detects the end_timestamp_key column by selecting it with LIMIT 1. The check runs on the
        // database handle passed in, not on the application's shared connections handle.
        final String[] columnParameters = new String[]{"end_timestamp_key"};
        Cursor cursor = null;
        boolean fieldIsPresent = false;
        try {
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.query("locations_table", columnParameters, null, null, null, null, null, "1");
            } else {
                cursor = SQLiteInstrumentation.query(db, "locations_table", columnParameters, null, null, null, null, null, "1");
            }
            cursor.moveToFirst();
            // The column index is known even when the table is empty and moveToFirst fails, so an
            // empty table with the column still returns true.
            fieldIsPresent = cursor.getColumnIndex("end_timestamp_key") != -1;
        } catch (Throwable throwable) {
            // When the column is missing, SQLite rejects the query, so control lands here and
            // false is returned.
            Ln.e(throwable, "Column does not exists", new Object[0]);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fieldIsPresent;
    }


    private Observable<ConnectPerson> getFilteredPeople(final DataFilter dataFilter) {
        // Default form used by getPeopleWithoutPagination: it selects the education columns and
        // uses the education join.
        return getFilteredPeople(dataFilter, true);
    }

    /**
     * Builds and runs the people query for one DataFilter: the person join, an optional join for
     * the label's table, a condition from the subset name, a base-location condition and the
     * source exclusion. DISTINCT person rows are emitted through DBDeserializer. Paging comes from
     * the filter's offset and count.
     */
    private Observable<ConnectPerson> getFilteredPeople(final DataFilter dataFilter, final boolean withEducation) {
        Integer offset = dataFilter.getOffset();
        Integer count = dataFilter.getCount();

        String offsetAndCount = null;
        // SQLite reads "offset,count" in LIMIT as skip, then take. Offset 40 with count 20 gives
        // "40,20", which skips 40 rows and returns the next 20. Count alone gives "20", and an
        // offset without a count is ignored.
        if (count != null) {
            offsetAndCount = count.toString();
            if (offset != null) {
                offsetAndCount = offset.toString() + "," + offsetAndCount;
            }
        }
        final String closureOffsetAndCount = offsetAndCount;

        final DataFilter.DataFilterLabel dataFilterLabel = dataFilter.getDataFilterLabel();
        final SQLiteDatabase connectionsDB = ConnectApplication.getConnectionsDB();
        // Source states are read when the Observable is built, on the calling thread. A source
        // toggled between building and subscribing is not seen.
        final String sourcesString = getJoinUserSourcesStates();
        return Observable.create(new Observable.OnSubscribe<ConnectPerson>() {
            @Override
            public void call(Subscriber<? super ConnectPerson> subscriber) {
                Cursor cursor = null;

                String onClause = "";

                // Tables already present in the person joins need no extra join. Any other label
                // table, such as one for likes, is left-joined on its own user-id column from
                // getInnerQueryUserIdKey.
                if (!"connections_table".equals(dataFilterLabel.getTableName()) &&
                        !"locations_table".equals(dataFilterLabel.getTableName())
                        && !"contact_info_table".equals(dataFilterLabel.getTableName())
                        && !"education_table".equals(dataFilterLabel.getTableName())) {
                    onClause = " LEFT OUTER JOIN " + dataFilterLabel.getTableName() +
                            " ON connections_table.user_id_key"
                            + " = " + dataFilterLabel.getInnerQueryUserIdKey();
                }


                String orderBy = null;
                // Recent people first: rows with a recent access time sort ahead of those never
                // accessed, the CASE yielding 0 for the first and 1 for the second, and among
                // accessed rows the newest comes first.
                if (dataFilterLabel.equals(DataFilter.DataFilterLabel.RECENT_PEOPLE)) {
                    orderBy = "(CASE WHEN connections_table.recent_access_key IS NULL THEN 1 ELSE 0 END), connections_table.recent_access_key DESC ";
                }

                String query = null;
                String[] queryWildcardsValuesArray = null;

                // A subset name means the user picked or typed a value. Without one, the label's
                // search category alone is the condition.
                if (dataFilter.getDataSubsetName() != null) {
                    boolean partialSearch = false;
                    if (dataFilterLabel.getTitle().equals("NamesSearchAll") ||
                            dataFilterLabel.getTitle().equals("LikesSearchAll") ||
                            dataFilterLabel.getTitle().equals("TitlesSearchAll") ||
                            dataFilterLabel.getTitle().equals("WorksSearchAll") ||
                            dataFilterLabel.getTitle().equals("RelationshipSearchAll") ||
                            dataFilterLabel.getTitle().equals("CitiesSearchAll") ||
                            dataFilterLabel.getTitle().equals("SchoolsSearchAll") ||
                            dataFilterLabel.getTitle().equals("NamesSearchNonConnectUsers")) {
                        partialSearch = true;
                    }
                    // The "SearchAll" titles match free text anywhere in the value. Each maps to
                    // the search column of its base label, and Likes, Titles and Works also need
                    // their own table joined.
                    if (partialSearch) {
                        DataFilter.DataFilterLabel tableJoin = null;
                        if (dataFilterLabel.getTitle().equals("LikesSearchAll")) {
                            tableJoin = DataFilter.DataFilterLabel.LIKES;
                            query = DataFilter.DataFilterLabel.LIKES.getSearchCategory() + " LIKE ? ";
                        } else if (dataFilterLabel.getTitle().equals("TitlesSearchAll")) {
                            tableJoin = DataFilter.DataFilterLabel.TITLES;
                            query = DataFilter.DataFilterLabel.TITLES.getSearchCategory() + " LIKE ? ";
                        } else if (dataFilterLabel.getTitle().equals("WorksSearchAll")) {
                            tableJoin = DataFilter.DataFilterLabel.WORKS;
                            query = DataFilter.DataFilterLabel.WORKS.getSearchCategory() + " LIKE ? ";
                        } else if (dataFilterLabel.getTitle().equals("SchoolsSearchAll")) {
                            query = DataFilter.DataFilterLabel.SCHOOLS.getSearchCategory() + " LIKE ? ";
                        } else if (dataFilterLabel.getTitle().equals("NamesSearchAll")) {
                            query = DataFilter.DataFilterLabel.NAMES.getSearchCategory() + " LIKE ? ";
                        } else if (dataFilterLabel.getTitle().equals("CitiesSearchAll")) {
                            query = DataFilter.DataFilterLabel.CITIES.getSearchCategory() + " LIKE ? ";
                        } else if (dataFilterLabel.getTitle().equals("RelationshipSearchAll")) {
                            query = DataFilter.DataFilterLabel.RELATIONSHIP.getSearchCategory() + " LIKE ? ";
                        } else if (dataFilterLabel.getTitle().equals("NamesSearchNonConnectUsers")) {
                            query = DataFilter.DataFilterLabel.NAMES_NON_CONNECT_USERS.getSearchCategory() + " AND " + DataFilter.DataFilterLabel.NAMES.getSearchCategory() + " LIKE ? ";
                        } else {
                            //this can never be hit for now , all queries are defined
                            query = DataFilter.DataFilterLabel.NAMES.getSearchCategory() + " LIKE ? ";
                        }
                        // The partial-search join replaces the one chosen above, because the
                        // searched column may differ from the label's own table.
                        onClause = "";
                        if (tableJoin != null) {
                            onClause += " LEFT OUTER JOIN " + tableJoin.getTableName() +
                                    " ON connections_table.user_id_key"
                                    + " = " + tableJoin.getInnerQueryUserIdKey();
                        }
                        // Contains-match: typing "ann" binds "%ann%", which matches "Joanna" and
                        // "Ann".
                        queryWildcardsValuesArray = new String[]{"%" + dataFilter.getDataSubsetName() + "%"};
                    } else {
                        // An exact match binds the chosen subset value.
                        query = dataFilterLabel.getSearchCategory() + " = ? ";
                        queryWildcardsValuesArray = new String[]{dataFilter.getDataSubsetName()};
                    }
                } else {
                    query = dataFilterLabel.getSearchCategory();
                }

                String finalOrderBy = orderBy;
                if (orderBy == null) {
                    // Without the education join, type_key must not appear in the order, so the
                    // matching shorter default order is used.
                    if (withEducation)
                        finalOrderBy = ConnectionsDao.CONNECT_PERSON_DEFAULT_ORDER;
                    else
                        finalOrderBy = ConnectionsDao.CONNECT_PERSON_NO_EDUCATION_DEFAULT_ORDER;

                }
                if (!sourcesString.isEmpty()) {
                    // An inner join: when any source is inactive, only people with at least one
                    // allowed source row remain.
                    onClause += " JOIN connection_source_table"
                            + " ON connections_table.user_id_key = connection_source_table.user_id_key";
                    onClause += " AND " + "(" + sourcesString + ")";
                }
                String TABLE_JOIN;
                // Table join, columns and default order must all be the same variant. Mixing the
                // education columns with the no-education join would select from a table that is
                // not joined.
                if (withEducation)
                    TABLE_JOIN = CONNECTION_LOCATION_EDUCATION_INFO_JOIN + onClause;
                else
                    TABLE_JOIN = CONNECTION_LOCATION_NO_EDUCATION_INFO_JOIN + onClause;

                String having = null;

                connectionsDB.beginTransaction();
                try {
                    String groupBy = null;
                    // Every variant finally requires a base location or no location. With "ann" on
                    // NamesSearchAll, the result is "<names column> LIKE ?  AND (location_type_key
                    // = 0 OR location_type_key is NULL)".
                    if (query != null && query.length() > 0) {
                        query += " AND ";
                    }
                    query += "(location_type_key = 0";

                    query += " OR location_type_key is NULL)";
                    if (dataFilterLabel.getTitle().equals("NamesSearchNonConnectUsers")) {
                        // For non-connect name search, rows are grouped by name and contact
                        // details, so one row comes out per distinct name and contact value.
                        groupBy = "connections_table.connection_name_key, details_key";
                    }
                    String[] resultParameters = null;
                    if (withEducation)
                        resultParameters = ConnectionsDao.CONNECT_PERSON_RESULT_COLUMNS;
                    else
                        resultParameters = ConnectionsDao.CONNECT_PERSON_NO_EDUCATION_RESULT_COLUMNS;

                    if (!(connectionsDB instanceof SQLiteDatabase)) {
                        cursor = connectionsDB.query(true /*distinct*/, TABLE_JOIN,
                                resultParameters,
                                query,
                                queryWildcardsValuesArray,
                                groupBy,
                                having,
                                finalOrderBy,
                                closureOffsetAndCount);
                    } else {
                        cursor = SQLiteInstrumentation.query(connectionsDB, true /*distinct*/, TABLE_JOIN,
                                resultParameters,
                                query,
                                queryWildcardsValuesArray,
                                groupBy,
                                having,
                                finalOrderBy,
                                closureOffsetAndCount);
                    }

                    connectionsDB.setTransactionSuccessful();
                } finally {
                    connectionsDB.endTransaction();
                }
                if (dataFilterLabel.getTitle().equals("NamesSearchNonConnectUsers")) {
                    // Non-connect name results go to a separate emitter that accepts several rows
                    // for one person. The cursor is closed only after emission returns.
                    DBDeserializer.emitNonUniquePeople(subscriber, cursor);
                } else {
                    DBDeserializer.emitPeople(subscriber, cursor);
                }
                cursor.close();
            }
        });
    }


    /**
     * Builds the same query as getFilteredPeople with the education join, plus the condition that
     * connect_id_key is set.
     */
    public Observable<Integer> getNumConnectUsersFromFilter(final DataFilter dataFilter) {
        Integer offset = dataFilter.getOffset();
        Integer count = dataFilter.getCount();

        String offsetAndCount = null;
        if (count != null) {
            offsetAndCount = count.toString();
            if (offset != null) {
                offsetAndCount = offset.toString() + "," + offsetAndCount;
            }
        }
        final String closureOffsetAndCount = offsetAndCount;

        final DataFilter.DataFilterLabel dataFilterLabel = dataFilter.getDataFilterLabel();
        final SQLiteDatabase connectionsDB = ConnectApplication.getConnectionsDB();
        final String sourcesString = getJoinUserSourcesStates();
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                Cursor cursor = null;

                String onClause = "";

                if (!"connections_table".equals(dataFilterLabel.getTableName()) &&
                        !"locations_table".equals(dataFilterLabel.getTableName())
                        && !"contact_info_table".equals(dataFilterLabel.getTableName())
                        && !"education_table".equals(dataFilterLabel.getTableName())) {
                    onClause = " LEFT OUTER JOIN " + dataFilterLabel.getTableName() +
                            " ON connections_table.user_id_key"
                            + " = " + dataFilterLabel.getInnerQueryUserIdKey();
                }


                String orderBy = null;
                if (dataFilterLabel.equals(DataFilter.DataFilterLabel.RECENT_PEOPLE)) {
                    orderBy = "(CASE WHEN connections_table.recent_access_key IS NULL THEN 1 ELSE 0 END), connections_table.recent_access_key DESC ";
                }

                String query = null;
                String[] queryWildcardsValuesArray = null;

                if (dataFilter.getDataSubsetName() != null) {
                    boolean partialSearch = false;
                    if (dataFilterLabel.getTitle().equals("NamesSearchAll") ||
                            dataFilterLabel.getTitle().equals("LikesSearchAll") ||
                            dataFilterLabel.getTitle().equals("TitlesSearchAll") ||
                            dataFilterLabel.getTitle().equals("WorksSearchAll") ||
                            dataFilterLabel.getTitle().equals("RelationshipSearchAll") ||
                            dataFilterLabel.getTitle().equals("CitiesSearchAll") ||
                            dataFilterLabel.getTitle().equals("SchoolsSearchAll") ||
                            dataFilterLabel.getTitle().equals("NamesSearchNonConnectUsers")) {
                        partialSearch = true;
                    }
                    if (partialSearch) {
                        DataFilter.DataFilterLabel tableJoin = null;
                        if (dataFilterLabel.getTitle().equals("LikesSearchAll")) {
                            tableJoin = DataFilter.DataFilterLabel.LIKES;
                            query = DataFilter.DataFilterLabel.LIKES.getSearchCategory() + " LIKE ? ";
                        } else if (dataFilterLabel.getTitle().equals("TitlesSearchAll")) {
                            tableJoin = DataFilter.DataFilterLabel.TITLES;
                            query = DataFilter.DataFilterLabel.TITLES.getSearchCategory() + " LIKE ? ";
                        } else if (dataFilterLabel.getTitle().equals("WorksSearchAll")) {
                            tableJoin = DataFilter.DataFilterLabel.WORKS;
                            query = DataFilter.DataFilterLabel.WORKS.getSearchCategory() + " LIKE ? ";
                        } else if (dataFilterLabel.getTitle().equals("SchoolsSearchAll")) {
                            query = DataFilter.DataFilterLabel.SCHOOLS.getSearchCategory() + " LIKE ? ";
                        } else if (dataFilterLabel.getTitle().equals("NamesSearchAll")) {
                            query = DataFilter.DataFilterLabel.NAMES.getSearchCategory() + " LIKE ? ";
                        } else if (dataFilterLabel.getTitle().equals("CitiesSearchAll")) {
                            query = DataFilter.DataFilterLabel.CITIES.getSearchCategory() + " LIKE ? ";
                        } else if (dataFilterLabel.getTitle().equals("RelationshipSearchAll")) {
                            query = DataFilter.DataFilterLabel.RELATIONSHIP.getSearchCategory() + " LIKE ? ";
                        } else if (dataFilterLabel.getTitle().equals("NamesSearchNonConnectUsers")) {
                            query = DataFilter.DataFilterLabel.NAMES_NON_CONNECT_USERS.getSearchCategory() + " AND " + DataFilter.DataFilterLabel.NAMES.getSearchCategory() + " LIKE ? ";
                        } else {
                            //this can never be hit for now , all queries are defined
                            query = DataFilter.DataFilterLabel.NAMES.getSearchCategory() + " LIKE ? ";
                        }
                        onClause = "";
                        if (tableJoin != null) {
                            onClause += " LEFT OUTER JOIN " + tableJoin.getTableName() +
                                    " ON connections_table.user_id_key"
                                    + " = " + tableJoin.getInnerQueryUserIdKey();
                        }
                        queryWildcardsValuesArray = new String[]{"%" + dataFilter.getDataSubsetName() + "%"};
                    } else {
                        query = dataFilterLabel.getSearchCategory() + " = ? ";
                        queryWildcardsValuesArray = new String[]{dataFilter.getDataSubsetName()};
                    }
                } else {
                    query = dataFilterLabel.getSearchCategory();
                }

                String finalOrderBy = orderBy;
                if (orderBy == null) {
                    finalOrderBy = CONNECT_PERSON_DEFAULT_ORDER;
                }
                if (!sourcesString.isEmpty()) {
                    onClause += " JOIN connection_source_table"
                            + " ON connections_table.user_id_key = connection_source_table.user_id_key";
                    onClause += " AND " + "(" + sourcesString + ")";
                }
                String TABLE_JOIN = CONNECTION_LOCATION_EDUCATION_INFO_JOIN + onClause;

                String having = null;

                connectionsDB.beginTransaction();
                try {
                    String groupBy = null;
                    if (query != null && query.length() > 0) {
                        query += " AND ";
                    }
                    query += "(location_type_key = 0";

                    query += " OR location_type_key is NULL)";
                    // Only rows with a connect id pass; people known only from other sources are
                    // left out.
                    query += " AND connections_table.connect_id_key NOT NULL";
                    if (dataFilterLabel.getTitle().equals("NamesSearchNonConnectUsers")) {
                        groupBy = "connections_table.connection_name_key, details_key";
                    }

                    if (!(connectionsDB instanceof SQLiteDatabase)) {
                        cursor = connectionsDB.query(true /*distinct*/, TABLE_JOIN,
                                ConnectionsDao.CONNECT_PERSON_RESULT_COLUMNS,
                                query,
                                queryWildcardsValuesArray,
                                groupBy,
                                having,
                                finalOrderBy,
                                closureOffsetAndCount);
                    } else {
                        cursor = SQLiteInstrumentation.query(connectionsDB, true /*distinct*/, TABLE_JOIN,
                                ConnectionsDao.CONNECT_PERSON_RESULT_COLUMNS,
                                query,
                                queryWildcardsValuesArray,
                                groupBy,
                                having,
                                finalOrderBy,
                                closureOffsetAndCount);
                    }

                    connectionsDB.setTransactionSuccessful();
                } finally {
                    connectionsDB.endTransaction();
                }
                if (dataFilterLabel.getTitle().equals("NamesSearchNonConnectUsers")) {
                }
                cursor.close();
            }
        });
    }


    /**
     * Compares the stored hash of a connection with its current hashCode. Returns HASH_EQUAL when
     * they match, HASH_CHANGED when they differ and HASH_MISSING when no row exists for the
     * connection id. The query runs on the handle passed in.
     */
    private int checkHash(ConnectConnection connection, SQLiteDatabase connectionsDB) {
        final String[] columnParameters = COL_HASH;
        Cursor cursor;
        final String[] queryWildcardsValues = new String[]{connection.getId()};
        if (!(connectionsDB instanceof SQLiteDatabase)) {
            cursor = connectionsDB.query("connections_table", columnParameters, CONNECTION_ID_ARG, queryWildcardsValues, null, null, null);
        } else {
            cursor = SQLiteInstrumentation.query(connectionsDB, "connections_table", columnParameters, CONNECTION_ID_ARG, queryWildcardsValues, null, null, null);
        }
        if (cursor.moveToFirst()) {
            final long storedHash = cursor.getLong(cursor.getColumnIndex("hash_key"));
            // The int hashCode is widened to long before comparing with the stored long. A stored
            // value of 42 matches a hashCode of 42.
            return storedHash == connection.hashCode() ? HASH_EQUAL : HASH_CHANGED;
        }
        return HASH_MISSING;
    }

    // store and yield only the new or dirty records
    public Observable<ConnectConnection> storeConnectionsWithDirtyReturn(final List<ConnectConnection> connections) {
        // For each connection, the hash store picks a write path. A changed record is updated with
        // writePayloadValuesToDiskWithPrejudice, a missing one is written with
        // writePayloadValuesToDiskWithExtremePrejudice, and any other result is skipped. Only
        // records whose write returned true are emitted. Each write has its own transaction, so
        // earlier connections stay committed if a later one throws. After the loop, one update
        // broadcast is sent and the stream completes.
        return Observable.create(
                new Observable.OnSubscribe<ConnectConnection>() {
                    @Override
                    public void call(final Subscriber<? super ConnectConnection> subscriber) {
                        for (ConnectConnection connection : connections) {
                            // Debug logging only, for connections that carry check-ins.
                            if (connection.getRecentCheckin() != null || (connection.getPastCheckins() != null && !connection.getPastCheckins().isEmpty())) {
                                Ln.d(connection);
                            }
                            switch (connectionsHashes.checkForConnection(connection)) {
                                case CHANGED:
                                    if (writePayloadValuesToDiskWithPrejudice(
                                            connection.getId(), PayloadMapping.buildSimpleValues(connection),
                                            PayloadMapping.buildContactInfos(connection),
                                            PayloadMapping.buildNotesValues(connection),
                                            PayloadMapping.buildInterestsValues(connection),
                                            PayloadMapping.buildSourcesValues(connection),
                                            PayloadMapping.buildBaseCityValues(connection),
                                            PayloadMapping.buildMostRecentCheckinValues(connection),
                                            PayloadMapping.buildPastCheckinsValues(connection),
                                            PayloadMapping.buildWorksValues(connection),
                                            PayloadMapping.buildEducationsValues(connection)
                                    )) {
                                        subscriber.onNext(connection);
                                    }
                                    break;
                                case MISSING:
                                    if (writePayloadValuesToDiskWithExtremePrejudice(
                                            PayloadMapping.buildSimpleValues(connection),
                                            PayloadMapping.buildContactInfos(connection),
                                            PayloadMapping.buildNotesValues(connection),
                                            PayloadMapping.buildInterestsValues(connection),
                                            PayloadMapping.buildSourcesValues(connection),
                                            PayloadMapping.buildBaseCityValues(connection),
                                            PayloadMapping.buildMostRecentCheckinValues(connection),
                                            PayloadMapping.buildPastCheckinsValues(connection),
                                            PayloadMapping.buildWorksValues(connection),
                                            PayloadMapping.buildEducationsValues(connection)
                                    )) {
                                        subscriber.onNext(connection);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // The first-activity broadcast depends on the connection having
                            // check-ins, not on whether it was written: an unchanged connection
                            // with check-ins also triggers it.
                            if (
                                    (connection.getPastCheckins() != null
                                            && connection.getPastCheckins().size() > 0)
                                            || connection.getRecentCheckin() != null) {
                                if (!firstActivityBroadcastSent) {
                                    Ln.d("PULL firstActivityArrived");
                                    sendFirstActivityArrivedBroadcast();
                                    firstActivityBroadcastSent = true;
                                }
                            }
                        }
                        // Sent once per batch, even when nothing was written.
                        sendConnectionsUpdatedBroadcast();
                        subscriber.onCompleted();
                    }
                }).subscribeOn(scheduler);
    }

    /**
     * Local in-process broadcast, using the Context that connectionsHashes holds.
     */
    private void sendFirstActivityArrivedBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.alvalix.ACTION_FIRST_ACTIVITY_ARRIVED");
        LocalBroadcastManager.getInstance(this.connectionsHashes.getContext()).sendBroadcast(intent);
    }

    /**
     * Local in-process broadcast sent after a batch of connections has been processed.
     */
    private void sendConnectionsUpdatedBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.alvalix.CONNECTIONS_UPDATED_BROADCAST");
        LocalBroadcastManager.getInstance(this.connectionsHashes.getContext()).sendBroadcast(intent);
    }

    /*
     * Retrieve a single ConnectConnection from the DB by its user id.
     */
    public Observable<ConnectConnection> getPerson(String userID) {
        // single() turns zero or several emitted persons into an error. Subscribers therefore get
        // exactly one connection or onError.
        return getSinglePerson(userID).single().subscribeOn(scheduler);
    }

    /**
     * Emits each developer filter once. Real-time labels are emitted twice, but distinct, keyed on
     * the label, drops the repeat, so each label appears once. onCompleted sits in finally, so the
     * stream also completes when the loop throws, and the exception still leaves call.
     */
    public Observable<DataFilter> testForLocations(final ArrayList<DataFilter> devDataFilters, final ArrayList<DataFilter> userRequestedDataFilters) {
        return Observable.create(new Observable.OnSubscribe<DataFilter>() {
            @Override
            public void call(Subscriber<? super DataFilter> subscriber) {
                try {
                    for (DataFilter df : devDataFilters) {

                        Ln.d("*****************processing " + df.getDataFilterLabel().getTitle() + " ***********");
                        ArrayList<DataFilter> dataFilters = Lists.newArrayList();
                        if (userRequestedDataFilters != null)
                            dataFilters.addAll(userRequestedDataFilters);
                        dataFilters.add(df);

                        subscriber.onNext(df);

                        if (df.getDataFilterLabel() == DataFilter.DataFilterLabel.SINGLE_PERSON_REAL_TIME || df.getDataFilterLabel() == DataFilter.DataFilterLabel.GROUP_REALTIME_LOCATIONS) {
                            subscriber.onNext(df);
                        }
                    }
                } finally {
                    subscriber.onCompleted();
                }
            }

        }).distinct(new Func1<DataFilter, DataFilter.DataFilterLabel>() {
                            @Override
                            public DataFilter.DataFilterLabel call(DataFilter dataFilter) {
                                return dataFilter.getDataFilterLabel();
                            }
                        }
        );
    }

    /**
     * Splits the matching locations into those whose user already has a local thumbnail and the
     * rest. It then emits the first group as they are and the second only after a thumbnail
     * download succeeds. The two lists are filled as a side effect of the first Observable.
     */
    public Observable<ConnectLocation> getLocationsWithThumbnails(final List<String> idsWithThumbnails, final List<DataFilter> dataFilters, boolean partialSearch) {
        final List<ConnectLocation> thumbnailConnectLocations = new ArrayList<>();
        final List<ConnectLocation> other = new ArrayList<>();

        // ignoreElements discards the locations themselves, so this stage only fills the two lists
        // and completes. No limit is applied to the query.
        final Observable<ConnectLocation> obs = getLocationsDeprecated(dataFilters, partialSearch, null /*limit*/).map(
                new Func1<ConnectLocation, ConnectLocation>() {
                    @Override
                    public ConnectLocation call(ConnectLocation connectLocation) {
                        final boolean storedLocally =
                                idsWithThumbnails != null
                                        && idsWithThumbnails.contains(connectLocation.getUserId());
                        (storedLocally ? thumbnailConnectLocations : other).add(connectLocation);
                        return connectLocation;
                    }
                }

        ).ignoreElements();

        // concat subscribes to the second Observable only after the first completes.
        // Observable.from reads a list when it is subscribed, so it sees the filled lists. An
        // empty result arrives as a single null.
        return Observable.concat(
                obs,
                getDiskThenUrlConnectLocationsFromLists(thumbnailConnectLocations, other
                )
        ).defaultIfEmpty(null).subscribeOn(scheduler);
    }

    private Observable<ConnectLocation> getDiskThenUrlConnectLocationsFromLists(
            final List<ConnectLocation> thumbnailConnectLocations, List<ConnectLocation> other) {
        final Observable<ConnectLocation> disk = Observable.from(thumbnailConnectLocations);
        final Observable<ConnectLocation> url = Observable.from(other).concatMap(
                new Func1<ConnectLocation, Observable<? extends ConnectLocation>>() {

                    @Override
                    public Observable<? extends ConnectLocation> call(final ConnectLocation connectLocation) {
                        // A URL that yields no file name is skipped without a download.
                        String fileNameFromUrl = ProfileImageUtils.generateNameFromUrl(connectLocation.getProfilePictureUrl());
                        if (fileNameFromUrl == null) {
                            return Observable.empty();
                        }

                        // concatMap downloads one thumbnail at a time in list order. A location is
                        // emitted only when its download reports true, so failed downloads
                        // silently drop that location.
                        return thumbnailService.downloadAndWriteThumbnail(
                                fileNameFromUrl, connectLocation.getProfilePictureUrlWithSize(ThumbnailSize.LARGE))
                                .flatMap(
                                        new Func1<Boolean, Observable<ConnectLocation>>() {
                                            @Override
                                            public Observable<ConnectLocation> call(Boolean success) {
                                                return success ? Observable.just(connectLocation) : Observable.<ConnectLocation>empty();
                                            }
                                        }
                                );
                    }
                }
        );

        return Observable.concat(disk, url);
    }


    /**
     * Feed query from queryActivities, emitted as lists by DBDeserializer.emitCities on the io
     * scheduler. There is no catch here, so a query exception reaches the subscriber. An empty
     * result arrives as a single null.
     */
    public Observable<List<ConnectLocation>> getActivities
            (final DataFilter dataFilters, final Integer limit) {
        return Observable.create(new Observable.OnSubscribe<List<ConnectLocation>>() {
            @Override
            public void call(Subscriber<? super List<ConnectLocation>> subscriber) {
                Cursor cursor = null;
                try {
                    cursor = queryActivities(dataFilters, limit);
                    DBDeserializer.emitCities(subscriber, cursor);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }).defaultIfEmpty(null).subscribeOn(Schedulers.io());
    }

    /**
     * Nearby locations of one type, within a squared-degree distance, nearest first. Errors are
     * logged and not passed to onError, and an empty result arrives as null.
     */
    public Observable<List<ConnectLocation>> getRadiusLocationsByType
            (final String excludeUserId, final int locationType, final float distanceMax, final double originLat, final double originLong, final String limit) {
        return Observable.create(new Observable.OnSubscribe<List<ConnectLocation>>() {
            @Override
            public void call(Subscriber<? super List<ConnectLocation>> subscriber) {
                Cursor cursor = null;
                try {
                    cursor = queryLocationsWithinDistance(excludeUserId, locationType, distanceMax, originLat, originLong, limit);
                    DBDeserializer.emitCities(subscriber, cursor);
                } catch (Exception e) {
                    Ln.e("Error getRadiusLocationsByType:", e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }).defaultIfEmpty(null).subscribeOn(Schedulers.io());
    }

    /**
     * Events active at actualtime, from queryEvents, on the io scheduler. Errors are logged, and
     * an empty result arrives as null.
     */
    public Observable<List<Event>> getCurrentEvents
            (final long actualtime, final String limit) {
        return Observable.create(new Observable.OnSubscribe<List<Event>>() {
            @Override
            public void call(Subscriber<? super List<Event>> subscriber) {
                Cursor cursor = null;
                try {
                    cursor = queryEvents(actualtime, limit);
                    DBDeserializer.emitEvents(subscriber, cursor);
                } catch (Exception e) {
                    Ln.e("Error getCurrentEvents:", e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }).defaultIfEmpty(null).subscribeOn(Schedulers.io());
    }

    /**
     * Current check-ins at an event, nearest first. An event of 0 makes the query helper return a
     * null cursor, which is still passed to emitCities.
     */
    public Observable<List<ConnectLocation>> getLocationsByEvent
            (final String excludeUserId, final long event, final double originLat, final double originLong, final String limit) {
        return Observable.create(new Observable.OnSubscribe<List<ConnectLocation>>() {
            @Override
            public void call(Subscriber<? super List<ConnectLocation>> subscriber) {
                Cursor cursor = null;
                try {
                    cursor = queryLocationsByEvent(excludeUserId, event, originLat, originLong, limit);
                    DBDeserializer.emitCities(subscriber, cursor);
                } catch (Exception e) {
                    Ln.e("Error getLocationsByEvent:", e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }).defaultIfEmpty(null).subscribeOn(Schedulers.io());
    }


    public Observable<List<ConnectPerson>> getPeople(final DataFilter dataFilters) {
        // Default form: selects the education columns and uses the education join.
        return getPeople(dataFilters, true);
    }

    public Observable<List<ConnectPerson>> getPeople(final DataFilter dataFilters, boolean withEducation) {
        // buffer groups people into lists of PeopleListFragment.DB_PAGE_SIZE, and the last list
        // may be shorter. With a page size of 20, 45 people give lists of 20, 20 and 5. A query
        // with no rows yields one empty list.
        return
                getFilteredPeople(dataFilters, withEducation)
                        .buffer(PeopleListFragment.DB_PAGE_SIZE)
                        .serialize()
                        .defaultIfEmpty(Lists.<ConnectPerson>newArrayList())
                        .subscribeOn(scheduler);
    }


    /**
     * Always uses the education variant through the one-argument getFilteredPeople, and ignores
     * nothing from the filter's own offset and count.
     */
    public Observable<List<ConnectPerson>> getPeopleWithoutPagination(final DataFilter dataFilters) {
        // buffer large enough to deliver all results as a single list
        return getFilteredPeople(dataFilters)
                .buffer(900000)
                .serialize()
                .defaultIfEmpty(Lists.<ConnectPerson>newArrayList())
                .subscribeOn(scheduler);

    }


    /*
     * Query for the ConnectConnectionSource that the given ConnectionMatch represents.
     */
    public Observable<ConnectConnectionSource> getConnectionSourceForMatch(final ConnectionMatch connectMatch) {
        // Looks up the single source row matching the match's source code and source id. single()
        // turns a missing emission or extra emissions into onError.
        final SQLiteDatabase connectionsDB = ConnectApplication.getConnectionsDB();
        return Observable.create(new Observable.OnSubscribe<ConnectConnectionSource>() {
            @Override
            public void call(Subscriber<? super ConnectConnectionSource> subscriber) {
                Ln.d("looking up ConnectConnectionSource{ %s=%s, %s=%s }", "code_key", connectMatch.getSourceCode(), "id_key", connectMatch.getSourceId());
                Cursor cursor = null;
                connectionsDB.beginTransaction();
                try {
                    final String[] projection = ConnectConnectionSource.ALL_CONNECTION_FIELDS;

                    // Both values are bound as arguments: code first, then id, in placeholder
                    // order.
                    String selection = String.format("%s = ? AND %s = ?", "code_key", "id_key");
                    final String[] queryWildcardsValues = {connectMatch.getSourceCode(), connectMatch.getSourceId()};
                    if (!(connectionsDB instanceof SQLiteDatabase)) {
                        cursor = connectionsDB.query("connection_source_table", projection, selection, queryWildcardsValues, null, null, null);
                    } else {
                        cursor = SQLiteInstrumentation.query(connectionsDB, "connection_source_table", projection, selection, queryWildcardsValues, null, null, null);
                    }
                    // The cursor is positioned on the first row before
                    // ConnectConnectionSource.create reads it.
                    cursor.moveToFirst();
                    subscriber.onNext(ConnectConnectionSource.create(cursor));
                    subscriber.onCompleted();
                    // The row is emitted and the stream completed before the transaction is marked
                    // successful. The marking only affects this read-only transaction.
                    connectionsDB.setTransactionSuccessful();
                } finally {
                    // Nested finally: endTransaction still runs even if closing the cursor throws.
                    try {
                        if (cursor != null) {
                            cursor.close();
                        }
                    } finally {
                        connectionsDB.endTransaction();
                    }
                }
            }
        }).single().subscribeOn(scheduler);
    }

    /**
     * True when some connection has exactly this profile image URL and a non-null connect id. It
     * runs synchronously without a transaction, and errors are logged and reported as false.
     */
    public boolean isConnectUser(final String imageProfileUrl) {
        final SQLiteDatabase connectionsDB = ConnectApplication.getConnectionsDB();
        Cursor personCursor = null;
        boolean userIsConnect = false;

        try {
            String whereClause = "profile_image_url_key = ? AND connect_id_key is not NULL ";
            String[] args = new String[]{imageProfileUrl};
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                personCursor = connectionsDB.query("connections_table", null, whereClause, args, null, null, null, null);
            } else {
                personCursor = SQLiteInstrumentation.query(connectionsDB, "connections_table", null, whereClause, args, null, null, null, null);
            }
            if (personCursor.moveToFirst()) {
                userIsConnect = true;
            }

        } catch (Exception e) {
            Log.e("Exception", "Exception isConnectUser ", e);
        } finally {
            if (personCursor != null) {
                personCursor.close();
            }
        }

        return userIsConnect;
    }


    /**
     * Loads one connection and all its related rows with ten separate queries in one transaction.
     * All reads therefore see the same committed state. Locations are split by type: 0 base, 1
     * current and 2 past. DBDeserializer.emitPerson receives every cursor and the subscriber. This
     * Observable has no scheduler of its own; getPerson adds one.
     */
    Observable<ConnectConnection> getSinglePerson(final String user_id) {
        Ln.d("ConnectConnections observable ");
        final SQLiteDatabase connectionsDB = ConnectApplication.getConnectionsDB();
        return Observable.create(new Observable.OnSubscribe<ConnectConnection>() {
            @Override
            public void call(Subscriber<? super ConnectConnection> subscriber) {
                Cursor cursor = null;
                Cursor workTableCursor = null;
                Cursor educationTableCursor = null;
                Cursor currentLocationCursor = null;
                Cursor baseLocationCursor = null;
                Cursor pastLocationCursor = null;
                Cursor connectionSourceCursor = null;
                Cursor interestCursor = null;
                Cursor notesCursor = null;
                Cursor contactInfoCursor = null;

                connectionsDB.beginTransaction();
                try {

                    final String[] vals = new String[]{user_id};
                    if (!(connectionsDB instanceof SQLiteDatabase)) {
                        cursor = connectionsDB.query("connections_table", null, "user_id_key = ?", vals, null, null, null, null);
                    } else {
                        cursor = SQLiteInstrumentation.query(connectionsDB, "connections_table", null, "user_id_key = ?", vals, null, null, null, null);
                    }
                    if (!(connectionsDB instanceof SQLiteDatabase)) {
                        workTableCursor = connectionsDB.query("work_table", null, "user_id_key = ?", vals, null, null, null, null);
                    } else {
                        workTableCursor = SQLiteInstrumentation.query(connectionsDB, "work_table", null, "user_id_key = ?", vals, null, null, null, null);
                    }
                    if (!(connectionsDB instanceof SQLiteDatabase)) {
                        educationTableCursor = connectionsDB.query("education_table", null, "user_id_key = ?", vals, null, null, null, null);
                    } else {
                        educationTableCursor = SQLiteInstrumentation.query(connectionsDB, "education_table", null, "user_id_key = ?", vals, null, null, null, null);
                    }
                    String where_location = "user_id_key = ? AND location_type_key = 0";
                    String[] args_location = new String[]{user_id};
                    if (!(connectionsDB instanceof SQLiteDatabase)) {
                        baseLocationCursor = connectionsDB.query("locations_table", null, where_location, args_location, null, null, null, null);
                    } else {
                        baseLocationCursor = SQLiteInstrumentation.query(connectionsDB, "locations_table", null, where_location, args_location, null, null, null, null);
                    }
                    where_location = "user_id_key = ? AND location_type_key = 1";
                    String[] args_location1 = new String[]{user_id};
                    if (!(connectionsDB instanceof SQLiteDatabase)) {
                        currentLocationCursor = connectionsDB.query("locations_table", null, where_location, args_location1, null, null, null, null);
                    } else {
                        currentLocationCursor = SQLiteInstrumentation.query(connectionsDB, "locations_table", null, where_location, args_location1, null, null, null, null);
                    }
                    where_location = "user_id_key = ? AND location_type_key = 2";
                    String[] args_location2 = new String[]{user_id};
                    if (!(connectionsDB instanceof SQLiteDatabase)) {
                        pastLocationCursor = connectionsDB.query("locations_table", null, where_location, args_location2, null, null, null, null);
                    } else {
                        pastLocationCursor = SQLiteInstrumentation.query(connectionsDB, "locations_table", null, where_location, args_location2, null, null, null, null);
                    }
                    String where_connection_source = "user_id_key = ?";
                    String[] args_connection_source = new String[]{user_id};
                    if (!(connectionsDB instanceof SQLiteDatabase)) {
                        connectionSourceCursor = connectionsDB.query("connection_source_table", null, where_connection_source, args_connection_source, null, null, null, null);
                    } else {
                        connectionSourceCursor = SQLiteInstrumentation.query(connectionsDB, "connection_source_table", null, where_connection_source, args_connection_source, null, null, null, null);
                    }
                    String where_interests = "user_id_key = ?";
                    String[] args_interests = new String[]{user_id};
                    if (!(connectionsDB instanceof SQLiteDatabase)) {
                        interestCursor = connectionsDB.query("interest_table", null, where_interests, args_interests, null, null, null, null);
                    } else {
                        interestCursor = SQLiteInstrumentation.query(connectionsDB, "interest_table", null, where_interests, args_interests, null, null, null, null);
                    }

                    String where_notes = "user_id_key = ?";
                    String[] args_notes = new String[]{user_id};
                    if (!(connectionsDB instanceof SQLiteDatabase)) {
                        notesCursor = connectionsDB.query("note_table", null, where_notes, args_notes, null, null, null, null);
                    } else {
                        notesCursor = SQLiteInstrumentation.query(connectionsDB, "note_table", null, where_notes, args_notes, null, null, null, null);
                    }

                    String where_contact_info = "user_id_key = ?";
                    String[] args_contact_info = new String[]{user_id};

                    if (!(connectionsDB instanceof SQLiteDatabase)) {
                        contactInfoCursor = connectionsDB.query("contact_info_table", null, where_contact_info, args_contact_info, null, null, null, null);
                    } else {
                        contactInfoCursor = SQLiteInstrumentation.query(connectionsDB, "contact_info_table", null, where_contact_info, args_contact_info, null, null, null, null);
                    }


                    // Marked successful before deserialization. A failure in emitPerson still
                    // reaches the finally block, which closes every cursor.
                    connectionsDB.setTransactionSuccessful();

                    DBDeserializer.emitPerson(cursor,
                            workTableCursor, educationTableCursor,
                            baseLocationCursor, currentLocationCursor, pastLocationCursor, connectionSourceCursor, interestCursor, notesCursor, contactInfoCursor, subscriber);

                } finally {
                    // Each cursor is closed only if its query ran. The transaction ends last,
                    // after all cursors are closed.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (workTableCursor != null) {
                        workTableCursor.close();
                    }
                    if (educationTableCursor != null) {
                        educationTableCursor.close();
                    }
                    if (baseLocationCursor != null) {
                        baseLocationCursor.close();
                    }
                    if (currentLocationCursor != null) {
                        currentLocationCursor.close();
                    }
                    if (pastLocationCursor != null) {
                        pastLocationCursor.close();
                    }
                    if (connectionSourceCursor != null) {
                        connectionSourceCursor.close();
                    }
                    if (interestCursor != null) {
                        interestCursor.close();
                    }
                    if (notesCursor != null) {
                        notesCursor.close();
                    }
                    if (contactInfoCursor != null) {
                        contactInfoCursor.close();
                    }
                    connectionsDB.endTransaction();
                }
            }
        });
    }

    /**
     * Inserts or replaces one location row in its own transaction. Returns true when no exception
     * occurred; otherwise the exception leaves the method after rollback.
     */
    public boolean storeCheckIn(ContentValues checkInValues) {
        boolean success = false;
        final SQLiteDatabase connectionsDB = ConnectApplication.getConnectionsDB();
        connectionsDB.beginTransaction();
        try {
            long rowid = -1;
            if (!(connectionsDB instanceof SQLiteDatabase)) {
                rowid = connectionsDB.replace("locations_table", null, checkInValues);
            } else {
                rowid = SQLiteInstrumentation.replace(connectionsDB, "locations_table", null, checkInValues);
            }
            connectionsDB.setTransactionSuccessful();
            success = true;
        } finally {
            connectionsDB.endTransaction();
        }
        return success;
    }

    public void clearHashes() {
        // Resets the hash store used by storeConnectionsWithDirtyReturn, so every connection in
        // the next batch is judged against an empty store.
        connectionsHashes.clear();
    }

    /**
     * Stores a whole batch of connections in one transaction, using hashes held in memory. It
     * waits for the hashes to load, writes changed records with the update path and new ones with
     * the replace path, and records their hashes only after commit. It emits true once per
     * connection, written or not.
     */
    public Observable<Boolean> storeConnectionsSingleTransactionWithRamHashes(final List<ConnectConnection> connections) {
        return connectionHashesInRam.asyncLoad().flatMap(
                new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean ok) {
                        // If the hash load does not report true, nothing is written and the result
                        // completes empty.
                        if (ok) {
                            return Observable.create(
                                    new Observable.OnSubscribe<Boolean>() {
                                        @Override
                                        public void call(Subscriber<? super Boolean> subscriber) {
                                            final SQLiteDatabase connectionsDB = ConnectApplication.getConnectionsDB();
                                            // One transaction for the whole batch: an exception on
                                            // any connection rolls back all of them.
                                            connectionsDB.beginTransaction();
                                            boolean success = true;
                                            final List<ConnectConnection> storedConnections = new ArrayList<>();
                                            try {
                                                for (ConnectConnection connection : connections) {
                                                    // Hash results other than changed or not found, such
                                                    // as an equal hash, skip the write, though true is
                                                    // still emitted for that connection.
                                                    switch (connectionHashesInRam.checkHash(connection)) {
                                                        case ObjectHashes.HASH_CHANGED: // hash changed
                                                            writePayloadValuesToDiskWithPrejudiceSingleTransaction(
                                                                    connection.getId(), PayloadMapping.buildSimpleValues(connection),
                                                                    PayloadMapping.buildContactInfos(connection),
                                                                    PayloadMapping.buildNotesValues(connection),
                                                                    PayloadMapping.buildInterestsValues(connection),
                                                                    PayloadMapping.buildSourcesValues(connection),
                                                                    PayloadMapping.buildBaseCityValues(connection),
                                                                    PayloadMapping.buildMostRecentCheckinValues(connection),
                                                                    PayloadMapping.buildPastCheckinsValues(connection),
                                                                    PayloadMapping.buildWorksValues(connection),
                                                                    PayloadMapping.buildEducationsValues(connection),
                                                                    connectionsDB
                                                            );
                                                            Ln.d("***HASHING Hash changed for contact: %s", connection);
                                                            // The in-RAM hash is updated for each connection
                                                            // once the transaction has committed.
                                                            storedConnections.add(connection);
                                                            break;
                                                        case ObjectHashes.HASH_NOT_FOUND: // hash missing
                                                            writePayloadValuesToDiskWithExtremePrejudiceSingleTransaction(
                                                                    PayloadMapping.buildSimpleValues(connection),
                                                                    PayloadMapping.buildContactInfos(connection),
                                                                    PayloadMapping.buildNotesValues(connection),
                                                                    PayloadMapping.buildInterestsValues(connection),
                                                                    PayloadMapping.buildSourcesValues(connection),
                                                                    PayloadMapping.buildBaseCityValues(connection),
                                                                    PayloadMapping.buildMostRecentCheckinValues(connection),
                                                                    PayloadMapping.buildPastCheckinsValues(connection),
                                                                    PayloadMapping.buildWorksValues(connection),
                                                                    PayloadMapping.buildEducationsValues(connection),
                                                                    connectionsDB
                                                            );

                                                            storedConnections.add(connection);
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                    // As in storeConnectionsWithDirtyReturn, the
                                                    // broadcast depends on the presence of check-ins,
                                                    // not on a write. It is also sent before the batch
                                                    // commits.
                                                    if (!firstActivityBroadcastSent &&
                                                            (
                                                                    (connection.getPastCheckins() != null
                                                                            && connection.getPastCheckins().size() > 0)
                                                                            || connection.getRecentCheckin() != null
                                                            )) {
                                                        Ln.d("PULL firstActivityArrived");
                                                        sendFirstActivityArrivedBroadcast();
                                                        firstActivityBroadcastSent = true;
                                                    }
                                                    // Each true is emitted before the commit, so a later
                                                    // exception can still roll back connections already
                                                    // reported.
                                                    subscriber.onNext(true);
                                                }
                                                connectionsDB.setTransactionSuccessful();
                                            } catch (Exception e) {
                                                // After an error, onError is sent, the transaction
                                                // rolls back and no hash is recorded. The same
                                                // connections are therefore treated as changed or
                                                // new on the next batch.
                                                Ln.e("***HASHING Error while storing connections: " + e);
                                                subscriber.onError(e);
                                                success = false;
                                            } finally {
                                                connectionsDB.endTransaction();
                                                // Hashes are recorded only after a commit. Recording
                                                // them earlier would let a rolled-back connection
                                                // look unchanged on the next run.
                                                if (success) {
                                                    for (ConnectConnection stored : storedConnections) {
                                                        connectionHashesInRam.putHash(stored);
                                                    }
                                                    sendConnectionsUpdatedBroadcast();
                                                    subscriber.onCompleted();
                                                }
                                            }
                                        }
                                    }
                            ).subscribeOn(scheduler);
                        }
                        return Observable.empty();
                    }
                }
        );
    }

    /**
     * Synchronous event store: loads the event hashes, then writes every new or changed event in
     * one transaction. A null list does nothing. Errors are logged and not rethrown, so the caller
     * cannot tell whether anything was saved.
     */
    public void storeEventsBlocking(ArrayList<Event> events) {
        Ln.d("***EVENTS Saving response");
        // Blocks until the hashes are loaded, so checkHash below sees stored values and not an
        // empty store.
        eventsHashes.blockingLoad();
        Ln.d("***EVENTS Hashes loaded");

        if (events != null) {
            final SQLiteDatabase connectionsDB = ConnectApplication.getConnectionsDB();
            final List<Event> storedEvents = new ArrayList<>();
            boolean committed = false;
            connectionsDB.beginTransaction();
            try {
                for (Event event : events) {
                    Ln.d("***EVENTS Saving event: %s (%s)", event.toString(), event.hashCode());
                    // checkHash is called once for the log line and again for the switch, with the
                    // same event each time.
                    Ln.d("EVENT HASH: %d", eventsHashes.checkHash(event));
                    switch (eventsHashes.checkHash(event)) {
                        case ObjectHashes.HASH_CHANGED: // hash changed
                            ConnectionsDao.replaceEventsPayloadValuesToDisk(
                                    PayloadMapping.buildEventSimpleValues(event),
                                    connectionsDB
                            );
                            storedEvents.add(event);
                            break;
                        case ObjectHashes.HASH_NOT_FOUND: // hash missing
                            ConnectionsDao.writeEventsPayloadValuesToDisk(
                                    PayloadMapping.buildEventSimpleValues(event),
                                    connectionsDB
                            );
                            storedEvents.add(event);
                            break;
                        default:
                            break;
                    }
                }
                Ln.d("***EVENTS Events successfully saved");
                // Committed only after all events have been written, so one failing event discards
                // the whole batch.
                connectionsDB.setTransactionSuccessful();
                committed = true;
            } catch (Exception e) {
                Ln.e("***EVENTS Error while storing events: " + e);
            } finally {
                connectionsDB.endTransaction();
            }
            // Hashes are recorded only for a committed batch. After a rollback the events keep
            // their old hash state and are written again next time.
            if (committed) {
                for (Event stored : storedEvents) {
                    eventsHashes.putHash(stored);
                }
            }
        }
    }

    /**
     * Async form of storeEventsBlocking: it waits for asyncLoad, writes the response's new or
     * changed events in one transaction and emits true once per event. A load that does not report
     * true yields an empty result.
     */
    public Observable<Boolean> storeEvents(final EventsResponse eventsResponse) {
        return eventsHashes.asyncLoad().flatMap(
                new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean ok) {
                        if (ok) {
                            return Observable.create(
                                    new Observable.OnSubscribe<Boolean>() {
                                        @Override
                                        public void call(Subscriber<? super Boolean> subscriber) {
                                            // A response without events produces no emission and
                                            // completes at once.
                                            if (eventsResponse == null || eventsResponse.getEvents() == null) {
                                                subscriber.onCompleted();
                                                return;
                                            }

                                            // One transaction for all events in the response. An
                                            // exception rolls every event back, and onError is
                                            // sent.
                                            final SQLiteDatabase connectionsDB = ConnectApplication.getConnectionsDB();
                                            connectionsDB.beginTransaction();
                                            boolean success = true;
                                            final List<Event> storedEvents = new ArrayList<>();
                                            try {
                                                for (Event event : eventsResponse.getEvents()) {
                                                    switch (eventsHashes.checkHash(event)) {
                                                        case ObjectHashes.HASH_CHANGED: // hash changed
                                                            ConnectionsDao.replaceEventsPayloadValuesToDisk(
                                                                    PayloadMapping.buildEventSimpleValues(event),
                                                                    connectionsDB
                                                            );
                                                            storedEvents.add(event);
                                                            break;
                                                        case ObjectHashes.HASH_NOT_FOUND: // hash missing
                                                            ConnectionsDao.writeEventsPayloadValuesToDisk(
                                                                    PayloadMapping.buildEventSimpleValues(event),
                                                                    connectionsDB
                                                            );
                                                            storedEvents.add(event);
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                    // Emitted for every event, including unchanged ones,
                                                    // and before the commit.
                                                    subscriber.onNext(true);
                                                }
                                                connectionsDB.setTransactionSuccessful();
                                            } catch (Exception e) {
                                                Ln.e("***HASHING Error while storing events: " + e);
                                                subscriber.onError(e);
                                                success = false;
                                            } finally {
                                                connectionsDB.endTransaction();
                                                // On success, hashes are recorded after the commit
                                                // and the stream completes. On failure onError has
                                                // already been sent, so onCompleted is skipped.
                                                if (success) {
                                                    for (Event stored : storedEvents) {
                                                        eventsHashes.putHash(stored);
                                                    }
                                                    subscriber.onCompleted();
                                                }
                                            }
                                        }
                                    }
                            ).subscribeOn(scheduler);
                        }
                        // Reached when the hash load returns false: nothing is stored and the
                        // Observable completes without items.
                        return Observable.empty();
                    }
                }
        );
    }
}
