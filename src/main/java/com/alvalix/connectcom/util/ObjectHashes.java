package com.alvalix.connectcom.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.inject.Singleton;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import roboguice.util.Ln;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Keeps object hashes in memory and loads them from / saves them to an SQLite table.
 */
@Singleton
public class ObjectHashes {

	protected static final String COLUMN_HASH = "hash";
	protected static final String COLUMN_ID = "id";
	public static final int HASH_EQUAL = 10;
	public static final int HASH_CHANGED = 20;
	public static final int HASH_NOT_FOUND = 30;
	protected static final String[] COLUMNS = new String[]{COLUMN_ID, COLUMN_HASH};
	protected Map<String, HashEntry> mapObjectHashes = new HashMap<>();
	/**
	 * Set once a load has run. While it is true, both load methods skip the disk.
	 */
	protected boolean hasLoaded = false;
	protected boolean isLoadingFromDb = false;

	/**
	 * Loads hashes on a separate thread
	 *
	 * @param db         SQLite database
	 * @param sTableName name of the SQLite table holding the hashes
	 * @return rx.Observable that emits true if hashes are loaded, false if a load is already in progress
	 */
	protected Observable<Boolean> asyncLoad(final SQLiteDatabase db, final String sTableName) {

		// Checked when the Observable is created, not when it is subscribed. A late subscriber
		// still reaches loadFromDb, which returns early.
		if (hasLoaded) {

			Ln.d("***HASHING Hashes already loaded in RAM, skipping disk loading for %s", sTableName);
			return Observable.just(true);
		} else {

			return Observable.create(new Observable.OnSubscribe<Boolean>() {
				@Override
				public void call(Subscriber<? super Boolean> subscriber) {

					// "this" is the anonymous OnSubscribe, so this lock only serialises
					// subscribers of the same Observable. loadFromDb itself is synchronized on
					// the ObjectHashes instance.
					synchronized (this) {
						if (!isLoadingFromDb) {

							try {
								isLoadingFromDb = true;
								loadFromDb(db, sTableName);
								hasLoaded = true;
								subscriber.onNext(true);
								subscriber.onCompleted();
								Ln.d("HASHES asyncLoad - Complete!");
							} catch (Exception e) {
								hasLoaded = false;
								subscriber.onError(e);
							} finally {
								isLoadingFromDb = false;
							}
						} else {
							subscriber.onNext(false);
							subscriber.onCompleted();
						}
					}
				}
			}).subscribeOn(Schedulers.io());
		}

	}

	/**
	 * Loads hashes on a the caller thread.
	 * WARNING: This method could be heavy and it should be considered twice before executing it from the main thread
	 *
	 * @param db         SQLite database
	 * @param sTableName name of the SQLite table holding the hashes
	 */
	synchronized protected void blockingLoad(final SQLiteDatabase db, final String sTableName) {
		try {
			loadFromDb(db, sTableName);
		} catch (Exception e) {
			// Already logged; a blocking caller carries on with whatever the map holds.
		}
	}

	/**
	 * The load itself. A failure is logged and rethrown, so asyncLoad reports it and does not
	 * mark the hashes loaded.
	 */
	synchronized private void loadFromDb(final SQLiteDatabase db, final String sTableName) {

		if (hasLoaded) {
			return;
		}

		Ln.d("***HASHING Loading hashes for %s", sTableName);
		long startTime = System.nanoTime();
		int counter = 0;

		db.beginTransaction();
		// Cleared first, so a reload replaces the map instead of merging into it. An empty table
		// leaves the map empty.
		mapObjectHashes.clear();
		Cursor cursor = null;

		try {
			cursor = SQLiteInstrumentation.query(db, sTableName, COLUMNS, null, null, null, null, null);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					String id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
					Integer hashCode = cursor.getInt(cursor.getColumnIndex(COLUMN_HASH));

					if ((id != null) && (hashCode != null)) {
						// Entries loaded from disk start clean, so save does not rewrite them.
						mapObjectHashes.put(id, new HashEntry(hashCode, false));
						counter++;
					} else {
						Ln.e("***HASHING Faulty row in " + sTableName);
					}
				} while (cursor.moveToNext());
			}

			db.setTransactionSuccessful();
			// Nanoseconds to whole milliseconds by integer division; 2,500,000 ns gives 2 ms.
			long loadingTime = (System.nanoTime() - startTime) / 1000000;
			Ln.d("***HASHING Loaded %d entries in %d ms", counter, loadingTime);

		} catch (Exception e) {
			Ln.e(e);
			throw e;
		} finally {
			db.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * Fire-and-forget write on the io scheduler. Only dirty entries are written, each replacing
	 * the row with the same id.
	 */
	protected void save(final SQLiteDatabase db, final String sTableName) {

		Observable.create(new Observable.OnSubscribe<Object>() {
			@Override
			public void call(Subscriber<? super Object> subscriber) {

				int counter = 0;
				long startTime = System.nanoTime();


				Set<String> ids = mapObjectHashes.keySet();
				List<HashEntry> savedEntries = new ArrayList<>();

				db.beginTransaction();
				try {

					for (String id : ids) {

						HashEntry hashEntry = mapObjectHashes.get(id);

						if (hashEntry.isDirty()) {
							ContentValues contentValues = new ContentValues();
							contentValues.put(COLUMN_ID, id);
							contentValues.put(COLUMN_HASH, hashEntry.getHashCode());

							// The tables have no key on id, so the old row is deleted first.
							SQLiteInstrumentation.delete(db, sTableName, COLUMN_ID + " = ?", new String[]{id});
							long status = SQLiteInstrumentation.replace(db, sTableName, null, contentValues);
							// replace returns -1 on failure, so the entry stays dirty and the next
							// save tries it again.
							if (status != -1) {
								savedEntries.add(hashEntry);
								counter++;
							}
						}
					}

					db.setTransactionSuccessful();
					for (HashEntry savedEntry : savedEntries) {
						savedEntry.setDirty(false);
					}
					long saveTime = (System.nanoTime() - startTime) / 1000000;
					Ln.d("***HASHING saved %d entries in %d ms for %s", counter, saveTime, sTableName);
				} catch (Exception e) {
					Ln.e(e);
				} finally {
					db.endTransaction();
				}
			}
		}).subscribeOn(Schedulers.io()).subscribe();

	}

}
