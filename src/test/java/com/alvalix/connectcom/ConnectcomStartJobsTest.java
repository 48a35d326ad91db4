package com.alvalix.connectcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.alvalix.connectcom.push.OutsideActivityPushReceiver;
import com.alvalix.connectcom.push.PushMessageModel;
import com.alvalix.connectcom.util.ConnectCampaignReceiver;
import com.alvalix.connectcom.util.ConnectJsonUtils;
import com.alvalix.connectcom.util.ConnectivityStateReceiver;
import com.alvalix.connectcom.util.UtilRepository;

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

import java.util.ArrayList;
import java.util.List;

/** Jobs of connectcom's start and background side, run from ConnectApplication. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConnectApplication.class)
public class ConnectcomStartJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void phoneLoginRefusesAnEmptyNumberAndAsksAgain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btnSignInWithPhone).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Your phone number", shadowOf(dialog).getTitle().toString());
        ((EditText) dialog.findViewById(R.id.main_dialog_input)).setText("  ");
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.invalid_phone_number), ShadowToast.getTextOfLatestToast());
        android.app.AlertDialog again = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
    }

    @Test
    public void pushShowsANotificationThatOpensMainActivityOnTheGroup() {
        Intent push = new Intent().putExtra(PushMessageModel.EXTRA_PUSH_MESSAGE, ConnectJsonUtils.toJson(
                new PushMessageModel("Ann: hello", "p1", "Ann", "message", "g7", null, null, null)));
        new OutsideActivityPushReceiver().onReceive(app, push);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Intent opened = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void bootSchedulesTheEventsAlarm() {
        new BootTimeReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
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

    @Test
    public void connectivityLossAndReturnAreBroadcastLocally() {
        final List<String> heard = new ArrayList<>();
        IntentFilter filter = new IntentFilter("com.alvalix.NO_CONNECTIVITY_BROADCAST");
        filter.addAction("com.alvalix.CONNECTIVITY_RESTORED_BROADCAST");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, filter);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        new ConnectivityStateReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        new ConnectivityStateReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        ShadowLooper.idleMainLooper();
        assertEquals(2, heard.size());
        assertEquals("com.alvalix.NO_CONNECTIVITY_BROADCAST", heard.get(0));
        assertEquals("com.alvalix.CONNECTIVITY_RESTORED_BROADCAST", heard.get(1));
    }
}
