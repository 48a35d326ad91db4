/*
 * Drives connectcom end to end in Robolectric: each test builds the real activities and services,
 * clicks their views, and checks the screens, the app's stored state and the backend's records. A
 * local backend is started before every test and stopped after it, and each account gets a phone
 * number taken from a shared counter. Activities that another activity launches are built by hand
 * from the recorded intent. Their results are passed back by hand with receiveResult, because
 * Robolectric does not run that hand-over itself.
 */
package com.alvalix.connectcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static com.alvalix.connectcom.ConnectcomHelpers.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.support.v4.app.ListFragment;

import com.alvalix.Screen;
import com.alvalix.connectcom.activities.Event;
import com.alvalix.connectcom.login.LoginResponse;
import com.alvalix.connectcom.profile.LoggedInUser;
import com.alvalix.connectcom.profile.UserDao;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Account jobs of connectcom, from ConnectApplication and MainActivity, against the local backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConnectApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConnectcomAccountJobsTest {

    /**
     * Each use post-increments it, so every account made within a test gets a number that no
     * earlier call in that test has used.
     */
    private static long nextNumber = 4155550100L;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() {
        ConnectcomHelpers.startBackend();
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void newUserSignsUpWithPhoneRegistersSkipsSourcesAndReachesTheTabs() {
        // A new number leads to the sign-up page. Its Facebook login fails (Facebook cannot be reached) and closes the
        // session, so the next tap first says what Connect asks Facebook for.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        first.findViewById(R.id.btnSignInWithPhone).performClick();
        // No increment here: register below signs up with this same number.
        answer("+1" + nextNumber);
        await(() -> fragment(first, "new_connect_sign_up_fragment") != null);
        View facebook = fragment(first, "new_connect_sign_up_fragment").getView().findViewById(R.id.auth_button_interceptor);
        facebook.performClick();
        idle();
        facebook.performClick();
        idle();
        // The permission dialog belongs to a DialogFragment under this tag, and its texts are read
        // from that Dialog's decor view.
        android.app.Dialog welcome = ((android.support.v4.app.DialogFragment) fragment(first, "login_permission_dialog")).getDialog();
        assertTrue(Screen.texts(welcome.getWindow().getDecorView()).contains(app.getString(R.string.login_permission_message)));
        welcome.findViewById(R.id.cancel_button).performClick();
        idle();
        assertTrue(!welcome.isShowing());

        MainActivity activity = register(nextNumber++, "Ann Lee", "ann@example.com", "San Francisco");
        await(() -> fragment(activity, "add_sources_fragment") != null);
        activity.findViewById(R.id.skip_button).performClick();
        idle();
        // The no-sources warning: it says what skipping means; confirming it leads to the tabs.
        android.support.v4.app.DialogFragment warning = (android.support.v4.app.DialogFragment) fragment(activity, "no_sources_warning_dialog");
        assertTrue(Screen.texts(warning.getDialog().getWindow().getDecorView()).contains(app.getString(R.string.no_sources_message)));
        warning.getDialog().findViewById(R.id.okay_button).performClick();
        await(() -> fragment(activity, "nav_bar_fragment") != null);
        // The container must be VISIBLE and the map tab present, which together show that the
        // signed-in tabs are up.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_nav_bar_container).getVisibility());
        assertNotNull(fragment(activity, MainActivity.TAB_MAP));
        // Signed in, the app listens on the (local) Pusher.
        await(() -> RoboGuice.getInjector(app).getInstance(PusherManager.class).isPusherConnected());
    }


    @Test
    public void existingUserLogsInWithPhoneStraightToTheTabs() {
        // existingAccount returns the number that logIn then signs in with.
        MainActivity activity = logIn(existingAccount(nextNumber++, "Bo Chen"));
        assertNotNull(fragment(activity, MainActivity.TAB_MAP));
        // The header shows the name the account was created with.
        assertEquals("Bo Chen", ((android.widget.TextView) activity.findViewById(R.id.name_textview)).getText().toString());
    }

    @Test
    public void signingUpWithATakenNumberWarnsAndLeadsToLogIn() {
        long taken = existingAccount(nextNumber++, "Gil Hart");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btnSignInWithPhone).performClick();
        // A fresh number comes first so the sign-up page opens; the taken number is typed only on
        // that page, below.
        answer("+1" + nextNumber++);
        await(() -> fragment(activity, "new_connect_sign_up_fragment") != null);
        activity.findViewById(R.id.btnSignUpWithPhone).performClick();
        answer("+1" + taken);
        // The number has an account: the warning, whose button leads to the log-in page.
        await(() -> fragment(activity, "account_already_exists_fragment") != null);
        // The warning's okay button is in the fragment's own view, not in a dialog.
        fragment(activity, "account_already_exists_fragment").getView().findViewById(R.id.okay_button).performClick();
        idle();
        assertNotNull(fragment(activity, "new_connect_login_fragment"));
    }

    @Test
    public void buyingLinkedInIsRefusedWhileUnpaid() {
        MainActivity activity = logIn(existingAccount(nextNumber++, "Cy Diaz"));
        // ivSourceButton is looked up only inside that one source view.
        activity.findViewById(R.id.contactSourceViewLinkedIn).findViewById(R.id.ivSourceButton).performClick();
        // The confirmation counts as shown in either place: as a view in the activity, or inside a
        // DialogFragment's dialog.
        await(() -> activity.findViewById(R.id.confirm_button) != null
                || dialogFragmentView(activity, "confirm_button") != null);
        dialogFragmentView(activity, "confirm_button").performClick();
        idle();
        // The billing stand-in reports no purchase: no LinkedIn dialog opens and the account stays unpaid.
        assertEquals(null, fragment(activity, "LINKED_IN_FRAGMENT_TAG"));
        LoggedInUser user = RoboGuice.getInjector(app).getInstance(UserRepository.class).getLoggedInUser();
        // Checked on the backend, not in the app: the user's payment field there is still null.
        assertEquals(null, api().getUserObject(user.getId(), user.getSessionToken()).toBlocking().first().getUser().getPayment());
    }

    @Test
    public void eventsServiceStoresTheNearbyEvents() {
        // The event is published before log-in, so the backend already has it when the service
        // asks.
        JsonObject event = new JsonObject();
        event.addProperty("id", 77);
        event.addProperty("name", "Street fair");
        event.addProperty("latitude", 37.80);
        event.addProperty("longitude", -122.27);
        event.addProperty("fence_radius", 300);
        event.addProperty("start_time", 1000);
        event.addProperty("end_time", 2000);
        LocalBackend.publishConnectEvent(event);
        logIn(existingAccount(nextNumber++, "Di Egan"));
        // The service runs with this permission already granted and this gps fix as the last known
        // location; the fix lies 0.01 degree north and 0.01 degree east of the event.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location("gps");
        here.setLatitude(37.81);
        here.setLongitude(-122.26);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("gps", here);
        // handleIntent calls onHandleIntent on the test thread, so the service's work is done when
        // this line returns and the result can be read at once.
        Robolectric.buildIntentService(ConnectEventsService.class, ConnectEventsService.buildStartIntent(app)).create().handleIntent();
        // Looks the event up by the id 77 that was published above.
        Event stored = Event.getEvent(77);
        assertNotNull(stored);
        assertEquals("Street fair", stored.getName());
    }

    @Test
    public void accountSettingsChangeTheEmailThenDeactivate() {
        MainActivity main = logIn(existingAccount(nextNumber++, "Ed Fox"));
        main.findViewById(R.id.account_settings_button).performClick();
        // The same intent builds the settings activity and later identifies the result passed back
        // to main.
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        AccountSettingsActivity settings = holo(Robolectric.buildActivity(AccountSettingsActivity.class, opened)).setup().get();
        clickRow(menu(settings), R.string.account_settings_edit_email_address);
        idle();
        EditText email = (EditText) settings.findViewById(R.id.edit_field);
        // The field is filled from the user record; waiting for that before typing keeps the fill
        // from replacing the new address.
        await(() -> email.getText().length() > 0);
        email.setText("ed.fox@example.org");
        // clickMenuItem returns the activity's onMenuItemSelected result, so true means the save
        // item was handled.
        assertTrue(shadowOf(settings).clickMenuItem(R.id.save));
        LoggedInUser user = RoboGuice.getInjector(app).getInstance(UserRepository.class).getLoggedInUser();
        // Waits on the backend's user record, fetched with the session token, rather than on the
        // app's copy.
        await(() -> "ed.fox@example.org".equals(api().getUserObject(user.getId(), user.getSessionToken()).toBlocking().first().getUser().getEmail()));
        // Deactivation: the menu's dialog, then MainActivity closes the account and shows the landing page.
        await(settings::checkMenuFragmentVisible);
        clickRow(menu(settings), R.string.account_settings_deactivate_account);
        // The positive button confirms the deactivation dialog that the menu row opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // isFinishing shows that deactivation closed the settings activity before main is told.
        assertTrue(settings.isFinishing());
        // Hands the finished activity's result code to main by hand, with null as the data intent.
        shadowOf(main).receiveResult(opened, shadowOf(settings).getResultCode(), null);
        await(() -> fragment(main, "landing_page_fragment") != null);
        // AssertionError is an Error, not a RuntimeException, so the catch below lets it through
        // and the test fails whenever this call succeeds.
        try {
            api().getUserObject(user.getId(), user.getSessionToken()).toBlocking().first();
            throw new AssertionError("the account is still open");
        } catch (RuntimeException expected) {
            // 401: the session went with the account.
        }
    }

    /** Saving a new address and going back before the server answers: the app keeps the new address and says it was saved. */
    @Test
    public void anEmailSavedWhileGoingBackIsKept() {
        AccountSettingsActivity settings = accountSettings(logIn(existingAccount(nextNumber++, "Lee May")), R.string.account_settings_edit_email_address);
        EditText email = (EditText) settings.findViewById(R.id.edit_field);
        await(() -> email.getText().length() > 0);
        email.setText("lee.may@example.org");
        assertTrue(shadowOf(settings).clickMenuItem(R.id.save));
        settings.onBackPressed();
        LoggedInUser user = RoboGuice.getInjector(app).getInstance(UserRepository.class).getLoggedInUser();
        UserDao users = RoboGuice.getInjector(app).getInstance(UserDao.class);
        // Checks the app's own user record through UserDao, not the backend's.
        await(() -> "lee.may@example.org".equals(users.getUser(user.getId()).toBlocking().first().getEmail()));
        assertEquals(app.getString(R.string.email_successfully_updated), ShadowToast.getTextOfLatestToast());
        // Going back left the settings activity open, showing its menu again.
        assertTrue(settings.checkMenuFragmentVisible());
    }

    @Test
    public void aSettingsScreenOutlastsARotationAndBackLeadsToTheMenu() {
        MainActivity main = logIn(existingAccount(nextNumber++, "Gia Holt"));
        main.findViewById(R.id.account_settings_button).performClick();
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<AccountSettingsActivity> first = holo(Robolectric.buildActivity(AccountSettingsActivity.class, opened)).setup();
        // Opens the About page so the rotation has a page other than the menu to keep.
        clickRow(menu(first.get()), R.string.about);
        // A rotation: the state is saved and a new activity is built from it.
        Bundle saved = new Bundle();
        // Runs pause, stop, saveInstanceState and destroy, the order in which Android tears an
        // activity down on a configuration change.
        first.pause().stop().saveInstanceState(saved).destroy();
        // A new instance built from the same intent and restored through setup(saved) from the
        // bundle filled above.
        AccountSettingsActivity rotated = holo(Robolectric.buildActivity(AccountSettingsActivity.class, opened)).setup(saved).get();
        idle();
        // The About fragment came back from the saved state under its tag.
        assertNotNull(rotated.getSupportFragmentManager().findFragmentByTag(AccountSettingsActivity.ABOUT_TAG));
        // Back from About returns to the settings menu rather than leaving the activity.
        rotated.onBackPressed();
        idle();
        assertTrue(rotated.checkMenuFragmentVisible());
    }

    @Test
    public void theEmailCanBeChangedAfterARotation() {
        MainActivity main = logIn(existingAccount(nextNumber++, "Jan Kim"));
        main.findViewById(R.id.account_settings_button).performClick();
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<AccountSettingsActivity> first = holo(Robolectric.buildActivity(AccountSettingsActivity.class, opened)).setup();
        clickRow(menu(first.get()), R.string.account_settings_edit_email_address);
        // Taken from the first instance; the wait ends once the record has filled it, before the
        // rotation.
        EditText shown = (EditText) first.get().findViewById(R.id.edit_field);
        await(() -> shown.getText().length() > 0);
        Bundle saved = new Bundle();
        first.pause().stop().saveInstanceState(saved).destroy();
        AccountSettingsActivity rotated = holo(Robolectric.buildActivity(AccountSettingsActivity.class, opened)).setup(saved).get();
        // Looked up in the rotated instance, because the first instance's views went away with it.
        EditText email = (EditText) rotated.findViewById(R.id.edit_field);
        // Typed (again, until the user record has come back): the save action shows.
        await(() -> {
            email.setText("jan.kim@example.org");
            return shadowOf(rotated).getOptionsMenu().findItem(R.id.save).isVisible();
        });
        // Saves from the rotated instance, and the backend check below uses the account's session.
        assertTrue(shadowOf(rotated).clickMenuItem(R.id.save));
        LoggedInUser user = RoboGuice.getInjector(app).getInstance(UserRepository.class).getLoggedInUser();
        await(() -> "jan.kim@example.org".equals(api().getUserObject(user.getId(), user.getSessionToken()).toBlocking().first().getUser().getEmail()));
    }

    @Test
    public void notificationSettingOutlastsLogOutAndAboutOpensTheTour() {
        long number = existingAccount(nextNumber++, "Flo Gray");
        MainActivity main = logIn(number);
        // The app's own stored copy of the notification settings, which is read again after each
        // change.
        UserNotificationSettingRepository stored = RoboGuice.getInjector(app).getInstance(UserNotificationSettingRepository.class);
        // The user's refresh stores the settings the screen starts from.
        await(() -> stored.getUserNotificationSetting() != null);
        // Opened through main's own handler, and the intent it starts builds the screen below.
        main.onNotificationSettingsButtonClicked();
        NotificationSettingsActivity notifications = holo(Robolectric.buildActivity(NotificationSettingsActivity.class,
                shadowOf(main).getNextStartedActivity())).setup().get();
        idle();
        // Boolean.TRUE.equals counts a null setting as false.
        boolean before = Boolean.TRUE.equals(stored.getUserNotificationSetting().getPushNotificationFriendTravel());
        notifications.findViewById(R.id.friends_travel_toggle_button).performClick();
        // Saved on the server, then in the app's stored settings, and the switch is enabled again.
        await(() -> notifications.findViewById(R.id.friends_travel_toggle_button).isEnabled());
        // !before is boxed, so assertEquals compares Objects here, and a null stored value makes
        // the assertion fail rather than throw.
        assertEquals(!before, stored.getUserNotificationSetting().getPushNotificationFriendTravel());
        // Settings -> About -> Tutorial opens the tour, greeting the user by first name.
        AccountSettingsActivity settings = accountSettings(main, R.string.about);
        // The About page is a ListFragment, and its list holds the Tutorial row.
        clickRow(((ListFragment) settings.getSupportFragmentManager().findFragmentByTag(AccountSettingsActivity.ABOUT_TAG)).getListView(), R.string.tutorial);
        Intent tour = shadowOf(settings).getNextStartedActivity();
        assertEquals(StartTourActivity.class.getName(), tour.getComponent().getClassName());
        // Built by hand from the intent that the About row started.
        StartTourActivity started = holo(Robolectric.buildActivity(StartTourActivity.class, tour)).setup().get();
        // The greeting must end with a space, the first name the account was given, and an
        // exclamation mark.
        assertTrue(((android.widget.TextView) started.findViewById(R.id.name_textview_1)).getText().toString().endsWith(" Flo!"));
        // The server keeps the setting: after log-out and log-in the switch still shows it.
        main.findViewById(R.id.account_settings_button).performClick();
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        AccountSettingsActivity account = holo(Robolectric.buildActivity(AccountSettingsActivity.class, opened)).setup().get();
        // Logs out from the menu row, and the result passed back below makes main show the landing
        // page.
        clickRow(menu(account), R.string.log_out);
        shadowOf(main).receiveResult(opened, shadowOf(account).getResultCode(), null);
        await(() -> fragment(main, "landing_page_fragment") != null);
        // Logs the same account back in by its number.
        MainActivity again = logIn(number);
        again.onNotificationSettingsButtonClicked();
        NotificationSettingsActivity reopened = holo(Robolectric.buildActivity(NotificationSettingsActivity.class,
                shadowOf(again).getNextStartedActivity())).setup().get();
        idle();
        assertEquals(!before, ((android.widget.Switch) reopened.findViewById(R.id.friends_travel_toggle_button)).isChecked());
    }

    /** A radius the server holds that the seek bar does not offer (3 miles) shows as the next larger one. */
    @Test
    public void aStoredRadiusTheSeekBarDoesNotOfferShowsTheNextOne() {
        long number = nextNumber++;
        // The account is made through the helper rather than the app's screens, and it returns the
        // user id and session token that the next call needs.
        LoginResponse me = signUp(number, "phone", "Oakland", "user" + number + "@example.com", "37.80", "-122.27", "Hy Ito");
        // The last argument puts the 3.0 radius on the backend before the app has ever logged in.
        api().putNotificationSetting(me.getUser().getId(), me.getSessionToken(), 1, 7, null, 3.0).toBlocking().first();
        // Logs in through the app, which then loads the settings put on the backend above.
        MainActivity main = logIn(number);
        UserNotificationSettingRepository stored = RoboGuice.getInjector(app).getInstance(UserNotificationSettingRepository.class);
        await(() -> stored.getUserNotificationSetting() != null);
        main.onNotificationSettingsButtonClicked();
        NotificationSettingsActivity notifications = holo(Robolectric.buildActivity(NotificationSettingsActivity.class,
                shadowOf(main).getNextStartedActivity())).setup().get();
        idle();
        // Read from the text label beside the seek bar, not from the bar's progress.
        assertEquals("Within 5 miles", ((android.widget.TextView) notifications.findViewById(R.id.near_me_value_textview)).getText().toString());
    }

    /** Moving a radius and leaving the screen within the second before it is sent, with the server out of reach, closes it quietly. */
    @Test
    public void leavingTheNotificationSettingsWhileARadiusIsPending() throws Exception {
        MainActivity main = logIn(existingAccount(nextNumber++, "Ivy Jung"));
        UserNotificationSettingRepository stored = RoboGuice.getInjector(app).getInstance(UserNotificationSettingRepository.class);
        await(() -> stored.getUserNotificationSetting() != null);
        main.onNotificationSettingsButtonClicked();
        ActivityController<NotificationSettingsActivity> notifications = holo(Robolectric.buildActivity(NotificationSettingsActivity.class,
                shadowOf(main).getNextStartedActivity())).setup();
        idle();
        ((android.widget.SeekBar) notifications.get().findViewById(R.id.friend_post_near_me_seekbar)).setProgress(3);
        LocalBackend.stop(); // the server goes out of reach
        // An array, so that the lambda, which may capture only effectively final locals, can store
        // the throwable.
        Throwable[] crash = new Throwable[1];
        // Saved so the handler can be put back once the wait is over.
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e); // where a crash of the app goes
        notifications.pause().stop().destroy(); // back
        // Moves the main looper's clock forward by one second, running anything posted with a
        // delay of up to one second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the radius is sent
        // Fifty rounds of idling with 20 ms sleeps, about one second in all, let work off the main
        // thread finish and post back.
        for (int i = 0; i < 50; i++) {
            idle();
            Thread.sleep(20);
        }
        Thread.currentThread().setUncaughtExceptionHandler(before);
        // The failure message is the caught throwable's text, or "null" when nothing was caught.
        assertNull(String.valueOf(crash[0]), crash[0]);
        // The app's stored radius must still read 5.0 after the failed send.
        assertEquals(5.0, stored.getUserNotificationSetting().getPushNotificationFriendPostNearMeRadius(), 0);
    }

    /** With a monthly digest, switching it off and on again keeps the monthly frequency the bar shows, on the phone and on the server. */
    @Test
    public void switchingTheDigestOffAndOnKeepsTheFrequencyTheBarShows() {
        long number = nextNumber++;
        LoginResponse me = signUp(number, "phone", "Oakland", "user" + number + "@example.com", "37.80", "-122.27", "Kai Lund");
        // Puts the digest settings on the backend before log-in, so the screen starts from them.
        api().putNotificationSetting(me.getUser().getId(), me.getSessionToken(), 2, 8, 2, null).toBlocking().first();
        MainActivity main = logIn(number);
        UserNotificationSettingRepository stored = RoboGuice.getInjector(app).getInstance(UserNotificationSettingRepository.class);
        await(() -> stored.getUserNotificationSetting() != null);
        AccountSettingsActivity settings = accountSettings(main, R.string.account_settings_email_notifications);
        idle();
        android.widget.Switch digest = (android.widget.Switch) settings.findViewById(R.id.digest_toggle_button);
        android.widget.SeekBar bar = (android.widget.SeekBar) settings.findViewById(R.id.digest_seekbar);
        // Each click saves and disables the switch; waiting until it is enabled again keeps the
        // second click from landing during the first save.
        digest.performClick();
        await(digest::isEnabled);
        digest.performClick();
        await(digest::isEnabled);
        // This progress of 2 is the value that the backend and the app's stored setting are
        // checked against below.
        assertEquals(2, bar.getProgress());
        // Read from the backend's user record, under notifications, settings, digest and extra.
        assertEquals(2, api().getUserObject(me.getUser().getId(), me.getSessionToken()).toBlocking().first()
                .getUser().getNotifications().getSettings().getDigest().getExtra().getFrequency());
        // The expected 2 is boxed, because the stored value is an Integer and assertEquals
        // compares Objects here.
        assertEquals(Integer.valueOf(2), stored.getUserNotificationSetting().getEmailNotificationdigestFrecuency());
    }

    // ---- helpers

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
}
