/*
 * Shows people's locations as clustered Google Maps markers and lets the user open a person's info
 * window, a multi-person list or a chat from them. For ordinary filters, getPosts subscribes to
 * two refreshable location streams, one for connections and one for non-friends. Their emissions
 * are merged into allConnectLocations and allNonFriendsConnectLocations, and refreshClusterManager
 * narrows those to the locations inside the visible bounds (currentMarkers) before feeding the
 * ClusterManager. For the group real-time tag, getRTLPosts instead follows group member locations,
 * swaps the markers wholesale and drives the sharing switch button through the bound
 * BackgroundLocationSharingService. onCreateView must create clusterManager before loadMarkers
 * runs. Cluster and item clicks set locationForInfoWindow, which onMarkerClick and getInfoWindow
 * then read.
 */
package com.alvalix.connectcom.map;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import android.widget.Toast;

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
import java.util.Iterator;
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

public class MapFragment extends FragmentObservableManager
        implements ServiceConnection,
        View.OnClickListener, FilterFragment.RestorableFragment,
        GoogleMap.InfoWindowAdapter, GoogleMap.OnCameraChangeListener, GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerClickListener,
        LocationSource, ClusterManager.OnClusterClickListener<ConnectLocation>, ClusterManager.OnClusterItemClickListener<ConnectLocation> {

    /**
     * Starting camera target held in currentLatLng until the user's base city or a location fix
     * replaces it.
     */
    public static final double defaultLatitude = 37.77;
    public static final double defaultLongitude = -122.41;
    public static final String FILTER_FRAGMENT = "filter_fragment";
    public static final String FILTER_ID = "filter_id";
    public static final String FILTER_ID_LIST = "filter_id_list";
    private static final int BTN_ZOOM_IN = 14;
    /**
     * Zoom level used by zoomOutFull and zoomOutToCurrentLocation; passed as a float, so 2 becomes
     * 2.0f.
     */
    private static final int BTN_ZOOM_OUT = 2;
    /**
     * Keys for the fields saved in onSaveInstanceState and read back at the end of onCreate.
     */
    private static final String KEY_ZOOM_HOME = "com.alvalix.KEY_ZOOM_HOME";
    private static final String KEY_SHOW_RECENT = "com.alvalix.KEY_SHOW_RECENT";
    private static final String KEY_FILTER_ID = "com.alvalix.KEY_FILTER_ID";
    private static final String KEY_FILTER_ID_LIST = "com.alvalix.KEY_FILTER_ID_LIST";
    private static final String KEY_REQUESTED_FILTER_STRINGS =
            "com.alvalix.KEY_REQUESTED_FILTER_STRINGS";
    private static final String KEY_CURRENT_LOCATION_IS_NULL =
            "com.alvalix.KEY_CURRENT_LOCATION_IS_NULL";
    private static final String REQUESTED_FILTERS = "requested_filters";
    /**
     * The MapView's own saved state is kept as a bundle nested under this key; onCreateView reads
     * it back.
     */
    private static final String MAP_INSTANCE_STATE = "map_instance_state";
    @Inject
    private RealTimeLocationObservableProvider realTimeLocationObservableProvider;
    @Inject
    @Named("map_fragment_scheduler")
    Scheduler scheduler;
    @Inject
    UserRepository userRepository;
    @Inject
    private UserDao userDao;
    @Inject
    ConnectionsDao connectionsDao;
    /**
     * Set only by onServiceConnected, so it stays null until the bind completes; stopRTLSharing
     * calls into it.
     */
    private BackgroundLocationSharingService backgroundLocationSharingService;
    /**
     * Besides being saved and restored, only toggleCurrentPositionMarker reads this flag; when
     * true, it places the marker at 0,0 instead of reading the activity's location.
     */
    private boolean currentLocationIsNull;
    private static final String KEY_THUMBNAILS_IDS = "com.alvalix.KEY_THUMBNAILS_IDS";
    /**
     * Camera changes arriving less than this many milliseconds after the previous change are
     * ignored by onCameraChange.
     */
    private static int CAMERA_MOVE_REACT_THRESHOLD_MS = 500;
    private static final String ALL_CONNECT_LOCATIONS = "all_connect_locations";
    private static final String TAG_LOCATION_SHARING_TIME_DIALOG_FRAGMENT =
            "com.alvalix.TAG_LOCATION_SHARING_TIME_DIALOG_FRAGMENT";
    private static final String KEY_CHILD_TO_CLICK =
            "com.alvalix.connectcom.KEY_CHILD_TO_CLICK";
    @Inject
    private ConnectUserLocationObservableProvider connectUserLocationObservableProvider;
    private View contentView;
    /**
     * Filters built in onCreate from the titles passed to create(); a non-empty list makes
     * getButtons hide the switch button and arm a one-time refocus.
     */
    private ArrayList<DataFilter> developerRequestedFilters;
    private View rootView;
    /**
     * Starts empty in onCreate; loadMarkers copies it and appends the filter derived from the
     * fragment tag.
     */
    private ArrayList<DataFilter> userRequestedFilters;
    private ImageView zoomInButton;
    private ImageView zoomOutButton;
    private LatLng currentLatLng = new LatLng(defaultLatitude, defaultLongitude);
    private MapView mapView;
    private boolean zoomHome;
    private boolean showRecent;
    private String filterId;
    private ArrayList<String> filterIdList;
    private ArrayList<String> requestedFilterStrings;
    /**
     * Visible map region, refreshed by reacting camera changes and by onCurrentLocationChanged.
     * While it is null, refreshClusterManager treats every location as visible.
     */
    public LatLngBounds bounds;
    /**
     * forceFocus decides whether each emission calls focusOnLocations; forceReFocus makes that
     * call move the camera at most once until it is set again.
     */
    private final MutableBoolean forceFocus = new MutableBoolean();
    private final MutableBoolean forceReFocus = new MutableBoolean();
    /**
     * Holds the listener handed over by activate until deactivate clears it.
     */
    private OnLocationChangedListener mListener;
    private FragmentManager fragmentManager;
    private RelativeLayout mapBottomControllers;
    private MapPositionKeeper mapPositionKeeper;
    private ClusterManager<ConnectLocation> clusterManager;
    private LocationClusterRenderer locationClusterRenderer;
    /**
     * Every connection location from the latest getPosts emissions; currentMarkers below is the
     * part of these two sets inside bounds, and it is what reaches the ClusterManager.
     */
    private HashSet<ConnectLocation> allConnectLocations;
    private HashSet<ConnectLocation> allNonFriendsConnectLocations;
    private HashSet<ConnectLocation> currentMarkers = new HashSet<>();
    /**
     * Chosen so the first camera change always reacts: Long.MIN_VALUE + 500 is still hugely
     * negative and therefore smaller than any current time.
     */
    private long lastCallMs = Long.MIN_VALUE;
    /**
     * Items of the last clicked cluster; for a single-item cluster, its one entry is the clicked
     * person.
     */
    private ArrayList<ConnectLocation> clickedCluster;
    /**
     * Set only when a single-item cluster is clicked and cleared when a multi-item one is;
     * onMarkerClick selects a marker or opens a chat only while it is true.
     */
    private boolean justClickedACluster;
    private Marker markerShowingInfoWindow;
    /**
     * The location the next info window describes. Set by onClusterItemClick, and cleared by
     * deselectAllMarkers and by multi-item cluster clicks.
     */
    private ConnectLocation locationForInfoWindow;
    /**
     * The marker selected by the last onMarkerClick; a second tap on the same marker is detected
     * by comparing marker ids with it.
     */
    private Marker selectedMarker;
    private LocationSharingTimeDialogFragmentForGroupMap locationSharingTimeDialogFragment;
    /**
     * True after bindService succeeded or the service connected; guards against double binding and
     * lets onStop unbind only when a binding exists.
     */
    private boolean rtlServiceBound = false;
    private int childToClick = 0;
    /**
     * Kept so getLocation can replace an earlier location subscription and so onDestroy and
     * onCurrentLocationChanged can cancel it.
     */
    private Subscription currentLocationSubscription;
    /**
     * Pending base-city lookup from goToHomeLocation; a real location fix cancels it so the fix is
     * not overwritten.
     */
    private Subscription homeCitySubscription;

    /**
     * Packs the arguments into the bundle that onCreate reads; null values are left out, so
     * onCreate sees them as null.
     */
    public static MapFragment create(ArrayList<String> initFilters, String filterId,
                                     MapPositionKeeper mapPositionKeeper) {
        MapFragment fragment = new MapFragment().setMapPositionKeeper(mapPositionKeeper);
        Bundle bundle = new Bundle();
        if (initFilters != null) {
            bundle.putStringArrayList(REQUESTED_FILTERS, initFilters);
        }
        if (filterId != null) {
            bundle.putString(FILTER_ID, filterId);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the variant above, with an id list as well; when that list is present, onCreate
     * builds every requested filter with the list-based DataFilter.create.
     */
    public static MapFragment create(ArrayList<String> initFilters, String filterId,
                                     ArrayList<String> filterIdList,
                                     MapPositionKeeper mapPositionKeeper) {
        MapFragment fragment = new MapFragment().setMapPositionKeeper(mapPositionKeeper);
        Bundle bundle = new Bundle();
        if (initFilters != null) {
            bundle.putStringArrayList(REQUESTED_FILTERS, initFilters);
        }
        if (filterId != null) {
            bundle.putString(FILTER_ID, filterId);
        }
        if (filterIdList != null) {
            bundle.putStringArrayList(FILTER_ID_LIST, filterIdList);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Turns the labels into their titles; onCreate maps each title back with
     * DataFilter.getLabelFromTitle.
     */
    public static MapFragment create(String filterId, MapPositionKeeper mapPositionKeeper,
                                     DataFilter.DataFilterLabel... filters) {
        ArrayList<String> initFilters = Lists.newArrayList();
        for (DataFilter.DataFilterLabel filter : filters) {
            initFilters.add(filter.getTitle());
        }
        return MapFragment.create(initFilters, filterId, mapPositionKeeper);
    }

    /**
     * Fluent setter. The keeper is not stored in the arguments bundle, so a fragment re-created by
     * the system from its arguments has none until it is set again.
     */
    public MapFragment setMapPositionKeeper(MapPositionKeeper mapPositionKeeper) {
        this.mapPositionKeeper = mapPositionKeeper;
        return this;
    }

    /**
     * Shows the map and bottom controls again; the null checks cover calls made before
     * onCreateView has bound the views.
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

    /**
     * Throttles camera callbacks. With calls at 1000, 1300 and 1800 ms, the first reacts, the
     * second is ignored (1000 + 500 > 1300) but still moves lastCallMs to 1300, and the third
     * reacts (1300 + 500 is not greater than 1800). A steady stream of changes less than 500 ms
     * apart is therefore ignored until a gap of at least 500 ms appears.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        long snap = System.currentTimeMillis();
        if (lastCallMs + CAMERA_MOVE_REACT_THRESHOLD_MS > snap) {
            lastCallMs = snap;
        } else {
            // react to the camera change
            bounds = mapView.getMap().getProjection().getVisibleRegion().latLngBounds;
            // Re-filters the stored locations against the new bounds, so markers appear and
            // disappear as the user pans.
            refreshClusterManager();
            // BTN_ZOOM_OUT is the zoom used by zoomOutFull and zoomOutToCurrentLocation. The float
            // comparison is exact, so only that level shows the map_zoom_out_button image.
            if (cameraPosition.zoom == BTN_ZOOM_OUT) {
                zoomOutButton.setImageResource(R.drawable.map_zoom_out_button);
            } else {
                zoomOutButton.setImageResource(R.drawable.map_zoom_out_button_disabled);
            }
            // zoomInToCurrentLocation sets zoomHome so its own camera move keeps the enabled
            // zoom-in image once; every later reacting change shows the disabled image.
            if (zoomHome) {
                zoomHome = false;
            } else {
                zoomInButton.setImageResource(R.drawable.map_zoom_in_button_disabled);
            }
            // Remembers the camera so onResume can restore it; a kept position also stops
            // goToHomeLocation and getLocation from moving the camera.
            if (mapPositionKeeper != null) {
                mapPositionKeeper.setMapPosition(cameraPosition.target);
                mapPositionKeeper.setMapZoom(cameraPosition.zoom);
            }
            lastCallMs = snap;
        }

    }

    /**
     * Works out which locations fall inside bounds on the main thread, then rebuilds the
     * cluster items on the main thread only when something changed. A null bounds, before any
     * reacting camera change, counts every location as visible.
     */
    public void refreshClusterManager() {
        // Both the filtering and the rebuild run on the Android main thread, so the shared sets
        // are never touched from another thread here.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {

                boolean refresh = false;
                // Connection locations only change currentMarkers; the rebuild in the subscriber
                // then re-adds all of currentMarkers, so the ClusterManager is not edited item by
                // item in this loop.
                if (allConnectLocations != null && !allConnectLocations.isEmpty()) {
                    for (ConnectLocation location : allConnectLocations) {
                        if (location != null) {
                            if (bounds != null && !bounds.contains(location.getPosition())) {
                                if (currentMarkers.contains(location)) {
                                    currentMarkers.remove(location);
                                    refresh = true;
                                }
                            } else if (!currentMarkers.contains(location)) {
                                currentMarkers.add(location);
                                refresh = true;
                            }
                        }
                    }
                }

                // Non-friend locations update the ClusterManager directly as well. Any in-bounds
                // non-friend sets refresh, even one already shown, so a visible non-friend always
                // triggers a full rebuild. Removing an out-of-bounds non-friend does not set
                // refresh by itself.
                if (allNonFriendsConnectLocations != null && !allNonFriendsConnectLocations
                        .isEmpty()) {
                    for (ConnectLocation location : allNonFriendsConnectLocations) {
                        if (location != null) {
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

                // Emits a single value telling the subscriber whether the visible set changed.
                subscriber.onNext(refresh);
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean refresh) {
                // Clears and re-adds every visible location, then calls cluster() so the renderer
                // redraws the markers with the new items.
                if (refresh) {
                    clusterManager.clearItems();
                    clusterManager.addItems(currentMarkers);
                    clusterManager.cluster();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Ln.e(throwable, "Error refreshing ClusterManager.");
            }
        });
    }

    /**
     * Makes currentMarkers and the ClusterManager match the given set, without any bounds
     * filtering. With current {A, B} and list {B, C}, C is added, A is removed, and the map is
     * re-clustered once. When nothing differs, cluster() is skipped.
     */
    public void refreshRTLClusterManager(HashSet<ConnectLocation> list) {
        boolean refresh = false;
        for (ConnectLocation location : list) {
            if (location != null) {
                if (!currentMarkers.contains(location)) {
                    clusterManager.addItem(location);
                    currentMarkers.add(location);
                    refresh = true;
                }
            }
        }
        // Removal goes through the iterator because removing from a HashSet while a for-each loop
        // walks it throws ConcurrentModificationException.
        Iterator<ConnectLocation> iterator = currentMarkers.iterator();
        while (iterator.hasNext()) {
            ConnectLocation location = iterator.next();
            if (location != null) {
                if (!list.contains(location)) {
                    iterator.remove();
                    clusterManager.removeItem(location);
                    refresh = true;
                }
            }
        }
        if (refresh) {
            clusterManager.cluster();
        }
    }

    /**
     * Sets both flags, so the next emission is allowed to move the camera to fit the locations,
     * once.
     */
    public MapFragment setForceFocus(boolean forceFocus) {
        this.forceFocus.value = forceFocus;
        this.forceReFocus.value = forceFocus;
        return this;
    }

    /**
     * The binder must be the service's RealTimeLocationServiceBinder; any other binder type makes
     * this cast throw ClassCastException.
     */
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        BackgroundLocationSharingService.RealTimeLocationServiceBinder binder =
                (BackgroundLocationSharingService.RealTimeLocationServiceBinder) service;
        backgroundLocationSharingService = binder.getService();
        rtlServiceBound = true;
        Ln.d("BIND onServiceConnected");
    }

    /**
     * Only the flag is reset; the service reference from the earlier connection stays in place.
     */
    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        rtlServiceBound = false;
        Ln.d("BIND onServiceDisconnected");
    }

    /**
     * Zoom-in centres on currentLatLng; zoom-out keeps the centre and drops to BTN_ZOOM_OUT.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.map_zoom_in_button:
                zoomInToCurrentLocation();
                break;
            case R.id.map_zoom_out_button:
                zoomOutFull();
                break;
        }
    }

    /**
     * Nothing is registered here; getPosts and getRTLPosts register their own observables each
     * time markers are loaded.
     */
    @Override
    protected void configureObservables() {

    }

    /**
     * Reads the arguments written by create(); getArguments() must not be null, which every
     * create() variant ensures. Saved state overrides filterId, filterIdList and the filter
     * strings only after developerRequestedFilters has already been built from the arguments. The
     * restored values therefore affect later loadMarkers calls, not that list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        zoomHome = false;
        currentMarkers.clear();
        requestedFilterStrings = getArguments().getStringArrayList(REQUESTED_FILTERS);
        developerRequestedFilters = Lists.newArrayList();
        userRequestedFilters = Lists.newArrayList();
        filterId = getArguments().getString(FILTER_ID) == null ? null :
                getArguments().getString(FILTER_ID);
        filterIdList = getArguments().getStringArrayList(FILTER_ID_LIST) == null ? null :
                getArguments().getStringArrayList(FILTER_ID_LIST);
        if (requestedFilterStrings != null) {
            for (String filterString : requestedFilterStrings) {
                // Each title becomes a filter for the same filterId; the id list variant is used
                // when the arguments carry a list.
                DataFilter filter = filterIdList == null ?
                        DataFilter.create(DataFilter.getLabelFromTitle(filterString),
                                filterId, (ConnectPerson) null) :
                        DataFilter.create(DataFilter.getLabelFromTitle(filterString),
                                filterId, filterIdList);
                developerRequestedFilters.add(filter);
            }
        }
        clickedCluster = Lists.newArrayList();
        if (savedInstanceState != null) {
            zoomHome = savedInstanceState.getBoolean(KEY_ZOOM_HOME);
            showRecent = savedInstanceState.getBoolean(KEY_SHOW_RECENT);
            filterId = savedInstanceState.getString(KEY_FILTER_ID);
            filterIdList = savedInstanceState.getStringArrayList(KEY_FILTER_ID_LIST);
            requestedFilterStrings = savedInstanceState.getStringArrayList
                    (KEY_REQUESTED_FILTER_STRINGS);
            currentLocationIsNull = savedInstanceState.getBoolean(KEY_CURRENT_LOCATION_IS_NULL);
            childToClick = savedInstanceState.getInt(KEY_CHILD_TO_CLICK);
        }
    }

    /**
     * Binds the location sharing service each time the fragment becomes visible; onStop unbinds
     * it. The renderer's targetKeeper is replaced with an empty set.
     */
    @Override
    public void onStart() {
        super.onStart();
        bindRTLService();
        if (locationClusterRenderer != null) {
            locationClusterRenderer.targetKeeper = new HashSet<>();
        }
    }

    /**
     * The MapView must be forwarded onResume. When MainActivity flags a changed base city, the
     * kept position is dropped so goToHomeLocation fetches the new base city, and the flag is
     * cleared. Otherwise a kept position is restored with its saved zoom.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
            if (MainActivity.baseCityUpdated == true) {
                mapPositionKeeper = null;
                goToHomeLocation();
                MainActivity.baseCityUpdated = false;
            }
            if (mapPositionKeeper != null && mapPositionKeeper.getMapPosition() != null) {
                zoomInToLocationAndZoom(mapPositionKeeper.getMapPosition(),
                        mapPositionKeeper.getMapZoom());
            }
        }
    }

    /**
     * Unbinds only when a binding exists; unbinding an unbound connection would throw
     * IllegalArgumentException.
     */
    @Override
    public void onStop() {
        super.onStop();
        Ln.d("BIND onStop");
        if (rtlServiceBound) {
            Ln.d("BIND onStop unbinding service");
            getActivity().unbindService(this);
            rtlServiceBound = false;
        }
        if (locationClusterRenderer != null) {
            locationClusterRenderer.targetKeeper = new HashSet<>();
        }
    }

    /**
     * MapView requires each lifecycle call to be forwarded from its host.
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (locationClusterRenderer != null && locationClusterRenderer.targetKeeper != null) {
            locationClusterRenderer.targetKeeper = new HashSet<>();
        }
    }

    /**
     * Only runs when no map position is kept. Loads the logged-in user off the main thread and
     * centres on the base city. On error it centres on whatever currentLatLng holds, the default
     * point or an earlier fix. A location fix arriving first cancels this through
     * onCurrentLocationChanged.
     */
    public void goToHomeLocation() {
        if (mapPositionKeeper == null || mapPositionKeeper.getMapPosition() == null) {
            homeCitySubscription = userDao.getUser(userRepository.getLoggedInUser().getId())
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribe(new Action1<User>() {
                        @Override
                        public void call(User user) {
                            Ln.d("******* Handling response from userDao.getUser " +
                                    "observable");
                            currentLatLng = new LatLng(user.getBaseCity()
                                    .getLatitude(), user.getBaseCity().getLongitude());
                            zoomInToCurrentLocation();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            zoomInToCurrentLocation();
                            Ln.d(throwable, "******* ERROR getting home location for" +
                                    " user");
                        }
                    });
        }
    }

    /**
     * Order matters: views are bound, the location subscription and base-city lookup start, and
     * only when Google Play services is available are the MapView, the ClusterManager, the buttons
     * and the markers set up. Without Play services an error dialog is shown and clusterManager
     * stays null. rootView is the container and is later used by zoomInToCurrentLocation for the
     * camera fit.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        currentMarkers.clear();
        rootView = container;
        contentView = inflater.inflate(R.layout.map_main_fragment,
                container, false);
        mapView = (MapView) contentView.findViewById(R.id.map);
        mapBottomControllers = (RelativeLayout) contentView.findViewById(R.id
                .map_bottom_controlers);
        zoomInButton = (ImageView) contentView.findViewById(R.id.map_zoom_in_button);
        zoomInButton.setOnClickListener(this);
        zoomOutButton = (ImageView) contentView.findViewById(R.id.map_zoom_out_button);
        zoomOutButton.setOnClickListener(this);
        getLocation();
        setHasOptionsMenu(true);

        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()
                .getBaseContext());
        goToHomeLocation();

        if (status != ConnectionResult.SUCCESS) {
            int requestCode = 10;
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, getActivity(),
                    requestCode);
            dialog.show();
        } else {
            try {
                MapsInitializer.initialize(getActivity());
            } catch (Exception e) {
                Ln.e("ERROR INITIALIZING GOOGLE MAPS!!");
                e.printStackTrace();
            }
            // Passes the MapView only its own nested state, which onSaveInstanceState stored under
            // MAP_INSTANCE_STATE.
            Bundle mapInstanceState = savedInstanceState != null ? savedInstanceState.getBundle
                    (MAP_INSTANCE_STATE) : null;
            mapView.onCreate(mapInstanceState);

            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inJustDecodeBounds = true;
            mapView.getMap().getUiSettings().setZoomControlsEnabled(false);
            mapView.getMap().getUiSettings().setRotateGesturesEnabled(false);
            mapView.getMap().setMyLocationEnabled(true);
            mapView.getMap().getUiSettings().setMyLocationButtonEnabled(false);

            fragmentManager = getFragmentManager();
            // Created here, before getButtons and loadMarkers, because getPosts and getRTLPosts
            // configure and fill this manager.
            clusterManager = new ClusterManager<ConnectLocation>(getActivity(), mapView.getMap());
            getButtons();
            loadMarkers();

        }
        // Inside MainActivity the bottom controls are raised by 50dp converted to pixels with
        // rounding; at density 2.0 that is (int)(100 + 0.5) = 100 px.
        if (getActivity() instanceof MainActivity) {
            final float scale = getResources().getDisplayMetrics().density;
            int padding = (int) (50 * scale + 0.5f);
            mapBottomControllers.setPadding(0, 0, 0, padding);
        }
        return contentView;
    }

    /**
     * mapState starts as a copy of outState, the MapView writes into it, and it is nested under
     * MAP_INSTANCE_STATE; the remaining keys are read back in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Bundle mapState = new Bundle(outState);
        mapView.onSaveInstanceState(mapState);
        outState.putBundle(MAP_INSTANCE_STATE, mapState);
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

    /**
     * Stops location updates before the MapView is destroyed, so no later fix touches the
     * destroyed map.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (currentLocationSubscription != null) {
            currentLocationSubscription.unsubscribe();
        }
        mapView.onDestroy();
    }

    /**
     * In MainActivity, a blue search icon marks an active search term and a gray one marks none; a
     * menu without the item is left alone.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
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
     * bindService returns false when binding fails, which leaves the flag false so the next call
     * tries again.
     */
    private void bindRTLService() {
        if (!rtlServiceBound) {
            rtlServiceBound = getActivity().bindService(new Intent(getActivity(), BackgroundLocationSharingService.class),
                    this, Context.BIND_AUTO_CREATE);

        }
    }

    /**
     * Reloads the markers with the new id list, which goes into the tag-based filter built by
     * loadMarkers.
     */
    public void updateFilterIdList(ArrayList<String> filterIdList) {
        this.filterIdList = filterIdList;
        loadMarkers();
    }

    /**
     * Resets the map for a new search. It closes an open filter fragment, installs the clustering
     * algorithm, listeners and a fresh renderer, and drops earlier subscriptions. It then resets
     * the three location sets and subscribes to the connection and non-friend streams. Map clicks
     * go to this fragment first, and onMarkerClick forwards them to the ClusterManager. If the map
     * or clusterManager is missing, only a toast is shown.
     */
    public void getPosts(List<DataFilter> dataFilters, final boolean partialSearch,
    boolean searchMode) {

        if (fragmentManager == null) {
            Ln.e("MapFragment - getPosts() - FragmentManager is null, this should not happen");
            fragmentManager = getFragmentManager();
        }
        // Hide the filter fragment if it is open
        Fragment filterFragment = fragmentManager.findFragmentByTag(FILTER_FRAGMENT);
        if (filterFragment != null && filterFragment.isVisible()) {
            fragmentManager.beginTransaction().hide(filterFragment).addToBackStack(null).commit();
        }
        Ln.d("MapFragment | getPosts | dataFilter | count: " + dataFilters.size());
        GoogleMap map = mapView.getMap();
        if (map != null && clusterManager != null) {
            clusterManager.clearItems();

            clusterManager.setAlgorithm(new PreCachingAlgorithmDecorator<ConnectLocation>
                    (new CustomGridBasedAlgorithm<ConnectLocation>()));
            mapView.getMap().setInfoWindowAdapter(clusterManager.getMarkerManager());
            mapView.getMap().setOnCameraChangeListener(this);
            mapView.getMap().setOnMarkerClickListener(this);
            mapView.getMap().setOnMapClickListener(this);
            mapView.getMap().setOnInfoWindowClickListener(clusterManager);
            mapView.getMap().getUiSettings().setCompassEnabled(false);
            locationClusterRenderer = new LocationClusterRenderer(getActivity(), map,
                    clusterManager);
            clusterManager.getClusterMarkerCollection().setOnInfoWindowAdapter(this);
            clusterManager.getMarkerCollection().setOnInfoWindowAdapter(this);
            clusterManager.setRenderer(locationClusterRenderer);
            clusterManager.setOnClusterClickListener(this);
            clusterManager.setOnClusterItemClickListener(this);

            // Earlier subscriptions are dropped before the sets are replaced, so a late emission
            // from a previous search cannot refill them.
            unregisterObservables();
            currentMarkers = new HashSet<ConnectLocation>();
            allConnectLocations = new HashSet<ConnectLocation>();
            allNonFriendsConnectLocations = new HashSet<ConnectLocation>();
            locationClusterRenderer.targetKeeper = new HashSet<>();

            RefreshableObservableWrapper<HashSet<ConnectLocation>> refreshableObservableWrapper = MapFragmentGetPostsObservableProvider
                    .create(connectionsDao, dataFilters, partialSearch)
                    .getRefreshableObservableWrapper(dataFilters);
            registerObservable(refreshableObservableWrapper.getObservable()
                    .observeOn(AndroidSchedulers.mainThread()), new Subscriber<HashSet<ConnectLocation>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                    Ln.e(throwable, "in mapFragHandler");
                }

                @Override
                public void onNext(HashSet<ConnectLocation> connectLocations) {
                    // Merges an emission. If it lacks any known location, it replaces the set and
                    // the map is rebuilt from scratch. If it contains them all but has a different
                    // size, the missing ones are added. Otherwise nothing changes. With known {}
                    // and incoming {A, B}, containsAll is true and the sizes differ, so A and B
                    // are added. With known {A, B} and incoming {A, C}, the set is replaced.
                    if (connectLocations != null) {
                        if (!connectLocations.containsAll(allConnectLocations)) {
                            allConnectLocations.clear();
                            for (ConnectLocation connectLocation : connectLocations) {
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
                                if (connectLocation != null && !allConnectLocations.contains
                                        (connectLocation)) {
                                    allConnectLocations.add(connectLocation);
                                }
                            }
                            refreshClusterManager();
                        }

                        // Moves the camera only while forced focus is on; focusOnLocations itself
                        // limits this to one move.
                        if (forceFocus.value) {
                            focusOnLocations(connectLocations);
                        }
                        // Empties the emitted set itself after its items were copied, so anyone
                        // else holding that set sees it empty.
                        connectLocations.clear();
                    }
                }
            });
            // Makes the connection stream fetch straight away instead of waiting for its next
            // refresh.
            refreshableObservableWrapper.getRefresher().forceRefresh();
            String loggedInUserCUID = userRepository.getLoggedInUser().getCuid();

            RefreshableObservableWrapper<List<ConnectLocation>> nonFriendsRefreshableObservableWrapper = MapFragmentGetPostsNonFriendsObservableProvider
                    .create(connectionsDao, partialSearch)
                    .getRefreshableObservableWrapper(dataFilters,
                            getActivity
                                    ().getBaseContext(), loggedInUserCUID);
            registerObservable(nonFriendsRefreshableObservableWrapper.getObservable()
                            .observeOn(AndroidSchedulers.mainThread()),
                    new Subscriber<List<ConnectLocation>>() {

                        @Override
                        public void onNext(List<ConnectLocation> connectLocations) {
                            if (connectLocations != null) {
                                // Same merge rule as for connections: an emission lacking a known
                                // non-friend replaces the set, and a superset of a different size
                                // adds only the new ones.
                                if (!connectLocations.containsAll(allNonFriendsConnectLocations)) {
                                    allNonFriendsConnectLocations.clear();
                                    for (ConnectLocation connectLocation : connectLocations) {
                                        if (connectLocation != null) {
                                            allNonFriendsConnectLocations.add(connectLocation);
                                        }
                                    }
                                    currentMarkers.clear();
                                    clusterManager.clearItems();
                                    refreshClusterManager();
                                } else if (allNonFriendsConnectLocations.size() !=
                                        connectLocations.size()) {
                                    for (ConnectLocation connectLocation : connectLocations) {
                                        if (connectLocation != null && !allNonFriendsConnectLocations
                                                .contains(connectLocation)) {
                                            allNonFriendsConnectLocations.add(connectLocation);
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
                        public void onError(Throwable throwable) {
                            Ln.e(throwable, "error getting NonFriend Locations.");
                        }
                    });
            registerAll();
        } else {
            Toast.makeText(getActivity(), "Error getting results, please try again", Toast
                    .LENGTH_SHORT).show();
        }
    }

    /**
     * The fragment's tag must be a filter title. It picks the data label, together with filterId
     * or filterIdList. The group real-time label goes through getRTLPosts with that group's subset
     * name; every other label goes through getPosts, together with the user filters.
     */
    public void loadMarkers() {

        ArrayList<DataFilter> dataFilters = Lists.newArrayList(userRequestedFilters);

        DataFilter data;
        if (filterIdList == null) {
            data = DataFilter.create(DataFilter.getLabelFromTitle(getTag()), filterId,
                    (ConnectPerson) null);
        } else {
            data = DataFilter.create(DataFilter.getLabelFromTitle(getTag()), filterId, filterIdList);
        }
        dataFilters.add(data);

        if (data.getDataFilterLabel().equals(DataFilter.getLabelFromTitle(DataFilter.DataFilterLabel
                .GROUP_REALTIME_LOCATIONS.getTitle()))) {
            DataFilter.DataFilterGroup dataFilter = new DataFilter.DataFilterGroup(data
                    .getDataFilterLabel(), data.getDataSubsetName(),
                    Lists.<String>newArrayList());

            getRTLPosts(dataFilter);
        } else {
            getPosts(dataFilters, false, false);
        }
    }

    // make map focus on list of locations
    void focusOnLocations(HashSet<ConnectLocation> locationList) {
        // Builds bounds around every non-null location, but moves the camera only while
        // forceReFocus is set, then clears it so later emissions leave the camera alone.
        if (locationList == null || locationList.isEmpty()) {
            // don't change anything
        } else {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (ConnectLocation connectLocation : locationList) {
                if (connectLocation != null) {
                    builder.include(new LatLng(connectLocation.getLatitude(),
                            connectLocation.getLongitude()));
                }
            }

            LatLngBounds bounds = LocationUtils.createBoundsWithMinDiagonal(builder);
            if (forceReFocus.value) {
                refocusWindows(contentView, bounds);
                forceReFocus.value = false;
            }
        }
    }

    /**
     * With requested filters, the map-switch button is hidden and the next emission refocuses the
     * camera. Without them, a marker for the current position is added.
     */
    public void getButtons() {
        if (developerRequestedFilters != null && developerRequestedFilters.size() > 0) {
            allConnectLocations = new HashSet<>();
            forceReFocus.value = true;
            Button mapSwitch = (Button) contentView.findViewById(R.id.map_switch_button);
            mapSwitch.setVisibility(View.GONE);

        } else {

            toggleCurrentPositionMarker(View.VISIBLE);
        }
    }

    /**
     * newLatLngBounds with a width and height fits the bounds into a box of that size centred in
     * the map. Using half the display, a 1080x1920 screen gives a 540x960 box, so the locations
     * sit in the middle of the screen.
     */
    private void refocusWindows(View view, LatLngBounds bounds) {
        WindowManager wm = (WindowManager) view.getContext().getSystemService(Context
                .WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width / 2, height / 2, 0);
        mapView.getMap().animateCamera(cu);
    }

    /**
     * Shows one group's real-time member locations. It closes MainActivity's filter fragment and
     * binds the sharing service, which stopRTLSharing needs. It then sets up clustering as
     * getPosts does, except that marker clicks go straight to the ClusterManager and no map click
     * listener is set. clusterManager must already exist. Each emission replaces all markers and
     * updates the sharing button.
     */
    private void getRTLPosts(final DataFilter.DataFilterGroup dataFilter) {
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            boolean fragmentBeingShowed = mainActivity.isVisibleFilterFragment();
            if (fragmentBeingShowed) {
                mainActivity.toggleFilterFragment(false, "map_fragment");
            }
        }

        bindRTLService();

        Ln.d("MapFragment | getRTLPosts | dataFilter | count: 1");
        GoogleMap map = mapView.getMap();

        clusterManager.setAlgorithm(new PreCachingAlgorithmDecorator<ConnectLocation>
                (new CustomGridBasedAlgorithm<ConnectLocation>()));
        mapView.getMap().setInfoWindowAdapter(clusterManager.getMarkerManager());
        mapView.getMap().setOnCameraChangeListener(this);
        mapView.getMap().setOnMarkerClickListener(clusterManager);
        mapView.getMap().setOnInfoWindowClickListener(clusterManager);
        mapView.getMap().getUiSettings().setCompassEnabled(false);
        locationClusterRenderer = new LocationClusterRenderer(getActivity(), map,
                clusterManager);
        clusterManager.getClusterMarkerCollection().setOnInfoWindowAdapter(this);
        clusterManager.getMarkerCollection().setOnInfoWindowAdapter(this);
        clusterManager.setRenderer(locationClusterRenderer);
        clusterManager.setOnClusterClickListener(this);
        clusterManager.setOnClusterItemClickListener(this);

        // Drops earlier subscriptions, so calling this again, as the sharing button does, replaces
        // the group stream instead of adding a second one.
        unregisterObservables();
        registerObservable(realTimeLocationObservableProvider.getGroupMembersLocations(dataFilter
                        .getDataSubsetName()).observeOn(AndroidSchedulers.mainThread()),
                new Action1<RealTimeLocationShareGETResponse>() {
                    @Override
                    public void call(RealTimeLocationShareGETResponse realTimeLocationShareGETResponse) {
                        Ln.d("RTLObservable MapFragment");
                        boolean sharingLocation = false;
                        ArrayList<GroupMember> groupMembers = GroupMember.getGroupMembers(dataFilter.
                                getDataSubsetName(), false);
                        HashSet<ConnectLocation> connectLocations = new HashSet<ConnectLocation>();
                        for (RealTimeLocationShareGETResponse.Location location :
                                realTimeLocationShareGETResponse.getLocations()) {
                            if (location != null) {
                                GroupMember groupMember = GroupMember.findById(groupMembers,
                                        location.getUser_id());
                                LoggedInUser user = userRepository.getLoggedInUser();
                                String userid = ConnectionsDao.getConnectCUserIDFromUserID(location.
                                        getUser_id());
                                // Removes one trailing comma from the member's base city, so
                                // "Paris," is shown as "Paris".
                                String baseCity = groupMember.getConnectionBaseCity();
                                if(baseCity != null) {
                                    if(baseCity.lastIndexOf(",") == baseCity.length() - 1) {
                                        baseCity = baseCity.substring(0, baseCity.length() - 1);
                                    }
                                }

                                // Location type 3 makes getInfoWindow use the home layout for
                                // these markers.
                                ConnectLocation connectLocation = ConnectLocation.createForMainActivity(userid, groupMember
                                                .getUsername(),
                                        3,
                                        location.getLatitude().floatValue(), location.getLongitude
                                                ().floatValue(), location.getUser_id(), baseCity );
                                connectLocation.setProfilePictureUrl(groupMember.getProfilePhotoUrl
                                        ());
                                connectLocations.add(connectLocation);

                                // The logged-in user counts as sharing when any located member's
                                // connection id or user id equals the user's cuid or id.
                                boolean validUserObject = userRepository.getLoggedInUser() != null ?
                                        true : false;
                                String cuid = validUserObject ? user.getCuid() : null;
                                String id = validUserObject ? user.getId() : null;
                                String connectionId = groupMember.getConnectionId();
                                String userId = groupMember.userId;
                                if ((connectionId != null && (connectionId.equals(cuid)
                                        || connectionId.equals(id)))
                                        || (userId != null && (userId.equals(cuid)
                                        || userId.equals(id)))) {
                                    sharingLocation = true;
                                }
                            }
                        }

                        // A sharing user sees a white "Turn off sharing" button that stops sharing
                        // and reloads the group. Anyone else sees a blue "Turn on sharing" button
                        // that opens the sharing-time dialog and reloads the group once the
                        // location is shared.
                        if (sharingLocation) {
                            Button mapSwitch = (Button) contentView.findViewById(R.id.map_switch_button);
                            mapSwitch.setVisibility(View.VISIBLE);
                            mapSwitch.setBackground(getResources().getDrawable
                                    (R.drawable.button_pill_white));
                            mapSwitch.setText("Turn off sharing");
                            MainActivity.isCurrentUserSharingRTL = true;
                            mapSwitch.setTextColor(getResources().getColor(R.color.connect_blue_dark));
                            mapSwitch.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    stopRTLSharing(dataFilter.getDataSubsetName());
                                    getRTLPosts(dataFilter);
                                }
                            });
                        } else {
                            Button mapSwitch = (Button) contentView.findViewById(R.id.map_switch_button);
                            mapSwitch.setVisibility(View.VISIBLE);
                            mapSwitch.setBackground(getResources().getDrawable
                                    (R.drawable.button_pill_blue));
                            mapSwitch.setText("Turn on sharing");
                            mapSwitch.setTextColor(Color.WHITE);
                            mapSwitch.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reuses a dialog fragment already held in the field or found
                                    // by its tag before creating one, so repeated taps do not
                                    // create duplicate dialog instances.
                                    if (locationSharingTimeDialogFragment == null) {
                                        locationSharingTimeDialogFragment = (LocationSharingTimeDialogFragmentForGroupMap)
                                                getFragmentManager().findFragmentByTag(
                                                        TAG_LOCATION_SHARING_TIME_DIALOG_FRAGMENT);
                                        if (locationSharingTimeDialogFragment == null) {
                                            locationSharingTimeDialogFragment =
                                                    LocationSharingTimeDialogFragmentForGroupMap
                                                            .newInstance();
                                        }
                                    }
                                    locationSharingTimeDialogFragment.setAfterLocationSharedListener(
                                            new LocationSharingTimeDialogFragment.AfterLocationSharedListener() {
                                                @Override
                                                public void afterLocationShared() {
                                                    getRTLPosts(dataFilter);
                                                }
                                            }
                                    );
                                    locationSharingTimeDialogFragment.show(getFragmentManager(),
                                            TAG_LOCATION_SHARING_TIME_DIALOG_FRAGMENT);
                                }
                            });
                        }
                        // Replaces the markers with exactly this emission's locations, whatever
                        // the camera bounds.
                        refreshRTLClusterManager(connectLocations);
                        if (forceFocus.value) {
                            focusOnLocations(connectLocations);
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
     * If the service call throws, including when the service has not connected yet and the field
     * is still null, the error is logged. The group's stream is refreshed in every case, so the
     * button text follows the server state.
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
     * The activity must implement CurrentLocationProvider, or the cast throws ClassCastException.
     * VISIBLE adds a draggable marker at the current location; GONE clears every marker on the
     * map, cluster markers included; other values do nothing.
     */
    private void toggleCurrentPositionMarker(int visibility) {
        ConnectLocation currentLocation =((CurrentLocationProvider) getActivity())
                .getCurrentLocation();
        switch (visibility) {
            case View.VISIBLE:
                mapView.getMap().addMarker(new MarkerOptions()
                        .position(new LatLng(currentLocationIsNull ? 0 : currentLocation
                                .getLatitude(), currentLocationIsNull ? 0 : currentLocation
                                .getLongitude())).draggable(true));
                break;
            case View.GONE:
                mapView.getMap().clear();
                break;
        }
    }

    /**
     * A cluster of several people opens the people list with its items and resets the marker
     * selection. A single-item cluster that is the logged-in user triggers the drawer callback
     * when the activity offers it, and the click is consumed. Any other single person is marked as
     * the clicked cluster and recorded for the info window.
     */
    @Override
    public boolean onClusterClick(Cluster<ConnectLocation> cluster) {
        if (cluster == null) {
            Ln.e("MapFragment - OnClusterClick() - Cluster is null - This should not happen");
            return false;
        }
        clickedCluster = Lists.newArrayList(cluster.getItems());
        if (cluster.getSize() > 1) {
            ArrayList<String> idList = new ArrayList<String>();
            for (ConnectLocation connectLocation : cluster.getItems()) {
                idList.add(connectLocation.getUserId() != null ? connectLocation.getUserId() :
                        connectLocation.getConnectId());
            }
            Map<String, String> mapParams = new HashMap<String, String>();
            mapParams.put("buttonName", "map_avatar");
            Localytics.tagEvent("ButtonTapped", mapParams);
            Intent intent = MapPeopleListFragmentActivity.newIntent(getActivity(),
                    clickedCluster);
            startActivity(intent);
            justClickedACluster = false;
            selectedMarker = null;
            locationForInfoWindow = null;
        } else if (cluster.getSize() == 1) {
            String loggedUserId = userRepository.getLoggedInUser().getCuid();
            String clickedUserId = clickedCluster.get(0).getConnectId();
            if (loggedUserId.equals(clickedUserId) && getActivity() instanceof
                    UserProfileFragment.onUserToggleDrawerListener) {
                ((UserProfileFragment.onUserToggleDrawerListener) getActivity()).onLoggedUserFound();
                return true;
            }
            justClickedACluster = true;
            onClusterItemClick(clickedCluster.get(0));
        }
        return false;
    }

    /**
     * Only records which location the info window should show; returning false leaves the marker
     * handling to the caller.
     */
    @Override
    public boolean onClusterItemClick(ConnectLocation connectLocation) {
        locationForInfoWindow = connectLocation;
        return false;
    }

    /**
     * Clearing the old selection must come before dispatching to the ClusterManager:
     * deselectAllMarkers nulls locationForInfoWindow, and the dispatch then sets it again through
     * the cluster listeners. A second tap on the same marker opens a chat with that person; a
     * first tap gives it the selected icon and opens its info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Marker previousMarker = selectedMarker;
        deselectAllMarkers();

        clusterManager.onMarkerClick(marker);

        selectedMarker = marker;
        if (justClickedACluster) {
            if (previousMarker != null && selectedMarker.getId().equals(previousMarker.getId())) {
                startActivity(ChatActivity.newIntent(getActivity(), userRepository
                                .getLoggedInUser().getCuid(),
                        locationForInfoWindow.getUserId(), locationForInfoWindow
                                .getProfilePictureUrl(), locationForInfoWindow.getUserName(), null));
                marker.hideInfoWindow();
            } else {
                if (locationForInfoWindow != null) {
                    GoogleMap map = mapView.getMap();
                    LocationClusterRenderer locationClusterRenderer = new LocationClusterRenderer
                            (getActivity(), map, clusterManager);
                    BitmapDescriptor selectedMarkerBitmap = locationClusterRenderer.renderSelectedMarker
                            (locationForInfoWindow, 1);
                    selectedMarker.setIcon(selectedMarkerBitmap);
                }
                marker.showInfoWindow();
            }
        }

        // Always consumes the click, so the map's default camera move and info window do not also
        // run.
        return true;
    }

    /**
     * Builds the window from locationForInfoWindow, so a click must have set it first. Types 1 and
     * 2 use the recent layout with a time-ago line, optional media and a source icon; every other
     * type uses the home layout. Returning a view here means getInfoContents is not used.
     */
    @Override
    public View getInfoWindow(final Marker marker) {
        TimeUtils timeUtils = new TimeUtils(getActivity());
        View view;

        switch (locationForInfoWindow.getLocationTypeKey()) {
            case 0:
                view = View.inflate(getActivity(), R.layout.map_marker_infowindow_home, null);
                break;
            case 1:
            case 2:
                view = View.inflate(getActivity(), R.layout.map_marker_infowindow_recent, null);
                ((TextView) view.findViewById(R.id.timeago)).setText(
                        timeUtils.getTimeDifferenceSeconds(locationForInfoWindow.getTimestamp()
                                .getTime()));

                String primaryMediaUrl = locationForInfoWindow.getPrimaryMediaUrl();
                if (primaryMediaUrl != null && primaryMediaUrl.length() > 0) {
                    view.findViewById(R.id.media).setVisibility(View.VISIBLE);
                    // The map draws an info window as a still image, so InfoWindowRefresher shows
                    // the window again once the picture has loaded, which redraws it with the
                    // image.
                    Picasso.with(getActivity()).load(primaryMediaUrl + "?type=large").into
                            ((ImageView) view.findViewById(R.id.media), new InfoWindowRefresher
                                    (marker));
                } else {
                    view.findViewById(R.id.media).setVisibility(View.GONE);
                }
                Ln.d("Source: " + locationForInfoWindow.getSource());
                // A drawable id of 0 means no icon, so sources other than "Facebook" get no icon
                // beside the time-ago text.
                int sourceIcon = 0;
                String source = locationForInfoWindow.getSource();
                if (source.equals("Facebook")) {
                    sourceIcon = R.drawable.icon_facebook_gray;
                }
                ((TextView) view.findViewById(R.id.timeago)).setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, sourceIcon, 0);
                break;
            case 3:
                view = View.inflate(getActivity(), R.layout.map_marker_infowindow_home, null);
                break;
            default:
                view = View.inflate(getActivity(), R.layout.map_marker_infowindow_home, null);
        }
        ((TextView) view.findViewById(R.id.name)).setText(locationForInfoWindow.getUserName());
        ((TextView) view.findViewById(R.id.location)).setText(locationForInfoWindow.getName());
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null uses default rendering.
        return null;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        deselectAllMarkers();
    }

    /**
     * Puts the default icon back on the selected marker when it belongs to the cluster marker
     * collection. setIcon on a marker that is no longer usable can throw IllegalArgumentException,
     * which is logged instead of crashing. The selection is cleared in any case.
     */
    private void deselectAllMarkers() {
        if (selectedMarker != null) {
            if (locationForInfoWindow != null) {
                GoogleMap map = mapView.getMap();
                LocationClusterRenderer locationClusterRenderer = new LocationClusterRenderer
                        (getActivity(), map, clusterManager);
                BitmapDescriptor markerBitmap = locationClusterRenderer.renderDefaultMarker
                        (locationForInfoWindow, 1);
                try {
                    if (clusterManager.getClusterMarkerCollection().getMarkers().contains
                            (selectedMarker)) {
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
     * Fits the camera at once around currentLatLng alone, using bounds from LocationUtils, and
     * marks zoomHome so the camera change this causes keeps the enabled zoom-in image. It then
     * re-filters the markers. The base-city lookup, location fixes and the zoom-in button all end
     * here.
     */
    void zoomInToCurrentLocation() {

        try {
            MapsInitializer.initialize(getActivity());
        } catch (Exception e) {
            Ln.e("MapFragment - zoomInToCurrentLocation - Exception", e);
        }

        List<LatLng> locations = new ArrayList<LatLng>();
        locations.add(currentLatLng);

        // Get bounds and focus on location
        LatLngBounds bounds = LocationUtils.focusOnLocations(locations);
        CameraUpdate cu = LocationUtils.refocusWindows(rootView, bounds);
        if (cu != null) {
            mapView.getMap().moveCamera(cu);
        }
        zoomInButton.setImageResource(R.drawable.map_zoom_in_button);
        zoomOutButton.setImageResource(R.drawable.map_zoom_out_button_disabled);
        zoomHome = true;
        refreshClusterManager();
    }

    /**
     * Restores a kept camera with an animation; both zoom buttons show their disabled images, and
     * zoomHome is cleared because this is not the home zoom.
     */
    public void zoomInToLocationAndZoom(LatLng latLng, float zoom) {
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
        mapView.getMap().animateCamera(cu);
        zoomInButton.setImageResource(R.drawable.map_zoom_in_button_disabled);
        zoomOutButton.setImageResource(R.drawable.map_zoom_out_button_disabled);
        zoomHome = false;
    }

    /**
     * Replaces any earlier location subscription. Each fix updates currentLatLng and zooms to it
     * unless a map position is kept. Because onCurrentLocationChanged unsubscribes after the first
     * non-null fix, in practice one fix is used.
     */
    void getLocation() {
        if (currentLocationSubscription != null) {
            currentLocationSubscription.unsubscribe();
        }
        currentLocationSubscription = connectUserLocationObservableProvider.getWithFrequency
                (ConnectUserLocationObservableProvider.Frequency.REAL_TIME)
                .subscribe(new Action1<Location>() {
                    @Override
                    public void call(Location location) {

                        onCurrentLocationChanged(location);
                        if(mapPositionKeeper == null || mapPositionKeeper.getMapPosition() == null) {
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
     * A null location is ignored. A real fix cancels the pending base-city lookup, stops further
     * fixes, captures the visible bounds and re-filters the markers.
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
     * Returns false when the maps library cannot be initialised, so zoomOutFull skips moving the
     * camera.
     */
    public boolean initializeMaps() {
        try {
            MapsInitializer.initialize(getActivity());
        } catch (Exception e) {
            Ln.e("MapFragment - initializeMaps - Exception", e);
            return false;
        }
        return true;
    }

    /**
     * Keeps the current centre and drops to BTN_ZOOM_OUT immediately; any failure is logged rather
     * than thrown.
     */
    public void zoomOutFull() {
        if (mapView != null) {
            try {
                if (initializeMaps()) {
                    CameraUpdate cu = CameraUpdateFactory.zoomTo(BTN_ZOOM_OUT);
                    mapView.getMap().moveCamera(cu);
                    zoomOutButton.setImageResource(R.drawable.map_zoom_out_button);
                    zoomInButton.setImageResource(R.drawable.map_zoom_in_button_disabled);
                }
            } catch (Exception e) {
                Ln.e("MapFragment - zoomOutFull - Exception", e);
            }
        }
    }

    /**
     * Animates to currentLatLng at BTN_ZOOM_OUT and switches the button images to the zoomed-out
     * state.
     */
    public void zoomOutToCurrentLocation() {
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(currentLatLng, BTN_ZOOM_OUT);
        mapView.getMap().animateCamera(cu);
        zoomOutButton.setImageResource(R.drawable.map_zoom_out_button);
        zoomInButton.setImageResource(R.drawable.map_zoom_in_button_disabled);
    }

    /**
     * LocationSource callback; the listener is kept until deactivate.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        mListener = null;
    }

    /**
     * Mutable holder that lets the final focus fields change value after construction.
     */
    private class MutableBoolean {
        public boolean value;
    }

    /**
     * Picasso callback that reopens the info window once its image has loaded; load errors are
     * ignored.
     */
    private class InfoWindowRefresher implements Callback {
        private final Marker marker;

        public InfoWindowRefresher(Marker marker) {
            this.marker = marker;
        }

        @Override
        public void onSuccess() {
            marker.showInfoWindow();
        }

        @Override
        public void onError() {
        }
    }

    /**
     * Outside holder of the camera target and zoom. onCameraChange writes it on each reacting
     * change. A non-null position makes onResume restore it and stops goToHomeLocation and
     * getLocation from moving the camera.
     */
    public interface MapPositionKeeper {
        public LatLng getMapPosition();

        public void setMapPosition(LatLng latLng);

        public float getMapZoom();

        public void setMapZoom(float zoom);
    }
}
