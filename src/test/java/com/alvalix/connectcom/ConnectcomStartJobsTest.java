/*
 * Robolectric tests, run under ConnectApplication, that drive the app's start and background jobs
 * the way the system or a user would: a click on the landing page, a broadcast, a receiver's
 * onReceive, or a database helper opened from a worker thread. After each trigger the main looper
 * is idled, so that posted work (toasts, dialogs, fragment transactions, receivers) runs before
 * the assertions read Robolectric's shadows. The tests share only the application object. The push
 * test also uses ConnectcomHelpers to store a signed-in user and to make bindService return the
 * location service's binder.
 */
package com.alvalix.connectcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alvalix.connectcom.util.ConnectCampaignReceiver;
import com.alvalix.connectcom.util.ConnectChatGroupSQLiteHelper;
import com.alvalix.connectcom.util.ConnectConnectionSQLiteHelper;
import com.alvalix.connectcom.util.ConnectThumbnailSQLiteHelper;
import com.alvalix.connectcom.util.ConnectUserSQLiteHelper;
import com.alvalix.connectcom.util.UtilRepository;
import com.urbanairship.push.BaseIntentReceiver;
import com.urbanairship.push.PushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.FutureTask;

/** Jobs of connectcom's start and background side, run from ConnectApplication. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConnectApplication.class)
public class ConnectcomStartJobsTest {

    /**
     * The application Robolectric builds for each test; broadcasts, databases and system services
     * are all reached through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void phoneLoginRefusesAnEmptyNumberAndAsksAgain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btnSignInWithPhone).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Your phone number", shadowOf(dialog).getTitle().toString());
        ((EditText) dialog.findViewById(R.id.main_dialog_input)).setText("  ");
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The toast and the replacement dialog are posted to the main looper, so they exist only
        // after it idles.
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.invalid_phone_number), ShadowToast.getTextOfLatestToast());
        android.app.AlertDialog again = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        // A new dialog, not the first one shown again, is what asks for the number a second time.
        assertTrue(again != dialog && again.isShowing());
    }

    /** A message push and an event push, as the push service delivers them with no screen open, each open their own screen. */
    @Test
    public void pushesShowNotificationsThatOpenTheirOwnScreens() {
        // The pushes need a stored member; this one has a made-up session token, so nothing
        // reaches a backend.
        ConnectcomHelpers.signedInAsAnn();
        ConnectcomHelpers.bindLocationService();
        push("Ann: hello", "message.created", "g7");
        // The event push has no group, so its group_id extra is null.
        push("A show starts nearby", "event.nearby", null);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(2, shown.size());
        Intent message = null, event = null;
        for (Notification n : shown) {
            Intent opens = shadowOf(n.contentIntent).getSavedIntent();
            // Notifications are told apart by their text: the one showing the message's alert is
            // the message's, and the other one is taken as the event's.
            if ("Ann: hello".equals(n.extras.getString(Notification.EXTRA_TEXT))) message = opens; else event = opens;
        }
        // The message opens its group's conversation, and opening the app clears the notifications.
        MainActivity chats = Robolectric.buildActivity(MainActivity.class, message).setup().get();
        // The chat screen is started for a result from MainActivity, and the group id travels in
        // its intent.
        assertEquals("g7", shadowOf(chats).getNextStartedActivityForResult().intent.getStringExtra("extra_group_id"));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        // The nearby event opens the people tab.
        MainActivity people = Robolectric.buildActivity(MainActivity.class, event).setup().get();
        // The tab switch is a fragment transaction, which is committed only when the looper runs.
        ShadowLooper.idleMainLooper();
        assertTrue(people.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_PEOPLE).isVisible());
    }

    /** The push service's broadcast of a push that it shows no notification for. */
    private void push(String alert, String type, String groupId) {
        Bundle payload = new Bundle();
        payload.putString(PushMessage.EXTRA_ALERT, alert);
        payload.putString("type", type);
        payload.putString("group_id", groupId);
        // Addressed to the app's own package and category, with the payload under the push
        // service's bundle extra, as the service sends it.
        app.sendBroadcast(new Intent(BaseIntentReceiver.ACTION_PUSH_RECEIVED).addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra(BaseIntentReceiver.EXTRA_PUSH_MESSAGE_BUNDLE, payload));
        // Broadcast receivers run on the main looper, so nothing is shown until it idles.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void bootSchedulesTheEventsAlarm() {
        // The boot receiver is called directly instead of through a broadcast.
        new BootTimeReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // This is null if nothing was scheduled, which the next assertion catches.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm's PendingIntent keeps the intent it fires, so its target class and action can
        // be checked.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(EventServiceAlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals("com.alvalix.ACTION_START_EVENT_SERVICE", fired.getAction());
    }

    @Test
    public void installReferrerStoresTheInviteId() {
        new ConnectCampaignReceiver().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=connect&utm_content=redeeminvite%2Finv42"));
        assertEquals("inv42", new UtilRepository(app).getInviteIdAndDeleteIt());
    }

    /** The system's connectivity broadcasts show the offline banner on loss and hide it on return. */
    @Test
    public void connectivityLossAndReturnShowAndHideTheBanner() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View banner = activity.findViewById(R.id.tvNoConnectivityWarning);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the same network can be restored for the return broadcast.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The manager's state and the broadcast's extra both say offline, so the result holds
        // whichever one the receiver reads.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, banner.getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, banner.getVisibility());
    }

    /** Old user and connections databases holding a check-in twice upgrade to one row of it, under the unique check-in index. */
    @Test
    public void oldDatabasesUpgradeKeepingOneOfEachCheckIn() {
        String columns = "user_id_key, connect_id_key, user_name_key, location_type_key, location_name_key, address_key, latitude_key, "
                + "longitude_key, source_key, timestamp_key, source_code_key, location_user_context_key, link_key, profile_pic_url_key, "
                + "media_primary_key, location_duration_key, unique_key";
        // The same check-in twice; the two rows differ only in their autoincrement _id, with
        // unique_key NULL in both.
        String checkIn = "('u2', 'c2', 'Bo', 2, 'Cafe', 'Main St', 37.8, -122.2, 'fs', 1000, 'fs', '', '', 'p.png', '', 0, NULL)";
        // Versions 2 and 3 for each of the two databases, four cases in all.
        for (int version = 2; version <= 3; version++) {
            for (String name : new String[]{"user_db", "connection_db"}) {
                // Deleted first, so each case starts from a freshly written old file and not from
                // the one upgraded in the previous case.
                app.deleteDatabase(name);
                SQLiteDatabase old = app.openOrCreateDatabase(name, 0, null);
                old.execSQL("CREATE TABLE locations_table (_id integer primary key autoincrement, " + columns + ")");
                old.execSQL("INSERT INTO locations_table (" + columns + ") VALUES " + checkIn + ", " + checkIn);
                // Setting user_version to the old number makes the helper's open run its upgrade
                // path.
                old.setVersion(version);
                old.close();
                SQLiteOpenHelper helper = name.equals("user_db") ? new ConnectUserSQLiteHelper(app) : new ConnectConnectionSQLiteHelper(app);
                SQLiteDatabase db = helper.getWritableDatabase();
                // The message names the database and the version, so a failure shows which of the
                // four cases broke.
                assertEquals(name + " " + version, 1, DatabaseUtils.queryNumEntries(db, "locations_table"));
                // The index is found through sqlite_master, by name and by table.
                assertEquals(name + " " + version, 1, DatabaseUtils.longForQuery(db,
                        "SELECT count(*) FROM sqlite_master WHERE name = 'UNIQ_CHECKIN_LOCATION' AND tbl_name = 'locations_table'", null));
                helper.close();
            }
        }
    }

    /** A damaged database file, first opened from a worker thread, is made anew, and the member is told on the main thread. */
    @Test
    public void damagedDatabasesOpenedOffTheMainThreadAreMadeAnew() throws Exception {
        SQLiteOpenHelper[] helpers = {new ConnectUserSQLiteHelper(app), new ConnectConnectionSQLiteHelper(app),
                new ConnectThumbnailSQLiteHelper(app), new ConnectChatGroupSQLiteHelper(app)};
        for (SQLiteOpenHelper helper : helpers) {
            File file = app.getDatabasePath(helper.getDatabaseName());
            file.getParentFile().mkdirs();
            // Plain text is not a valid SQLite file, so opening it fails until the file is made
            // anew.
            Files.write(file.toPath(), "not a database".getBytes());
            // The FutureTask runs the open on a new thread, and get() waits for it and rethrows
            // any failure wrapped in an ExecutionException.
            FutureTask<SQLiteDatabase> open = new FutureTask<>(helper::getWritableDatabase);
            new Thread(open).start();
            // The rebuilt file must report version 6.
            assertEquals(6, open.get().getVersion());
            helper.close();
        }
        // The helpers post their toasts to the main looper from the worker thread, so the toasts
        // appear only once the looper idles.
        ShadowLooper.idleMainLooper();
        // One toast for each of the four damaged databases.
        assertEquals(4, ShadowToast.shownToastCount());
    }
}
