/*
 * Sets up the process at start: analytics, crash reporting, push, dependency injection, and four
 * SQLite helpers kept in static fields. Any code can reach the helpers' writable databases through
 * the static getters. Those getters rely on onCreate having run, because the helper fields stay
 * null until then. clearDatabases wipes the app's data directory except lib, deletes each database
 * and journal file, then reopens every helper so the getters still return usable databases.
 * getResources wraps every resource lookup for Leanplum.
 */
package com.alvalix.connectcom;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.alvalix.connectcom.util.ConnectChatGroupSQLiteHelper;
import com.alvalix.connectcom.util.ConnectConnectionSQLiteHelper;
import com.alvalix.connectcom.util.ConnectThumbnailSQLiteHelper;
import com.alvalix.connectcom.util.ConnectUserSQLiteHelper;
import com.alvalix.connectcom.util.ConnectivityStatusManager;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.instabug.library.Instabug;
import com.leanplum.Leanplum;
import com.leanplum.LeanplumActivityHelper;
import com.leanplum.LeanplumResources;
import com.leanplum.annotations.Parser;
import com.localytics.android.Localytics;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;

import io.fabric.sdk.android.Fabric;

import java.io.File;

import roboguice.RoboGuice;

public class ConnectApplication extends Application {

    private static final String TAG_CONNECT_APPLICATION = "CONNECT_APPLICATION";
    /**
     * Bound to the main looper and built in the constructor, so it exists before onCreate and lets
     * other code post work to the UI thread.
     */
    private Handler mainThreadHandler;
    /**
     * Static so the static getters can reach it; it is assigned in onCreate and is null before
     * that.
     */
    private static ConnectUserSQLiteHelper connectUserSQLiteHelper;
    private static ConnectConnectionSQLiteHelper connectConnectionSQLiteHelper;
    private static ConnectThumbnailSQLiteHelper connectThumbnailSQLiteHelper;
    private static ConnectChatGroupSQLiteHelper connectChatGroupSQLiteHelper;
    /**
     * Resolved once, when the class loads, to the path of primary external storage.
     */
    public static final String BASE_PATH = Environment.getExternalStorageDirectory().getPath();


