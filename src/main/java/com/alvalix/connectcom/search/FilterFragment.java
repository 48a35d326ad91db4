/*
 * Drives the people-search panel: a SearchView, a row of category icons and an embedded
 * FilterListFragment child that shows the results. Typing updates a "search all" button and
 * restyles the search view, then filters after a 500 ms pause on a shared scheduler thread, with
 * the work posted back to the UI thread; clearing the text restores the lists and the map straight
 * away. Submitting, or tapping the search-all button, builds a DataFilter from the selected
 * category and hands it to the host activity through OnFilterFragmentInteractionListener. The
 * click listeners, the text handlers and the broadcast receiver all read and write
 * currentlySelectedIndex. That index is saved across recreation, and onStart replays a tap on the
 * saved icon or on the names icon.
 */
package com.alvalix.connectcom.search;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.alvalix.connectcom.MainActivity;
import com.alvalix.connectcom.R;
import com.alvalix.connectcom.map.MapCollectionFragment;
import com.alvalix.connectcom.people.ConnectPerson;

import java.lang.reflect.Field;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import roboguice.fragment.RoboFragment;
import roboguice.util.Ln;

/**
 * Provides an interface to search for people using text searches.
 *
 */
public class FilterFragment extends RoboFragment {

    /**
     * Tag under which onViewCreated adds the child list fragment. performFiltering and every icon
     * click handler look the child up by this same string.
     */
    public static final String FILTER_LIST_FRAGMENT = "filter_list_fragment";
    /**
     * Argument key under which create stores the parent name, when one is given.
     */
    public static final String PARENT_FRAGMENT = "parent_fragment";
    /**
     * These indexes are positions in filterImageArray and in both drawable arrays, and they are
     * the values held in currentlySelectedIndex. The arrays have a ninth position, 8, which has no
     * constant here.
     */
    private static final int INDEX_NAMES = 0;
    private static final int INDEX_CITIES = 1;
    private static final int INDEX_EDUCATION = 2;
    private static final int INDEX_WORKPLACES = 3;
    private static final int INDEX_JOB_TITLES = 4;
    private static final int INDEX_LIKES = 5;
    private static final int INDEX_GENDER = 6;
    private static final int INDEX_RELATIONSHIP = 7;
    /**
     * Static, so every instance shares one background thread. Its tasks must hop back to the UI
     * thread before touching views, which is why scheduleFiltering uses runOnUiThread.
     */
    private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    /**
     * Bundle key for saving currentlySelectedIndex across recreation.
     */
    private static final String CURRENT_SELECTED_INDEX = "current_selected_index";
    /**
     * Registered in onResume and unregistered in onPause, so it only hears broadcasts while the
     * fragment is resumed.
     */
    private ContactsUpdatedReceiver contactsUpdatedReceiver = new ContactsUpdatedReceiver();
    private IntentFilter contactsUpdatedFilter;
    /**
     * Drawable shown for each category when it is selected, in the same order as filterImageArray.
     * changeIcons treats an entry of -1 as "no selected drawable" and uses the gray one instead.
     */
    private int[] filterSelectedResources;
    private ImageView[] filterImageArray;
    private int[] filterNotSelectedResources;
    private View contentView;
    private FragmentManager fragmentManager;
    private SearchView searchBarEditText;
    private FilterListFragment.OnFilterFragmentInteractionListener fragmentInteractionListener;
    private View peopleFilterView;
    private TextView searchAllButton;
    private String searchAllOriginalText;
    /**
     * Pending debounced filter task. It is cancelled before each new one is scheduled, so at most
     * the latest search term is still waiting.
     */
    private ScheduledFuture filteringWorker;
    /**
     * -1 means no category has been picked for the current view. onStart and callDefaultFilter use
     * that value to decide whether to simulate a tap.
     */
    private int currentlySelectedIndex;
    /**
     * Category index read back from saved state, or -1 when nothing was saved.
     */
    private int restoredSelectedIndex = -1;

