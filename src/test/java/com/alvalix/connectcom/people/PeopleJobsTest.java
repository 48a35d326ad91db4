/*
 * Checks MainActivity's tab navigation and the one-time location stream under Robolectric. Before
 * each test a canned user is signed in and the location service is bound, so the activity starts
 * signed in. The first test reads the map screen's texts, then clicks nav bar items and checks
 * which tab fragment is visible, idling the main looper after each click so the fragment
 * transaction commits. The second test takes the location provider from the RoboGuice injector and
 * watches the requests held by the shadow LocationManager.
 */
package com.alvalix.connectcom.people;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static com.alvalix.connectcom.ConnectcomHelpers.await;
import static com.alvalix.connectcom.ConnectcomHelpers.bindLocationService;
import static com.alvalix.connectcom.ConnectcomHelpers.signedInAsAnn;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;

import com.alvalix.Screen;
import com.alvalix.connectcom.ConnectApplication;
import com.alvalix.connectcom.MainActivity;
import com.alvalix.connectcom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

/** Jobs of connectcom's people side (people, map, activity feed), run from ConnectApplication and MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConnectApplication.class)
public class PeopleJobsTest {

    @Before
    public void signIn() {
        // Runs before the binding below, so the location service is bound for a user who is
        // already signed in.
        signedInAsAnn();
        bindLocationService();
    }

    /** The signed-in start opens the map of friends with its location filters; the nav bar switches to people and the feed. */
    @Test
    public void signedInStartShowsTheMapAndTheNavBarSwitchesTabs() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> texts = Screen.show(main, "connectcom-map");
        // The full text list is the failure message, so a failed check shows everything that was
        // on screen.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Home Locations", "Recent Locations", "Past Locations")));
        assertVisible(main, MainActivity.TAB_MAP);

        main.findViewById(R.id.people).performClick();
        ShadowLooper.idleMainLooper();
        assertVisible(main, MainActivity.TAB_PEOPLE);
        // Switching tabs must hide the map fragment as well as show the people fragment.
        assertFalse(main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_MAP).isVisible());

        main.findViewById(R.id.activity).performClick();
        ShadowLooper.idleMainLooper();
        assertVisible(main, MainActivity.TAB_ACTIVITY);
    }

    private static void assertVisible(MainActivity main, String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        // The tag is the failure message; a missing fragment counts as not visible instead of
        // throwing.
        assertTrue(tag, fragment != null && fragment.isVisible());
    }

    /** A one-time location listens to the GPS only while someone takes it: unsubscribing removes the updates request. */
    @Test
    public void oneTimeLocationStopsListeningWhenUnsubscribed() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowLocationManager gps = shadowOf(app.getSystemService(android.location.LocationManager.class));
        // With the GPS provider disabled no updates request is expected, so it is turned on first.
        gps.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        // Both handlers are empty; an error handler is still given so that a failing stream does
        // not throw from the RxJava subscription.
        rx.Subscription once = roboguice.RoboGuice.getInjector(app).getInstance(com.alvalix.connectcom.map.ConnectUserLocationObservableProvider.class)
                .getOnce().subscribe(location -> { }, error -> { });
        // The updates request is registered asynchronously, so it is awaited before unsubscribing.
        await(() -> !gps.getLocationRequests(android.location.LocationManager.GPS_PROVIDER).isEmpty());
        once.unsubscribe();
        // Checked without waiting: the request must be gone as soon as unsubscribe returns.
        assertTrue(gps.getLocationRequests(android.location.LocationManager.GPS_PROVIDER).isEmpty());
    }
}
