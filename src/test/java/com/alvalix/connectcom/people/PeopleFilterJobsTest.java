/*
 * Exercises the people search panel end to end under Robolectric against the local backend. Each
 * test signs up accounts through the app's API and starts MainActivity on the people tab. It then
 * opens the search panel from the options menu, types a term and reads the filter list and the
 * people list. Both lists fill asynchronously, so results are checked with await, which polls a
 * condition. The main looper is idled after each click so fragment transactions and posted work
 * finish before views are looked up by fragment tag. The backend is started once for the whole
 * class, and a fresh account is signed in before each test.
 */
package com.alvalix.connectcom.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.alvalix.connectcom.ConnectcomHelpers.await;
import static com.alvalix.connectcom.ConnectcomHelpers.signedIn;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.SearchView;

import com.alvalix.Screen;
import com.alvalix.connectcom.ConnectApplication;
import com.alvalix.connectcom.ConnectcomHelpers;
import com.alvalix.connectcom.MainActivity;
import com.alvalix.connectcom.R;
import com.alvalix.connectcom.login.LoginResponse;
import com.alvalix.connectcom.search.DataFilter;
import com.alvalix.connectcom.search.FilterFragment;
import com.alvalix.connectcom.search.FilterListFragment;
import com.alvalix.local.LocalBackend;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The people search panel of connectcom from ConnectApplication, signed in, against the local backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConnectApplication.class)
public class PeopleFilterJobsTest {

    /**
     * First number handed out by signUp and shared by every test in the class; each sign-up takes
     * the current value and bumps it, so each account gets a distinct number and email, and
     * numbering carries on from one test method to the next.
     */
    private static long nextNumber = 4155580000L;

    @BeforeClass
    public static void startBackend() {
        // One backend instance serves all tests of the class; it is started before any test runs.
        LocalBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        // Runs after the last test, so accounts made in earlier tests are still present while
        // later ones run.
        LocalBackend.stop();
    }

    @Before
    public void signIn() {
        // Sends Robolectric's log output to standard out so app logs show up in the test output.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        // The name repeats for every test while the number does not, so each test signs in as a
        // different account.
        signedIn(signUp("Ann Reed"));
    }

    /** The search panel over the people tab: a typed name lists the matching people; choosing one narrows the people list to them. */
    @Test
    public void aChosenFilterNarrowsThePeopleList() {
        String bob = signUp("Bob Quill").getUser().getId();
        signUp("Cat Moss");
        MainActivity main = startOnAllPeople();
        ListView people = peopleList(main);
        // Waits until both new accounts have loaded into the all-people list before any search
        // starts.
        await(() -> names(people).contains("Bob Quill") && names(people).contains("Cat Moss"));

        SearchView field = openSearch(main);
        // Passing false sets the text without submitting, so only the text-change path drives the
        // filter list.
        field.setQuery("quill", false);
        // The names category is chosen at start; the matching people are listed as filters.
        ListView filters = filterList(main);
        await(() -> filters.getCount() > 0);
        // Filter rows hold DataFilter items; the person is reached through getConnectPerson.
        assertEquals("Bob Quill", ((DataFilter) filters.getItemAtPosition(0)).getConnectPerson().getName());
        // Builds row 0's view straight from the adapter and clicks its rootFilterRow view, so the
        // click goes through that view's own handler rather than through a ListView item click.
        filters.getAdapter().getView(0, null, filters).findViewById(R.id.rootFilterRow).performClick();
        await(() -> names(people).equals(java.util.Collections.singletonList("Bob Quill")));
        // A chosen name also opens that person's profile.
        assertEquals(bob, shadowOf(main).getNextStartedActivity().getStringExtra("user_id"));
        assertEquals(android.view.View.GONE, main.findViewById(R.id.main_filter_container).getVisibility());
        assertTrue(people.isShown());
    }

    /** The people tab opens on the nearby list; a name chosen there still narrows the people list it switches to. */
    @Test
    public void aFilterChosenFromTheNearbyTabNarrowsThePeopleList() {
        signUp("Eli Moor");
        signUp("Fay Dune");
        MainActivity main = PeopleBackendJobsTest.startImported();
        main.findViewById(R.id.people).performClick();
        ShadowLooper.idleMainLooper();
        SearchView field = openSearch(main);
        field.setQuery("moor", false);
        ListView filters = filterList(main);
        // An exact list is checked here: "moor" must match Eli Moor alone, not Fay Dune.
        await(() -> names(filters).equals(java.util.Collections.singletonList("Eli Moor")));
        filters.getAdapter().getView(0, null, filters).findViewById(R.id.rootFilterRow).performClick();
        // Idling lets the switch to the people list finish before peopleList looks that fragment
        // up by tag.
        ShadowLooper.idleMainLooper();
        ListView people = peopleList(main);
        await(() -> names(people).equals(java.util.Collections.singletonList("Eli Moor")));
    }

