/*
 * Drives the main screen under Robolectric against the local backend the base class starts: the
 * stream tab near a set location, the plans and ideas tabs, and past plans reached from the
 * drawer. Each test signs a user in, seeds the backend with events posted over HTTP where it needs
 * them, and builds MainActivity. It waits for the checked list to fill and records the screen's
 * texts. It then clicks rows and reads which activity was started next. The helpers find a
 * fragment by type, a fragment's first RecyclerView, the next started activity's short name and
 * UTC timestamps a given number of days from now.
 */
package com.alvalix.fawkes;

import static com.alvalix.fawkes.FawkesSignIn.idle;
import static com.alvalix.fawkes.FawkesSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alvalix.Screen;
import com.alvalix.fawkes.activities.MainActivity;
import com.alvalix.fawkes.activities.PastPlansActivity;
import com.alvalix.fawkes.fragments.EventsHappeningListFragment;
import com.alvalix.fawkes.fragments.EventsPastListFragment;
import com.alvalix.fawkes.fragments.EventsPossibleListFragment;
import com.alvalix.fawkes.api.auth.models.AuthenticationData;
import com.alvalix.fawkes.core.Constants;
import com.alvalix.fawkes.fragments.StreamListFragment;
import com.google.android.gms.location.FusedLocationProviderApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** The main screen's jobs: the stream tab, the plans and ideas tabs, past plans. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FawkesMainJobsTest extends FawkesBackend {

    /**
     * Runs before every test, because the session and the last location are static and would
     * otherwise carry over from the previous test.
     */
    @Before
    public void signedOut() {
        FawkesSession.signOut();
        FusedLocationProviderApi.setLastLocation(null);
    }

    @Test
    public void streamTabListsIdeasNearTheUserAndItsCaptureIconOpensCreatePlan() throws Exception {
        FawkesSession.signIn("Bea");
        Location brooklyn = new Location("test");
        brooklyn.setLatitude(40.70);
        brooklyn.setLongitude(-73.99);
        FusedLocationProviderApi.setLastLocation(brooklyn);
        // Granting both location permissions lets the app read the last location set above without
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StreamListFragment stream = fragment(main, StreamListFragment.class);
        RecyclerView list = stream.binding.streamList;
        // The stream loads asynchronously, so nothing is asserted until the adapter holds at least
        // one item.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(2, false);
        List<String> texts = Screen.show(main, "fawkes-stream");
        // Nearest first: the one place in New York leads the stream.
        assertTrue(texts.toString(), texts.indexOf("Brooklyn Bridge Park") >= 0
                && texts.indexOf("Brooklyn Bridge Park") < texts.indexOf("Blue Bottle Coffee"));
        // The stream for this location holds exactly six items.
        assertEquals(6, list.getAdapter().getItemCount());

        // The list is ordered nearest first, so the first row is the nearest place, and its
        // capture intent must carry that place's stream id.
        list.getChildAt(0).findViewById(R.id.fab).performClick();
        Intent capture = shadowOf(main).getNextStartedActivity();
        assertTrue(String.valueOf(capture), capture.getComponent().getClassName().endsWith(".CaptureActivity"));
        assertEquals("place-p6", capture.getStringExtra(Constants.INSTANCE.getEXTRA_STREAM_EVENT_ID()));
    }

    @Test
    public void plansAndIdeasTabsListTheUsersPlansAndOpenThem() throws Exception {
        // Events go straight to the backend with the user's token. One has isEvent true and a
        // start two days ahead, and the other has isEvent false with no date, so each tab should
        // list exactly one.
        AuthenticationData bea = FawkesSession.signIn("Cal");
        postEvent(bea, "{\"isEvent\":true,\"whatItem\":{\"name\":\"Picnic in the park\"},"
                + "\"whenItem\":{\"type\":\"specific\",\"startDate\":\"" + inDays(2) + "\",\"hasStartTime\":true}}");
        postEvent(bea, "{\"isEvent\":false,\"whatItem\":{\"name\":\"Try the ramen place\"}}");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView plans = list(fragment(main, EventsHappeningListFragment.class));
        RecyclerView ideas = list(fragment(main, EventsPossibleListFragment.class));
        // Both tabs load independently, so the wait ends only when each holds its single item.
        waitFor(() -> plans.getAdapter().getItemCount() == 1 && ideas.getAdapter().getItemCount() == 1);
        List<String> texts = Screen.show(main, "fawkes-plans");
        assertTrue(texts.toString(), texts.contains("Picnic in the park") && texts.contains("Try the ramen place"));

        // A plan row opens its details, an idea row opens the idea editor and the main fab opens
        // capture. nextStarted idles first, so the click's posted work has run.
        plans.getChildAt(0).performClick();
        assertEquals("EventDetailsActivity", nextStarted(main));
        ideas.getChildAt(0).performClick();
        assertEquals("EditIdeaActivity", nextStarted(main));
        ((com.alvalix.fawkes.databinding.ActivityMainBinding) android.databinding.DataBindingUtil.findBinding(main.findViewById(R.id.main_viewpager))).fab.performClick();
        assertEquals("CaptureActivity", nextStarted(main));
    }

    @Test
    public void pastPlansFromTheDrawerListOnlyPastPlans() throws Exception {
        AuthenticationData dee = FawkesSession.signIn("Dee");
        // One plan starts a week back and one a week ahead, so the past list proves it filters by
        // date.
        postEvent(dee, "{\"isEvent\":true,\"whatItem\":{\"name\":\"Dinner last week\"},"
                + "\"whenItem\":{\"type\":\"specific\",\"startDate\":\"" + inDays(-7) + "\",\"hasStartTime\":true}}");
        postEvent(dee, "{\"isEvent\":true,\"whatItem\":{\"name\":\"Concert next week\"},"
                + "\"whenItem\":{\"type\":\"specific\",\"startDate\":\"" + inDays(7) + "\",\"hasStartTime\":true}}");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric records started activities instead of launching them, so the intent is read
        // from the shadow and the activity is built from it below.
        FawkesSignIn.fromDrawer(main, "Past plans");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertTrue(String.valueOf(next), next.getComponent().getClassName().endsWith("PastPlansActivity"));

        // Building from the recorded intent passes its extras through to the new activity.
        PastPlansActivity past = Robolectric.buildActivity(PastPlansActivity.class, next).setup().get();
        RecyclerView list = list(fragment(past, EventsPastListFragment.class));
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        List<String> texts = Screen.show(past, "fawkes-past-plans");
        // Only the plan dated a week back may appear.
        assertTrue(texts.toString(), texts.contains("Dinner last week") && !texts.contains("Concert next week"));
        list.getChildAt(0).performClick();
        assertEquals("EventDetailsActivity", nextStarted(past));
    }

    /**
     * Returns the simple class name of the next started activity, or null if none was started. For
     * example, a component "com.alvalix.fawkes.activities.EventDetailsActivity" becomes
     * "EventDetailsActivity", because the greedy pattern removes everything up to the last dot.
     */
    static String nextStarted(Activity activity) {
        // Runs the main looper's pending tasks first, so a click handler that posts its
        // startActivity has fired.
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** The list a fragment shows. */
    static RecyclerView list(Fragment fragment) {
        // Breadth-first search, so the shallowest RecyclerView wins, with ties going to the
        // earlier child. ArrayDeque rejects null, so a fragment without a view fails here.
        ArrayDeque<View> views = new ArrayDeque<>();
        views.add(fragment.getView());
        while (!views.isEmpty()) {
            View v = views.poll();
            if (v instanceof RecyclerView) return (RecyclerView) v;
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views.add(((ViewGroup) v).getChildAt(i));
            }
        }
        throw new AssertionError("No list in " + fragment);
    }

    /**
     * Searches only the support fragment manager's own fragments, not their child fragments, and
     * returns the first instance of the type. The activity must be a FragmentActivity or the cast
     * fails.
     */
    static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment f : ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("No " + type.getSimpleName());
    }

    /** A plan that someone made on the backend (as another device of this user would). */
    static void postEvent(AuthenticationData session, String json) throws Exception {
        // Sends the access token as the raw Authorization value and the body as UTF-8 JSON; any
        // status but 200 fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(url + "/core.prod.sample-app.example/api/Events").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", session.getAccessToken());
        // Closing the stream completes the body before getResponseCode reads the response.
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    /**
     * Produces an ISO-8601 UTC timestamp with a literal Z. Locale.US keeps the digits ASCII. The
     * long literal makes the product long, so -7 gives -604,800,000 ms without int overflow.
     */
    static String inDays(int days) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(System.currentTimeMillis() + days * 86_400_000L));
    }
}
