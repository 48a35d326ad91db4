package com.alvalix.connectcom;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.location.BackgroundLocationSharingService;
import com.alvalix.connectcom.login.LoginResponse;
import com.alvalix.connectcom.profile.ConnectUserSource;
import com.alvalix.connectcom.profile.LoggedInUser;
import com.alvalix.connectcom.profile.User;
import com.alvalix.connectcom.profile.UserDao;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.settings.AccountSettingsActivity;
import com.alvalix.local.LocalBackend;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import roboguice.RoboGuice;

/** The helpers the connectcom jobs tests share: the local backend, accounts, the phone dialogs, waiting. */
public final class ConnectcomHelpers {

    private ConnectcomHelpers() {
    }

    /** Starts the local backend for an installed app: signed with a release key, its location service bindable. */
    public static void startBackend() {
        Application app = RuntimeEnvironment.getApplication();
        LocalBackend.start();
        // An installed app is signed; this one with a release key (not the debug key).
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
        // Binding to the location service, as the system does: the service's own binder.
        Intent bind = new Intent(app, BackgroundLocationSharingService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(BackgroundLocationSharingService.class, bind).create().get().onBind(bind));
    }

    /** bindService hands the map tab and the bound fragments the binder of the running location service. */
    public static void bindLocationService() {
        BackgroundLocationSharingService service = Robolectric.setupService(BackgroundLocationSharingService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BackgroundLocationSharingService.class), service.onBind(new Intent()));
    }

    /** Signs the account in on this install (the logged-in user, stored with the users too); the map tab binds the location service at start. */
    public static void signedIn(LoginResponse me) {
        Application app = RuntimeEnvironment.getApplication();
        new UserRepository(app).storeUser(me.getUser(), me.getSessionToken());
        RoboGuice.getInjector(app).getInstance(UserDao.class).storeUser(me.getUser()).toBlocking().first();
        bindLocationService();
    }

    /** Ann (id u1, cuid c1) signed in with a made-up session, for the jobs that need no backend. */
    public static void signedInAsAnn() {
        User user = new Gson().fromJson("{\"id\":\"u1\",\"cuid\":\"c1\",\"name\":\"Ann\",\"registration_complete\":1}", User.class);
        new UserRepository(RuntimeEnvironment.getApplication()).storeUser(user, "token");
    }

    public static ConnectAPI api() {
        return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(ConnectAPI.class);
    }

    /** A new account made through the app's API: phone sign-up, then the registration details. */
    public static LoginResponse signUp(long number, String via, String city, String email, String latitude, String longitude, String name) {
        api().verifyPhoneSignUp(1, number).toBlocking().first();
        LoginResponse login = api().signUp(1, number, LocalBackend.textedCode(1, number), via).toBlocking().first();
        return api().completeSignUp(login.getUser().getId(), login.getSessionToken(), city, email, latitude, longitude, name, null)
                .toBlocking().first();
    }

    /** An account made on another install, through the app's own ConnectAPI; returns its phone number. */
    public static long existingAccount(long number, String name) {
        signUp(number, "phone", "Oakland", "user" + number + "@example.com", "37.80", "-122.27", name);
        return number;
    }

    /** Logs in with the phone number and the texted code, from the landing page to the tabs. */
    public static MainActivity logIn(long number) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btnSignInWithPhone).performClick();
        answer("+1" + number);
        await(() -> LocalBackend.textedCode(1, number) != null && dialogShowing());
        answer(LocalBackend.textedCode(1, number));
        await(() -> fragment(activity, "nav_bar_fragment") != null && fragment(activity, "landing_page_fragment") == null);
        idle();
        return activity;
    }

    /** The landing page's phone sign-up with a new number, up to sending the registration form filled in. */
    public static MainActivity register(long number, String name, String email, String city) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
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
        ((EditText) form.findViewById(R.id.main_registration_name)).setText(name);
        ((EditText) form.findViewById(R.id.main_registration_email)).setText(email);
        ((EditText) form.findViewById(R.id.main_registration_city)).setText(city);
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return activity;
    }

    /** The signed-in user's linked sources on the server, by source code. */
    public static Map<String, ConnectUserSource> serverSources() {
        LoggedInUser user = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(UserRepository.class).getLoggedInUser();
        Map<String, ConnectUserSource> byCode = new HashMap<>();
        for (ConnectUserSource source : api().getUserSources(user.getId(), user.getSessionToken()).toBlocking().first().getUserSources()) {
            byCode.put(source.getSourceCode(), source);
        }
        return byCode;
    }

    /** Robolectric cannot inflate the Material title progress bar (FEATURE_INDETERMINATE_PROGRESS); the Holo one it can. */
    public static <T extends Activity> ActivityController<T> holo(ActivityController<T> controller) {
        controller.get().setTheme(android.R.style.Theme_Holo_Light_DarkActionBar);
        return controller;
    }

    /** Opens the account settings from the main screen and clicks the menu's row with the label. */
    public static AccountSettingsActivity accountSettings(MainActivity main, int row) {
        main.findViewById(R.id.account_settings_button).performClick();
        AccountSettingsActivity settings = holo(Robolectric.buildActivity(AccountSettingsActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent)).setup().get();
        clickRow(menu(settings), row);
        return settings;
    }

    public static ListView menu(AccountSettingsActivity settings) {
        return ((ListFragment) settings.getSupportFragmentManager().findFragmentByTag(AccountSettingsActivity.ACCOUNT_SETTINGS_MENU_TAG)).getListView();
    }

    /** The people sources' rows of the account settings. */
    public static ListView sourceRows(AccountSettingsActivity settings) {
        return ((ListFragment) settings.getSupportFragmentManager().findFragmentByTag(AccountSettingsActivity.PEOPLE_SOURCES_TAG)).getListView();
    }

    /** The view with the id in the list's row at the position, as the adapter makes the row. */
    public static View inRow(ListView rows, int at, int id) {
        return rows.getAdapter().getView(at, null, rows).findViewById(id);
    }

    public static void clickRow(ListView list, int label) {
        String text = RuntimeEnvironment.getApplication().getString(label);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(((TextView) list.getAdapter().getView(i, null, list)).getText().toString())) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    public static Fragment fragment(MainActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public static boolean dialogShowing() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing();
    }

    /** Types the text into the one-field dialog that is showing and presses OK. */
    public static void answer(String text) {
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.main_dialog_input)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds (server calls answer on background threads). */
    public static void await(BooleanSupplier condition) {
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
