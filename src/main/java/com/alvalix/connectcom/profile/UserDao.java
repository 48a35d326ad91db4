/*
 * Persists a user profile in SQLite and reads it back, split across per-topic tables keyed by
 * user_id_key. storeUser turns a User into ContentValues through PayloadMapping and writes them in
 * one user-DB transaction, then copies the check-in rows into the connections DB in a second
 * transaction. The read path opens one cursor per table and location type inside a transaction and
 * hands them all to DBDeserializer, and the thumbnail path chains a download after that read.
 * Every query, replace, update and delete goes through SQLiteInstrumentation when the handle is
 * non-null, and each method brackets its work in beginTransaction, setTransactionSuccessful and
 * endTransaction, so only a transaction marked successful commits.
 */
package com.alvalix.connectcom.profile;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.alvalix.connectcom.ConnectApplication;
import com.alvalix.connectcom.people.DBDeserializer;
import com.alvalix.connectcom.people.PayloadMapping;
import com.alvalix.connectcom.people.ThumbnailService;
import com.alvalix.connectcom.people.ThumbnailSize;
import com.alvalix.connectcom.sources.AuthSource;
import com.alvalix.connectcom.sources.SourceState;
import com.alvalix.connectcom.util.ProfileImageUtils;
import com.google.common.collect.ImmutableMap;
import com.google.inject.Inject;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import roboguice.util.Ln;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UserDao {

    private static final int THUMBNAIL_DOWNLOAD_MAX_REDIRECT = 5;
    public static final String USER_DB_NAME = "user_db";
    
    /**
     * Downloads and saves profile thumbnails; in this class only getUserAndThumbnail uses it.
     */
    private final ThumbnailService thumbnailService;
    
    @Inject
    public UserDao(ThumbnailService thumbnailService) {
        this.thumbnailService = thumbnailService;
    }
    
    /**
     * Store a user object to disk
     * @param user the user to store
     * @return an observable emitting the id of the stored user
     */
    public Observable<String> storeUser(final User user){
        //the write runs on its own thread
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // The PayloadMapping builders run inside the try as well, so a failure while
                // building values and a failed write both reach the subscriber as onError instead
                // of escaping the OnSubscribe.
                try {
                    ContentValues simpleValues = PayloadMapping.buildSimpleValues(user);
                    ContentValues baseCityValues = PayloadMapping.buildBaseCityValues(user);
                    ContentValues currentCityValues = PayloadMapping.buildCurrentCityValues(user);
                    ContentValues currentLocationValues = PayloadMapping.buildMostRecentCheckinValues(user);
                    ArrayList<ContentValues> pastCheckInsValues = PayloadMapping.buildPastCheckinsValues(user);
                    ArrayList<ContentValues> sourcesValues = PayloadMapping.buildSourcesValues(user);
                    ArrayList<ContentValues> workValues = PayloadMapping.buildWorksValues(user);
                    ArrayList<ContentValues> educationValues = PayloadMapping.buildEducationsValues(user);

                    //write the payload data to disk
                    writePayloadValuesToDisk(simpleValues, baseCityValues,
                                             currentCityValues, currentLocationValues,
                                             pastCheckInsValues, sourcesValues,
                                             workValues, educationValues);
                    
                    //return a success result
                    subscriber.onNext(user.getId());
                    // Exactly one id, the user's own, is emitted, and only after
                    // writePayloadValuesToDisk returns, which it does only when the user-DB write
                    // did not throw.
                    subscriber.onCompleted();
                } catch (Throwable throwable) {
                	subscriber.onError(throwable);
                }
            }
        }).subscribeOn(Schedulers.newThread());
    }

    /**
     * Wraps one database handle so writePayloadValuesToDisk can issue many replace calls against
     * it; it does no transaction handling of its own, so the caller must open and end the
     * transaction around it.
     */
    private class DataUpdater {

        private final SQLiteDatabase database;

        public DataUpdater(SQLiteDatabase database) {
            this.database = database;
        }

        /**
         * Replaces each row in list order; an empty list writes nothing, and the list itself must
         * not be null.
         */
        void batchReplace(String tableName, List<ContentValues> contentValuesSet) {
            for (ContentValues contentValues : contentValuesSet) {
                replace(tableName, contentValues);
            }
        }

        /**
         * Skips a null row, which lets optional single-row values be passed without a check at the
         * call site.
         */
        void safeReplace(String tableName, ContentValues contentValues) {
            if (null != contentValues) {
                replace(tableName, contentValues);
            }
        }

        /**
         * For a non-null handle the instanceof test holds, so the write goes through
         * SQLiteInstrumentation. Replace is SQLite's insert-or-replace, so a row that clashes on a
         * unique key is deleted and inserted again rather than duplicated.
         */
        void replace(String tableName, ContentValues contentValues) {
            if (!(database instanceof SQLiteDatabase)) {
                database.replace(tableName, null, contentValues);
            } else {
                SQLiteInstrumentation.replace(database, tableName, null, contentValues);
            }
        }

    }
    
    /**
     * All user-DB tables are written in one transaction that rolls back and rethrows on any
     * failure, and only after it commits are the check-ins copied into the connections DB. The two
     * writes are separate transactions, so a failure in the second leaves the user-DB data
     * committed.
     */
    private void writePayloadValuesToDisk(ContentValues simpleValues,
            ContentValues baseCityValues,
            ContentValues currentCityValues,
            ContentValues mostRecentCheckinValues,
            ArrayList<ContentValues> pastCheckinsValues,
            ArrayList<ContentValues> sourcesValues,
            ArrayList<ContentValues> workValues,
            ArrayList<ContentValues> educationValues) {

        final SQLiteDatabase userDB = ConnectApplication.getUserDB();
        DataUpdater updater = new DataUpdater(userDB);

        //perform DB write
        userDB.beginTransaction();
        try {
            //write the simple user record
            updater.replace("simple_user_records", simpleValues);

            //batch replacement into the locations table since a user can have multiple locations
            updater.safeReplace("locations_table", baseCityValues);
            // Base city, current city and most recent check-in are each optional; safeReplace
            // drops whichever of them is null.
            updater.safeReplace("locations_table", currentCityValues);
            updater.safeReplace("locations_table", mostRecentCheckinValues);
            updater.batchReplace("locations_table", pastCheckinsValues);

            //batch replacement into the sources table since a user can have multiple sources
            updater.batchReplace("user_sources_table", sourcesValues);

            //batch replacement into the work table since a user can have multiple works
            updater.batchReplace("work_table", workValues);

            //batch replacement into the education table since a user can have multiple educations
            updater.batchReplace("education_table", educationValues);

            // Marking success before endTransaction is what makes the replacements commit; if any
            // replace throws, this line is skipped and endTransaction rolls all of them back.
            userDB.setTransactionSuccessful();
        } catch (Throwable throwable) {
            Ln.e(throwable, "UserDao.writePayloadValuesToDisk() : error updating data");
            // Rethrowing ends the method here, so the connections DB is never touched when the
            // user-DB write failed, and storeUser turns the error into onError.
            throw throwable;
        } finally {
            userDB.endTransaction();
        }

        //write current location into the connections DB
        final SQLiteDatabase connectionsDB = ConnectApplication.getConnectionsDB();
        // Only check-in rows are mirrored into this database, the most recent one (type 1) and the
        // past ones; base and current city rows stay in the user DB.
        connectionsDB.beginTransaction();
        try {
            //replacing the current checkin is a bit weird. first we have to delete
            //the row with the location type set to current
            if (mostRecentCheckinValues != null) {
                // Deleting the user's type-1 row first removes the previous most-recent check-in
                // even when its unique key differs from the new row's, which replace alone would
                // not catch.
                String userId = mostRecentCheckinValues.getAsString("user_id_key");
                if (!(connectionsDB instanceof SQLiteDatabase)) {
                    connectionsDB.delete("locations_table", "user_id_key = ? AND location_type_key = 1",
                            new String[]{ userId });
                } else {
                    SQLiteInstrumentation.delete(connectionsDB, "locations_table",
                            "user_id_key = ? AND location_type_key = 1", new String[]{ userId });
                }

                //and then insert it again
                if (!(connectionsDB instanceof SQLiteDatabase)) {
                    connectionsDB.replace("locations_table", null, mostRecentCheckinValues);
                } else {
                    SQLiteInstrumentation.replace(connectionsDB, "locations_table", null, mostRecentCheckinValues);
                }
            }

            //and finally, append the past checkins to the local location checkin table
            for (ContentValues pastCheckinValues : pastCheckinsValues) {
                // The same past-check-in list already written to the user DB is replayed here;
                // rows that clash on a unique key replace their older copy, the rest are added.
                if (!(connectionsDB instanceof SQLiteDatabase)) {
                    connectionsDB.replace("locations_table", null, pastCheckinValues);
                } else {
                    SQLiteInstrumentation.replace(connectionsDB, "locations_table", null, pastCheckinValues);
                }
            }


            connectionsDB.setTransactionSuccessful();
        } catch (Exception e) {
            // Errors here are logged and swallowed, so storeUser still emits the user id even
            // though this copy rolled back.
            Ln.e(e);
        } finally {
            connectionsDB.endTransaction();
        }

        
    }
    
    /**
     * Gets a User object from the database asynchronously and downloads and saves 
     * the thumbnail as well.
     * 
     * @param userId the id of the user
     * @return an observable emitting the user once the thumbnail is saved
     */
    public Observable<User> getUserAndThumbnail(final String userId){
        // The thumbnail file is named from the stored profile image URL, while the bytes are
        // fetched from the LARGE-size URL. subscribeOn moves the database read and the download
        // chain onto a new thread.
        return getUserWithoutThumbnail(userId).flatMap(new Func1<User, Observable<? extends User>>() {
            public Observable<? extends User> call(final User user) {
                boolean userHasThumbnail = false;
                if (!userHasThumbnail){
                    return thumbnailService.downloadAndWriteThumbnail(ProfileImageUtils.generateNameFromUrl(user.getProfileImageUrlForDatabase()), user.getProfileImageUrlWithSize(ThumbnailSize.LARGE))
                        .flatMap(new Func1<Boolean, Observable<User>>() {
                            public Observable<User> call(Boolean success) {
                                // The user reaches the subscriber only after the download reports
                                // success.
                                if(success){
                                    return Observable.just(user);
                                } else{
                                    //nothing is emitted when the download fails
                                    return Observable.empty();
                                }
                            }
                        });
                } else {
                    return Observable.just(user);
                }
            }
        }).subscribeOn(Schedulers.newThread());
    }
    
    /**
     * Retrieve a user from the database
     * @param userId the id of the user
     * @return an observable emitting the stored user
     */
    public Observable<User> getUserWithoutThumbnail(final String userId){
        // The database handle is fetched when this method is called, not on subscribe, and no
        // scheduler is set, so the queries run on whichever thread subscribes unless a caller such
        // as getUser adds subscribeOn.
        final SQLiteDatabase userDB = ConnectApplication.getUserDB();
        
        return Observable.create(new Observable.OnSubscribe<User>() {
    		@Override
    		public void call(Subscriber<? super User> subscriber) {
		        // All eight queries share this one-element argument array, so each where clause
		        // must have exactly one placeholder, the user id.
		        CursorFactory cursorFactory = new CursorFactory(userDB, new String[]{userId});

                Cursor simpleCursor = null;
                Cursor baseCityCursor = null;
                Cursor currentLocationCursor = null;
                Cursor pastLocationCursor = null;
                Cursor mostRecentLocationCursor = null;
                Cursor sourceCursor = null;
                Cursor workCursor = null;
                Cursor educationCursor = null;
		        // The queries and the deserialization both run inside this transaction, which
		        // endTransaction closes only after every cursor has been closed.
		        userDB.beginTransaction();
		        try {
		            workCursor = cursorFactory.build("work_table", "user_id_key = ?");
		            simpleCursor = cursorFactory.build("simple_user_records", "user_id_key = ?");
		            // Location rows are split by location_type_key: 0 feeds the base city, 1 the
		            // most recent check-in, 2 the past check-ins and 3 the current location; type
		            // 1 is the row storeUser rewrites.
		            baseCityCursor = cursorFactory.build("locations_table", "user_id_key = ? AND location_type_key = 0");
		            mostRecentLocationCursor = cursorFactory.build("locations_table", "user_id_key = ? AND location_type_key = 1");
                    pastLocationCursor = cursorFactory.build("locations_table", "user_id_key = ? AND location_type_key = 2");
                    currentLocationCursor = cursorFactory.build("locations_table", "user_id_key = ? AND location_type_key = 3");
		            sourceCursor = cursorFactory.build("user_sources_table", "user_id_key = ?");
		            educationCursor = cursorFactory.build("education_table", "user_id_key = ?");
		            
		            // Nothing is written here, so marking success only decides how endTransaction
		            // ends the transaction; it is set before deserializing.
		            userDB.setTransactionSuccessful();
		            
		            //emit the final object to return a user object
		            DBDeserializer.emitUser(subscriber, simpleCursor, baseCityCursor, mostRecentLocationCursor, pastLocationCursor, currentLocationCursor, sourceCursor, workCursor, educationCursor);
		            
		        } catch (Throwable throwable) {
    				// A query or deserialization failure goes to onError; the finally block still
    				// closes whichever cursors were opened, since cursors not yet opened are still
    				// null.
    				subscriber.onError(throwable);
		        } finally {
                    //close all cursors
		            if(simpleCursor!=null){
		                simpleCursor.close();
		            }
                    if(currentLocationCursor!=null){
                        currentLocationCursor.close();
                    }
                    if(baseCityCursor!=null){
                        baseCityCursor.close();
                    }
                    if(mostRecentLocationCursor!=null){
                        mostRecentLocationCursor.close();
                    }
                    if(pastLocationCursor!=null){
                        pastLocationCursor.close();
                    }
		            if(sourceCursor!=null){
		                sourceCursor.close();
		            }
		            if(workCursor!=null){
		                workCursor.close();
		            }
		            if(educationCursor!=null){
		                educationCursor.close();
		            }

                    //close the transaction
		            userDB.endTransaction();
                }
    		}
        });
    }
    
    /**
     * Reads every row of user_sources_table, with no user filter, into a map from source to its
     * flag-derived state. Rows for which fromSourceCode gives null are dropped. After a read error
     * the map holds the rows read before the failure. Guava's builder rejects duplicate keys in
     * build(), which runs outside the try, so two rows for one source throw to the caller.
     */
    public Map<AuthSource, SourceState> getUserSourceStates() {

        final ImmutableMap.Builder<AuthSource, SourceState> result = new ImmutableMap.Builder<AuthSource, SourceState>();

        final SQLiteDatabase userDB = ConnectApplication.getUserDB();

        final String[] columns = new String[]{"source_code_key", "linked_key", "active_key", "loading_key"};
        final String selection = null, groupBy = null, having = null, orderBy = null;
        final String[] selectionArgs = null;

        Cursor cursor = null;
        userDB.beginTransaction();
        try {

            if (!(userDB instanceof SQLiteDatabase)) {
                cursor = userDB.query("user_sources_table", columns, selection, selectionArgs, groupBy, having, orderBy);
            } else {
                cursor = SQLiteInstrumentation.query(userDB, "user_sources_table", columns, selection, selectionArgs, groupBy, having, orderBy);
            }
            userDB.setTransactionSuccessful();

            // An empty table also works: moveToFirst fails, isAfterLast is already true, and an
            // empty map is returned.
            cursor.moveToFirst();

            while(!cursor.isAfterLast()){
	            String sourceCode = cursor.getString(0);
	            // Flags are stored as integers and any non-zero value counts as true, e.g. linked
	            // 1, active 0, loading 1 gives fromFlags(true, false, true).
	            boolean linked = cursor.getInt(1)==0?false:true;
	            boolean active = cursor.getInt(2)==0?false:true;
                boolean loading = cursor.getInt(3)==0?false:true;

                AuthSource source = AuthSource.fromSourceCode(sourceCode);
	            SourceState state = SourceState.fromFlags(linked, active, loading);
	        	
	            if (source!=null){
                	result.put(source, state);
	            }
	            
	            cursor.moveToNext();
            }
            
        } catch (Throwable throwable) {
            Ln.e(throwable, "UserDao.getUserSourceStates() : error getting states");
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            userDB.endTransaction();
        }

        return result.build();
    }
    
    /**
     * Returns the coordinates of the first locations_table row the query gives for the user, of
     * any location type, as a Location with an empty provider. When no row matches, reading the
     * empty cursor throws, the error is logged and null is returned; any other read error also
     * yields null.
     */
    public Location getUserLocation(String userId){
		Cursor cursor = null;
		Location loc = null;

		SQLiteDatabase userDB = ConnectApplication.getUserDB();

		String[] columns = new String[]{"latitude_key", "longitude_key"};
		String selection = "user_id_key = ?";
		String groupBy = null, having = null, orderBy = null;
		String[] selectionArgs = new String[]{ userId };

		userDB.beginTransaction();
		try {

            if (!(userDB instanceof SQLiteDatabase)) {
                cursor = userDB.query("locations_table", columns, selection, selectionArgs, groupBy, having, orderBy);
            } else {
                cursor = SQLiteInstrumentation.query(userDB, "locations_table", columns, selection, selectionArgs, groupBy, having, orderBy);
            }
			
			userDB.setTransactionSuccessful();
			
			cursor.moveToFirst();
			
            double latitude = cursor.getDouble(0);
            double longitude = cursor.getDouble(1);

            loc = new Location("");
            loc.setLatitude(latitude);
            loc.setLongitude(longitude);	        	
        } catch (Throwable throwable) {
            Ln.e(throwable, "UserDao.getUserLocation() : error getting latitude and longitude");
        } finally {
            if (null != cursor) {
                cursor.close();
            }
			userDB.endTransaction();
        }
		return loc;
    }
    
	/**
	 * Sets the three flags on every user_sources_table row with this source code, for any user.
	 * Booleans are stored as 1 or 0, which getUserSourceStates reads back as non-zero for true.
	 * Failures are logged, rolled back and rethrown.
	 */
	public void updateUserSourceState(String sourceCode, boolean linked, boolean active, boolean loading){

        //get the user DB
		SQLiteDatabase userDB = ConnectApplication.getUserDB();

        //perform the update
		final ContentValues values = new ContentValues();
		values.put("linked_key", linked);
		values.put("active_key", active);
        values.put("loading_key", loading);
        // Builds source_code_key=? so the source code is bound as an argument rather than pasted
        // into the SQL.
        String whereClause = String.format("%s=?", "source_code_key");
        final String[] whereArgs = new String[] { sourceCode };

        userDB.beginTransaction();
        try {
            //update the state of the source
            if (!(userDB instanceof SQLiteDatabase)) {
                userDB.update("user_sources_table", values, whereClause, whereArgs);
            } else {
                SQLiteInstrumentation.update(userDB, "user_sources_table", values, whereClause, whereArgs);
            }
            userDB.setTransactionSuccessful();
        } catch (Throwable throwable) {
            Ln.e(throwable, "UserDao.updateUserSourceState() : error updating data");
            throw throwable;
        } finally {
            userDB.endTransaction();
        }

	}

	/**
	 * Adds, or replaces, the row marking this source as loading but neither linked nor active for
	 * the user.
	 */
	public void insertLoadingUserSourceState(AuthSource source, String userId){
        ContentValues values = new ContentValues();

        values.put("user_id_key", userId);

        values.put("source_code_key", source.toSourceCode() == null ? null : source.toSourceCode());

        values.put("source_name_key", source.toString() == null ? null : source.toString());

        values.put("linked_key", 0);

        values.put("active_key", 0);

        values.put("loading_key", 1);

        //the unique key combines the user id and the source code
        int userKey =  (userId + "&%").hashCode();
        // unique_key is the int sum of two string hashes, wrapping on overflow; e.g. user id "a"
        // gives "a&%".hashCode() = 97*961 + 38*31 + 37 = 94432, and source code "b" gives 98, so
        // the key is 94530. A null source code adds 0.
        int sourceKey = (source.toSourceCode() == null ? 0 : source.toSourceCode().hashCode());
        values.put("unique_key", userKey + sourceKey);

        //get the user DB
        SQLiteDatabase userDB = ConnectApplication.getUserDB();
        userDB.beginTransaction();
        try {

            //replace an existing row or add a new one
            if (!(userDB instanceof SQLiteDatabase)) {
                userDB.replace("user_sources_table", null, values);
            } else {
                SQLiteInstrumentation.replace(userDB, "user_sources_table", null, values);
            }
            userDB.setTransactionSuccessful();

        } catch (Throwable throwable) {
            Ln.e(throwable, "UserDao.insertLoadingUserSourceState() : error inserting data");
            throw throwable;
        } finally {
            userDB.endTransaction();
        }
	}

    /**
     * With a null where clause the update sets email_key on every row of simple_user_records, not
     * on one user's row.
     */
    public void updateUserEmail(String email){

        //get the user DB
        SQLiteDatabase userDB = ConnectApplication.getUserDB();
        
        //perform the update
        final ContentValues values = new ContentValues();
        values.put("email_key", email);
        final String whereClause = null;
        final String[] whereArgs = null;

        userDB.beginTransaction();
        try {
            //update the simple user record
        	if (!(userDB instanceof SQLiteDatabase)) {
	            userDB.update("simple_user_records", values, whereClause, whereArgs);
	        } else {
	            SQLiteInstrumentation.update(userDB, "simple_user_records", values, whereClause, whereArgs);
	        }
            userDB.setTransactionSuccessful();
        } catch (Throwable throwable) {
            Ln.e(throwable, "UserDao.updateUserEmail() : error updating data");
            throw throwable;
        } finally {
            userDB.endTransaction();
        }
    }

	/**
	 * Overwrites name and coordinates on every locations_table row of the user, whatever its
	 * location type, since the where clause filters only on user_id_key. coordinates must be
	 * non-null, as it is read before the transaction starts.
	 */
	public void updateUserHometown(String userId, String hometown, Location coordinates){

        //get the user DB
		SQLiteDatabase userDB = ConnectApplication.getUserDB();

        //perform the update
		final ContentValues values = new ContentValues();
        values.put("location_name_key", hometown);
        values.put("latitude_key", coordinates.getLatitude());
        values.put("longitude_key", coordinates.getLongitude());

        String whereClause = String.format("%s=?", "user_id_key");
	    final String[] whereArgs = new String[] { userId };

        userDB.beginTransaction();
        try {
            //update the locations of the user
        	if (!(userDB instanceof SQLiteDatabase)) {
	            userDB.update("locations_table", values, whereClause, whereArgs);
	        } else {
	            SQLiteInstrumentation.update(userDB, "locations_table", values, whereClause, whereArgs);
	        }
            userDB.setTransactionSuccessful();
        } catch (Throwable throwable) {
            Ln.e(throwable, "UserDao.updateUserHometown() : error updating data");
            throw throwable;
        } finally {
            userDB.endTransaction();
        }
	}
    
    /**
     * Runs all-column queries on one database with a fixed argument array; each build call returns
     * an open cursor that the caller must close.
     */
    private class CursorFactory {

        private final SQLiteDatabase database;
        private final String[] selectionArgs;

        public CursorFactory(SQLiteDatabase database, String[] selectionArgs){
            this.database = database;
            this.selectionArgs = selectionArgs;
        }
        
        private Cursor build(String tableName, String whereClause) {
            final String[] columns = null;
            final String groupBy = null, having = null, orderBy = null;
            if (!(database instanceof SQLiteDatabase)) {
                return database.query(tableName, columns, whereClause, selectionArgs, groupBy, having, orderBy);
            } else {
                return SQLiteInstrumentation.query(database, tableName, columns, whereClause, selectionArgs, groupBy, having, orderBy);
            }
        }

    }

    /**
     * Reads the user with no thumbnail step; the pass-through flatMap only carries the
     * subscribeOn, which moves the database read onto a new thread.
     */
    public Observable<User> getUser(final String userId) {
        return getUserWithoutThumbnail(userId).flatMap(new Func1<User, Observable<? extends User>>() {
            @Override
            public Observable<? extends User> call(User user) {
                return Observable.just(user);
            }
        }).subscribeOn(Schedulers.newThread());
    }
}