    public ConnectApplication(){
        super();
        mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * SQLiteOpenHelper caches its open database, so repeated calls return the same writable
     * instance until the helper is closed.
     */
    public static SQLiteDatabase getUserDB() {
        return connectUserSQLiteHelper.getWritableDatabase();
    }

    /**
     * Get a writable instance of ConnectConnectionSQLiteHelper
     * @return SQLiteDatabase
     */
    public static SQLiteDatabase getConnectionsDB() {
        return connectConnectionSQLiteHelper.getWritableDatabase();
    }

    /**
     * Get a writable instance of ConnectThumnailSQLiteHelper
     * @return SQLiteDatabase
     */
    public static SQLiteDatabase getThumbnailDB() {
        return connectThumbnailSQLiteHelper.getWritableDatabase();
    }

    public static SQLiteDatabase getChattyGroupDB() {
        return connectChatGroupSQLiteHelper.getWritableDatabase();
    }

    /**
     * Installs MultiDex support for the application
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // MultiDex.install has to run here, before any class from a secondary dex file is loaded.
        MultiDex.install(this);
    }

    /**
     * Returns true only if every database file and journal file is gone afterwards.
     * clearApplicationData runs first and already removes the data directory's contents while the
     * helpers are still open, so the per-file deletes below mostly find files already gone.
     */
    public boolean clearDatabases() {
        boolean success = true;
        SQLiteOpenHelper[] databaseHelpers = {connectUserSQLiteHelper,
                connectConnectionSQLiteHelper, connectThumbnailSQLiteHelper, connectChatGroupSQLiteHelper};
        clearApplicationData();
        for (SQLiteOpenHelper dbHelper : databaseHelpers) {
            String databaseFileName = dbHelper.getDatabaseName();
            File databaseFile = getDatabasePath(databaseFileName);
            String journalFileName = String.format("%s-journal", databaseFileName);
            File journalFile = getDatabasePath(journalFileName);
            // Closing drops the helper's cached connection, which would otherwise still point at
            // the deleted files.
            dbHelper.close();
            // Because the result is combined with &=, one failure makes the result false, but the
            // loop still clears the remaining helpers. Example: if the user database is deleted
            // but its journal remains, success turns false and the next helper is still processed.
            success &= databaseFile.delete() || !databaseFile.exists();
            // File.delete() returns false for a file that does not exist, so a file that is already
            // gone is counted as deleted.
            success &= journalFile.delete() || !journalFile.exists();
            // Reopening creates a fresh empty database through the helper, so getUserDB and the
            // other static getters keep working after the wipe.
            dbHelper.getWritableDatabase();
        }
        return success;
    }

    @Override
    public void onCreate() {

        // Leanplum gets its context, annotated variables and lifecycle callbacks before
        // super.onCreate; its app id and keys are only set near the end of this method.
        Leanplum.setApplicationContext(this);
        Parser.parseVariables(this);
        LeanplumActivityHelper.enableLifecycleCallbacks(this);

        Localytics.integrate(this);

        super.onCreate();

        Fabric.with(this, new Crashlytics());

        Log.d(TAG_CONNECT_APPLICATION, "Creating application instance");

        ConnectivityStatusManager.getInstance().initConnectivityManager(this);


        // No annotation database is generated for this build, so RoboGuice finds injection points by
        // reflection.
        RoboGuice.setUseAnnotationDatabases(false);
        // Builds the application-wide injector once from the default module plus
        // ApplicationModule; @Inject fields elsewhere, such as in NavBarFragment, are filled from
        // it.
        RoboGuice.getOrCreateBaseApplicationInjector(this, RoboGuice.DEFAULT_STAGE,
                RoboGuice.newDefaultRoboModule(this), new ApplicationModule());

        // The static database getters are only valid from this point in onCreate onward.
        connectUserSQLiteHelper = new ConnectUserSQLiteHelper(this);
        connectConnectionSQLiteHelper = new ConnectConnectionSQLiteHelper(this);
        connectThumbnailSQLiteHelper = new ConnectThumbnailSQLiteHelper(this);
        connectChatGroupSQLiteHelper = new ConnectChatGroupSQLiteHelper(this);

        // Only NullPointerException is caught here; any other exception from the push setup
        // propagates out of onCreate.
        try {
            AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);

            options.developmentAppKey = this.getString(R.string.ua_dev_app_key);
            options.developmentAppSecret = this.getString(R.string.ua_dev_app_secret);
            options.productionAppKey = this.getString(R.string.ua_prod_app_key);
            options.productionAppSecret = this.getString(R.string.ua_prod_app_secret);
            options.gcmSender = this.getString(R.string.gcm_sender_id);

            // Release builds run push in production mode; all other builds use development mode
            // with log level 1.
            if (BuildConfig.BUILD_TYPE.equals("release")) {
                options.inProduction = true;
            }
            else {
                options.inProduction = false;
                options.developmentLogLevel = 1;
            }
            Log.d("PUSH", "Log level: " + options.getLoggerLevel());

            UAirship.takeOff(this, options);
        } catch (NullPointerException e) {
            Log.e("PUSH", "Error initializing UrbanAirship: " + e.getLocalizedMessage());
        }

        // Setup Flurry
        FlurryAgent.init(this, this.getString(R.string.flurry_api_key));

        //Setup leanplum
        if (BuildConfig.BUILD_TYPE.equals("release")) {
            Leanplum.setAppIdForProductionMode(
                    this.getString(R.string.leanplum_app_id),
                    this.getString(R.string.leanplum_production_access_key));
        } else {
            Leanplum.setAppIdForDevelopmentMode(
                    this.getString(R.string.leanplum_app_id),
                    this.getString(R.string.leanplum_development_access_key));
        }

        Instabug.initialize(this, this.getString(R.string.instabug_app_token));

        Instabug.getInstance()
                        .setCrashReportingEnabled(false)
                        .setShowIntroDialog(false)
                        .setEnableOverflowMenuItem(false);
    }

    /**
     * Recursively deletes every entry in the parent of the cache directory, the app's data
     * directory, except "lib". That includes the cache and database directories. Individual
     * failures are ignored.
     */
    public void clearApplicationData() {
        File cache = getCacheDir();
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String child : children) {
                if (!child.equals("lib")) {
                    deleteDir(new File(appDir, child));
                }
            }
        }
    }

    /**
     * Works depth-first, because File.delete fails on a non-empty directory. It stops at the first
     * child that cannot be deleted and returns false, leaving the rest in place. A plain file goes
     * straight to delete.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    public Handler getMainThreadHandler() {
        return mainThreadHandler;
    }


    @Override
    public Resources getResources() {
        // Each call wraps the base resources in a new LeanplumResources.
        return new LeanplumResources(super.getResources());
    }
}
