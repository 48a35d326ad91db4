/*
 * Shows people's locations as clustered markers on a Google map inside a fragment, with filters
 * that decide which location feeds are loaded. Filter titles and ids arrive as fragment arguments
 * or saved state and are packed into DataFilter objects in onCreate. onCreateView then sets up the
 * map and calls loadMarkers, which starts a friends feed and a non-friends feed, plus a group
 * real-time feed for group filters. Each feed merges its emissions into its own location set and
 * calls a refresh step that picks the locations of the shown type inside the visible bounds into
 * currentMarkers and reclusters them. Camera moves, marker and cluster clicks, the zoom buttons
 * and two local broadcasts drive the rest, and an optional MapPositionKeeper carries the camera
 * position across fragment instances.
 */
package com.alvalix.connectcom.map;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.connectcom.CurrentLocationProvider;
import com.alvalix.connectcom.MainActivity;
import com.alvalix.connectcom.R;
import com.alvalix.connectcom.chat.ChatActivity;
import com.alvalix.connectcom.groups.GroupMember;
import com.alvalix.connectcom.location.BackgroundLocationSharingService;
import com.alvalix.connectcom.location.LocationSharingTimeDialogFragment;
import com.alvalix.connectcom.location.LocationSharingTimeDialogFragmentForGroupMap;
import com.alvalix.connectcom.location.LocationUtils;
import com.alvalix.connectcom.location.RealTimeLocationObservableProvider;
import com.alvalix.connectcom.location.RefreshableObservableWrapper;
import com.alvalix.connectcom.map.people.MapPeopleListFragmentActivity;
import com.alvalix.connectcom.models.RealTimeLocationShareGETResponse;
import com.alvalix.connectcom.people.ConnectPerson;
import com.alvalix.connectcom.people.ConnectionsDao;
import com.alvalix.connectcom.profile.LoggedInUser;
import com.alvalix.connectcom.profile.User;
import com.alvalix.connectcom.profile.UserDao;
import com.alvalix.connectcom.profile.UserProfileFragment;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.search.DataFilter;
import com.alvalix.connectcom.search.FilterFragment;
import com.alvalix.connectcom.service.FragmentObservableManager;
import com.alvalix.connectcom.util.TimeUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.common.collect.Lists;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.PreCachingAlgorithmDecorator;
import com.localytics.android.Localytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import roboguice.util.Ln;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The fragment is its own listener for map clicks, marker clicks, camera moves, info windows,
 * cluster clicks, the zoom buttons and the service binding. The map and cluster callbacks are
 * attached in getPosts and getRTLPosts, so none of them fire before one of those has run.
 */
