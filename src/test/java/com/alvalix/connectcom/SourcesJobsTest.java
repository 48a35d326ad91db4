package com.alvalix.connectcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.alvalix.connectcom.ConnectcomHelpers.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Switch;

import com.alvalix.connectcom.profile.ConnectUserSource;
import com.alvalix.connectcom.profile.LoggedInUser;
import com.alvalix.connectcom.profile.UserDao;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.settings.AccountSettingsActivity;
import com.alvalix.connectcom.settings.SourceViewInfo;
import com.alvalix.local.LocalBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import roboguice.RoboGuice;

/** Linking contact sources in sign-up and choosing the home city in account settings, against the local backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConnectApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SourcesJobsTest {

    private static long nextNumber = 4155557100L;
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
    public void signUpLinksPhoneContactsAndFoursquareThenContinuesToTheTabs() {
        MainActivity activity = register(nextNumber++, "Gus Hale", "gus@example.com", "Oakland");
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
        MainActivity main = logIn(existingAccount(nextNumber++, "Hal Ives"));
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
        await(() -> shadowOf(settings).getOptionsMenu().findItem(R.id.action_done).isVisible());
        assertTrue(shadowOf(settings).clickMenuItem(R.id.action_done));
        LoggedInUser user = RoboGuice.getInjector(app).getInstance(UserRepository.class).getLoggedInUser();
        await(() -> "New York, NY, United States".equals(api().getUserObject(user.getId(), user.getSessionToken())
                .toBlocking().first().getUser().getBaseCity().getName()));
        assertEquals(40.71, api().getUserObject(user.getId(), user.getSessionToken()).toBlocking().first().getUser().getBaseCity().getLatitude(), 1e-4);
    }

    /** Saving the home city and going back before the server answers: the app keeps the new city and says it was saved. */
    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void homeCitySavedWhileGoingBackIsKept() throws InterruptedException {
        AccountSettingsActivity settings = newYorkPicked("Kay Lund");
        assertTrue(shadowOf(settings).clickMenuItem(R.id.action_done));
        settings.onBackPressed();
        LoggedInUser user = RoboGuice.getInjector(app).getInstance(UserRepository.class).getLoggedInUser();
        UserDao users = RoboGuice.getInjector(app).getInstance(UserDao.class);
        await(() -> "New York, NY, United States".equals(users.getUser(user.getId()).toBlocking().first().getBaseCity().getName()));
        assertEquals(app.getString(R.string.homecity_successfully_updated), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.checkMenuFragmentVisible());
    }

    /** A suggestion the geocoder cannot place is not offered for saving: it would go out with another place's coordinates. */
    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void homeCityTheGeocoderCannotPlaceIsNotOffered() throws InterruptedException {
        // New York is offered first, so Save going away shows the geocoder's answer came.
        AccountSettingsActivity settings = newYorkPicked("Joe Kerr");
        AutoCompleteTextView city = (AutoCompleteTextView) settings.findViewById(R.id.edit_field);
        ListView suggestions = sanSuggested(city);
        assertEquals("San Francisco, CA, United States", city.getAdapter().getItem(0));
        suggestions.performItemClick(city.getAdapter().getView(0, null, suggestions), 0, 0);
        await(() -> !shadowOf(settings).getOptionsMenu().findItem(R.id.action_done).isVisible());
    }

    /** A suggestion picked while the geocoding service is out of reach: the app says so and no longer offers the earlier pick for saving. */
    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void homeCityPickedWhileTheGeocoderIsOutOfReachIsNotOffered() throws InterruptedException {
        AccountSettingsActivity settings = newYorkPicked("Lou Marx");
        AutoCompleteTextView city = (AutoCompleteTextView) settings.findViewById(R.id.edit_field);
        assertTrue(shadowOf(settings).getOptionsMenu().findItem(R.id.action_done).isVisible());
        ListView suggestions = sanSuggested(city);
        DeviceGeocoder.unavailable = true;
        suggestions.performItemClick(city.getAdapter().getView(0, null, suggestions), 0, 0);
        await(() -> app.getString(R.string.trouble_connecting_to_servers).equals(ShadowToast.getTextOfLatestToast()));
        DeviceGeocoder.unavailable = false;
        assertFalse(shadowOf(settings).getOptionsMenu().findItem(R.id.action_done).isVisible());
    }

    /** Picking a suggestion on a slow network: the place is looked up away from the screen's thread, so the screen does not freeze. */
    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void homeCityLookupDoesNotHoldUpTheScreen() throws InterruptedException {
        newYorkPicked("Mo Lee");
        assertFalse(DeviceGeocoder.onScreenThread);
    }

    @Test
    public void foursquareLinkedInSettingsCanBeSwitchedOffWithoutUnlinking() {
        AccountSettingsActivity settings = accountSettings(logIn(existingAccount(nextNumber++, "Ida Joy")), R.string.account_settings_people_sources);
        ListView rows = sourceRows(settings);
        int at = SourceViewInfo.FOURSQUARE.ordinal();
        inRow(rows, at, R.id.add_button).performClick();
        idle();
        signInToFoursquare((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("Foursquare_FRAGMENT_TAG"), "fsq-88");
        await(() -> inRow(rows, at, R.id.toggle).getVisibility() == View.VISIBLE);
        // Switched off: still linked, no longer active, on the server too.
        ((Switch) inRow(rows, at, R.id.toggle)).setChecked(false);
        await(() -> !serverSources().get("fs").isActive());
        assertTrue(serverSources().get("fs").isLinked());
    }

    /** The server refuses the phone's contacts (the account was closed on another install): the row can be added again, and the app says so. */
    @Test
    public void phoneContactsTheServerRefusesLeaveThePhoneSourceToAddAgain() {
        AccountSettingsActivity settings = accountSettings(logIn(existingAccount(nextNumber++, "Jo Kerr")), R.string.account_settings_people_sources);
        ListView rows = sourceRows(settings);
        int at = SourceViewInfo.PHONE.ordinal();
        inRow(rows, at, R.id.add_button).performClick();
        idle();
        LoggedInUser user = RoboGuice.getInjector(app).getInstance(UserRepository.class).getLoggedInUser();
        api().deactivateAccount(user.getId(), user.getSessionToken()).toBlocking().first();
        ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("iPhone_FRAGMENT_TAG")).getDialog()
                .findViewById(R.id.source_dialog_phone_confirm_button).performClick();
        await(() -> inRow(rows, at, R.id.add_button).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, inRow(rows, at, R.id.loading_source).getVisibility());
        assertEquals(app.getString(R.string.trouble_connecting), ShadowToast.getTextOfLatestToast());
    }

    /** A member's home-city screen with "New York", which the geocoder places, picked from the suggestions for "New". */
    private AccountSettingsActivity newYorkPicked(String name) throws InterruptedException {
        Address newYork = new Address(Locale.US);
        newYork.setLatitude(40.71);
        newYork.setLongitude(-74.01);
        newYork.setCountryName("United States");
        DeviceGeocoder.known.put("New York, NY, United States", newYork);
        AccountSettingsActivity settings = accountSettings(logIn(existingAccount(nextNumber++, name)), R.string.account_settings_edit_home_city);
        AutoCompleteTextView city = (AutoCompleteTextView) settings.findViewById(R.id.edit_field);
        await(() -> "Oakland".equals(city.getText().toString()));
        Thread.sleep(600);
        city.setText("New");
        await(() -> city.getAdapter().getCount() > 0);
        city.showDropDown();
        ListView suggestions = ((android.widget.ListPopupWindow) ReflectionHelpers.getField(city, "mPopup")).getListView();
        suggestions.performItemClick(city.getAdapter().getView(0, null, suggestions), 0, 0);
        await(() -> shadowOf(settings).getOptionsMenu().findItem(R.id.action_done).isVisible());
        return settings;
    }

    /** Types "San" into the home-city field, once the suggestions may be asked for again, and opens them; their list. */
    private static ListView sanSuggested(AutoCompleteTextView city) throws InterruptedException {
        Thread.sleep(600);
        city.setText("San");
        await(() -> city.getAdapter().getCount() > 0 && city.getAdapter().getItem(0).toString().startsWith("San"));
        city.showDropDown();
        return ((android.widget.ListPopupWindow) ReflectionHelpers.getField(city, "mPopup")).getListView();
    }

    /** The device's geocoder (Robolectric shadows only its other overloads): it knows the addresses the test gives it, unless its service is out of reach. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        static final Map<String, Address> known = new HashMap<>();
        static boolean unavailable;
        /** Whether the last lookup ran on the main (screen) thread. */
        static volatile boolean onScreenThread;

        @Implementation
        protected void getFromLocationName(String name, int maxResults, double lowerLeftLatitude, double lowerLeftLongitude,
                                           double upperRightLatitude, double upperRightLongitude, Geocoder.GeocodeListener listener) {
            onScreenThread = Looper.myLooper() == Looper.getMainLooper();
            if (unavailable) {
                listener.onError("Service not Available");
                return;
            }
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
}
