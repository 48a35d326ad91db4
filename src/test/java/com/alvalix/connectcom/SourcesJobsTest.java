package com.alvalix.connectcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.location.BackgroundLocationSharingService;
import com.alvalix.connectcom.login.LoginResponse;
import com.alvalix.connectcom.profile.ConnectUserSource;
import com.alvalix.connectcom.profile.LoggedInUser;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.settings.AccountSettingsActivity;
import com.alvalix.connectcom.settings.SourceViewInfo;
import com.alvalix.local.LocalBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import roboguice.RoboGuice;

/** Linking contact sources in sign-up (C3) and choosing the home city in account settings (C12), against the local backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConnectApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SourcesJobsTest {

    private static long nextNumber = 4155557100L;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() {
        LocalBackend.start();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
        Intent bind = new Intent(app, BackgroundLocationSharingService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(BackgroundLocationSharingService.class, bind).create().get().onBind(bind));
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void signUpLinksPhoneContactsAndFoursquareThenContinuesToTheTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        long number = nextNumber++;
        activity.findViewById(R.id.btnSignInWithPhone).performClick();
        answer("+1" + number);
        await(() -> fragment(activity, "new_connect_sign_up_fragment") != null);
        activity.findViewById(R.id.btnSignUpWithPhone).performClick();
        answer("+1" + number);
        await(() -> LocalBackend.textedCode(1, number) != null && dialogShowing());
        answer(LocalBackend.textedCode(1, number));
        await(() -> dialogShowing() && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.main_registration_name) != null);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) form.findViewById(R.id.main_registration_name)).setText("Gus Hale");
        ((EditText) form.findViewById(R.id.main_registration_email)).setText("gus@example.com");
        ((EditText) form.findViewById(R.id.main_registration_city)).setText("Oakland");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> fragment(activity, "add_sources_fragment") != null);
        // The step opens with the phone contacts dialog: importing them links the phone source.
        await(() -> fragment(activity, "iPhone_FRAGMENT_TAG") != null);
        ((DialogFragment) fragment(activity, "iPhone_FRAGMENT_TAG")).getDialog().findViewById(R.id.source_dialog_phone_confirm_button).performClick();
        await(() -> activity.findViewById(R.id.add_phone_button).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.continue_button).getVisibility());
        // Foursquare: its sign-in page redirects to the app's redirect URI with the token the user was given.
        activity.findViewById(R.id.add_foursquare_button).performClick();
        idle();
        signInToFoursquare((DialogFragment) fragment(activity, "Foursquare_FRAGMENT_TAG"), "fsq-77");
        // The server has it at once; the app's poll (first after 1 s) then marks it linked.
        await(() -> activity.findViewById(R.id.add_foursquare_button).getVisibility() == View.GONE);
        Map<String, ConnectUserSource> linked = serverSources();
        assertEquals("fsq-77", linked.get("fs").getAuthToken());
        assertTrue(linked.get("fs").isActive() && linked.get("ip").isActive());
        activity.findViewById(R.id.continue_button).performClick();
        await(() -> fragment(activity, "nav_bar_fragment") != null);
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void homeCityIsChosenFromTheSuggestionsInAccountSettings() throws InterruptedException {
        Address newYork = new Address(Locale.US);
        newYork.setLatitude(40.71);
        newYork.setLongitude(-74.01);
        newYork.setCountryName("United States");
        DeviceGeocoder.known.put("New York, NY, United States", newYork);
        MainActivity main = logIn(existingAccount("Hal Ives"));
        AccountSettingsActivity settings = accountSettings(main, R.string.account_settings_edit_home_city);
        AutoCompleteTextView city = (AutoCompleteTextView) settings.findViewById(R.id.edit_field);
        await(() -> "Oakland".equals(city.getText().toString()));
        // The suggestions are asked for at most every 500 ms.
        Thread.sleep(600);
        city.setText("New");
        await(() -> city.getAdapter().getCount() > 0);
        city.showDropDown();
        ListView suggestions = ((android.widget.ListPopupWindow) ReflectionHelpers.getField(city, "mPopup")).getListView();
        assertEquals("New York, NY, United States", city.getAdapter().getItem(0));
        suggestions.performItemClick(city.getAdapter().getView(0, null, suggestions), 0, 0);
        assertTrue(shadowOf(settings).clickMenuItem(R.id.action_done));
        LoggedInUser user = RoboGuice.getInjector(app).getInstance(UserRepository.class).getLoggedInUser();
        await(() -> "New York, NY, United States".equals(api().getUserObject(user.getId(), user.getSessionToken())
                .toBlocking().first().getUser().getBaseCity().getName()));
        assertEquals(40.71, api().getUserObject(user.getId(), user.getSessionToken()).toBlocking().first().getUser().getBaseCity().getLatitude(), 1e-4);
    }

    @Test
    public void foursquareLinkedInSettingsCanBeSwitchedOffWithoutUnlinking() {
        AccountSettingsActivity settings = accountSettings(logIn(existingAccount("Ida Joy")), R.string.account_settings_people_sources);
        ListView rows = ((ListFragment) settings.getSupportFragmentManager().findFragmentByTag(AccountSettingsActivity.PEOPLE_SOURCES_TAG)).getListView();
        int at = SourceViewInfo.FOURSQUARE.ordinal();
        rows.getAdapter().getView(at, null, rows).findViewById(R.id.add_button).performClick();
        idle();
        signInToFoursquare((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("Foursquare_FRAGMENT_TAG"), "fsq-88");
        await(() -> rows.getAdapter().getView(at, null, rows).findViewById(R.id.toggle).getVisibility() == View.VISIBLE);
        // Switched off: still linked, no longer active, on the server too.
        ((Switch) rows.getAdapter().getView(at, null, rows).findViewById(R.id.toggle)).setChecked(false);
        await(() -> !serverSources().get("fs").isActive());
        assertTrue(serverSources().get("fs").isLinked());
    }

    /** The device's geocoder (Robolectric shadows only its other overloads): it knows the addresses the test gives it. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        static final Map<String, Address> known = new HashMap<>();

        @Implementation
        protected void getFromLocationName(String name, int maxResults, double lowerLeftLatitude, double lowerLeftLongitude,
                                           double upperRightLatitude, double upperRightLongitude, Geocoder.GeocodeListener listener) {
            // An ArrayList, as the geocoding service's answer is.
            List<Address> found = new ArrayList<>();
            if (known.containsKey(name)) found.add(known.get(name));
            listener.onGeocode(found);
        }
    }

    // ---- helpers

    /** Foursquare's sign-in page (not loaded here) redirects to the app's redirect URI with the user's token. */
    private void signInToFoursquare(DialogFragment dialog, String token) {
        WebView page = (WebView) dialog.getDialog().findViewById(R.id.web_view);
        await(() -> shadowOf(page).getLastLoadedUrl() != null && shadowOf(page).getLastLoadedUrl().contains("oauth2/authenticate"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, app.getString(R.string.foursquare_redirect_uri) + "#access_token=" + token);
    }

    private AccountSettingsActivity accountSettings(MainActivity main, int row) {
        main.findViewById(R.id.account_settings_button).performClick();
        org.robolectric.android.controller.ActivityController<AccountSettingsActivity> controller =
                Robolectric.buildActivity(AccountSettingsActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
        // Robolectric cannot inflate the Material title progress bar; the Holo one it can.
        controller.get().setTheme(android.R.style.Theme_Holo_Light_DarkActionBar);
        AccountSettingsActivity settings = controller.setup().get();
        clickRow(((ListFragment) settings.getSupportFragmentManager().findFragmentByTag(AccountSettingsActivity.ACCOUNT_SETTINGS_MENU_TAG)).getListView(), row);
        return settings;
    }

    private Map<String, ConnectUserSource> serverSources() {
        LoggedInUser user = RoboGuice.getInjector(app).getInstance(UserRepository.class).getLoggedInUser();
        Map<String, ConnectUserSource> byCode = new HashMap<>();
        for (ConnectUserSource source : api().getUserSources(user.getId(), user.getSessionToken()).toBlocking().first().getUserSources()) {
            byCode.put(source.getSourceCode(), source);
        }
        return byCode;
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

    private void clickRow(ListView list, int label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (app.getString(label).equals(((TextView) list.getAdapter().getView(i, null, list)).getText().toString())) {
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

    private static Fragment fragment(MainActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static boolean dialogShowing() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing();
    }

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