public class MapOneFragment extends FragmentObservableManager
        implements
        FilterFragment.RestorableFragment,
        GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraChangeListener
        , LocationSource, GoogleMap.InfoWindowAdapter
        , ClusterManager.OnClusterClickListener<ConnectLocation>, ClusterManager.OnClusterItemClickListener<ConnectLocation>
        , View.OnClickListener, ServiceConnection {

    // KEY FOR THE PARAM TO THE FILTER
    public static final String FILTER_ID = "filter_id";
    /**
     * Argument key for a list of filter ids; when present, packRequestedFilters builds the list
     * form of each DataFilter instead of the single-id form.
     */
    public static final String FILTER_ID_LIST = "filter_id_list";
    /**
     * getPosts looks up the filter screen by this tag so it can hide it before loading locations.
     */
    public static final String FILTER_FRAGMENT = "filter_fragment";  // Tag for back-stack
    /**
     * Argument key for the filter titles, which onCreate turns back into DataFilter objects.
     */
    private static final String REQUESTED_FILTERS = "requested_filters";
    /**
     * The MapView keeps its own state in a nested bundle under this key, written in
     * onSaveInstanceState and read back in onCreateView.
     */
    private static final String MAP_INSTANCE_STATE = "map_instance_state";
    /**
     * Instance-state keys written in onSaveInstanceState; onCreate reads these instead of the
     * fragment arguments whenever a saved state exists.
     */
    private static final String KEY_FILTER_ID = "com.alvalix.KEY_FILTER_ID";
    private static final String KEY_FILTER_ID_LIST = "com.alvalix.KEY_FILTER_ID_LIST";
    private static final String KEY_REQUESTED_FILTER_STRINGS = "com.alvalix.KEY_REQUESTED_FILTER_STRINGS";
    private static final String KEY_SHOW_RECENT = "com.alvalix.KEY_SHOW_RECENT";
    private static final String KEY_ZOOM_HOME = "com.alvalix.KEY_ZOOM_HOME";
    private static final String KEY_CURRENT_LOCATION_IS_NULL = "com.alvalix.KEY_CURRENT_LOCATION_IS_NULL";
    private static final String KEY_CHILD_TO_CLICK = "com.alvalix.connectcom.KEY_CHILD_TO_CLICK";
    /**
     * Tag for the sharing-time dialog, so an instance already held by the fragment manager is
     * found and reused rather than stacked.
     */
    private static final String TAG_LOCATION_SHARING_TIME_DIALOG_FRAGMENT =
            "com.alvalix.TAG_LOCATION_SHARING_TIME_DIALOG_FRAGMENT";
    private static final int BTN_ZOOM_IN = 14;
    /**
     * Zoom level that zoomOutFull animates to; onCameraChange shows the zoom-out button as enabled
     * only when the zoom equals this value exactly.
     */
    private static final int BTN_ZOOM_OUT = 2;
    /**
     * Starting point for currentLatLng, used until the user's base city or a location fix replaces
     * it.
     */
    public static final double defaultLatitude = 37.77;
    public static final double defaultLongitude = -122.41;
    /**
     * Minimum quiet time in milliseconds between camera changes that onCameraChange actually
     * handles.
     */
    private static int CAMERA_MOVE_REACT_THRESHOLD_MS = 500;

    @Inject
    private RealTimeLocationObservableProvider realTimeLocationObservableProvider;
    @Inject
    @Named("map_fragment_scheduler")
    Scheduler scheduler;
    @Inject
    ConnectionsDao connectionsDao;
    @Inject
    private ConnectUserLocationObservableProvider connectUserLocationObservableProvider;
    /**
     * Locations currently handed to the cluster manager; the refresh steps rebuild the cluster
     * items from this set, and both feeds and the group feed write into it.
     */
    private HashSet<ConnectLocation> currentMarkers = new HashSet<>();
    /**
     * Created in onCreateView only when Google Play Services is available, and getPosts,
     * getRTLPosts and the refresh steps all use it.
     */
    private ClusterManager<ConnectLocation> clusterManager;
    /**
     * Group real-time locations already converted to ConnectLocation, merged per emission in
     * getRTLPosts and read by refreshRTLClusterManager.
     */
    public HashSet<ConnectLocation> connectRTLLocations;
    /**
     * Every friend location received from the friends feed, before filtering by type and visible
     * bounds.
     */
    private HashSet<ConnectLocation> allConnectLocations;
    /**
     * Every non-friend location received from the non-friends feed, filtered the same way as
     * friends in refreshClusterManager.
     */
    private HashSet<ConnectLocation> allNonFriendsConnectLocations;
    /**
     * Items of the last clicked cluster; its size is used as the count when deselectAllMarkers
     * redraws the default icon.
     */
    private ArrayList<ConnectLocation> clickedCluster;
    public View contentView;
    /**
     * Marker chosen by the last marker click, compared by id on the next click to detect a second
     * tap.
     */
    private Marker selectedMarker;
    /**
     * Location behind the selected marker, set through the cluster click callbacks and read by
     * getInfoWindow and onMarkerClick.
     */
    private ConnectLocation locationForInfoWindow;
    private MapView mapView;
    private RelativeLayout mapBottomControllers;
    private ImageView zoomInButton;
    private ImageView zoomOutButton;
    public Button mapSwitch;
    private Subscription currentLocationSubscription;
    /**
     * Pending base-city request, cancelled when a real location fix arrives first or when the
     * fragment is destroyed.
     */
    private Subscription homeCitySubscription;
    /**
     * zoomInToCurrentLocation always centers on this value; it changes to the base city or to the
     * first location fix.
     */
    private LatLng currentLatLng = new LatLng(defaultLatitude, defaultLongitude); //SF
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Filters built from the requested titles; a non-empty list makes getButtons and loadMarkers
     * start the location feeds.
     */
    private ArrayList<DataFilter> developerRequestedFilters;
    private ArrayList<DataFilter> userRequestedFilters;
    /**
     * Compared with each location's getLocationTypeKey to choose what is shown; 0 is the home
     * location and 3 is the type given to group real-time locations.
     */
    public int locationTypeToShow;
    /**
     * Set when a single-item cluster was clicked, which makes onMarkerClick open the info window
     * or, on a second tap, the chat.
     */
    private boolean justClickedACluster;
    /**
     * Loading panel for the initial contact import, shown by a broadcast and hidden once a refresh
     * puts markers on the map.
     */
    private RelativeLayout lMapLoadingContacts;
    private FragmentManager fragmentManager;
    /**
     * Set during each group emission when one of the locations belongs to the logged-in user, and
     * used to label the sharing button.
     */
    boolean sharingLocation;
    /**
     * Visible region of the map; refreshClusterManager drops locations outside it, and a null
     * value keeps every location of the shown type.
     */
    public LatLngBounds bounds;
    public LocationClusterRenderer locationClusterRenderer;
    private ArrayList<String> requestedFilterStrings;
    private String filterId;
    private ArrayList<String> filterIdList;
    /**
     * forceFocus lets each friends emission call focusOnLocations, while forceReFocus lets only
     * the first of those calls move the camera.
     */
    private final MutableBoolean forceFocus = new MutableBoolean();
    private final MutableBoolean forceReFocus = new MutableBoolean();
    /**
     * The container passed to onCreateView, handed to LocationUtils.refocusWindows when centering
     * on the current location.
     */
    private View rootView;
    private boolean showRecent;
    /**
     * Set by zoomInToCurrentLocation so the next handled camera change keeps the zoom-in button
     * enabled once, then cleared.
     */
    private boolean zoomHome;
    //***** GROUP MEMBERS
    private BackgroundLocationSharingService backgroundLocationSharingService;
    /**
     * Holds the result of bindService and is cleared on unbind or disconnect, so binding happens
     * at most once while bound.
     */
    private boolean rtlServiceBound = false;
    /**
     * When true, the current-position marker in toggleCurrentPositionMarker falls back to latitude
     * and longitude 0.0.
     */
    private boolean currentLocationIsNull;
    private int childToClick = 0;
    /**
     * Time of the last camera change seen, handled or not; starts at Long.MIN_VALUE so the first
     * change always passes the threshold.
     */
    private long lastCallMs = Long.MIN_VALUE;
    @Inject
    private UserDao userDao;
    @Inject
    UserRepository userRepository;
    /**
     * Supplied by the caller rather than stored in the arguments, so a fragment recreated by the
     * system has none until setMapPositionKeeper is called again.
     */
    private MapPositionKeeper mapPositionKeeper;
    private InitialImportStartedReceiver receiverInitialImportStarted;
    private NoConnectionsReceiver receiverNoConnections;
    /**
     * Kept after the first lookup so the same dialog instance is shown again on later taps.
     */
    private LocationSharingTimeDialogFragmentForGroupMap locationSharingTimeDialogFragment;

    /**
     * Puts the filter titles and the single filter id into the arguments; a null value is left out
     * of the bundle, and onCreate then reads it back as null.
     */
    public static MapOneFragment create(ArrayList<String> initFilters, String filterId, MapPositionKeeper mapPositionKeeper) {
        MapOneFragment fragment = new MapOneFragment()
                .setMapPositionKeeper(mapPositionKeeper);
        Bundle args = new Bundle();
        if (initFilters != null) {
            args.putStringArrayList(REQUESTED_FILTERS, initFilters);
        }
        if (filterId != null) {
            args.putString(FILTER_ID, filterId);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the other factory but also stores an id list, which switches packRequestedFilters to
     * the list form of each filter.
     */
    public static MapOneFragment create(ArrayList<String> initFilters, String filterId, ArrayList<String> filterIdList, MapPositionKeeper mapPositionKeeper) {
        MapOneFragment fragment = new MapOneFragment()
                .setMapPositionKeeper(mapPositionKeeper);
        Bundle args = new Bundle();
        if (initFilters != null) {
            args.putStringArrayList(REQUESTED_FILTERS, initFilters);
        }
        if (filterId != null) {
            args.putString(FILTER_ID, filterId);
        }
        if (filterIdList != null) {
            args.putStringArrayList(FILTER_ID_LIST, filterIdList);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Turns each label into its title, which packRequestedFilters maps back to a label with
     * getLabelFromTitle; passing no labels gives an empty title list, so no feeds start.
     */
    public static MapOneFragment create(String filterId, MapPositionKeeper mapPositionKeeper, DataFilter.DataFilterLabel... filters) {
        ArrayList<String> initFilters = Lists.newArrayList();
        for (DataFilter.DataFilterLabel filter : filters) {
            initFilters.add(filter.getTitle());
        }
        return create(initFilters, filterId, mapPositionKeeper);
    }

    /**
     * Returns this so it can be chained on the constructor in the create factories.
     */
    public MapOneFragment setMapPositionKeeper(MapPositionKeeper mapPositionKeeper) {
        this.mapPositionKeeper = mapPositionKeeper;
        return this;
    }

    /**
     * Makes the map and its bottom controls visible again; both views are null until onCreateView
     * runs, hence the checks.
     */
    @Override
    public void restoreFragment() {
        if (mapView != null) {
            mapView.setVisibility(View.VISIBLE);
        }
        if (mapBottomControllers != null) {
            mapBottomControllers.setVisibility(View.VISIBLE);
        }
    }

    @Override  // GoogleMap.OnCameraChangeListener
    public void onCameraChange(CameraPosition cameraPosition) {
        // A call within 500 ms of the previous one is dropped but still moves lastCallMs forward.
        // So during a pan with calls every 100 ms nothing is handled until the camera rests for
        // 500 ms, and only the change after that rest is handled.
        long snap = System.currentTimeMillis();
        if (lastCallMs + CAMERA_MOVE_REACT_THRESHOLD_MS > snap) {
            lastCallMs = snap;
            return;
        } else {
            // Storing the visible region here is what lets refreshClusterManager keep only the
            // locations inside the viewport.
            bounds = mapView.getMap().getProjection().getVisibleRegion().latLngBounds;
            refreshClusterManager();

            // ZOOM OUT BUTTON
            if (cameraPosition.zoom == BTN_ZOOM_OUT) {
                zoomOutButton.setImageResource(R.drawable.map_zoom_out_button);
            } else {
                zoomOutButton.setImageResource(R.drawable.map_zoom_out_button_disabled);
            }

            // ZOOM IN BUTTON
            if (zoomHome) {
                zoomHome = false;
            } else {
                zoomInButton.setImageResource(R.drawable.map_zoom_in_button_disabled);
            }

            // Saving target and zoom on each handled change lets onResume of a later fragment
            // instance restore the same view.
            if (mapPositionKeeper != null) {
                mapPositionKeeper.setMapPosition(cameraPosition.target);
                mapPositionKeeper.setMapZoom(cameraPosition.zoom);
            }

            lastCallMs = snap;
        }
    }


    /**
     * Sets both focus flags together, so the first friends emission after this call moves the
     * camera onto the matching locations.
     */
    public MapOneFragment setForceFocus(boolean forceFocus) {
        this.forceFocus.value = forceFocus;
        this.forceReFocus.value = forceFocus;
        return this;
    }

    @Override  // service connection
    public void onServiceConnected(ComponentName className, IBinder service) {
        // We've bound to LocalService, cast the IBinder and get LocalService instance
        BackgroundLocationSharingService.RealTimeLocationServiceBinder binder = (BackgroundLocationSharingService.RealTimeLocationServiceBinder) service;
        // The binder arrives asynchronously after bindService, so backgroundLocationSharingService
        // stays null until this callback has run.
        backgroundLocationSharingService = binder.getService();
        rtlServiceBound = true;
        Ln.d("BIND onServiceConnected");
    }

    @Override  // service connection
    public void onServiceDisconnected(ComponentName arg0) {
        // Clearing the flag lets the next onStart or getRTLPosts bind again; the service reference
        // itself is left in place.
        rtlServiceBound = false;
        Ln.d("BIND onServiceDisconnected");
    }

    @Override  // view OnClickListener
    public void onClick(View v) {
        // Each zoom button tap is logged to Localytics as a ButtonTapped event carrying the button
        // name before the camera moves.
        Map<String, String> mapParams = new HashMap<>();

        switch (v.getId()) {
            case R.id.map_zoom_in_button:
                mapParams.put("buttonName", "localize_me");
                Localytics.tagEvent("ButtonTapped", mapParams);
                zoomInToCurrentLocation();
                break;
            case R.id.map_zoom_out_button:
                mapParams.put("buttonName", "world_view");
                Localytics.tagEvent("ButtonTapped", mapParams);
                zoomOutFull();
                break;
        }
    }

    /**
     * Nothing is set up here; the location feeds are registered later in getPosts and getRTLPosts,
     * once the map exists.
     */
    @Override
    protected void configureObservables() {
        // nop
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Per-instance state is reset at each creation; the filter objects themselves are rebuilt
        // from their title strings in packRequestedFilters.
        zoomHome = false;
        currentMarkers.clear();
        developerRequestedFilters = Lists.newArrayList();
        userRequestedFilters = Lists.newArrayList();
        clickedCluster = Lists.newArrayList();

        // Saved state takes priority over the arguments; the else branch needs non-null arguments,
        // which every create factory sets.
        if (savedInstanceState != null) {
            zoomHome = savedInstanceState.getBoolean(KEY_ZOOM_HOME);
            showRecent = savedInstanceState.getBoolean(KEY_SHOW_RECENT);
            filterId = savedInstanceState.getString(KEY_FILTER_ID);
            filterIdList = savedInstanceState.getStringArrayList(KEY_FILTER_ID_LIST);
            requestedFilterStrings = savedInstanceState.getStringArrayList(KEY_REQUESTED_FILTER_STRINGS);
            currentLocationIsNull = savedInstanceState.getBoolean(KEY_CURRENT_LOCATION_IS_NULL);
            childToClick = savedInstanceState.getInt(KEY_CHILD_TO_CLICK);
        } else {
            requestedFilterStrings = getArguments().getStringArrayList(REQUESTED_FILTERS);
            filterId = getArguments().getString(FILTER_ID) == null ? null : getArguments().getString(FILTER_ID);
            filterIdList = getArguments().getStringArrayList(FILTER_ID_LIST) == null ? null : getArguments().getStringArrayList(FILTER_ID_LIST);
        }

        packRequestedFilters();
    }

    // pack filter ids into filters
    private void packRequestedFilters() {
        // Appends to developerRequestedFilters, so a caller rebuilding the filters clears that
        // list first, as updateFilterIdList does. Each title gives one filter: for titles [A, B]
        // and no id list, two filters are made, each carrying filterId and a null ConnectPerson.
        if (requestedFilterStrings != null) {
            for (String filterString : requestedFilterStrings) {
                DataFilter filter;
                if (filterIdList == null) {
                    filter = DataFilter.create(DataFilter.getLabelFromTitle(filterString), filterId, (ConnectPerson) null);
                } else {
                    filter = DataFilter.create(DataFilter.getLabelFromTitle(filterString), filterId, filterIdList);
                }
                developerRequestedFilters.add(filter);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Binding on every start pairs with the unbind in onStop, so the service is held only
        // while the fragment is started.
        bindRTLService();

        // Replaces the renderer's targetKeeper with an empty set; onStop and onHiddenChanged do
        // the same.
        if (locationClusterRenderer != null) {
            locationClusterRenderer.targetKeeper = new HashSet<>();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs each lifecycle call forwarded from its host, here and in onPause,
        // onLowMemory, onDestroy and onSaveInstanceState.
        mapView.onResume();

        // Dropping the keeper is what lets goToHomeLocation run, since it acts only without a
        // saved position; with the keeper gone the restore below is skipped, so the new base city
        // wins.
        if (MainActivity.baseCityUpdated) {
            mapPositionKeeper = null;
            goToHomeLocation();
            MainActivity.baseCityUpdated = false;
        }

        if (mapPositionKeeper != null && mapPositionKeeper.getMapPosition() != null) {
            zoomInToLocationAndZoom(mapPositionKeeper.getMapPosition(), mapPositionKeeper.getMapZoom());
        }

        //logic for the initial import contacts
        IntentFilter intentInitialImportStarted = new IntentFilter("com.alvalix.INITIAL_IMPORT_STARTED_BROADCAST");
        receiverInitialImportStarted = new InitialImportStartedReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiverInitialImportStarted, intentInitialImportStarted);

        IntentFilter intentNoConnections = new IntentFilter("com.alvalix.NO_CONNECTIONS_BROADCAST");
        receiverNoConnections = new NoConnectionsReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiverNoConnections, intentNoConnections);
    }

    @Override
    public void onStop() {
        super.onStop();
        Ln.d("BIND onStop");

        // Unbind from the service
        if (rtlServiceBound) {
            Ln.d("BIND onStop unbinding service");
            getActivity().unbindService(this);
            rtlServiceBound = false;
        }

        if (locationClusterRenderer != null) {
            locationClusterRenderer.targetKeeper = new HashSet<>();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();

        //logic for the initial import contacts
        if (receiverInitialImportStarted != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiverInitialImportStarted);
        }
        if (receiverNoConnections != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiverNoConnections);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Clears the renderer's targetKeeper whenever the fragment is shown or hidden, but only
        // when one is already set.
        super.onHiddenChanged(hidden);

        if (locationClusterRenderer != null) {
            if (locationClusterRenderer.targetKeeper != null) {
                locationClusterRenderer.targetKeeper = new HashSet<>();
            }
        }
    }

    /**
     * Fetches the logged-in user on an IO thread and handles the result on the main thread; the
     * whole request is skipped when a saved map position exists.
     */
    public void goToHomeLocation() {
        if (mapPositionKeeper == null || mapPositionKeeper.getMapPosition() == null) {  // only do this if this mapFragment is new. Otherwise the mapFragment is saved and we don't want to update the position again.
            homeCitySubscription = userDao.getUser(userRepository.getLoggedInUser().getId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<User>() {
                        @Override
                        public void call(User user) {
                            Ln.d("******* Handling response from userDao.getUser observable");
                            // Only the home-location type moves currentLatLng to the base city;
                            // other types keep the current value, and both the success and error
                            // paths still zoom to it.
                            if (locationTypeToShow == 0) {  //home location
                                currentLatLng = new LatLng(user.getBaseCity().getLatitude(), user.getBaseCity().getLongitude());
                            }
                            zoomInToCurrentLocation();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            zoomInToCurrentLocation();
                            Ln.d(throwable, "******* ERROR getting home location for user");
                        }
                    });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // The view is being rebuilt, so marker bookkeeping from an earlier view starts over.
        currentMarkers.clear();
        this.rootView = container;

        contentView = inflater.inflate(R.layout.map_main_fragment, container, false);

        mapView = (MapView) contentView.findViewById(R.id.map);
        mapBottomControllers = (RelativeLayout) contentView.findViewById(R.id.map_bottom_controlers);
        zoomInButton = (ImageView) contentView.findViewById(R.id.map_zoom_in_button);
        zoomInButton.setOnClickListener(this);
        zoomOutButton = (ImageView) contentView.findViewById(R.id.map_zoom_out_button);
        zoomOutButton.setOnClickListener(this);
        lMapLoadingContacts = (RelativeLayout) contentView.findViewById(R.id.lMapContactsLoadingDlg);

        // Starts the location feed; its first fix replaces currentLatLng and, without a saved
        // position, recenters the map.
        getLocation();

        setHasOptionsMenu(true);

        // Gets the Google Play Services availability status
        final int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity().getBaseContext());

        // zoom to Home location
        goToHomeLocation();

        // Without Play Services an error dialog is shown and the map is not set up, so
        // clusterManager stays null and loadMarkers never runs.
        if (status != ConnectionResult.SUCCESS) {
            // Google Play Services are not available
            int requestCode = 10;
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, getActivity(), requestCode);
            dialog.show();
        } else {
            //Gets to GoogleMap from the MapView and does initialization stuff

            // needed to get the map to display immediately
            try {
                MapsInitializer.initialize(getActivity());
            } catch (Exception e) {
                Ln.e("ERROR INITIALIZING GOOGLE MAPS!!");
                e.printStackTrace();
            }

            // Restores the map's own state from the nested bundle written in onSaveInstanceState.
            Bundle mapViewSavedInstanceState = savedInstanceState != null ? savedInstanceState.getBundle(MAP_INSTANCE_STATE) : null;
            mapView.onCreate(mapViewSavedInstanceState);

            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            // Built-in zoom controls, rotation and the my-location button are turned off; the
            // fragment's own zoom buttons cover zooming and centering.
            mapView.getMap().getUiSettings().setZoomControlsEnabled(false);
            mapView.getMap().getUiSettings().setRotateGesturesEnabled(false);
            mapView.getMap().setMyLocationEnabled(true);  // this puts a blue dot on current location

            // this is the "current location" button
            mapView.getMap().getUiSettings().setMyLocationButtonEnabled(false);

            fragmentManager = getFragmentManager();

            // Everything that adds, clears or clusters markers goes through this manager, so it
            // has to exist before getButtons and loadMarkers run.
            clusterManager = new ClusterManager<ConnectLocation>(getActivity(), mapView.getMap());

            getButtons();

            loadMarkers();
        }

        //if called in the main activity
        if (getActivity() instanceof MainActivity) {
            int verticalPaddingInDp = 50;
            float density = getResources().getDisplayMetrics().density;
            int paddingBottomInPixels = (int) (verticalPaddingInDp * density + 0.5f);
            mapBottomControllers.setPadding(0,0,0, paddingBottomInPixels);
        }

        return contentView;
    }  // onCreateView()

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The map state goes into its own bundle under MAP_INSTANCE_STATE; the other fields are
        // the ones onCreate reads back.
        Bundle mapViewSaveState = new Bundle(outState);
        mapView.onSaveInstanceState(mapViewSaveState);
        outState.putBundle(MAP_INSTANCE_STATE, mapViewSaveState);
        outState.putBoolean(KEY_ZOOM_HOME, zoomHome);
        outState.putBoolean(KEY_SHOW_RECENT, showRecent);
        outState.putString(KEY_FILTER_ID, filterId);
        outState.putStringArrayList(KEY_FILTER_ID_LIST, filterIdList);
        outState.putStringArrayList(KEY_REQUESTED_FILTER_STRINGS, requestedFilterStrings);
        outState.putBoolean(KEY_CURRENT_LOCATION_IS_NULL, currentLocationIsNull);
        outState.putInt(KEY_CHILD_TO_CLICK, childToClick);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the base-city and location requests so their callbacks do not touch the map
        // after it is destroyed.
        if (homeCitySubscription != null) {
            homeCitySubscription.unsubscribe();
        }
        if (currentLocationSubscription != null) {
            currentLocationSubscription.unsubscribe();
        }
        mapView.onDestroy();
    }

    @Override  // Fragment
    public void onPrepareOptionsMenu(Menu menu) {
        // Inside MainActivity the search icon turns blue when a search term is set and gray when
        // it is empty.
        if (getActivity() instanceof MainActivity) {
            MenuItem menuItem = menu.findItem(R.id.people_search_button);
            MainActivity mainActivity = (MainActivity) getActivity();
            if (menuItem != null) {
                if (mainActivity.isSearchTermEmpty()) {
                    menuItem.setIcon(R.drawable.icon_search_gray);
                } else {
                    menuItem.setIcon(R.drawable.icon_search_blue);
                }
            }
        }
    }

    /**
     * With requested filters the friend set is reset and the first friends emission is allowed to
     * refocus the camera; without them only the current-position marker is drawn.
     */
    public void getButtons() {

        mapSwitch = (Button) contentView.findViewById(R.id.map_switch_button);

        if ((developerRequestedFilters != null) && (developerRequestedFilters.size() > 0)) {  // If not friends/home/recent, must do getPosts() now
            allConnectLocations = new HashSet<>();
            forceReFocus.value = true;
        } else {  // if locations map
            // turn on home location immediately
            toggleCurrentPositionMarker(View.VISIBLE);
        }
    }

    /**
     * Each group real-time filter also starts a group feed with an empty member list; then
     * getPosts runs once with every requested filter, and nothing loads when the list is empty.
     */
    public void loadMarkers() {
        if (developerRequestedFilters.size() > 0) {
            for (DataFilter data: developerRequestedFilters){
                if(data.getDataFilterLabel().equals(DataFilter.getLabelFromTitle(DataFilter.DataFilterLabel.GROUP_REALTIME_LOCATIONS.getTitle()))){
                    DataFilter.DataFilterGroup dataFilter = new DataFilter.DataFilterGroup(data.getDataFilterLabel()
                            , data.getDataSubsetName(), Lists.<String>newArrayList());
                    getRTLPosts(dataFilter);
                }
            }
            getPosts(developerRequestedFilters, false, false);
        }
    }

    /**
     * bindService returns whether binding started; the service object itself arrives later in
     * onServiceConnected.
     */
    private void bindRTLService() {
        // Bind to LocalService
        if (!rtlServiceBound) {
            rtlServiceBound = getActivity().bindService(new Intent(getActivity(), BackgroundLocationSharingService.class), this,
                    Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Replaces the id list and rebuilds the filters before loadMarkers, which reads
     * developerRequestedFilters, after unregisterObservables has been called on the current feeds.
     */
    public void updateFilterIdList(ArrayList<String> filterIdList) {
        this.filterIdList = filterIdList;
        developerRequestedFilters.clear();
        packRequestedFilters();
        unregisterObservables();
        loadMarkers();
    }

    /**
     * Resets the cluster manager and map listeners, then starts two feeds, friends and
     * non-friends, whose emissions merge into separate sets and both feed currentMarkers through
     * refreshClusterManager.
     */
    public void getPosts(List<DataFilter> dataFilters, boolean partialSearch, boolean searchMode) {

        // Falls back to the fragment's manager when getPosts runs before onCreateView has stored
        // it.
        if (fragmentManager == null) {
            Ln.e("MapFragment - getPosts() - FragmentManager is null, this should not happen");
            fragmentManager = getFragmentManager();
        }

        // A visible filter screen is hidden in a back-stack transaction, so pressing back shows it
        // again.
        Fragment filterFragment = fragmentManager.findFragmentByTag(FILTER_FRAGMENT);
        if (filterFragment != null && filterFragment.isVisible()) {
            fragmentManager.beginTransaction().hide(filterFragment).addToBackStack(null).commit();
        }

        Ln.d("MapOneFragment | getPosts | dataFilter | count: " + dataFilters.size());
        final GoogleMap map = mapView.getMap();


        // Old items are cleared and a new pre-caching grid algorithm is installed before the new
        // feeds deliver anything.
        clusterManager.clearItems();
        clusterManager.setAlgorithm(new PreCachingAlgorithmDecorator(new CustomGridBasedAlgorithm()));
        mapView.getMap().setInfoWindowAdapter(clusterManager.getMarkerManager());
        mapView.getMap().setOnCameraChangeListener(this);
        mapView.getMap().setOnMarkerClickListener(this);
        mapView.getMap().setOnMapClickListener(this);

        mapView.getMap().setOnInfoWindowClickListener(clusterManager);
        mapView.getMap().getUiSettings().setCompassEnabled(false);

        // A new renderer is built on every call, and its targetKeeper is reset below after the
        // fresh location sets are made.
        locationClusterRenderer = new LocationClusterRenderer(getActivity(), map, clusterManager);
        clusterManager.getClusterMarkerCollection().setOnInfoWindowAdapter(this);
        clusterManager.getMarkerCollection().setOnInfoWindowAdapter(this);
        clusterManager.setRenderer(locationClusterRenderer);
        clusterManager.setOnClusterClickListener(this);
        clusterManager.setOnClusterItemClickListener(this);
        // New empty sets mean results from any earlier call are forgotten before the new feeds
        // emit.
        currentMarkers = new HashSet<>();
        allConnectLocations = new HashSet<>();
        allNonFriendsConnectLocations = new HashSet<>();

        locationClusterRenderer.targetKeeper = new HashSet<>();

        //Connect Friends Observable Setup
        MapFragmentGetPostsObservableProvider obsProvider = MapFragmentGetPostsObservableProvider
                .create(connectionsDao, dataFilters, true);
        RefreshableObservableWrapper<HashSet<ConnectLocation>> refreshableObservableWrapper =
                obsProvider.getRefreshableObservableWrapper(dataFilters);
        registerObservable(
                refreshableObservableWrapper.getObservable().observeOn(AndroidSchedulers.mainThread()),
                new Subscriber<HashSet<ConnectLocation>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Ln.e(e, "in mapFragHandler");
                    }

                    @Override
                    public void onNext(HashSet<ConnectLocation> connectLocations) {
                        // An emission that lacks an already-known location replaces the whole set
                        // and clears the markers; one that is a strict superset only adds the new
                        // ones. With known {A, B}: {A, B, C} adds C, {A, C} replaces everything,
                        // {A, B} changes nothing.
                        if (connectLocations != null) {
                            if (!connectLocations.containsAll(allConnectLocations)) {
                                //if first time getting results, we fill in all locations and current markers at the same time. Hence screen flash. This is for when the map shows up.
                                allConnectLocations.clear();
                                for (ConnectLocation connectLocation: connectLocations){
                                    if (connectLocation != null) {
                                        allConnectLocations.add(connectLocation);
                                    }
                                }

                                currentMarkers.clear();
                                clusterManager.clearItems();
                                refreshClusterManager();
                                Ln.d("*********************location emission*********");
                            } else if (allConnectLocations.size() != connectLocations.size()) {
                                for (ConnectLocation connectLocation : connectLocations) {
                                    if (connectLocation != null) {
                                        if (!allConnectLocations.contains(connectLocation)) {
                                            allConnectLocations.add(connectLocation);
                                        }
                                    }
                                }
                                refreshClusterManager();
                            }

                            // Runs only when forceFocus is set; focusOnLocations itself moves the
                            // camera just once per forceReFocus.
                            if (forceFocus.value) {
                                focusOnLocations(connectLocations);
                            }

                            // The emitted set is emptied after its contents have been copied into
                            // allConnectLocations.
                            connectLocations.clear();
                        }
                    }
                });
        // Asks the friends feed for its first emission right away.
        refreshableObservableWrapper.getRefresher().forceRefresh();

        //Non Friends Observable
        String loggedInUserCUID = userRepository.getLoggedInUser().getCuid();
        MapFragmentGetPostsNonFriendsObservableProvider nonFriendsObsProvider = MapFragmentGetPostsNonFriendsObservableProvider
                .create(connectionsDao, true);
        RefreshableObservableWrapper<List<ConnectLocation>> nonFriendsRefreshableObservableWrapper =
                nonFriendsObsProvider.getRefreshableObservableWrapper(dataFilters, getActivity().getBaseContext(), loggedInUserCUID);
        registerObservable(nonFriendsRefreshableObservableWrapper.getObservable().observeOn(AndroidSchedulers.mainThread()), new Subscriber<List<ConnectLocation>>() {

            @Override
            public void onNext(List<ConnectLocation> connectLocations) {
                // Same merge rules as the friends feed, applied to allNonFriendsConnectLocations.
                if (connectLocations != null) {
                    if (!connectLocations.containsAll(allNonFriendsConnectLocations)) {
                        allNonFriendsConnectLocations.clear();
                        for (ConnectLocation location : connectLocations) {
                            if (location != null) {
                                allNonFriendsConnectLocations.add(location);
                            }
                        }

                        currentMarkers.clear();
                        clusterManager.clearItems();
                        refreshClusterManager();
                    } else if (allNonFriendsConnectLocations.size() != connectLocations.size()) {
                        for (ConnectLocation location : connectLocations) {
                            if (location != null) {
                                if (!allNonFriendsConnectLocations.contains(location)) {
                                    allNonFriendsConnectLocations.add(location);
                                }
                            }
                        }

                        refreshClusterManager();
                    }
                    connectLocations.clear();
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Ln.e(e, "error getting NonFriend Locations.");
            }
        });
        // Called after both feeds are registered with the base class.
        registerAll();
    }

    /**
     * Shows the real-time locations of one group and turns the bottom button into a share on/off
     * switch. Each button action calls this method again, which builds a new renderer and
     * registers a new group feed.
     */
    private void getRTLPosts(final DataFilter.DataFilterGroup dataFilter) {

        //make sure the filter (choose before map) is not visible
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            boolean fragmentBeingShowed = mainActivity.isVisibleFilterFragment();
            if (fragmentBeingShowed) {
                mainActivity.toggleFilterFragment(false, "map_fragment");
            }
        }

        //bind the service if not bound
        bindRTLService();

        // A fresh set, so an earlier run's group locations are not merged with the new ones.
        connectRTLLocations = new HashSet<>();
        Ln.d("MapFragment | getRTLPosts | dataFilter | count: " + 1);

        final GoogleMap map = mapView.getMap();

        // Unlike getPosts, existing cluster items are not cleared here; refreshRTLClusterManager
        // rebuilds them once an emission arrives.
        clusterManager.setAlgorithm(new PreCachingAlgorithmDecorator(new CustomGridBasedAlgorithm()));

        mapView.getMap().setInfoWindowAdapter(clusterManager.getMarkerManager());
        mapView.getMap().setOnCameraChangeListener(this);

        mapView.getMap().setOnMarkerClickListener(this);
        mapView.getMap().setOnInfoWindowClickListener(clusterManager);
        mapView.getMap().getUiSettings().setCompassEnabled(false);

        locationClusterRenderer = new LocationClusterRenderer(getActivity(), map, clusterManager);
        clusterManager.getClusterMarkerCollection().setOnInfoWindowAdapter(this);
        clusterManager.getMarkerCollection().setOnInfoWindowAdapter(this);
        clusterManager.setRenderer(locationClusterRenderer);

        clusterManager.setOnClusterClickListener(this);
        clusterManager.setOnClusterItemClickListener(this);

        registerObservable(realTimeLocationObservableProvider.getGroupMembersLocations(dataFilter.getDataSubsetName()).observeOn(AndroidSchedulers.mainThread()),
            new Action1<RealTimeLocationShareGETResponse>() {
                @Override
                public void call(RealTimeLocationShareGETResponse realTimeLocationShareGETResponse) {
                    Ln.d("RTLObservable MapFragment");
                    // Reset before the locations are converted; connectLocationByRTL sets it back
                    // to true when one of them belongs to the logged-in user.
                    sharingLocation = false;

                    ArrayList<GroupMember> groupMembers = GroupMember.getGroupMembers(dataFilter.getDataSubsetName(), false);
                    List<RealTimeLocationShareGETResponse.Location> connectLocations = realTimeLocationShareGETResponse.getLocations();

                    if (connectLocations != null) {
                        // Same merge rules as in getPosts: a missing known entry rebuilds the set
                        // and clears the markers, otherwise only a size change adds entries.
                        if (!connectLocations.containsAll(connectRTLLocations)) {
                            connectRTLLocations.clear();
                            for (RealTimeLocationShareGETResponse.Location location : connectLocations) {
                                if (location != null) {
                                    connectRTLLocations.add(connectLocationByRTL(location, groupMembers));
                                }
                            }

                            currentMarkers.clear();
                            clusterManager.clearItems();
                            refreshRTLClusterManager();
                        } else if (connectRTLLocations.size() != connectLocations.size()) {
                            for (RealTimeLocationShareGETResponse.Location location : connectLocations) {
                                if (location != null) {
                                    if (!connectRTLLocations.contains(location)) {
                                        connectRTLLocations.add(connectLocationByRTL(location, groupMembers));
                                    }
                                }
                            }
                            refreshRTLClusterManager();
                        }
                        connectLocations.clear();
                    }

                    // The button text follows sharingLocation: when the logged-in user appears
                    // among the shared locations it offers to turn sharing off, otherwise to turn
                    // it on.
                    if (sharingLocation) {
                        mapSwitch = (Button) contentView.findViewById(R.id.map_switch_button);
                        mapSwitch.setBackground(getResources().getDrawable(R.drawable.button_pill_white));
                        mapSwitch.setText("Turn off sharing");
                        mapSwitch.setTextColor(getResources().getColor(R.color.connect_blue_dark));
                        mapSwitch.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Stops sharing for this group and then calls getRTLPosts again,
                                // which registers a new group feed.
                                stopRTLSharing(dataFilter.getDataSubsetName());
                                getRTLPosts(dataFilter);
                                refreshRTLClusterManager();
                            }
                        });

                    } else {
                        mapSwitch = (Button) contentView.findViewById(R.id.map_switch_button);
                        mapSwitch.setBackground(getResources().getDrawable(R.drawable.button_pill_blue));
                        mapSwitch.setText("Turn on sharing");
                        mapSwitch.setTextColor(Color.WHITE);
                        mapSwitch.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is looked up by tag before creating one, so an
                                // instance the fragment manager already holds is reused.
                                if (locationSharingTimeDialogFragment == null) {
                                    locationSharingTimeDialogFragment = (LocationSharingTimeDialogFragmentForGroupMap) getFragmentManager().findFragmentByTag(TAG_LOCATION_SHARING_TIME_DIALOG_FRAGMENT);
                                    if (locationSharingTimeDialogFragment == null) {
                                        locationSharingTimeDialogFragment = LocationSharingTimeDialogFragmentForGroupMap.newInstance();
                                    }
                                }

                                // Once the user picks a sharing time, getRTLPosts runs again so
                                // the button and markers pick up the new state.
                                locationSharingTimeDialogFragment.setAfterLocationSharedListener(new LocationSharingTimeDialogFragment.AfterLocationSharedListener() {
                                    @Override
                                    public void afterLocationShared(){
                                        getRTLPosts(dataFilter);
                                        refreshRTLClusterManager();
                                    }
                                });

                                locationSharingTimeDialogFragment.show(getFragmentManager(), TAG_LOCATION_SHARING_TIME_DIALOG_FRAGMENT);
                            }
                        });
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Ln.e("RealTime Location for group's map tag Error: " + throwable.toString());
                }
            });
        registerAll();
    }

    /**
     * Builds a type-3 map location from one shared position and the matching group member's
     * profile data, and sets sharingLocation when that member is the logged-in user.
     */
    public ConnectLocation connectLocationByRTL(RealTimeLocationShareGETResponse.Location location, ArrayList<GroupMember> groupMembers) {
        GroupMember groupMember = GroupMember.findById(groupMembers, location.getUser_id());

        //Check if the user id in the groupmember object is the user id of the user logged in.
        LoggedInUser user = userRepository.getLoggedInUser();

        String userid = ConnectionsDao.getConnectCUserIDFromUserID(location.getUser_id());

        String baseCity = groupMember.getConnectionBaseCity();

        // A single trailing comma is cut: "Paris," becomes "Paris", while "Paris, FR" is left as
        // it is.
        if (baseCity != null && baseCity.endsWith(",")) {
            baseCity = baseCity.substring(0, baseCity.length() - 1); // remove the trailing ","
        }

        // Type key 3 means these markers are shown only while locationTypeToShow is 3.
        ConnectLocation connectLocation = ConnectLocation.createForMainActivity(
                userid,
                groupMember.getUsername(),
                3,
                location.getLatitude().floatValue(),
                location.getLongitude().floatValue(),
                location.getUser_id(),
                baseCity
        );

        connectLocation.setProfilePictureUrl(groupMember.getProfilePhotoUrl());

        // The CUID and id stay null when no user is logged in.
        boolean validUserObject = userRepository.getLoggedInUser() != null;
        String cuid = validUserObject ? user.getCuid() : null;
        String id = validUserObject ? user.getId() : null;
        String connectionId = groupMember.getConnectionId();
        String userId = groupMember.userId;

        // The member counts as the logged-in user when either its connection id or its user id
        // equals the user's CUID or id.
        if (connectionId != null && (connectionId.equals(cuid) || connectionId.equals(id)) || ((userId != null) && (userId.equals(cuid) || userId.equals(id)))) {
            sharingLocation = true;
        }

        return connectLocation;
    }

    /**
     * Recomputes currentMarkers on the main thread, where the feeds and the cluster manager are
     * also updated. Only when something changed does it rebuild the cluster items and recluster.
     */
    public void refreshClusterManager() {
        // Runs the selection once per call and reports whether anything changed; a true result
        // triggers the rebuild in the subscriber.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    boolean refresh = false;

                    if (allConnectLocations != null && !allConnectLocations.isEmpty()) {
                        // If a marker no longer exists among the friend locations, every marker is
                        // dropped and the loop below rebuilds the set; this is skipped for type 3,
                        // whose markers come from the group feed.
                        if (!allConnectLocations.containsAll(currentMarkers) && locationTypeToShow != 3) {
                            currentMarkers.clear();
                            refresh = true;
                        }

                        for (ConnectLocation location : allConnectLocations) {
                            if (location != null) {
                                // A friend location of the shown type is kept when bounds is null
                                // or contains it and removed when it lies outside; locations of
                                // other types are removed.
                                if (location.getLocationTypeKey() == locationTypeToShow) {
                                    if (bounds != null && !bounds.contains(location.getPosition())) {
                                        if (currentMarkers.contains(location)) {
                                            currentMarkers.remove(location);
                                            refresh = true;
                                        }

                                    } else if (!currentMarkers.contains(location)) {
                                        currentMarkers.add(location);
                                        refresh = true;
                                    }
                                } else {
                                    if (currentMarkers.contains(location)) {
                                        currentMarkers.remove(location);
                                        refresh = true;
                                    }
                                }
                            }
                        }
                    }

                    // Non-friend locations of the shown type are added to or removed from the
                    // cluster manager directly; any in-bounds match sets refresh, even when
                    // nothing new was added.
                    if (allNonFriendsConnectLocations != null && !allNonFriendsConnectLocations.isEmpty()) {
                        for (ConnectLocation location : allNonFriendsConnectLocations) {
                            if (location != null) {
                                if (location.getLocationTypeKey() == locationTypeToShow) {
                                    if (bounds != null && !bounds.contains(location.getPosition())) {
                                        if (currentMarkers.contains(location)) {
                                            currentMarkers.remove(location);
                                            clusterManager.removeItem(location);
                                        }

                                    } else {
                                        if (!currentMarkers.contains(location)) {
                                            clusterManager.addItem(location);
                                            currentMarkers.add(location);
                                        }
                                        refresh = true;
                                    }
                                }
                            }
                        }
                    }

                    subscriber.onNext(refresh);
                    subscriber.onCompleted();

                } catch (Throwable t) {
                    subscriber.onError(t);
                }
            }
        })
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Boolean>() {
                       @Override
                       public void call(Boolean refresh) {
                           // Rebuilds the cluster items from currentMarkers as a whole and
                           // reclusters, so the direct add and remove calls above are superseded.
                           if (refresh) {
                               clusterManager.clearItems();
                               clusterManager.addItems(currentMarkers);
                               clusterManager.cluster();

                               // The first refresh that puts markers on screen also hides the
                               // loading panel.
                               if(lMapLoadingContacts != null && lMapLoadingContacts.isShown()){
                                   lMapLoadingContacts.setVisibility(View.GONE);
                               }
                           }
                       }
                   }, new Action1<Throwable>() {
                       @Override
                       public void call(Throwable throwable) {
                           Ln.e(throwable, "Error refreshing ClusterManager.");
                       }
                   }

        );
    }

    /**
     * Adds group locations of the shown type to currentMarkers and rebuilds the clusters when
     * anything changed; nothing happens until getRTLPosts has made the set.
     */
    public void refreshRTLClusterManager() {
        boolean refresh = false;

        if (connectRTLLocations != null) {
            // With no group locations, no markers and type 3 selected, refresh is still forced so
            // the cluster manager is emptied.
            if (connectRTLLocations.size() == 0 && currentMarkers.size() == 0 && locationTypeToShow == 3) {
                refresh = true;
            }

            //if current markers and location types are diff
            if (!connectRTLLocations.containsAll(currentMarkers) && locationTypeToShow == 3) {
                currentMarkers.clear();
                refresh = true;
            }

            for (ConnectLocation location : connectRTLLocations) {
                if (location != null) {
                    if (location.getLocationTypeKey() == locationTypeToShow) {
                        if (!currentMarkers.contains(location)) {
                            clusterManager.addItem(location);
                            currentMarkers.add(location);
                            refresh = true;
                        }
                    }
                }
            }

            // As in refreshClusterManager, the items are rebuilt from currentMarkers as a whole
            // before reclustering.
            if (refresh) {
                clusterManager.clearItems();
                clusterManager.addItems(currentMarkers);
                clusterManager.cluster();
            }
        }
    }

    /**
     * Any exception from the service call is logged, and the group's refresher is still forced in
     * finally so the map re-reads the sharing state.
     */
    private void stopRTLSharing(String groupId) {
        try {
            backgroundLocationSharingService.turnOffRTLForGroup(groupId, true);
        } catch (Exception e) {
            Ln.e(e, "Error stopping the RTL sharing.");
        } finally {
            realTimeLocationObservableProvider.getRefresher(groupId).forceRefresh();
        }
    }

    /**
     * Fits the camera to every location of the shown type, but only while forceReFocus is set; the
     * flag is cleared after one move.
     */
    void focusOnLocations(HashSet<ConnectLocation> locationList) {

        if (locationList == null || locationList.isEmpty()) return;

        // create bounds builder to hold all locations (need to add them one by one to the builder)
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        int counter = 0;

        for (ConnectLocation connectLocation : locationList) {
            if (connectLocation != null) {
                if (connectLocation.getLocationTypeKey() == locationTypeToShow) {
                    builder.include(new LatLng(connectLocation.getLatitude(), connectLocation.getLongitude()));
                    counter++;
                }
            }
        }

        // create bounds; this can throw error if only one marker is present
        if (counter > 0) {
            LatLngBounds bounds = LocationUtils.createBoundsWithMinDiagonal(builder);

            if (forceReFocus.value) {

                // refocus
                refocusWindows(contentView, bounds);

                // clear focus flag
                forceReFocus.value = false;
            }
        }
    }

    /**
     * The bounds are fitted into a box half the screen's width and height with no padding; on a
     * 1080 × 1920 screen that box is 540 × 960 pixels.
     */
    private void refocusWindows(View view, LatLngBounds bounds) {
        WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);

        int width = size.x;
        int height = size.y;

        // show all image icons
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width / 2, height / 2, 0);
        mapView.getMap().animateCamera(cu);
    }

    /**
     * VISIBLE adds a draggable marker at the activity's current location, or at 0.0, 0.0 when
     * currentLocationIsNull is set; GONE clears everything drawn on the map.
     */
    private void toggleCurrentPositionMarker(int visibility) {
        double lat = 0.0;
        double lng = 0.0;
        ConnectLocation currentLocation = ((CurrentLocationProvider) getActivity()).getCurrentLocation();

        switch (visibility) {
            case View.VISIBLE:
                lat = currentLocationIsNull ? lat : currentLocation.getLatitude();
                lng = currentLocationIsNull ? lng : currentLocation.getLongitude();

                mapView.getMap().addMarker(new MarkerOptions()
                        .position(new LatLng(lat, lng))
                        .draggable(true));
                break;
            case View.GONE:
                mapView.getMap().clear();
                break;
        }
    }

    /**
     * A cluster of several people opens the people list; a single item that is the logged-in user
     * goes to the activity's own-profile handler when it supports one. Any other single item marks
     * justClickedACluster so onMarkerClick handles the selection.
     */
    @Override
    public boolean onClusterClick(Cluster<ConnectLocation> cluster) {
        if (cluster == null) {
            Ln.e("MapFragment - OnClusterClick() - Cluster is null - This should not happen");
            return false;
        }

        clickedCluster = Lists.newArrayList(cluster.getItems());

        if (cluster.getSize() > 1) {
            ArrayList<String> idList = new ArrayList<>();
            for (ConnectLocation connectLocation : cluster.getItems()) {
                // Falls back to the connect id when a location has no user id.
                String userId = connectLocation.getUserId() != null ? connectLocation.getUserId() : connectLocation.getConnectId();
                idList.add(userId);
            }

            // localytics
            Map<String, String> mapParams = new HashMap<String, String>();
            mapParams.put("buttonName", "map_avatar");
            Localytics.tagEvent("ButtonTapped", mapParams);

            Intent intent = MapPeopleListFragmentActivity.newIntent(getActivity(), clickedCluster);
            startActivity(intent);

            // A multi-item click starts a new screen, so any pending single selection is dropped.
            justClickedACluster = false;
            selectedMarker = null;
        } else if (cluster.getSize() == 1) {
            String loggedUserId = userRepository.getLoggedInUser().getCuid();
            String clickedUserId = clickedCluster.get(0).getConnectId();
            if (loggedUserId.equals(clickedUserId)) {
                if (getActivity() instanceof UserProfileFragment.onUserToggleDrawerListener) {
                    ((UserProfileFragment.onUserToggleDrawerListener) getActivity()).onLoggedUserFound();
                    return true;
                }
            }

            justClickedACluster = true;
        }
        // The first item becomes the info-window location; returning false leaves the event
        // unconsumed for the clustering library.
        onClusterItemClick(clickedCluster.get(0));
        return false;
    }

    /**
     * Stores the tapped location for getInfoWindow and onMarkerClick.
     */
    @Override
    public boolean onClusterItemClick(ConnectLocation location) {
        locationForInfoWindow = location;
        return false;
    }

    /**
     * The cluster manager is called after the old selection is cleared and before the new marker
     * is saved, so the cluster callbacks can set locationForInfoWindow and justClickedACluster for
     * this click.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Marker previousMarker = selectedMarker;
        deselectAllMarkers();
        clusterManager.onMarkerClick(marker);  // do the regular cluster behavior
        selectedMarker = marker;  // and save the selected marker

        if (justClickedACluster) {  // a single-item cluster was clicked

            // A second tap on the same marker opens a chat with that person and closes the info
            // window.
            if (previousMarker != null && selectedMarker.getId().equals(previousMarker.getId())) {
                // open chat if marker is clicked twice
                if (locationForInfoWindow != null) {

                    startActivity(ChatActivity.newIntent(getActivity(),//calling activity
                            userRepository.getLoggedInUser().getCuid(), //chat originating user id
                            locationForInfoWindow.getUserId(), //id of the user to chat with
                            locationForInfoWindow.getProfilePictureUrl(), //picture of user
                            locationForInfoWindow.getUserName(), //name of user
                            null));

                    marker.hideInfoWindow();
                }
            } else {
                // A first tap swaps the marker icon for the selected rendering and opens the info
                // window.
                if (locationForInfoWindow != null) { //user clicked a new marker
                    GoogleMap map = mapView.getMap();
                    LocationClusterRenderer locationClusterRenderer = new LocationClusterRenderer(getActivity(), map, clusterManager);
                    BitmapDescriptor selectedMarkerBitmap = locationClusterRenderer.renderSelectedMarker(locationForInfoWindow, 1);
                    selectedMarker.setIcon(selectedMarkerBitmap);

                    marker.showInfoWindow();

                }
            }
        }

        // Returning true stops the map's default marker handling, such as centering the camera.
        return true;  // event consumed
    }

    /**
     * Types 1 and 2 get the recent layout with time-ago text, an optional media thumbnail and a
     * source icon; type 0, type 3 and any other key get the home layout. Every layout shows the
     * user name and place name.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        TimeUtils timeUtils = new TimeUtils(getActivity());
        View view;


        switch (locationForInfoWindow.getLocationTypeKey()) {
            case 1:
            case 2:
                view = View.inflate(getActivity(), R.layout.map_marker_infowindow_recent, null);
                // set time-ago
                ((TextView) view.findViewById(R.id.timeago)).setText(timeUtils.getTimeDifferenceSeconds(locationForInfoWindow.getTimestamp().getTime()));
                // post
                String primaryMediaUrl = locationForInfoWindow.getPrimaryMediaUrl();
                // The thumbnail loads asynchronously, and its refresher re-shows the window so the
                // finished image appears in the rendered window.
                if (primaryMediaUrl != null && primaryMediaUrl.length() > 0) {
                    view.findViewById(R.id.media).setVisibility(View.VISIBLE);
                    InfoWindowRefresher refresher = new InfoWindowRefresher(marker);
                    Picasso.with(getActivity())
                            .load(primaryMediaUrl + "?type=" + "small")
                            .into(((ImageView) view.findViewById(R.id.media)), refresher);
                    // A cached image is set during into(), so only a later load refreshes the window.
                    refresher.armed = true;
                } else {
                    view.findViewById(R.id.media).setVisibility(View.GONE);
                }

                // Only the "Facebook" source gets an icon; 0 leaves the drawable slot empty.
                int resId = 0;
                Ln.d("Source: " + locationForInfoWindow.getSource());
                String source = locationForInfoWindow.getSource();
                if (source.equals("Facebook")) {
                    resId = R.drawable.icon_facebook_gray;
                }

                ((TextView) view.findViewById(R.id.timeago)).setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
                break;
            case 0:
            case 3:
            default:
                view = View.inflate(getActivity(), R.layout.map_marker_infowindow_home, null);
        }

        ((TextView) view.findViewById(R.id.name)).setText(locationForInfoWindow.getUserName());
        ((TextView) view.findViewById(R.id.location)).setText(locationForInfoWindow.getName());

        return view;
    }

    /**
     * getInfoWindow always returns a full view, so the map never asks for contents.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        deselectAllMarkers();
    }

    /**
     * Puts the default icon back on the selected marker, and only when the cluster-marker
     * collection holds it. An IllegalArgumentException from that check is logged, and the
     * selection is cleared either way.
     */
    private void deselectAllMarkers() {
        if (selectedMarker != null) {
            if (locationForInfoWindow != null) {
                GoogleMap map = mapView.getMap();

                if (filterIdList == null) {
                    DataFilter.create(DataFilter.getLabelFromTitle(this.getTag()), filterId, (ConnectPerson) null);
                } else {
                    DataFilter.create(DataFilter.getLabelFromTitle(this.getTag()), filterId, filterIdList);
                }

                LocationClusterRenderer locationClusterRenderer = new LocationClusterRenderer(getActivity(), map, clusterManager);
                // The marker is redrawn with the clicked cluster's size as its count, or 1 when
                // there is no cluster.
                BitmapDescriptor markerBitmap = locationClusterRenderer.renderDefaultMarker(locationForInfoWindow, clickedCluster != null ? clickedCluster.size() : 1);
                try {
                    if (clusterManager.getClusterMarkerCollection().getMarkers().contains(selectedMarker)) {
                        selectedMarker.setIcon(markerBitmap);
                    }

                } catch (IllegalArgumentException e) {
                    Ln.e(e);
                }
            }

            selectedMarker = null;
            locationForInfoWindow = null;
        }
    }

    /**
     * Centers the camera on currentLatLng through LocationUtils and marks the zoom-in button as
     * active. zoomHome makes the next handled camera change keep that state once.
     */
    void zoomInToCurrentLocation() {

        // needed to get the map to display immediately
        try {
            MapsInitializer.initialize(getActivity());
        } catch (Exception e) {
            Ln.e("MapFragment - zoomInToCurrentLocation - Exception", e);
        }

        List<LatLng> locations = new ArrayList<>();
        locations.add(currentLatLng);

        // create bounds
        LatLngBounds bounds = LocationUtils.focusOnLocations(locations);

        // refocus
        final CameraUpdate cu = LocationUtils.refocusWindows(rootView, bounds);
        // When refocusWindows returns no update, the camera stays put but the buttons and markers
        // are still updated.
        if (cu != null) {
            mapView.getMap().animateCamera(cu);
        }

        // Enable zoom in button, disable zoom out button
        zoomInButton.setImageResource(R.drawable.map_zoom_in_button);
        zoomOutButton.setImageResource(R.drawable.map_zoom_out_button_disabled);
        zoomHome = true;
        refreshClusterManager();
    }

    /**
     * Used to restore a saved position, so neither zoom button counts as active afterwards.
     */
    public void zoomInToLocationAndZoom(LatLng latLng, float zoom) {
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
        mapView.getMap().animateCamera(cu);

        zoomInButton.setImageResource(R.drawable.map_zoom_in_button_disabled);
        zoomOutButton.setImageResource(R.drawable.map_zoom_out_button_disabled);
        zoomHome = false;
    }

    /**
     * Replaces any earlier location subscription; the first fix also recenters the map unless a
     * saved position exists.
     */
    void getLocation() {
        if (currentLocationSubscription != null) {
            currentLocationSubscription.unsubscribe();
        }
        currentLocationSubscription = connectUserLocationObservableProvider.getWithFrequency(ConnectUserLocationObservableProvider.Frequency.REAL_TIME)
                .subscribe(new Action1<Location>() {
                    @Override
                    public void call(Location location) {
                        onCurrentLocationChanged(location);
                        if (mapPositionKeeper == null || mapPositionKeeper.getMapPosition() == null) {
                            zoomInToCurrentLocation();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Ln.d(throwable, "Error loading the current location in Map Fragment.");
                    }
                });
    }

    /**
     * The first non-null fix wins over the base city: the pending base-city request is cancelled,
     * the location feed is stopped after this single fix, and the markers are refreshed for the
     * current view.
     */
    public void onCurrentLocationChanged(Location location) {
        if (location != null) {
            if (homeCitySubscription != null && !homeCitySubscription.isUnsubscribed()) {
                homeCitySubscription.unsubscribe();
            }
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            currentLocationSubscription.unsubscribe();
            bounds = mapView.getMap().getProjection().getVisibleRegion().latLngBounds;
            refreshClusterManager();
        }
    }

    /**
     * The camera keeps its center and animates to zoom 2; the zoom-out image is then set as
     * enabled.
     */
    public void zoomOutFull() {
        CameraUpdate cu = CameraUpdateFactory.zoomTo(BTN_ZOOM_OUT);
        mapView.getMap().animateCamera(cu);
        zoomOutButton.setImageResource(R.drawable.map_zoom_out_button);
        zoomInButton.setImageResource(R.drawable.map_zoom_in_button_disabled);
    }

    /**
     * Returns the number of markers currently shown on the map
     */
    public int getNumFriendsVisible() {
        return currentMarkers.size();
    }

    /**
     * LocationSource callbacks only store or drop the listener the map passes in.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        mListener = null;
    }

    /**
     * Holds the camera position outside the fragment. onCameraChange writes it, and onResume
     * restores it. While it holds a position, goToHomeLocation and the first location fix leave
     * the camera alone.
     */
    public interface MapPositionKeeper {
        LatLng getMapPosition();
        float getMapZoom();

        void setMapPosition(LatLng latLng);
        void setMapZoom(float zoom);
    }

    /**
     * A Google Maps info window is drawn once as a static image, so a thumbnail arriving later
     * appears only after showInfoWindow is called again.
     */
    private class InfoWindowRefresher implements Callback {
        private final Marker marker;
        private boolean armed;

        public InfoWindowRefresher(Marker marker) {
            this.marker = marker;
        }

        @Override
        public void onSuccess() {
            // Re-shows the window only when the load finished after into() returned and the window
            // is still open.
            if (armed && marker.isInfoWindowShown()) {
                marker.showInfoWindow();
            }
        }

        @Override
        public void onError() {
            // no op
        }
    }

    /**
     * A final holder whose value can be flipped, used for the two focus flags.
     */
    private class MutableBoolean {
        public boolean value;
    }

    /**
     * Shows the contact-loading panel when the initial import starts.
     */
    private class InitialImportStartedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.alvalix.INITIAL_IMPORT_STARTED_BROADCAST".equals(action)) {
                Ln.d("PULL RECEIVED: import connections started");
                if(lMapLoadingContacts!=null)
                    lMapLoadingContacts.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * When there are no connections, the spinner in a visible loading panel is replaced by
     * empty-state title and message text.
     */
    private class NoConnectionsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.alvalix.NO_CONNECTIONS_BROADCAST".equals(action)) {
                Ln.d("PULL RECEIVED: no connections!");
                if (lMapLoadingContacts != null && lMapLoadingContacts.isShown()) {
                    lMapLoadingContacts.findViewById(R.id.pbMapContactsLoading).setVisibility(View.GONE);
                    ((TextView)lMapLoadingContacts.findViewById(R.id.tvMapContactsLoadingTitle)).setText(getString(R.string.dlg_title_map_contacts_empty));
                    ((TextView)lMapLoadingContacts.findViewById(R.id.tvMapContactsLoadingMessage)).setText(getString(R.string.dlg_msg_map_contacts_empty));
                }
            }
        }
    }
}