    /**
     * Create a FilterFragment.
     *
     * @return a new FilterFragment
     */
    public static FilterFragment create(String parent) {

        FilterFragment fragment = new FilterFragment();

        Bundle args = new Bundle();
        // With a null parent the key is left out, but setArguments still receives a non-null,
        // empty bundle.
        if(parent != null) {
            args.putString(PARENT_FRAGMENT, parent);
        }
        fragment.setArguments(args);

        return fragment;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FilterListFragment fragment = FilterListFragment.create();
        fragmentManager = getChildFragmentManager();
        // commit() only schedules the transaction. The tag lookups in performFiltering and the
        // click handlers find the child once it has run.
        fragmentManager.beginTransaction().add(R.id.filter_details_list_view, fragment, FILTER_LIST_FRAGMENT).commit();

        // The cast throws ClassCastException unless the host activity implements
        // OnFilterFragmentInteractionListener.
        fragmentInteractionListener = (FilterListFragment.OnFilterFragmentInteractionListener) getActivity();

        // contentView was inflated in onCreateView, which runs before this method.
        searchAllButton = (TextView) contentView.findViewById(R.id.searchAllButton);
        // The unmodified label is kept so each keystroke rebuilds the button text from it, instead
        // of appending to an already extended label.
        searchAllOriginalText = getActivity().getResources().getString(R.string.search_all_button);

        searchBarEditText = (SearchView) contentView.findViewById(R.id.people_search_edit_text);

        // Closes the soft keyboard whenever the query field loses focus.
        searchBarEditText.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                if (!hasFocus) {
                    hideKeyboard(getActivity());
                }

            }
        });

        searchBarEditText.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                // Null or empty queries are ignored. Returning false in every case leaves the
                // SearchView to perform its default submit action.
                if (query != null && !query.equals("")) {

                    // The label comes from the category selected at submit time. The gender index
                    // has no case of its own and falls to NAMES_SEARCH_ALL.
                    DataFilter.DataFilterLabel label = determineLabel(currentlySelectedIndex);

                    // No ConnectPerson is attached; the filter carries only the label and the
                    // typed text.
                    DataFilter dataFilter = DataFilter.create(label, query, (ConnectPerson) null);
                    fragmentInteractionListener.onFilterFragmentInteraction(dataFilter, true);
                }

                return false;

            }

            @Override
            public boolean onQueryTextChange(String searchTerm) {

                // After the fragment is detached getActivity() is null, so the change is ignored
                // and false is returned.
                return getActivity() != null ? performOnTextChangeAction(searchTerm) : false;

            }

        });

        ImageView filter_cities_category = (ImageView) contentView.findViewById(R.id.filter_cities_category);

        // Starts with the dark icons used for an empty query, the same call the empty branch of
        // performOnTextChangeAction makes.
        setSearchIcons(false);

        ImageView filter_names_category = (ImageView) contentView.findViewById(R.id.filter_names_category);
        ImageView filter_educations_category = (ImageView) contentView.findViewById(R.id.filter_educations_category);
        ImageView filter_works_category = (ImageView) contentView.findViewById(R.id.filter_works_category);
        ImageView filter_title_category = (ImageView) contentView.findViewById(R.id.filter_title_category);
        ImageView filter_likes_category = (ImageView) contentView.findViewById(R.id.filter_likes_category);
        ImageView filter_gender_category = (ImageView) contentView.findViewById(R.id.filter_gender_category);
        ImageView filter_relationship_category = (ImageView) contentView.findViewById(R.id.filter_relationship_category);
        ImageView filter_fbgroups_category = (ImageView) contentView.findViewById(R.id.filter_fbgroups_category);

        // Nine icons whose order must match the INDEX constants and both drawable arrays, because
        // changeIcons walks all three by one shared position.
        filterImageArray = new ImageView[] {
            filter_names_category,
            filter_cities_category,
            filter_educations_category,
            filter_works_category,
            filter_title_category,
            filter_likes_category,
            filter_gender_category,
            filter_relationship_category,
                filter_fbgroups_category
        };

        filterNotSelectedResources = new int[] {
            R.drawable.icon_people_gray,
            R.drawable.icon_location_gray,
            R.drawable.icon_gradcap_gray,
            R.drawable.icon_building_gray,
            R.drawable.icon_briefcase_gray,
            R.drawable.icon_thumbsup_gray,
            R.drawable.icon_gender_gray,
            R.drawable.icon_heart_gray,
                R.drawable.icon_fbgroups_gray
        };

        // Same order as filterNotSelectedResources. The last entry is the gray drawable in both
        // arrays, so that icon looks the same whether or not it is selected.
        filterSelectedResources = new int[] {
            R.drawable.icon_people_blue,
            R.drawable.icon_location_green,
            R.drawable.icon_gradcap_blue,
            R.drawable.icon_building_blue,
            R.drawable.icon_briefcase_blue,
            R.drawable.icon_thumbsup_blue,
            R.drawable.icon_gender_blue,
            R.drawable.icon_heart_red,
                R.drawable.icon_fbgroups_gray
        };

        // attach the click events to each of the filter category icons
        assignFilterCategories();

    }

    /**
     * Method body used by the onQueryTextChange method which performs
     * presentation actions in response to the user typing into the embedded
     * search text field.
     *
     * @param searchTerm
     *            the search term being typed into the edit text view.
     * @return the value to be returned by the onQueryTextChange method.
     */
    private boolean performOnTextChangeAction(final String searchTerm) {

        // Whitespace counts as empty. For example, "  " trims to length 0 and takes the else
        // branch, which resets the UI and restores the lists.
        if (searchTerm.trim().length() > 0) {

            // Hidden for gender, since determineLabel has no gender case and would fall back to a
            // names search.
            if (currentlySelectedIndex == INDEX_GENDER) {
                searchAllButton.setVisibility(View.GONE);
            } else {
                searchAllButton.setVisibility(View.VISIBLE);
            }

            // With original text T and the term ann, the button reads T 'ann'.
            searchAllButton.setText(searchAllOriginalText + " '" + searchTerm
                    + "'");
            changeColorSearch(true);
            searchAllButton.setClickable(true);
            // Each keystroke replaces the listener, so a click uses the latest term. The label is
            // worked out at click time from whatever category is selected then.
            searchAllButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DataFilter.DataFilterLabel label = determineLabel(currentlySelectedIndex);

                    DataFilter dataFilter = DataFilter.create(label, searchTerm, (ConnectPerson) null);
                    fragmentInteractionListener.onFilterFragmentInteraction(dataFilter, true);
                }
            });

            // White icons to match the blue background that changeColorSearch(true) just set.
            setSearchIcons(true);

            // schedule a filtering operation
            if (filteringWorker != null) {
                // Cancelling drops a task that has not started yet. A filter already posted to the
                // UI thread by runOnUiThread still runs.
                filteringWorker.cancel(true);
            }

            // While the fragment is hidden nothing is scheduled, so the list is not refiltered in
            // the background.
            if(isVisible()) {
                scheduleFiltering(searchTerm);
            }

        } else {

            // Puts back the plain label and hides the button until text is typed again.
            searchAllButton.setText("" + searchAllOriginalText);
            searchAllButton.setVisibility(View.GONE);
            searchAllButton.setClickable(false);
            changeColorSearch(false);
            setSearchIcons(false);

            // restore the lists being displayed to their
            // original items.
            if (filteringWorker != null) {
                filteringWorker.cancel(true);
            }

            // Clearing filters at once rather than after the 500 ms delay, so the lists and the
            // map reset without a pause.
            if(isVisible()) {
                performFiltering(searchTerm);
            }

            if (getActivity() != null) {
                // Triggers onPrepareOptionsMenu, which picks the gray or blue search icon from the
                // activity's search term.
                getActivity().invalidateOptionsMenu();
            }
        }

        // Returning false leaves the SearchView to perform its default action for the text change.
        return false;

    }

    /**
     * Maps a category index to its SEARCH_ALL label. The parameter shadows the field of the same
     * name. Because default shares the names case, -1, INDEX_GENDER and 8 all give
     * NAMES_SEARCH_ALL.
     */
    private DataFilter.DataFilterLabel determineLabel(int currentlySelectedIndex) {
        DataFilter.DataFilterLabel label;

        switch (currentlySelectedIndex) {

            // default sits with the names case, so every unmatched index still assigns label
            // before the return.
            case INDEX_NAMES:
                default:
                label = DataFilter.DataFilterLabel.NAMES_SEARCH_ALL;
                break;

            case INDEX_CITIES:
                label = DataFilter.DataFilterLabel.CITIES_SEARCH_ALL;
                break;

            case INDEX_EDUCATION:
                label = DataFilter.DataFilterLabel.SCHOOLS_SEARCH_ALL;
                break;

            case INDEX_WORKPLACES:
                label = DataFilter.DataFilterLabel.WORKS_SEARCH_ALL;
                break;

            case INDEX_JOB_TITLES:
                label = DataFilter.DataFilterLabel.TITLES_SEARCH_ALL;
                break;

            case INDEX_LIKES:
                label = DataFilter.DataFilterLabel.LIKES_SEARCH_ALL;
                break;

            case INDEX_RELATIONSHIP:
                label = DataFilter.DataFilterLabel.RELATIONSHIP_SEARCH_ALL;
                break;
        }

        return label;
    }

    /**
     * Schedule a filtering by the supplied search term.  Filtering is delayed
     * by 1/2 second to allow the user to continue typing.
     *
     * @param searchTerm the search term by which to filter.
     */
    private void scheduleFiltering(final String searchTerm) {

        // The task runs on the scheduler thread and does no view work there; it only hands
        // performFiltering to the UI thread.
        Runnable task = new Runnable() {
            public void run() {
                Activity activity = getActivity();
                // The fragment may have been detached during the 500 ms wait, in which case the
                // task does nothing.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        performFiltering(searchTerm);
                    }
                });
            }
        };

        // Example: typing "a" and then "an" 200 ms later cancels the first task. Only "an" is
        // filtered, about 700 ms after the first key.
        filteringWorker = worker.schedule(task, 500, TimeUnit.MILLISECONDS);

    }

    private void performFiltering(String searchTerm) {

        // The transaction is committed only when the child has to be shown; otherwise it is
        // dropped unused.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        FilterListFragment filterListFragment = (FilterListFragment)fragmentManager.findFragmentByTag(FILTER_LIST_FRAGMENT);

        if (filterListFragment != null) {

            if(!filterListFragment.isVisible()) {
                // commitAllowingStateLoss does not throw if this runs from the delayed task after
                // state has been saved. If that happens, the show can be lost on recreation.
                fragmentTransaction.show(filterListFragment).commitAllowingStateLoss();
            }

            // Passes only the term, with a null category label.
            filterListFragment.display(null, searchTerm);

            // A blank term also resets the lists and the map, matching the trim check in
            // performOnTextChangeAction.
            if (searchTerm.trim().length() == 0) {

                // restore the lists being displayed to their
                // original items.
                filterListFragment.restoreLists();

                // restore the full map collection fragment
                Fragment fragment = getFragmentManager().findFragmentByTag("map_fragment");

                // The map fragment is looked up in the parent's manager, not the child manager.
                // The cast throws ClassCastException if that tag holds another fragment type.
                if (fragment != null) {
                    ((MapCollectionFragment) fragment).setForceFocus(false);
                    ((MapCollectionFragment) fragment).initMapFragment();
                    ((MapCollectionFragment) fragment).zoomOutFull();
                }
            }
        }

    }

    /**
     * Change the icons to show clicked and unclicked.
     * @param position the position of the filter.
     */
    private void changeIcons(int position) {
        // Walks the three parallel arrays by position. With position 1, icon 1 gets
        // icon_location_green and every other icon its gray drawable. A position of -1 turns every
        // icon gray.
        int currentPosition = 0;
        for (final ImageView imageView : filterImageArray) {

            if (position == currentPosition
                    && filterSelectedResources[currentPosition] != -1) {
                imageView.setImageResource(filterSelectedResources[currentPosition]);
            } else {
                imageView.setImageResource(filterNotSelectedResources[currentPosition]);
            }

            currentPosition++;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // This action string must match the one onReceive checks, or received intents are ignored.
        contactsUpdatedFilter = new IntentFilter();
        contactsUpdatedFilter.addAction("com.alvalix.CONNECTIONS_UPDATED_BROADCAST");
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {

        // Reset for every new view, so onStart replays a category tap for it.
        currentlySelectedIndex = -1;
        // Falls back to -1 when there is no saved state or the key is absent.
        restoredSelectedIndex = savedInstanceState != null ? savedInstanceState.getInt(CURRENT_SELECTED_INDEX, -1) : -1;

        contentView = inflater.inflate(
                R.layout.filter_fragment, container, false);

        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu would not be invoked for
        // this fragment.
        setHasOptionsMenu(true);

        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // peopleFilterView is assigned in onViewCreated. On the first start this simulates a tap
        // on the saved category icon, or on the names icon when none was saved.
        if (currentlySelectedIndex == -1 && peopleFilterView != null) {
            // The restored value is used directly as an index into filterImageArray, so it must
            // lie between 0 and 8.
            if (restoredSelectedIndex >= 0) {
                // callOnClick runs the listener from assignFilterCategories. That listener sets
                // currentlySelectedIndex, so the replay happens only once per view.
                filterImageArray[restoredSelectedIndex].callOnClick();
            } else {
                peopleFilterView.callOnClick();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Broadcasts sent while the fragment is paused are not delivered to it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(contactsUpdatedReceiver, contactsUpdatedFilter);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Saves -1 when no category was chosen, which onCreateView reads back as "none saved".
        savedInstanceState.putInt(CURRENT_SELECTED_INDEX, currentlySelectedIndex);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The menu and its toggle exist only when hosted by MainActivity. With any other host
        // nothing is inflated and super is not called.
        if (getActivity() instanceof MainActivity) {

            // Inflate menu resource file.
            inflater.inflate(R.menu.searchable_menu, menu);

            //Perform click event on search options menu item
            MenuItem peopleSearchButton = menu.findItem(R.id.people_search_button);

                peopleSearchButton.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Shows the filter panel if the activity reports it hidden, and hides it
                        // otherwise.
                        MainActivity mainActivity = (MainActivity) getActivity();
                        boolean showing = mainActivity.isVisibleFilterFragment();
                        mainActivity.toggleFilterFragment(!showing, null);
                        // true marks the click as handled.
                        return true;

                    }

                });

            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(contactsUpdatedReceiver);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // change the icon based on the searchTerm.
        MainActivity mainActivity = getActivity() instanceof MainActivity ? (MainActivity) getActivity() : null;
        MenuItem searchMenuItem = menu.findItem(R.id.people_search_button);

        // The item is absent when onCreateOptionsMenu skipped inflation for a host other than
        // MainActivity.
        if (searchMenuItem != null && mainActivity != null) {

            if (mainActivity.isSearchTermEmpty()) {
                searchMenuItem.setIcon(R.drawable.icon_search_gray);
            } else {
                searchMenuItem.setIcon(R.drawable.icon_search_blue);
            }
        }

    }

    /**
     * Every listener takes the same steps: store its index, repaint the icons, show the list child
     * if hidden, then call display with its category label and the current query. It must run
     * after the three arrays are built, since changeIcons reads them. The ninth icon gets no
     * listener here.
     */
    private void assignFilterCategories(){

        // Kept in a field because onStart and callDefaultFilter simulate a tap on the names icon.
        peopleFilterView = contentView.findViewById(R.id.filter_names_category);
        peopleFilterView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // ensure that the results list fragment
                // is loaded and ready to go into the view
                // stack.
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                currentlySelectedIndex = INDEX_NAMES;
                changeIcons(currentlySelectedIndex);

                // The commit only schedules the show, and display is called immediately in either
                // case.
                if(!fragmentManager.findFragmentByTag(FILTER_LIST_FRAGMENT).isVisible()) {
                    fragmentTransaction.show(fragmentManager.findFragmentByTag(FILTER_LIST_FRAGMENT)).commit();
                    Ln.d("**************** determined filter_list_frag is not visible and made it past the transaction***************");
                }

                FilterListFragment filterListFragment = (FilterListFragment) fragmentManager.findFragmentByTag(FILTER_LIST_FRAGMENT);

                // refresh the results list fragment
                filterListFragment.display(DataFilter.DataFilterLabel.NAMES, searchBarEditText.getQuery().toString());

            }

        });

        // Same steps as the names handler, using the CITIES label.
        View cityFilterView = contentView.findViewById(R.id.filter_cities_category);
        cityFilterView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // ensure that the results list fragment
                // is loaded and ready to go into the view
                // stack.
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                currentlySelectedIndex = INDEX_CITIES;
                changeIcons(currentlySelectedIndex);

                FilterListFragment filterListFragment = (FilterListFragment) fragmentManager.findFragmentByTag(FILTER_LIST_FRAGMENT);

                if(!filterListFragment.isVisible()) {
                    fragmentTransaction.show(filterListFragment).commit();
                }

                // refresh the results list fragment
                filterListFragment.display(DataFilter.DataFilterLabel.CITIES, searchBarEditText.getQuery().toString());

            }

        });

        // Same steps, using the SCHOOLS label.
        View schoolFilterView = contentView.findViewById(R.id.filter_educations_category);
        schoolFilterView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // ensure that the results list fragment
                // is loaded and ready to go into the view
                // stack.
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                currentlySelectedIndex = INDEX_EDUCATION;
                changeIcons(currentlySelectedIndex);

                FilterListFragment filterListFragment = (FilterListFragment) fragmentManager.findFragmentByTag(FILTER_LIST_FRAGMENT);

                if(!filterListFragment.isVisible()) {
                    fragmentTransaction.show(filterListFragment).commit();
                }

                // refresh the results list fragment
                filterListFragment.display(DataFilter.DataFilterLabel.SCHOOLS, searchBarEditText.getQuery().toString());

            }

        });

        // Same steps, using the WORKS label.
        View workFilterView = contentView.findViewById(R.id.filter_works_category);
        workFilterView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // ensure that the results list fragment
                // is loaded and ready to go into the view
                // stack.
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                currentlySelectedIndex = INDEX_WORKPLACES;
                changeIcons(currentlySelectedIndex);

                FilterListFragment filterListFragment = (FilterListFragment) fragmentManager.findFragmentByTag(FILTER_LIST_FRAGMENT);

                if(!filterListFragment.isVisible()) {
                    fragmentTransaction.show(filterListFragment).commit();
                }

                // refresh the results list fragment
                filterListFragment.display(DataFilter.DataFilterLabel.WORKS, searchBarEditText.getQuery().toString());

            }

        });

        // Same steps, using the TITLES label.
        View titleFilterView = contentView.findViewById(R.id.filter_title_category);
        titleFilterView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // ensure that the results list fragment
                // is loaded and ready to go into the view
                // stack.
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                currentlySelectedIndex = INDEX_JOB_TITLES;
                changeIcons(currentlySelectedIndex);

                FilterListFragment filterListFragment = (FilterListFragment) fragmentManager.findFragmentByTag(FILTER_LIST_FRAGMENT);

                if(!filterListFragment.isVisible()) {
                    fragmentTransaction.show(filterListFragment).commit();
                }

                // refresh the results list fragment
                filterListFragment.display(DataFilter.DataFilterLabel.TITLES, searchBarEditText.getQuery().toString());

            }

        });

        // Same steps, using the LIKES label.
        View likesFilterView = contentView.findViewById(R.id.filter_likes_category);
        likesFilterView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // ensure that the results list fragment
                // is loaded and ready to go into the view
                // stack.
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                currentlySelectedIndex = INDEX_LIKES;
                changeIcons(currentlySelectedIndex);

                FilterListFragment filterListFragment = (FilterListFragment) fragmentManager.findFragmentByTag(FILTER_LIST_FRAGMENT);

                if(!filterListFragment.isVisible()) {
                    fragmentTransaction.show(filterListFragment).commit();
                }

                // refresh the results list fragment
                filterListFragment.display(DataFilter.DataFilterLabel.LIKES, searchBarEditText.getQuery().toString());

            }

        });

        // Same steps, using the RELATIONSHIP label.
        View relationshiplFilterView = contentView.findViewById(R.id.filter_relationship_category);
        relationshiplFilterView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // ensure that the results list fragment
                // is loaded and ready to go into the view
                // stack.
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                currentlySelectedIndex = INDEX_RELATIONSHIP;
                changeIcons(currentlySelectedIndex);

                FilterListFragment filterListFragment = (FilterListFragment) fragmentManager.findFragmentByTag(FILTER_LIST_FRAGMENT);

                if(!filterListFragment.isVisible()) {
                    fragmentTransaction.show(filterListFragment).commit();
                }

                // refresh the results list fragment
                filterListFragment.display(DataFilter.DataFilterLabel.RELATIONSHIP, searchBarEditText.getQuery().toString());

            }

        });

        // Same steps, using the GENDER label. For this category performOnTextChangeAction hides
        // the search-all button.
        View genderFilterView = contentView.findViewById(R.id.filter_gender_category);
        genderFilterView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // ensure that the results list fragment
                // is loaded and ready to go into the view
                // stack.
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                currentlySelectedIndex = INDEX_GENDER;
                changeIcons(currentlySelectedIndex);

                FilterListFragment filterListFragment = (FilterListFragment) fragmentManager.findFragmentByTag(FILTER_LIST_FRAGMENT);

                if(!filterListFragment.isVisible()) {
                    fragmentTransaction.show(filterListFragment).commit();
                }

                // refresh the results list fragment
                filterListFragment.display(DataFilter.DataFilterLabel.GENDER, searchBarEditText.getQuery().toString());

            }

        });
    }

    public void setSearchField(String query) {
        // searchBarEditText is only set in onViewCreated, so this needs the view to exist. Passing
        // false means onQueryTextSubmit is not called.
        searchBarEditText.setQuery(query, false);
    }

    public String getSearchFieldCriteria() {

        // Returns "" before the view has been created.
        return searchBarEditText != null ? searchBarEditText.getQuery().toString() : "";

    }

    /**
     * Occults the soft keyboard.
     *
     * @param activity the Activity with the edit text holder.
     */
    public void hideKeyboard(Activity activity) {
        // The search view's window token identifies which input to close; 0 requests no extra hide
        // flags.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(
                this.searchBarEditText.getWindowToken(), 0);
    }

    /**
     * Selects the names category only when nothing has been chosen yet for this view.
     */
    public void callDefaultFilter() {
        if(peopleFilterView != null && currentlySelectedIndex == -1)
            peopleFilterView.callOnClick();
    }

    private void changeColorSearch(boolean customStyle) {

        if(searchBarEditText != null && searchBarEditText.getContext() != null && getActivity() != null) {

            Resources resources = getActivity().getResources();
            // Looks up the SearchView's internal query text field by the platform id name.
            // getIdentifier returns 0 if that name is missing.
            int textViewId = searchBarEditText.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            TextView textView = (TextView) searchBarEditText.findViewById(textViewId);

            // true gives white text and hint on the connect_blue background; false gives gray text
            // on a transparent background.
            if (customStyle) {
                textView.setTextColor(Color.WHITE);
                textView.setHintTextColor(Color.WHITE);
                searchBarEditText.setBackgroundColor(resources.getColor(R.color.connect_blue));
            } else {
                textView.setTextColor(Color.GRAY);
                textView.setHintTextColor(Color.GRAY);
                searchBarEditText.setBackgroundColor(Color.TRANSPARENT);
            }
        }

    }

    /**
     * true picks the white cancel and search icons used on the blue background, false the default
     * ones. The icons are replaced by reading private SearchView fields through reflection.
     */
    public void setSearchIcons( boolean fromList) {

        int closeIcon;
        int searchIcon;

        if(fromList) {
            closeIcon = R.drawable.ic_action_cancel_white;
            searchIcon = R.drawable.ic_action_search_white;
        } else {
            closeIcon = R.drawable.ic_action_cancel;
            searchIcon = R.drawable.ic_action_search;
        }

        try {

            // Fields are handled in order, so a NoSuchFieldException partway through leaves the
            // later icons unchanged. For example, if mSearchHintIcon is missing, the search and
            // close buttons are already updated but the hint gets no click listener.
            Field field = SearchView.class.getDeclaredField("mSearchButton");
            field.setAccessible(true);
            ImageView iconSearch = (ImageView) field.get(searchBarEditText);
            iconSearch.setImageResource(searchIcon);

            field = SearchView.class.getDeclaredField("mCloseButton");
            field.setAccessible(true);
            ImageView iconClose = (ImageView) field.get(searchBarEditText);
            iconClose.setImageResource(closeIcon);

            field = SearchView.class.getDeclaredField("mQueryTextView");
            field.setAccessible(true);
            final AutoCompleteTextView editText = (AutoCompleteTextView) field.get(searchBarEditText);

            field = SearchView.class.getDeclaredField("mSearchHintIcon");
            field.setAccessible(true);
            ImageView iconHint = (ImageView) field.get(searchBarEditText);
            iconHint.setImageResource(searchIcon);

            // Tapping the hint icon moves focus into the query text field.
            iconHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText.requestFocus();
                }
            });

        } catch (NoSuchFieldException e) {
            Log.e("SearchView", e.getMessage(), e);
        } catch (IllegalAccessException e) {
            Log.e("SearchView", e.getMessage(), e);
        }
    }

    public interface RestorableFragment {
        void restoreFragment();
    }

    /**
     * On a connections-updated broadcast, reruns the text-change handling with the current query,
     * so the list and the search-all button reflect the new data. LocalBroadcastManager delivers
     * this on the main thread.
     */
    private class ContactsUpdatedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Other actions, and broadcasts arriving after the fragment is detached, are ignored.
            if ("com.alvalix.CONNECTIONS_UPDATED_BROADCAST".equals(action) && getActivity() != null) {
                performOnTextChangeAction(searchBarEditText.getQuery().toString());
            }
        }
    }
}
