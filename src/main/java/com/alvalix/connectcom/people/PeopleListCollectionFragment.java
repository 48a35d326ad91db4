/*
 * Hosts three child list fragments (all people, recent people, nearby) in one container and
 * switches between them with tab buttons, so that at most one of them is shown. onCreateView picks
 * the first tab (nearby on a fresh start, or the saved tag after recreation) and binds the
 * buttons. showFragment then adds or shows that child, hides the others and disables the matching
 * button. The hosting MainActivity drives search through showPeopleList, which switches tab, hands
 * the filter to the all-people list and toggles the filter panel. hideSpinner is shared state that
 * turns true after the first search or restoreSubFragments, and later-created list children
 * receive it.
 */
package com.alvalix.connectcom.people;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alvalix.connectcom.MainActivity;
import com.alvalix.connectcom.R;
import com.alvalix.connectcom.activities.NearbyListFragment;
import com.alvalix.connectcom.search.DataFilter;
import com.alvalix.connectcom.search.FilterFragment;
import com.google.inject.Inject;
import com.localytics.android.Localytics;

import java.util.HashMap;
import java.util.Map;

import roboguice.fragment.RoboFragment;
import roboguice.util.Ln;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class PeopleListCollectionFragment extends RoboFragment implements FilterFragment.RestorableFragment {
    private static final String KEY_INITIAL_SUB_TAB = "com.alvalix.KEY_INITIAL_SUB_TAB";
    private static final String IS_RECENT_TAB_ACTIVE = "com.alvalix.IS_RECENT_TAB_ACTIVE";
    /**
     * Holds the tag of the visible child across recreation so the same tab is shown again.
     */
    private static final String KEY_LAST_SHOWN_FRAGMENT = "com.connnect.KEY_LAST_SHOWN_FRAGMENT";
    public static final String TAG_ALL_PEOPLE_LIST_FRAGMENT = "com.alvalix.TAG_ALL_PEOPLE_LIST_FRAGMENT";
    public static final String TAG_RECENT_PEOPLE_LIST_FRAGMENT = "com.alvalix.TAG_RECENT_PEOPLE_LIST_FRAGMENT";
    public static final String TAG_NEARBY_LIST_FRAGMENT = "nearby_list_fragment";
    /**
     * Only these tags are hidden by showFragment and reset by resetAllFragments; the favourites
     * button has no tag here.
     */
    private static final String[] FRAGMENT_TAGS = { TAG_ALL_PEOPLE_LIST_FRAGMENT, TAG_RECENT_PEOPLE_LIST_FRAGMENT, TAG_NEARBY_LIST_FRAGMENT };

    private FragmentManager fragmentManager;
    /**
     * Tag last passed to showFragment; onSaveInstanceState writes it out.
     */
    private String lastShownFragment;
    @Inject
    private ConnectionsDao connectionsDao;
    /**
     * Passed to new list children through setBroadcastUpdate and to showPeople, so a re-render
     * does not show the spinner dialog again.
     */
    private boolean hideSpinner = false;
    /**
     * True only after the recent button is tapped; while true, restoreFragment leaves the list
     * container's visibility alone.
     */
    private boolean isRecentTabActive = false;

    private View allPeopleButton;
    private View recentPeopleButton;
    private View favouritePeopleButton;
    private View nearbyButton;
    /**
     * Stays null until setButtons runs in onCreateView, and toggleEnabledButton iterates over it.
     */
    private View[] buttons;

    public static PeopleListCollectionFragment create() {
        return create(null);
    }

    /**
     * The tab is stored in the arguments even when null, which is the case when create() with no
     * argument is used.
     */
    public static PeopleListCollectionFragment create(String initialPeopleTab) {
        PeopleListCollectionFragment fragment = new PeopleListCollectionFragment();

        Bundle args = new Bundle();
        args.putString(KEY_INITIAL_SUB_TAB, initialPeopleTab);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.people_list_collection_fragment, container, false);

        //Enable menu creation for the action bar
        setHasOptionsMenu(true);

        fragmentManager = this.getChildFragmentManager();

        // After recreation the saved tab wins, with all people as the fallback when no tag was
        // saved; a fresh start opens nearby.
        if (savedInstanceState != null) {
            lastShownFragment = savedInstanceState.getString(KEY_LAST_SHOWN_FRAGMENT);

            if (lastShownFragment == null) {
                lastShownFragment = TAG_ALL_PEOPLE_LIST_FRAGMENT;
            }

            isRecentTabActive = savedInstanceState.getBoolean(IS_RECENT_TAB_ACTIVE);
        } else {
            lastShownFragment = TAG_NEARBY_LIST_FRAGMENT;
            isRecentTabActive = false;
        }

        // Buttons must be bound before showFragment, because showFragment ends in
        // toggleEnabledButton, which walks the buttons array.
        setButtons(contentView);
        showFragment(lastShownFragment);

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // the fragment manager manages the saved instance state of any child fragment
        outState.putBoolean(IS_RECENT_TAB_ACTIVE, isRecentTabActive);
        outState.putString(KEY_LAST_SHOWN_FRAGMENT, lastShownFragment);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.searchable_menu, menu);

        MenuItem peopleSearchButton = menu.findItem(R.id.people_search_button);
        // Tapping search logs a ButtonTapped event and flips the filter panel between shown and
        // hidden.
        peopleSearchButton.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                Map<String, String> mapParams = new HashMap<String, String>();
                mapParams.put("buttonName", "search_profile_list_view");
                Localytics.tagEvent("ButtonTapped", mapParams);

                MainActivity mainActivity = ((MainActivity) getActivity());
                boolean showing = mainActivity.isVisibleFilterFragment();
                mainActivity.toggleFilterFragment(!showing, "people_list_collection_fragment");
                return true;
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MainActivity mainActivity = (MainActivity) getActivity();
        MenuItem menuItem = menu.findItem(R.id.people_search_button);

        if (menuItem != null) {
            // The icon is blue while the activity holds a non-empty search term and gray
            // otherwise.
            if (mainActivity.isSearchTermEmpty()) {
                menuItem.setIcon(R.drawable.icon_search_gray);
            } else {
                menuItem.setIcon(R.drawable.icon_search_blue);
            }
        }
    }

    /**
     * Looks up the child by tag and adds it if it is missing; a freshly added fragment is already
     * visible, so show is only queued for an existing one. For example, the first switch from all
     * to nearby adds nearby and hides all, plus recent if it exists.
     */
    private void showFragment(String fragmentToShowTag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        boolean shouldCallShow = true;

        // shows the specified fragment if it exists, or adds and shows it if it does not exist
        Fragment fragmentToShow = fragmentManager.findFragmentByTag(fragmentToShowTag);
        if (fragmentToShow == null) {
            fragmentToShow = createFragment(fragmentToShowTag);
            fragmentTransaction.add(R.id.people_lists_view, fragmentToShow, fragmentToShowTag);
            shouldCallShow = false;
        }

        for (String fragmentTag: FRAGMENT_TAGS) {
            if (fragmentTag.equals(fragmentToShowTag)) {
                if (shouldCallShow) {
                    fragmentTransaction.show(fragmentToShow);
                }
                continue;
            }

            Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
            if (fragment != null) {
                fragmentTransaction.hide(fragment);
            }
        }

        // commit is asynchronous, so callers that need the child at once, such as showPeopleList,
        // must flush the transaction first.
        fragmentTransaction.commit();

        lastShownFragment = fragmentToShowTag;
        toggleEnabledButton(getButtonFromTag(fragmentToShowTag));
    }

    /**
     * Both list tabs are built the same way and differ only in the initial filter derived from
     * their tag. The activity must implement the list interaction listener for the cast to work.
     * Tags outside the three cases yield null.
     */
    private Fragment createFragment(String fragmentToShowTag) {
        switch (fragmentToShowTag) {
            case TAG_ALL_PEOPLE_LIST_FRAGMENT:
                PeopleListFragment peopleListFragment = PeopleListFragment.create(true, (PeopleListFragment.OnPeopleListsFragmentInteractionListener) getActivity(), null, null , PeopleListFragment.createInitialDataFilterFromTag(fragmentToShowTag), true);
                peopleListFragment.setBroadcastUpdate(hideSpinner);
                return peopleListFragment;
            case TAG_RECENT_PEOPLE_LIST_FRAGMENT:
                PeopleListFragment recentPeopleListFragment = PeopleListFragment.create(true, (PeopleListFragment.OnPeopleListsFragmentInteractionListener) getActivity(), null, null, PeopleListFragment.createInitialDataFilterFromTag(fragmentToShowTag), true);
                recentPeopleListFragment.setBroadcastUpdate(hideSpinner);
                return recentPeopleListFragment;
            case TAG_NEARBY_LIST_FRAGMENT:
                return NearbyListFragment.create();
        }
        return null;
    }

    private void setButtons(View contentView) {
        allPeopleButton = contentView.findViewById(R.id.people_all_button);
        recentPeopleButton = contentView.findViewById(R.id.people_recent_button);
        favouritePeopleButton = contentView.findViewById(R.id.people_favourites_button);
        nearbyButton = contentView.findViewById(R.id.nearby_list_button);
        buttons = new View[]{
                allPeopleButton,
                recentPeopleButton,
                favouritePeopleButton,
                nearbyButton
        };

        allPeopleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isRecentTabActive = false;
                showFragment(TAG_ALL_PEOPLE_LIST_FRAGMENT);
                // The user count is fetched on the io scheduler and used only for the analytics
                // event; onError is empty, so a failed count sends no event.
                connectionsDao.getNumConnectUsersFromFilter(PeopleListFragment.createInitialDataFilterFromTag(TAG_ALL_PEOPLE_LIST_FRAGMENT))
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<Integer>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Integer integer) {
                            tagScreenViewedEvent("all", integer);
                        }
                    });
            }
        });

        recentPeopleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isRecentTabActive = true;
                // If a recent child already exists and implements ReseteableFragment, it is reset
                // before being shown again. On the first tap none exists, so it is simply created.
                resetFragment(TAG_RECENT_PEOPLE_LIST_FRAGMENT);
                showFragment(TAG_RECENT_PEOPLE_LIST_FRAGMENT);
                connectionsDao.getNumConnectUsersFromFilter(PeopleListFragment.createInitialDataFilterFromTag(TAG_RECENT_PEOPLE_LIST_FRAGMENT))
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<Integer>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Integer integer) {
                            tagScreenViewedEvent("recent", integer);
                        }
                    });
            }
        });

        nearbyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isRecentTabActive = false;
                showFragment(TAG_NEARBY_LIST_FRAGMENT);
            }
        });

        favouritePeopleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


    }

    /**
     * Example: with 3 friends the event carries hasActivity "true" and numConnectFriends "3"; with
     * 0 it carries "false" and "0".
     */
    private void tagScreenViewedEvent(String sState, int nNumConnectFriends) {
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("screenName", "people_tab");
        mapParams.put("hasActivity", String.valueOf(nNumConnectFriends > 0));
        mapParams.put("state", sState);
        mapParams.put("numConnectFriends", String.valueOf(nNumConnectFriends));
        Localytics.tagEvent("ScreenViewed", mapParams);
    }

    /**
     * Disables the button of the current tab and enables every other one. A null argument, which
     * is what getButtonFromTag returns for an unknown tag, leaves all buttons enabled.
     */
    public void toggleEnabledButton(View buttonToEnable) {
        for(View button: buttons) {
            button.setEnabled(button == buttonToEnable ? false: true);
        }
    }

    /**
     * Does nothing until the nearby tab has been created at least once.
     */
    public void updateNearbyTab(double latitude, double longitude) {
        if (fragmentManager.findFragmentByTag(TAG_NEARBY_LIST_FRAGMENT) != null) {
            NearbyListFragment fragment = (NearbyListFragment) fragmentManager.findFragmentByTag(TAG_NEARBY_LIST_FRAGMENT);
            fragment.updateList(latitude, longitude);
        }
    }

    /**
     * hideSpinner is set before the reset so that every later-created child and every later
     * showPeople call receive true.
     */
    public void restoreSubFragments(){
        this.hideSpinner = true;
        resetAllFragments();
    }

    /**
     * fragmentFrom must be non-null because equals is called on it; a null fragmentToShow falls
     * back to the all-people tab.
     */
    public void showPeopleList(DataFilter dataFilter, String fragmentFrom, String fragmentToShow) {
        Ln.d("Calling showPeopleList. DataFilter: %s. fragmentFrom: %s. fragmentToShow: %s", dataFilter, fragmentFrom, fragmentToShow);

        //check which tab the advanced search wants to navigate to
        if(null != fragmentToShow) {
            showFragment(fragmentToShow);
        } else {
            showFragment(TAG_ALL_PEOPLE_LIST_FRAGMENT);
        }
        // Runs the commit queued by showFragment so that a just-added all-people child can be
        // found by tag below.
        fragmentManager.executePendingTransactions();

        //check if the list is already created
        if (null != findPeopleListFragment()) {
            //passing hideSpinner to avoid the spinner dialog to be displayed is reRendering a subfragment
            findPeopleListFragment().showPeople(dataFilter, hideSpinner);
        }

        // From the first call on, later calls and later-created children skip the spinner.
        this.hideSpinner = true;

        //the search request came from the map screen, hence we show the search screen in the map
        MainActivity mainActivity = ((MainActivity) getActivity());
        // Either branch flips the panel's visibility; only the source name passed along differs,
        // and "map_fragment" marks a search started from the map.
        if (!fragmentFrom.equals("map_fragment")) {
            //toggle the search view
            mainActivity.toggleFilterFragment(mainActivity.isVisibleFilterFragment() ? false : true, "people_list_collection_fragment");//toggle the visibility state
        } else {
            mainActivity.toggleFilterFragment(mainActivity.isVisibleFilterFragment() ? false : true, "map_fragment");//toggle the visibility state
        }
    }

    /**
     * The child manager is fetched lazily because restoreSubFragments can reach this method before
     * onCreateView has set it.
     */
    private void resetFragment(String fragmentTag) {
        if (fragmentManager == null) {
            fragmentManager = this.getChildFragmentManager();
        }
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment != null && fragment instanceof ReseteableFragment) {
            ((ReseteableFragment) fragment).resetFragment();
        }
    }

    private void resetAllFragments() {
        for (String tag: FRAGMENT_TAGS) {
            resetFragment(tag);
        }
    }

    /**
     * Always the all-people child; the cast works because createFragment builds a
     * PeopleListFragment for that tag.
     */
    private PeopleListFragment findPeopleListFragment() {
        return (PeopleListFragment) fragmentManager.findFragmentByTag(TAG_ALL_PEOPLE_LIST_FRAGMENT);
    }

    /**
     * Looks the views up in the activity's hierarchy and makes the filter bar visible again. The
     * list container is made visible only when the recent tab is not the active one.
     */
    @Override
    public void restoreFragment() {
        FrameLayout frameLayout = (FrameLayout) getActivity().findViewById(R.id.people_lists_view);
        View view = getActivity().findViewById(R.id.people_list_filters);
        if (frameLayout != null && !isRecentTabActive) {
            frameLayout.setVisibility(View.VISIBLE);
        }
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears only the all-people list, and only if it has been created.
     */
    public void clearPeopleList() {
        PeopleListFragment peopleListFragment = (PeopleListFragment) fragmentManager.findFragmentByTag(TAG_ALL_PEOPLE_LIST_FRAGMENT);

        if (peopleListFragment != null) {
            peopleListFragment.clearPeopleList();
        }
    }

    /**
     * Maps each of the three tags to its tab button; favourites has no tag, so its button is never
     * returned.
     */
    private View getButtonFromTag(String fragmentTag) {
        switch (fragmentTag) {
            case TAG_ALL_PEOPLE_LIST_FRAGMENT:
                return allPeopleButton;
            case TAG_RECENT_PEOPLE_LIST_FRAGMENT:
                return recentPeopleButton;
            case TAG_NEARBY_LIST_FRAGMENT:
                return nearbyButton;
            default:
                return null;
        }
    }

    /**
     * Lets the caller decide whether list children created later, and the next showPeople call,
     * suppress the spinner.
     */
    public void setHideSpinner(boolean hideSpinner) {
        this.hideSpinner = hideSpinner;
    }
}