    /** A term that matches no one shows the code's no-results text; clearing it lists every name again and turns the search icon gray. */
    @Test
    public void anEmptySearchShowsWhatTheCodeShows() {
        signUp("Dan Pike");
        MainActivity main = startOnAllPeople();
        SearchView field = openSearch(main);
        field.setQuery("zzz", false);
        // Screen.texts gathers the activity's visible texts; the no-results text arrives
        // asynchronously, so it is awaited.
        await(() -> Screen.texts(main).contains("No results to show"));
        assertTrue(Screen.texts(main).contains("Search all 'zzz'"));
        // isSearchTermEmpty follows the field at once, so it is checked right after setQuery
        // without waiting.
        assertTrue(!main.isSearchTermEmpty());

        field.setQuery("", false);
        assertTrue(main.isSearchTermEmpty());
        ListView filters = filterList(main);
        // Clearing the term brings back the full list of names and drops the no-results text,
        // again only after an asynchronous reload.
        await(() -> names(filters).contains("Dan Pike") && !Screen.texts(main).contains("No results to show"));
        assertTrue(!Screen.texts(main).contains("Search all"));
        assertEquals(R.drawable.icon_search_gray, searchIcon(main));
    }

    /**
     * Clicks the people tab, then its all-people button, idling after each click so each fragment
     * change commits before the next lookup.
     */
    private static MainActivity startOnAllPeople() {
        MainActivity main = PeopleBackendJobsTest.startImported();
        main.findViewById(R.id.people).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.people_all_button).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The people tab's search button opens the panel (names chosen); returns its search field. */
    private static SearchView openSearch(MainActivity main) {
        // performIdentifierAction returns false when no menu item handles the id, so the assert
        // fails at once if the search button is missing.
        assertTrue(shadowOf(main).getOptionsMenu().performIdentifierAction(R.id.people_search_button, 0));
        ShadowLooper.idleMainLooper();
        // The panel's field is found on the activity only after the idle above has let it appear.
        return (SearchView) main.findViewById(R.id.people_search_edit_text);
    }

    private static ListView filterList(MainActivity main) {
        // Goes from the panel fragment to its child list fragment; a NullPointerException follows
        // if either fragment is not added yet.
        return ((FilterListFragment) main.getSupportFragmentManager().findFragmentByTag("filter_fragment")
                .getChildFragmentManager().findFragmentByTag(FilterFragment.FILTER_LIST_FRAGMENT)).getListView();
    }

    private static int searchIcon(MainActivity main) {
        ShadowLooper.idleMainLooper();
        // Idles first so a pending menu update reaches the icon; getCreatedFromResId then tells
        // which drawable resource the icon was made from.
        return shadowOf(shadowOf(main).getOptionsMenu().findItem(R.id.people_search_button).getIcon()).getCreatedFromResId();
    }

    private static ListView peopleList(MainActivity main) {
        return ((PeopleListFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_PEOPLE)
                .getChildFragmentManager().findFragmentByTag(PeopleListCollectionFragment.TAG_ALL_PEOPLE_LIST_FRAGMENT)).getListView();
    }

    /**
     * Serves both lists: filter rows wrap a ConnectPerson in a DataFilter, people rows hold one
     * directly, and items of any other type are skipped, so the result can be shorter than
     * getCount().
     */
    private static java.util.List<String> names(ListView list) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof DataFilter) item = ((DataFilter) item).getConnectPerson();
            if (item instanceof ConnectPerson) names.add(((ConnectPerson) item).getName());
        }
        return names;
    }

    /** A new account made through the app's API: phone sign-up, then the registration details. */
    private LoginResponse signUp(String name) {
        // Post-increment: the account gets the current number and the next sign-up gets the one
        // after.
        long number = nextNumber++;
        return ConnectcomHelpers.signUp(number, "android", "San Francisco", number + "@example.com", "37.7749", "-122.4194", name);
    }
}
