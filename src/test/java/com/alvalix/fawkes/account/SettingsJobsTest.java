/*
 * Drives the settings screens reached from the main screen's drawer. fromDrawer opens a drawer
 * item and builds the settings screen it starts. click presses a view by its exact text, and
 * calendarUser reads the calendar service's stored integration for a user. The first test links
 * calendars through the linking web page, picks one and saves automatic sync. The second starts
 * from an already synced user, switches to manual sync and unlinks, confirming each step both on
 * screen and in what the local calendar service stores.
 */
package com.alvalix.fawkes.account;

import static com.alvalix.fawkes.FawkesSignIn.started;
import static com.alvalix.fawkes.account.AccountJobsTest.shown;
import static com.alvalix.fawkes.FawkesSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.alvalix.Screen;
import com.alvalix.fawkes.FawkesBackend;
import com.alvalix.fawkes.FawkesSession;
import com.alvalix.fawkes.FawkesSignIn;
import com.alvalix.fawkes.R;
import com.alvalix.fawkes.activities.MainActivity;
import com.alvalix.fawkes.activities.SettingsActivity;
import com.alvalix.fawkes.api.calendar.models.Calendar;
import com.alvalix.fawkes.fragments.CalendarSettingsForSyncedUsersFragment;
import com.alvalix.fawkes.fragments.CalendarSettingsFragment;
import com.alvalix.fawkes.fragments.CalendarSyncingOptionsFragment;
import com.alvalix.fawkes.fragments.LinkMyCalendarFragment;
import com.alvalix.fawkes.fragments.SettingsListFragment;
import com.alvalix.local.LocalBackend;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** fawkes settings and calendar sync, from the main screen's drawer, against LocalBackend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest extends FawkesBackend.SignedOut {

    /** Opens the drawer item titled [title] on a signed-in main screen; returns the settings screen it starts. */
    static SettingsActivity fromDrawer(String title) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FawkesSignIn.fromDrawer(main, title);
        Intent next = started(main);
        // Fails early if the drawer item started anything other than the settings screen.
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
    }

    /** Clicks the view showing [text] on the screen. */
    static void click(SettingsActivity settings, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // findViewsWithText matches case-insensitively and on substrings, so "Calendar" alone
        // would also catch views such as "Link my calendar".
        settings.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Keeping only exact, case-sensitive matches leaves the intended view; every match is
        // assumed to be a TextView for this check.
        found.removeIf(v -> !text.contentEquals(((android.widget.TextView) v).getText()));
        // With no exact match this throws IndexOutOfBoundsException; with several, the first one
        // found is clicked.
        found.get(0).performClick();
    }

    /** The user's calendar integration as the calendar service holds it. */
    static JsonObject calendarUser(long id) throws Exception {
        // The service wraps the user's integration in a "data" member, and only that member is
        // returned.
        return json("/calendar.prod.sample-app.example/v1/users/" + id).getAsJsonObject().getAsJsonObject("data");
    }

    @Test
    public void settingsListLinksACalendarAndSavesItsSyncOptions() throws Exception {
        // The user id is kept to link calendars and to read the service's stored settings later.
        long id = FawkesSession.signIn("Sol").getUserId();
        SettingsActivity settings = fromDrawer("Settings");
        assertTrue(shown(settings) instanceof SettingsListFragment);
        assertTrue(Screen.show(settings, "fawkes-settings").contains("Calendar"));

        // Not linked yet: the list's calendar row opens the plain calendar settings, then the linking page.
        click(settings, "Calendar");
        // Being unlinked, the calendar row leads to the plain calendar settings rather than the
        // synced-user ones.
        waitFor(() -> shown(settings) instanceof CalendarSettingsFragment);
        click(settings, "Link my calendar");
        waitFor(() -> shown(settings) instanceof LinkMyCalendarFragment);
        LinkMyCalendarFragment link = (LinkMyCalendarFragment) shown(settings);
        WebView web = link.getView().findViewById(R.id.web_view_cronofy);
        assertEquals(View.VISIBLE, web.getVisibility());
        // The web view must have loaded the linking launch page before the flow goes on.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/cronofy/launch"));

        // The service's web page links the account, then redirects to the end of the flow.
        LocalBackend.linkCalendar(id, "cal-work", "Work", "google");
        // Two calendars are linked directly at the local service in place of what the web page
        // would do, so the list has a choice to offer.
        LocalBackend.linkCalendar(id, "cal-home", "Home", "google");
        // Reporting the redirect page as finished is what tells the fragment that linking is done,
        // so it loads the linked calendars.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://calendar.service.example/v1/cronofy/redirect?code=c1");
        RecyclerView list = link.getView().findViewById(R.id.recyler_view_calendar);
        // One row per linked calendar.
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(Screen.show(settings, "fawkes-link-calendar").contains("Home"));

        // Next needs a calendar picked.
        click(settings, "Next");
        // Next with no calendar checked is refused with a toast, and the screen stays put.
        assertEquals("Select at least one calendar", ShadowToast.getTextOfLatestToast());
        // Checks the first row's box; the stored active list checked later shows that this row is
        // "cal-work".
        list.getChildAt(0).findViewById(R.id.checkbox_calendar).performClick();
        click(settings, "Next");
        waitFor(() -> shown(settings) instanceof CalendarSyncingOptionsFragment);

        // Automatic sync for the picked calendar, saved at the calendar service.
        View options = shown(settings).getView();
        options.findViewById(R.id.radio_automatic_sync).performClick();
        click(settings, "Sync");
        waitFor(settings::isFinishing);
        JsonObject stored = calendarUser(id).getAsJsonObject("settings");
        assertTrue(stored.get("fullSync").getAsBoolean());
        // Only the checked calendar is active, so "cal-home" stays out.
        assertEquals("[\"cal-work\"]", stored.get("activeCalendars").toString());
    }

    @Test
    public void syncedUserReadsAndChangesSyncOptionsFromTheDrawer() throws Exception {
        long id = FawkesSession.signIn("Tam").getUserId();
        LocalBackend.linkCalendar(id, "cal-t", "Tam's", "google");
        // Marks "cal-t" active with full sync through the app's data repository, blocking until it
        // answers. The user therefore starts out synced, and the drawer's "Calendar" item opens
        // the synced-user settings.
        FawkesSession.graph().dataRepository.updateActiveCalendarsForUser(
                Collections.singletonList(new Calendar("cal-t", "Tam's", "Tam's", "google")), true).toBlocking().first();

        SettingsActivity settings = fromDrawer("Calendar");
        waitFor(() -> shown(settings) instanceof CalendarSettingsForSyncedUsersFragment);
        View options = shown(settings).getView();
        android.widget.RadioButton automatic = options.findViewById(R.id.radio_automatic_sync);
        // The stored full sync appears as the automatic option being checked.
        waitFor(automatic::isChecked);
        Screen.show(settings, "fawkes-calendar-sync");

        options.findViewById(R.id.radio_manual_sync).performClick();
        // Picking manual sync saves at once; the toast marks that the save has answered.
        waitFor(() -> "Calendar integration settings updated".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject stored = calendarUser(id).getAsJsonObject("settings");
        // Full sync is now off, while the active calendar list is left as it was.
        assertTrue(!stored.get("fullSync").getAsBoolean());
        assertEquals("[\"cal-t\"]", stored.get("activeCalendars").toString());

        // Unlinking deletes the integration at the service and returns to the settings list.
        click(settings, "Unlink my calendar");
        // Unlinking returns to the settings list.
        waitFor(() -> shown(settings) instanceof SettingsListFragment);
        assertEquals("Calendar integration disabled", ShadowToast.getTextOfLatestToast());
        // The integration is still stored at the service, but with "enabled" false.
        assertTrue(!calendarUser(id).get("enabled").getAsBoolean());
    }
}
