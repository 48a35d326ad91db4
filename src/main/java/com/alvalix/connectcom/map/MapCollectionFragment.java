/*
 * Hosts one child MapOneFragment under MAP_ONE_FRAGMENT_TAG and a sub-navigation bar whose buttons
 * switch which location type that child map shows. The factory methods pack filter titles, a
 * filter id, an id list and a real-time flag into the arguments. onCreate reads these (or the
 * saved state), builds one DataFilter per title and adds the child, and onStart pushes the focus
 * flag and builds the bar. Operations such as filtering, zooming, id-list updates and cluster
 * refreshes loop over the child fragments and cast each one to MapOneFragment. The map position
 * and zoom are kept here for the child and saved with the instance state, and a sync-complete
 * callback, registered only between onResume and onPause, reloads the posts.
 */
package com.alvalix.connectcom.map;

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

import com.alvalix.connectcom.MainActivity;
import com.alvalix.connectcom.R;
import com.alvalix.connectcom.chat.ChatActivity;
import com.alvalix.connectcom.location.RealTimeLocationObservableProvider;
import com.alvalix.connectcom.people.ConnectPerson;
import com.alvalix.connectcom.people.ConnectionsDao;
import com.alvalix.connectcom.search.DataFilter;
import com.alvalix.connectcom.search.FilterFragment;
import com.alvalix.connectcom.service.FragmentObservableManager;
import com.alvalix.connectcom.sources.AuthSource;
import com.alvalix.connectcom.sources.SourceFilterSettingsManager;
import com.alvalix.connectcom.sources.SourceState;
import com.alvalix.connectcom.util.ConnectUIUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.common.collect.Lists;
import com.google.inject.Inject;
import com.localytics.android.Localytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.util.Ln;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class MapCollectionFragment extends FragmentObservableManager
        implements MapOneFragment.MapPositionKeeper, FilterFragment.RestorableFragment,
        SourceFilterSettingsManager.SourceFilterSettingListener {
    /**
     * Saved-state key for showRecent, which checkIfThereAreRecent sets and toggleRecent reads.
     */
    private static final String KEY_SHOW_RECENT = "com.alvalix.KEY_SHOW_RECENT";

    private boolean rtlServiceBound = false;

    public static final String MAP_POSITION_LOCATION = "map_position_location";
    public static final String MAP_POSITION_ZOOM = "map_position_zoom";

    /**
     * One DataFilter per entry of requestedFilterStrings, rebuilt in each onCreate. These filters
     * supply the nav bar buttons and the query that restoreClusters reloads.
     */
    private ArrayList<DataFilter> developerRequestedFilters;
    private static final String REQUESTED_FILTERS = "requested_filters";
    /**
     * Titles of the filter labels. When this is null, onCreate adds no child map and sends no
     * screen event, getButtons adds no bar and no options menu is inflated.
     */
    private ArrayList<String> requestedFilterStrings;
    private static final String SHOW_REAL_TIME = "show_real_time";
    private static final String KEY_REQUESTED_FILTER_STRINGS = "com.alvalix.KEY_REQUESTED_FILTER_STRINGS";
    /**
     * When true, getButtons overrides childToClick with 2 so that the third nav button is clicked.
     */
    private boolean showRealTime;
    private static final String KEY_SHOW_REAL_TIME = "com.alvalix.KEY_SHOW_REAL_TIME";
    private DataFilter currentMapFilter;
    public static final String FILTER_ID = "filter_id"; // argument key for the filter id
    public static final String FILTER_ID_LIST = "filter_id_list"; // argument key for the filter id list
    private static final String KEY_FILTER_ID = "com.alvalix.KEY_FILTER_ID";
    private static final String KEY_FILTER_ID_LIST = "com.alvalix.KEY_FILTER_ID_LIST";
    private String filterId = null;
    private ArrayList<String> filterIdList = null;

    /**
     * Index of the nav button last marked clicked. It survives recreation through the saved state,
     * and getButtons clicks it again to restore the selection.
     */
    private int childToClick = 0;
    private static final String KEY_CHILD_TO_CLICK = "com.alvalix.connectcom.KEY_CHILD_TO_CLICK";

    private FragmentManager fragmentManager; // FragmentManager is needed to help get and add fragments.

    @Inject
    private RealTimeLocationObservableProvider realTimeLocationObservableProvider;
    @Inject
    private SourceFilterSettingsManager sourceFilterSettingsManager;

    /**
     * Saved in the instance state and pushed into every MapOneFragment child by initMapFragment.
     */
    private MutableBoolean forceFocus = new MutableBoolean();
    private static final String KEY_FORCE_FOCUS = "force_focus";

    /**
     * The nav bar view once it has been added. A non-null value stops getButtons from adding a
     * second bar.
     */
    private View mapNavButtons;
    private boolean showRecent;
    /**
     * Boolean holder so that the flag can be changed in place through a final reference.
     */
    private class MutableBoolean{
        public boolean value;
    }

    public MapCollectionFragment() {
        forceReFocus = new MutableBoolean();
    }

    private MutableBoolean forceReFocus;

    public static final String MAP_ONE_FRAGMENT_TAG = "map_one_fragment_tag";

    /**
     * Written by the child through MapPositionKeeper and saved in onSaveInstanceState, so the
     * child can get its camera back after recreation.
     */
    public LatLng mapPosition;
    public float mapZoom;

    @Override
    protected void configureObservables() {

    }

    /**
     * Parameters that are null are left out of the bundle, so onCreate reads them back as null;
     * real-time display is always off.
     */
    public static MapCollectionFragment create(ArrayList<String> initFilters, String filterId) {
        MapCollectionFragment fragment = new MapCollectionFragment();
        Bundle args = new Bundle();
        if (initFilters != null) {
            args.putStringArrayList(REQUESTED_FILTERS, initFilters);
        }
        if (filterId != null) args.putString(FILTER_ID, filterId);
        args.putBoolean(MapCollectionFragment.SHOW_REAL_TIME, false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the shorter overload, but it can also carry an id list and lets the caller choose
     * the real-time flag.
     */
    public static MapCollectionFragment create(ArrayList<String> initFilters, String filterId, ArrayList<String> filterIdList, boolean showRealTime) {
        MapCollectionFragment fragment = new MapCollectionFragment();
        Bundle args = new Bundle();
        if (initFilters != null) {
            args.putStringArrayList(REQUESTED_FILTERS, initFilters);
        }
        if (filterId != null) args.putString(FILTER_ID, filterId);
        if (filterIdList != null) args.putStringArrayList(FILTER_ID_LIST, filterIdList);
        args.putBoolean(MapCollectionFragment.SHOW_REAL_TIME, showRealTime);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Converts labels to their titles, so two labels give a two-element title list. It delegates
     * to the first overload, so there is no id list and real time is off.
     */
    public static MapCollectionFragment create(String filterId, DataFilter.DataFilterLabel... filters) {
        ArrayList<String> initFilters = Lists.newArrayList();
        for (DataFilter.DataFilterLabel filter : filters) {
            initFilters.add(filter.getTitle());
        }
        return create(initFilters, filterId);
    }


    // -----------------------   LIFECYCLE METHODS    ----------------------- //

    /**
     * Reads the settings from the saved state or the arguments, builds the requested filters
     * and adds the map fragment if it does not exist yet.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments. On recreation the arguments are not read again, so
        // the values saved in onSaveInstanceState are the ones that count.
        if (savedInstanceState != null) {
            showRealTime = savedInstanceState.getBoolean(KEY_SHOW_REAL_TIME);
            forceFocus.value = savedInstanceState.getBoolean(MapCollectionFragment.KEY_FORCE_FOCUS);
            showRecent = savedInstanceState.getBoolean(KEY_SHOW_RECENT);
            filterId = savedInstanceState.getString(KEY_FILTER_ID);
            filterIdList = savedInstanceState.getStringArrayList(KEY_FILTER_ID_LIST);
            requestedFilterStrings = savedInstanceState.getStringArrayList(KEY_REQUESTED_FILTER_STRINGS);
            childToClick = savedInstanceState.getInt(KEY_CHILD_TO_CLICK);
            mapPosition = savedInstanceState.getParcelable(MAP_POSITION_LOCATION);
            mapZoom = savedInstanceState.getFloat(MAP_POSITION_ZOOM);
        } else {
            requestedFilterStrings = getArguments().getStringArrayList(REQUESTED_FILTERS);
            showRealTime = getArguments().getBoolean(MapCollectionFragment.SHOW_REAL_TIME);
            filterId = getArguments().getString(FILTER_ID) == null ? null : getArguments().getString(FILTER_ID);
            filterIdList = getArguments().getStringArrayList(FILTER_ID_LIST) == null ? null
                    : getArguments().getStringArrayList(FILTER_ID_LIST);
        }

        // Child fragments are added to the child manager, so they live and are restored with this
        // fragment.
        developerRequestedFilters = Lists.newArrayList();
        fragmentManager = getChildFragmentManager();
        if (requestedFilterStrings != null) {
            for (String filterString : requestedFilterStrings) {
                // With no id list, the filter is built from the single id and a null person.
                // Otherwise the list overload is used.
                DataFilter filter = filterIdList == null ? DataFilter.create(DataFilter.getLabelFromTitle(filterString), filterId, (ConnectPerson)null)
                        : DataFilter.create(DataFilter.getLabelFromTitle(filterString), filterId, filterIdList);
                developerRequestedFilters.add(filter);
            }
            // first check if the fragment exists in the support fragment manager using the tag
            // if so use that, if not add a new one
            MapOneFragment mapFragment = (MapOneFragment) fragmentManager.findFragmentByTag(MAP_ONE_FRAGMENT_TAG);
            // After recreation the framework has already restored the child under its tag, so
            // adding it again would put two maps in R.id.map_sub_fragment.
            if (mapFragment == null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                mapFragment = MapOneFragment.create(requestedFilterStrings, filterId, filterIdList, this);
                // Type 0 is the same value the nav listener assigns for "Home Locations" and for
                // any unrecognised title.
                mapFragment.locationTypeToShow = 0;
                fragmentTransaction.add(
                        R.id.map_sub_fragment,
                        mapFragment, MAP_ONE_FRAGMENT_TAG)
                        .show(mapFragment);
                fragmentTransaction.commit();
            }
            // need to tag the screenViewed for map pages
            Map<String, String> params = new HashMap<String, String>();
            params.put("screenName", "map_home");
            params.put("hasActivity", String.valueOf(mapFragment.getNumFriendsVisible() > 0));
            params.put("numFriendsShown", String.valueOf(mapFragment.getNumFriendsVisible()));
            Localytics.tagEvent("ScreenViewed", params);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Focus goes to the children first, because getButtons clicks a nav button and that
        // triggers a cluster refresh.
        initMapFragment();
        getButtons();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is held only while resumed, so onSyncComplete reloads clusters only in that
        // window.
        sourceFilterSettingsManager.addListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        sourceFilterSettingsManager.removeListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When hidden, every child is told. When shown, only the children that are already visible
        // are told. Both loops cast every child to MapOneFragment.
        super.onHiddenChanged(hidden);
        if (hidden) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment != null) {
                    ((MapOneFragment)fragment).onHiddenChanged(true);
                }
            }
        } else {
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment != null && fragment.isVisible()) {
                    ((MapOneFragment)fragment).onHiddenChanged(false);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.map_collection_fragment,
                container, false);

        // not ideal, but this needs to know whether it's in a Main or Chat view to know if the Floating Action Button should exist
        // TODO this should be changed to have the Activity set the visibility itself
        if (getActivity() instanceof MainActivity) {
            contentView.findViewById(R.id.add_posts_button).setVisibility(View.VISIBLE);
        }
        else {
            contentView.findViewById(R.id.add_posts_button).setVisibility(View.GONE);

        }

        // Without this call, onCreateOptionsMenu would not be invoked for this fragment.
        setHasOptionsMenu(true);

        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_SHOW_REAL_TIME, showRealTime);
        outState.putBoolean(MapCollectionFragment.KEY_FORCE_FOCUS, forceFocus.value);
        outState.putString(KEY_FILTER_ID, filterId);
        outState.putStringArrayList(KEY_FILTER_ID_LIST, filterIdList);
        outState.putStringArrayList(KEY_REQUESTED_FILTER_STRINGS, requestedFilterStrings);
        outState.putInt(KEY_CHILD_TO_CLICK, childToClick);
        outState.putBoolean(KEY_SHOW_RECENT, showRecent);
        outState.putParcelable(MAP_POSITION_LOCATION, mapPosition);
        outState.putFloat(MAP_POSITION_ZOOM, mapZoom);
        // getFragments can return null when no child was ever added. Each child is stored under
        // its own tag so the manager can restore it by that tag.
        if (fragmentManager.getFragments() != null) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment != null) {
                    getChildFragmentManager().putFragment(outState, fragment.getTag(), fragment);
                }
            }
        }
    }

    // -----------------------   ACTION BAR METHODS    ----------------------- //

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This should only happen from map fragments coming from MainActivity, not Conversation Activity
        if (getActivity() instanceof MainActivity && requestedFilterStrings != null) {
            // The search menu is added only for MainActivity and only when filters were requested.
            inflater.inflate(R.menu.searchable_menu, menu);
            MenuItem peopleSearchButton = menu.findItem(R.id.people_search_button);

            peopleSearchButton.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Toggle the filter fragment
                    MainActivity mainActivity = (MainActivity) getActivity();
                    // The click flips the filter panel's current visibility and names this map as
                    // the source.
                    boolean showing = mainActivity.isVisibleFilterFragment();
                    mainActivity.toggleFilterFragment(!showing, "map_fragment");
                    return true;
                }
            });
            super.onCreateOptionsMenu(menu, inflater); // do this last
        }
    }

    /**
     * Sets both flags and returns this, so it can be chained onto create before the fragment is
     * attached.
     */
    public MapCollectionFragment setForceFocus(boolean forceFocus) {
        this.forceFocus.value = forceFocus;
        this.forceReFocus.value = forceFocus;
        return this;
    }

    public void setShowRealTime(boolean showRealTime) {
        this.showRealTime = showRealTime;
    }

    /**
     * Each child gets a new filter made from the label and subset name, with no person, and a map
     * constraint limited to location types 0 and 1. Its old observables are unregistered before
     * fetching. getButtons then clicks the stored selection again.
     */
    public void filterPosts(DataFilter dataFilter, boolean partialSearch) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment != null) {
                List<DataFilter> filter = new ArrayList<DataFilter>();
                DataFilter newDataFilter = DataFilter.create(
                        dataFilter.getDataFilterLabel(),
                        dataFilter.getDataSubsetName(), (ConnectPerson)null);
                newDataFilter.setMapConstraint("(location_type_key = 0  OR location_type_key = 1 )");
                filter.add(newDataFilter);
                ((MapOneFragment)fragment).unregisterObservables();
                ((MapOneFragment)fragment).getPosts(filter, partialSearch, true);
            }
        }
        getButtons();
    }

    /**
     * The list is stored as well as forwarded, so it is included in the saved state and survives
     * recreation.
     */
    public void updateFilterIdList(ArrayList<String> filterIdList) {
        this.filterIdList = filterIdList;
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment != null) {
                ((MapOneFragment)fragment).updateFilterIdList(filterIdList);
            }
        }
    }

    /**
     * Adds the nav bar below R.id.map_sub_nav_buttons. In MainActivity this happens once
     * (mapNavButtons guard) and only while the filter panel is hidden. In ChatActivity it also
     * happens once, and each call reuses that bar. The button at childToClick is then clicked to
     * restore the selection.
     */
    public void getButtons() {
        // A builder and its click listeners are made on every call, but populateView uses them
        // only the first time the bar is added.
        SubNavBar.SubNavBuilder builder = new SubNavBar.SubNavBuilder(getActivity());
        if (developerRequestedFilters != null && developerRequestedFilters.size() > 0) {
            for (DataFilter dataFilter : developerRequestedFilters) {
                builder.addButton(dataFilter,
                        getSubNavButtonClickListener(dataFilter));
            }
            // In MainActivity the bar is built only while the filter panel is hidden and the bar
            // does not yet exist. In ChatActivity the block runs on every call, reusing the
            // existing bar.
            if ((getActivity() instanceof MainActivity
                    && !((MainActivity) getActivity()).isVisibleFilterFragment() && mapNavButtons == null)
                    || (getActivity() instanceof ChatActivity)) {
                if (mapNavButtons == null) {
                    View view = getView().findViewById(R.id.map_sub_nav_buttons);
                    ViewGroup viewGroup = (ViewGroup) view.getParent();
                    mapNavButtons = builder.populateView(viewGroup);
                    viewGroup.addView(mapNavButtons);
                }
                View navBar = mapNavButtons;
                if (showRealTime) childToClick = 2;
                // callOnClick runs the listener from getSubNavButtonClickListener, which marks the
                // button, sets the location type and refreshes the child's clusters.
                if (navBar instanceof ViewGroup && ((ViewGroup)navBar).getChildAt(childToClick) != null) {
                    ((ViewGroup)navBar).getChildAt(childToClick).callOnClick();
                }
                if (getActivity() instanceof ChatActivity) {
                    // hide the recent locations button if there are no recent locations
                    checkIfThereAreRecent();
                }
            }
        }
    }

    /**
     * Each button captures its own DataFilter. Its title picks locationTypeToShow: Home or unknown
     * gives 0, Recent or Group Recent gives 1, Past gives 2, and Group Real-time gives 3. Only the
     * real-time type makes the child's map switch visible.
     */
    private View.OnClickListener getSubNavButtonClickListener(final DataFilter subNavDataFilter) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childToClick = ConnectUIUtils.markClicked(v);
                currentMapFilter = subNavDataFilter;
                // The child is looked up at click time rather than captured, so the listener finds
                // the current child even after recreation.
                MapOneFragment fragment = (MapOneFragment) fragmentManager.findFragmentByTag(MAP_ONE_FRAGMENT_TAG);
                // track the screen view with Localytics
                Map<String, String> params = new HashMap<String, String>();
                switch (subNavDataFilter.getDataFilterLabel().getTitle()) {
                    case "Home Locations":
                    default:
                        fragment.locationTypeToShow = 0;
                        if (fragment.mapSwitch != null)  {
                            fragment.mapSwitch.setVisibility(View.GONE);
                        }
                        break;

                    case "Past Locations":
                        fragment.locationTypeToShow = 2;
                        if (fragment.mapSwitch != null)  {
                            fragment.mapSwitch.setVisibility(View.GONE);
                        }
                        break;

                    case "Recent Locations":
                    case "Group Recent Locations":
                        fragment.locationTypeToShow = 1;
                        if (fragment.mapSwitch != null)  {
                            fragment.mapSwitch.setVisibility(View.GONE);
                        }
                        break;

                    case "Group Real-time Locations":
                        fragment.locationTypeToShow = 3;
                        if (fragment.mapSwitch != null)  {
                            fragment.mapSwitch.setVisibility(View.VISIBLE);
                        }
                        // The real-time clusters are rebuilt only when real-time location data is
                        // already present.
                        if (fragment.connectRTLLocations != null) {
                            fragment.refreshRTLClusterManager();
                        }
                        break;
                }

                // This runs for every title, after locationTypeToShow has been set, so the child
                // redraws with the new type.
                fragment.refreshClusterManager();
                params.put("hasActivity", String.valueOf(fragment.getNumFriendsVisible() > 0));
                params.put("numFriendsShown", String.valueOf(fragment.getNumFriendsVisible()));
                Localytics.tagEvent("ScreenViewed", params);
            }
        };
    }

    /**
     * showRecent is reset, then the first "Group Recent Locations" filter is queried. Any non-null
     * location sets the flag, and on completion or error toggleRecent hides the button if the flag
     * is still false. If no filter has that title, nothing is queried and the button stays
     * visible.
     */
    private void checkIfThereAreRecent() {
        // check if there are recent locations
        showRecent = false;
        for (DataFilter dataFilter : developerRequestedFilters) {
            if (dataFilter.getDataFilterLabel().getTitle().equals("Group Recent Locations")) {
                List<DataFilter> dataFilterList = new ArrayList<>(1);
                dataFilterList.add(dataFilter);
                registerObservable(ConnectionsDao.getLocationsDeprecated(dataFilterList, false, null).observeOn(AndroidSchedulers.mainThread()),
                        new Action1<ConnectLocation>() {
                            @Override
                            public void call(ConnectLocation response) {
                                if (response != null) {
                                    showRecent = true;
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Ln.e(throwable);
                                toggleRecent();
                            }
                        }, new Action0() {
                            @Override
                            public void call() {
                                toggleRecent();
                            }
                        });
                break;
            }
        }
        registerAll();
    }

    /**
     * Runs from the completion or error callback above, so it sees the flag only after every
     * emitted location has been checked. It hides the second bar child, at index 1.
     */
    private void toggleRecent() {
        // if recent button exists but should not be visible, hide it
        if (!showRecent
                && mapNavButtons instanceof ViewGroup
                && ((ViewGroup) mapNavButtons).getChildAt(1) != null) {

            ((ViewGroup) mapNavButtons).getChildAt(1).setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the other loops, this one checks instanceof before casting.
     */
    public void initMapFragment() {
        if (fragmentManager.getFragments() != null) {
            for (Fragment fragment: fragmentManager.getFragments()) {
                if (fragment != null && fragment instanceof MapOneFragment) {
                    ((MapOneFragment) fragment).setForceFocus(forceFocus.value);
                }
            }
        }
    }

    public void zoomOutFull() {
        if (fragmentManager.getFragments() != null) {
            for(Fragment fragment : fragmentManager.getFragments()) {
                if (fragment != null) {
                    ((MapOneFragment)fragment).zoomOutFull();
                }
            }
        }
    }

    /**
     * Reloads with the originally requested filters, not the one passed to filterPosts, which
     * undoes any search filter. Old observables are unregistered first so that the queries do not
     * double up.
     */
    public void restoreClusters() {
        Fragment fragment = fragmentManager.findFragmentByTag(MAP_ONE_FRAGMENT_TAG);
        if (fragment != null) {
            ((MapOneFragment)fragment).unregisterObservables();
            ((MapOneFragment)fragment).getPosts(developerRequestedFilters, false, false);
            ((MapOneFragment)fragment).refreshClusterManager();
        }
    }

    @Override
    public void restoreFragment() {
        initMapFragment();
    }

    @Override
    public LatLng getMapPosition() {
        return mapPosition;
    }

    @Override
    public void setMapPosition(LatLng mapPosition) {
        this.mapPosition = mapPosition;
    }

    @Override
    public float getMapZoom() {
        return mapZoom;
    }

    @Override
    public void setMapZoom(float mapZoom) {
        this.mapZoom = mapZoom;
    }

    /**
     * Source-setting changes are ignored here; only a completed sync triggers a reload.
     */
    @Override
    public void onSourceFilterSettingChanged(AuthSource authSource, SourceState sourceState) {
        // Don't do anything
    }

    @Override
    public void onSyncComplete() {
        Ln.d("onSyncComplete");
        restoreClusters();
    }
}
