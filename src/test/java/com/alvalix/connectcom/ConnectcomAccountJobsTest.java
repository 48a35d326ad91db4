package com.alvalix.connectcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.Signature;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.support.v4.app.ListFragment;

import com.alvalix.connectcom.activities.Event;
import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.location.BackgroundLocationSharingService;
import com.alvalix.connectcom.login.LoginResponse;
import com.alvalix.connectcom.profile.LoggedInUser;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.services.ConnectEventsService;
import com.alvalix.connectcom.settings.AccountSettingsActivity;
import com.alvalix.connectcom.settings.NotificationSettingsActivity;
import com.alvalix.connectcom.settings.StartTourActivity;
import com.alvalix.connectcom.profile.UserNotificationSettingRepository;
import com.alvalix.connectcom.service.PusherManager;
import com.alvalix.local.LocalBackend;
import com.google.gson.JsonObject;

import roboguice.RoboGuice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Account jobs of connectcom (C2, C12, C13, C15), from ConnectApplication and MainActivity, against the local backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConnectApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConnectcomAccountJobsTest {

    private static long nextNumber = 4155550100L;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() {
        LocalBackend.start();
        // An installed app is signed; this one with a release key (not the debug key).
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
        // Binding to the location service, as the system does: the service's own binder.
        Intent bind = new Intent(app, BackgroundLocationSharingService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(BackgroundLocationSharingService.class, bind).create().get().onBind(bind));
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void newUserSignsUpWithPhoneRegistersSkipsSourcesAndReachesTheTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        long number = nextNumber++;
        activity.findViewById(R.id.btnSignInWithPhone).performClick();
        answer("+1" + number);
        // No account has this number: the sign-up page follows.
        await(() -> fragment(activity, "new_connect_sign_up_fragment") != null);
        activity.findViewById(R.id.btnSignUpWithPhone).performClick();
        answer("+1" + number);
        await(() -> LocalBackend.textedCode(1, number) != null && dialogShowing());
        answer(LocalBackend.textedCode(1, number));
        await(() -> dialogShowing() && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.main_registration_name) != null);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) form.findViewById(R.id.main_registration_name)).setText("Ann Lee");
        ((EditText) form.findViewById(R.id.main_registration_email)).setText("ann@example.com");
        ((EditText) form.findViewById(R.id.main_registration_city)).setText("San Francisco");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> fragment(activity, "add_sources_fragment") != null);
        activity.findViewById(R.id.skip_button).performClick();
        idle();
        // The no-sources warning: confirming it leads to the tabs.
        android.support.v4.app.DialogFragment warning = (android.support.v4.app.DialogFragment) fragment(activity, "no_sources_warning_dialog");
        assertNotNull(warning);
        warning.getDialog().findViewById(R.id.okay_button).performClick();
        await(() -> fragment(activity, "nav_bar_fragment") != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_nav_bar_container).getVisibility());
        assertNotNull(fragment(activity, MainActivity.TAB_MAP));
        // Signed in, the app listens on the (local) Pusher.
        await(() -> RoboGuice.getInjector(app).getInstance(PusherManager.class).isPusherConnected());
    }


    @Test
    public void existingUserLogsInWithPhoneStraightToTheTabs() {
        MainActivity activity = logIn(existingAccount("Bo Chen"));
        assertNotNull(fragment(activity, MainActivity.TAB_MAP));
        assertEquals("Bo Chen", ((android.widget.TextView) activity.findViewById(R.id.name_textview)).getText().toString());
    }

    @Test
    public void buyingLinkedInIsRefusedWhileUnpaid() {
        MainActivity activity = logIn(existingAccount("Cy Diaz"));
        activity.findViewById(R.id.contactSourceViewLinkedIn).findViewById(R.id.ivSourceButton).performClick();
        await(() -> activity.findViewById(R.id.confirm_button) != null
                || dialogFragmentView(activity, "confirm_button") != null);
        dialogFragmentView(activity, "confirm_button").performClick();
        idle();
        // The billing stand-in reports no purchase: no LinkedIn dialog opens and the account stays unpaid.
        assertEquals(null, fragment(activity, "LINKED_IN_FRAGMENT_TAG"));
        LoggedInUser user = RoboGuice.getInjector(app).getInstance(UserRepository.class).getLoggedInUser();
        assertEquals(null, api().getUserObject(user.getId(), user.getSessionToken()).toBlocking().first().getUser().getPayment());
    }

    @Test
    public void eventsServiceStoresTheNearbyEvents() {
        JsonObject event = new JsonObject();
        event.addProperty("id", 77);
        event.addProperty("name", "Street fair");
        event.addProperty("latitude", 37.80);
        event.addProperty("longitude", -122.27);
        event.addProperty("fence_radius", 300);
        event.addProperty("start_time", 1000);
        event.addProperty("end_time", 2000);
        LocalBackend.publishConnectEvent(event);
        logIn(existingAccount("Di Egan"));
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location("gps");
        here.setLatitude(37.81);
        here.setLongitude(-122.26);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("gps", here);
        Robolectric.buildIntentService(ConnectEventsService.class, ConnectEventsService.buildStartIntent(app)).create().handleIntent();
        Event stored = Event.getEvent(77);
        assertNotNull(stored);
        assertEquals("Street fair", stored.getName());
    }

    @Test
    public void accountSettingsChangeTheEmailThenDeactivate() {
        MainActivity main = logIn(existingAccount("Ed Fox"));
        main.findViewById(R.id.account_settings_button).performClick();
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        org.robolectric.android.controller.ActivityController<AccountSettingsActivity> controller = Robolectric.buildActivity(AccountSettingsActivity.class, opened);
        // Robolectric cannot inflate the Material title progress bar (FEATURE_INDETERMINATE_PROGRESS); the Holo one it can.
        controller.get().setTheme(android.R.style.Theme_Holo_Light_DarkActionBar);
        AccountSettingsActivity settings = controller.setup().get();
        clickRow(menu(settings), R.string.account_settings_edit_email_address);
        idle();
        EditText email = (EditText) settings.findViewById(R.id.edit_field);
        await(() -> email.getText().length() > 0);
        email.setText("ed.fox@example.org");
        assertTrue(shadowOf(settings).clickMenuItem(R.id.save));
        LoggedInUser user = RoboGuice.getInjector(app).getInstance(UserRepository.class).getLoggedInUser();
        await(() -> "ed.fox@example.org".equals(api().getUserObject(user.getId(), user.getSessionToken()).toBlocking().first().getUser().getEmail()));
        // Deactivation: the menu's dialog, then MainActivity closes the account and shows the landing page.
        await(settings::checkMenuFragmentVisible);
        clickRow(menu(settings), R.string.account_settings_deactivate_account);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(settings.isFinishing());
        shadowOf(main).receiveResult(opened, shadowOf(settings).getResultCode(), null);
        await(() -> fragment(main, "landing_page_fragment") != null);
        try {
            api().getUserObject(user.getId(), user.getSessionToken()).toBlocking().first();
            throw new AssertionError("the account is still open");
        } catch (RuntimeException expected) {
            // 401: the session went with the account.
        }
    }

    @Test
    public void notificationSettingSavesAndAboutOpensTheTour() {
        MainActivity main = logIn(existingAccount("Flo Gray"));
        UserNotificationSettingRepository stored = RoboGuice.getInjector(app).getInstance(UserNotificationSettingRepository.class);
        // The user's refresh stores the settings the screen starts from.
        await(() -> stored.getUserNotificationSetting() != null);
        main.onNotificationSettingsButtonClicked();
        NotificationSettingsActivity notifications = holo(Robolectric.buildActivity(NotificationSettingsActivity.class,
                shadowOf(main).getNextStartedActivity())).setup().get();
        idle();
        boolean before = Boolean.TRUE.equals(stored.getUserNotificationSetting().getPushNotificationFriendTravel());
        notifications.findViewById(R.id.friends_travel_toggle_button).performClick();
        // Saved on the server, then in the app's stored settings, and the switch is enabled again.
        await(() -> notifications.findViewById(R.id.friends_travel_toggle_button).isEnabled());
        assertEquals(!before, stored.getUserNotificationSetting().getPushNotificationFriendTravel());
        // Settings -> About -> Tutorial opens the tour, greeting the user by first name.
        main.findViewById(R.id.account_settings_button).performClick();
        AccountSettingsActivity settings = holo(Robolectric.buildActivity(AccountSettingsActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent)).setup().get();
        clickRow(menu(settings), R.string.about);
        clickRow(((ListFragment) settings.getSupportFragmentManager().findFragmentByTag(AccountSettingsActivity.ABOUT_TAG)).getListView(), R.string.tutorial);
        Intent tour = shadowOf(settings).getNextStartedActivity();
        assertEquals(StartTourActivity.class.getName(), tour.getComponent().getClassName());
        StartTourActivity started = holo(Robolectric.buildActivity(StartTourActivity.class, tour)).setup().get();
        assertTrue(((android.widget.TextView) started.findViewById(R.id.name_textview_1)).getText().toString().endsWith(" Flo!"));
    }

    // ---- helpers

    /** Robolectric cannot inflate the Material title progress bar; the Holo one it can. */
    private static <T extends android.app.Activity> org.robolectric.android.controller.ActivityController<T> holo(
            org.robolectric.android.controller.ActivityController<T> controller) {
        controller.get().setTheme(android.R.style.Theme_Holo_Light_DarkActionBar);
        return controller;
    }


    /** An account made on another install, through the app's own ConnectAPI; returns its phone number. */
    private long existingAccount(String name) {
        long number = nextNumber++;
        api().verifyPhoneSignUp(1, number).toBlocking().first();
        LoginResponse session = api().signUp(1, number, LocalBackend.textedCode(1, number), "phone").toBlocking().first();
        api().completeSignUp(session.getUser().getId(), session.getSessionToken(), "Oakland", "user" + number + "@example.com",
                "37.80", "-122.27", name, null).toBlocking().first();
        return number;
    }

    /** Logs in with the phone number and the texted code, from the landing page to the tabs. */
    private MainActivity logIn(long number) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btnSignInWithPhone).performClick();
        answer("+1" + number);
        await(() -> LocalBackend.textedCode(1, number) != null && dialogShowing());
        answer(LocalBackend.textedCode(1, number));
        await(() -> fragment(activity, "nav_bar_fragment") != null && fragment(activity, "landing_page_fragment") == null);
        idle();
        return activity;
    }

    private static ListView menu(AccountSettingsActivity settings) {
        return ((ListFragment) settings.getSupportFragmentManager().findFragmentByTag(AccountSettingsActivity.ACCOUNT_SETTINGS_MENU_TAG)).getListView();
    }

    private void clickRow(ListView list, int label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (app.getString(label).equals(((android.widget.TextView) list.getAdapter().getView(i, null, list)).getText().toString())) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + app.getString(label));
    }

    private ConnectAPI api() {
        return RoboGuice.getInjector(app).getInstance(ConnectAPI.class);
    }

    private static View dialogFragmentView(MainActivity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof android.support.v4.app.DialogFragment && ((android.support.v4.app.DialogFragment) f).getDialog() != null) {
                View v = ((android.support.v4.app.DialogFragment) f).getDialog().findViewById(id);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static android.support.v4.app.Fragment fragment(MainActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static boolean dialogShowing() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing();
    }

    /** Types the text into the one-field dialog that is showing and presses OK. */
    private static void answer(String text) {
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.main_dialog_input)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds (server calls answer on background threads). */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
