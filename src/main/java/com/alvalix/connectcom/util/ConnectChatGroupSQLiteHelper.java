/*
 * Opens the local chat database at version 6 and builds or upgrades its schema: onCreate makes the
 * full set of tables and onUpgrade brings older files forward. Group, member, message, wall-post
 * and comment rows are stored beside three id-and-hash tables, and a corrupt file goes to the
 * platform's default handler before a short toast is posted. Every statement takes the same
 * two-way branch between New Relic's SQLiteInstrumentation and a plain execSQL.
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

import com.alvalix.connectcom.groups.ConnectGroup;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import roboguice.util.Ln;

public class ConnectChatGroupSQLiteHelper extends SQLiteOpenHelper {

	public ConnectChatGroupSQLiteHelper(final Context context) {
		// Raising the version from 6 makes the platform call onUpgrade on existing files, so each
		// schema change in onCreate needs a matching case there.
		super(context, "chatty_group_db", null,
				6, new DatabaseErrorHandler() {

			@Override
			public void onCorruption(final SQLiteDatabase dbObj) {
				// The platform default deletes the corrupted file, so the next open creates it anew.
				// The database may be opened off the main thread, so the toast is shown on it.
				new DefaultDatabaseErrorHandler().onCorruption(dbObj);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "local storage corrupted", Toast.LENGTH_SHORT).show();
					}
				});
			}
			
		});
	}

	/**
	 * Runs only when the file does not yet exist, so a fresh install never passes through
	 * onUpgrade; the tables here must match what onUpgrade produces for older files.
	 */
	@Override
	public void onCreate(final SQLiteDatabase db) {
		// Because db is declared as SQLiteDatabase, this check holds for every non-null db, so the
		// statement goes through SQLiteInstrumentation; the same holds for each branch below.
		if (db instanceof SQLiteDatabase) {
			// The group table's definition comes from ConnectGroup.
			SQLiteInstrumentation.execSQL(db, ConnectGroup.GROUP_CREATE_STATEMENT);
		} else {
			db.execSQL(ConnectGroup.GROUP_CREATE_STATEMENT);
		}
		if (db instanceof SQLiteDatabase) {
			// One row per member of a group: a second insert with the same group id and member id
			// replaces the earlier row rather than failing.
			SQLiteInstrumentation.execSQL(db,
					"CREATE TABLE group_member_table (_id integer primary key autoincrement, group_member_type_key text, group_member_id_key text, group_member_group_id_key text, group_member_user_id_key text, group_member_profile_photo_url_key text, group_member_user_type_key text, group_member_username_key text, group_member_added_by_key text, group_member_push_messages_key boolean, group_member_posts_key boolean, group_member_created_key long, group_member_connection_id_key text, group_member_connection_name_key text, group_member_connection_base_city_key text, group_member_connection_phone_key text, group_member_connection_email_key text, group_member_sent_key long, group_member_expires_key long, UNIQUE (group_member_group_id_key, group_member_id_key) ON CONFLICT REPLACE);");
		} else {
			db.execSQL("CREATE TABLE group_member_table (_id integer primary key autoincrement, group_member_type_key text, group_member_id_key text, group_member_group_id_key text, group_member_user_id_key text, group_member_profile_photo_url_key text, group_member_user_type_key text, group_member_username_key text, group_member_added_by_key text, group_member_push_messages_key boolean, group_member_posts_key boolean, group_member_created_key long, group_member_connection_id_key text, group_member_connection_name_key text, group_member_connection_base_city_key text, group_member_connection_phone_key text, group_member_connection_email_key text, group_member_sent_key long, group_member_expires_key long, UNIQUE (group_member_group_id_key, group_member_id_key) ON CONFLICT REPLACE);");
		}
		if (db instanceof SQLiteDatabase) {
			// Messages are keyed by message_id_key with replace on conflict, so storing a message
			// again overwrites it; timestamp, latitude and longitude are REAL columns.
			SQLiteInstrumentation.execSQL(db, "create table group_message_table (_id integer primary key autoincrement, message_id_key text, user_id_key text, group_id_key text, message_username text, profile_photo_url text, message_content text, message_timestamp real, message_latitude real, message_longitude real, message_location_name text, message_image_url text, message_image_name text, message_system integer, message_status text, UNIQUE (message_id_key) ON CONFLICT REPLACE);");
		} else {
			db.execSQL("create table group_message_table (_id integer primary key autoincrement, message_id_key text, user_id_key text, group_id_key text, message_username text, profile_photo_url text, message_content text, message_timestamp real, message_latitude real, message_longitude real, message_location_name text, message_image_url text, message_image_name text, message_system integer, message_status text, UNIQUE (message_id_key) ON CONFLICT REPLACE);");
		}
		if (db instanceof SQLiteDatabase) {
			// wall_post_id_key is unique without a conflict clause, so inserting a second post
			// with the same id fails instead of replacing; the local id is generated.
			SQLiteInstrumentation.execSQL(db, "CREATE TABLE wall_post_table (wall_post_local_id integer primary key autoincrement, wall_post_id_key text unique, wall_post_text_key text, wall_post_group_id_key text, wall_post_user_id_key text, wall_post_image_key text, wall_post_status_key text, wall_post_created_key long, wall_post_location_latitude_key real, wall_post_location_longitude_key real, wall_post_location_name_key text); ");
		} else {
			db.execSQL("CREATE TABLE wall_post_table (wall_post_local_id integer primary key autoincrement, wall_post_id_key text unique, wall_post_text_key text, wall_post_group_id_key text, wall_post_user_id_key text, wall_post_image_key text, wall_post_status_key text, wall_post_created_key long, wall_post_location_latitude_key real, wall_post_location_longitude_key real, wall_post_location_name_key text); ");	
		}
		if (db instanceof SQLiteDatabase) {
			// Two unique rules apply: a duplicate post_comment_id_key fails the insert, while a
			// comment with the same created time and user id as an existing one replaces it.
			SQLiteInstrumentation.execSQL(db, "CREATE TABLE post_comment_table (_id integer primary key autoincrement, post_comment_id_key text unique, post_comment_type_key text, post_comment_text_key text, post_comment_post_id_key text, post_comment_user_id_key text, post_comment_created_key long, UNIQUE (post_comment_created_key, post_comment_user_id_key) ON CONFLICT REPLACE);");
		} else {
			db.execSQL("CREATE TABLE post_comment_table (_id integer primary key autoincrement, post_comment_id_key text unique, post_comment_type_key text, post_comment_text_key text, post_comment_post_id_key text, post_comment_user_id_key text, post_comment_created_key long, UNIQUE (post_comment_created_key, post_comment_user_id_key) ON CONFLICT REPLACE);");	
		}
		if (db instanceof SQLiteDatabase) {
			// Each of the three hash tables holds an id and an integer column named hash; the
			// upgrade cases 2 to 5 create the same three with identical statements.
			SQLiteInstrumentation.execSQL(db, "CREATE TABLE groups_hashes (id TEXT PRIMARY_KEY,hash INTEGER);" );
		} else {
			db.execSQL("CREATE TABLE groups_hashes (id TEXT PRIMARY_KEY,hash INTEGER);" );
		}
		if (db instanceof SQLiteDatabase) {
			SQLiteInstrumentation.execSQL(db, "CREATE TABLE groups_unseen_counts (id TEXT PRIMARY_KEY,hash INTEGER);" );
		} else {
			db.execSQL("CREATE TABLE groups_unseen_counts (id TEXT PRIMARY_KEY,hash INTEGER);" );
		}
		if (db instanceof SQLiteDatabase) {
			SQLiteInstrumentation.execSQL(db, "CREATE TABLE messages_hashes (id TEXT PRIMARY_KEY,hash INTEGER);" );
		} else {
			db.execSQL("CREATE TABLE messages_hashes (id TEXT PRIMARY_KEY,hash INTEGER);" );
		}
		
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int iOldVersion, final int iNewVersion) {
		// versions 1 to 5 fall through to the creation of the hash tables
        try {
			// Traced: a file at version 1 gets the new column and then the three hash tables,
			// while a file at version 3 gets only the tables.
			switch (iOldVersion) {
			case 1:
				// Any SQLException from this ALTER is logged and dropped, so a file that already
				// has the column still moves on to the hash tables.
				try {
					if (db instanceof SQLiteDatabase) {
						SQLiteInstrumentation.execSQL(db, "ALTER TABLE connect_group_table ADD COLUMN connect_group_group_rtl_key boolean NOT NULL DEFAULT false");
					} else {
						db.execSQL("ALTER TABLE connect_group_table ADD COLUMN connect_group_group_rtl_key boolean NOT NULL DEFAULT false");
					}
				} catch (final SQLException e) {
					Ln.d("Ignored exception if column already exists");
				}
			case 2:
			case 3:
			case 4:
			case 5:
				// From version 5 only the hash tables are added. If one CREATE throws, the outer
				// catch logs and rethrows it, so the upgrade is rolled back and runs again on the
				// next open.
				if (db instanceof SQLiteDatabase) {
					SQLiteInstrumentation.execSQL(db, "CREATE TABLE groups_hashes (id TEXT PRIMARY_KEY,hash INTEGER);" );
				} else {
					db.execSQL("CREATE TABLE groups_hashes (id TEXT PRIMARY_KEY,hash INTEGER);" );
				}
				if (db instanceof SQLiteDatabase) {
					SQLiteInstrumentation.execSQL(db, "CREATE TABLE groups_unseen_counts (id TEXT PRIMARY_KEY,hash INTEGER);" );
				} else {
					db.execSQL("CREATE TABLE groups_unseen_counts (id TEXT PRIMARY_KEY,hash INTEGER);" );
				}
				if (db instanceof SQLiteDatabase) {
					SQLiteInstrumentation.execSQL(db, "CREATE TABLE messages_hashes (id TEXT PRIMARY_KEY,hash INTEGER);" );
				} else {
					db.execSQL("CREATE TABLE messages_hashes (id TEXT PRIMARY_KEY,hash INTEGER);" );
				}
			default:
				break;
			}
		} catch (final SQLException e) {
            Ln.e("ConnectChatGroupSQLite onUpgrade Error: ", e);
            throw e;
        }
	}

}
