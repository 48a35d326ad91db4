/*
 * Keeps the set of cached thumbnail ids in a SQLite table, one unique text row per id, using the
 * database supplied by ConnectApplication. Ids are added after a file write succeeds, and callers
 * read the list either synchronously or as an Observable. Every query and write runs inside a
 * transaction on that shared database.
 */
package com.alvalix.connectcom.people;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alvalix.connectcom.ConnectApplication;
import com.google.common.collect.Lists;
import com.google.inject.Singleton;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;

import roboguice.util.Ln;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

@Singleton
public class ThumbnailsDao {

	public static final String USER_ID_KEY = "user_id_key";

    /**
     * Holds only the id column; the _id key column is not listed.
     */
    public static final String[] ALL_THUMBNAIL_FIELDS = {
			USER_ID_KEY
    };

    private final SQLiteDatabase db;

    public ThumbnailsDao() {
    	db = ConnectApplication.getThumbnailDB();
    }

	public static final String TABLE_NAME = "thumbnails_table";
	public static final String THUMBNAIL_DB_NAME = "thumbnail_db";

	/**
	 * The unique constraint is what lets registerThumbnailInCache use replace to avoid duplicate
	 * ids.
	 */
	public static final String THUMBNAILED_LOCATION_CREATE_STATEMENT = "create table " + TABLE_NAME + "(_id integer primary key autoincrement, " + USER_ID_KEY + " text unique);";
	
    /**
     * Reads every row on a new thread and emits the ids as one list, then completes; any exception
     * goes to onError. The transaction is ended in every case.
     */
    public Observable<ArrayList<String>> getCachedThumbnailsList() {

    	final ArrayList<String> thumbnails = Lists.newArrayList();


		return Observable.create(new Observable.OnSubscribe<ArrayList<String>>() {
			@Override
			public void call(Subscriber<? super ArrayList<String>> observer) {
                db.beginTransaction();
                try{
					Cursor cursor = SQLiteInstrumentation.query(db, TABLE_NAME, null, null, null, null, null, null, null);
					try {
	        		while (cursor.moveToNext()) {
	        			thumbnails.add(cursor.getString(cursor.getColumnIndex(USER_ID_KEY)));
	        		}
					} finally {
						cursor.close();
					}
                    db.setTransactionSuccessful();
					observer.onNext(thumbnails);
					observer.onCompleted();
					Ln.d("Completed ThumbnailsDao provider");
				}catch(final Exception e){
					observer.onError(e);
                }finally {
                    db.endTransaction();
				}
				return;
			}

		}).subscribeOn(Schedulers.newThread());

    }

    /**
     * A null id is ignored. Registering an id that already exists replaces its row, so each id
     * appears only once.
     */
    public void registerThumbnailInCache(final String thumbnailId) {
    	if (thumbnailId != null) {
        	db.beginTransaction();
    		try {
    			final ContentValues thumbnailedLocations = new ContentValues();
    			
    			thumbnailedLocations.put(USER_ID_KEY, thumbnailId);
				SQLiteInstrumentation.replace(db, TABLE_NAME, null, thumbnailedLocations);
    			
		        db.setTransactionSuccessful();
			} finally {
	            db.endTransaction();
			}
    	}
    }

    // The group id is ignored; all cached thumbnails are returned
    public ArrayList<String> getThumbnailsMembersList(final String groupId) {
    	// Errors are logged and not thrown, so a failed query returns whatever ids were read
    	// before the failure, which may be none.
    	final ArrayList<String> thumbnails = Lists.newArrayList();
    	db.beginTransaction();
        try {
			Cursor cursor = SQLiteInstrumentation.query(db, TABLE_NAME, null, null, null, null, null, null, null);
			try {
        	while (cursor.moveToNext()) {
        		thumbnails.add(cursor.getString(cursor.getColumnIndex(USER_ID_KEY)));
        	}
			} finally {
				cursor.close();
			}
        	
	        db.setTransactionSuccessful();
		} catch (final Throwable throwable) {
			Ln.e(throwable, "Error getting thumbnails.");
		} finally {
            db.endTransaction();
		}
    	return thumbnails;
    }
    
}
