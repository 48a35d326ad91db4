/*
 * Shows a map of location markers in a LocationMapFragment, in one of two modes chosen from the
 * launch intent. With the real-time action it subscribes to a group's live member locations,
 * redraws every marker on each update and shows a stop-sharing menu item only when the logged-in
 * user is among those sharing. Otherwise it draws the location list passed in the extras once.
 * Outside the group-wall mode it binds BackgroundLocationSharingService between onStart and
 * onStop, and stopRTLSharing uses that binding to turn sharing off before forcing a location
 * refresh.
 */
package com.alvalix.connectcom.location.map;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.groups.GroupMember;
import com.alvalix.connectcom.location.BackgroundLocationSharingService;
import com.alvalix.connectcom.location.RealTimeLocationObservableProvider;
import com.alvalix.connectcom.models.RealTimeLocationShareGETResponse;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.service.ObservableManager;
import com.google.android.gms.maps.model.LatLng;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.util.Ln;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SharedLocationMapActivity extends ObservableManager implements ServiceConnection {

    /**
     * Extra keys read by onCreate: the location list, a flag for group-wall mode and an optional
     * title that overrides the mode's default title.
     */
    public static final String LOCATION_TOKEN_LIST = "com.alvalix.connectcom.location.map.location.TokenList";
    public static final String LOCATION_THUMBNAILS = "com.alvalix.connectcom.location.map.locationThumbnails";
    public static final String GROUP_WALL_SHARED_LOCATION = "com.alvalix.connectcom.location.map.groupWallLocation";
    public static final String MAP_TITLE = "com.alvalix.MAP_TITLE";
    private Intent intent;
    /**
     * Markers for the static mode, taken from the launch extras and also written to the saved
     * state.
     */
    private ArrayList<LocationToken> locationList;
    private LocationMapFragment locationMapFragment;
    private String mapTitle;
    /**
     * True only between the end of onCreate and the first real-time redraw, so that just the first
     * update passes true to focusOnLocations.
     */
    private boolean firstRefocus;
    @Inject
    private RealTimeLocationObservableProvider realTimeLocationObservableProvider;
    private Menu menu;
    private String groupId;
    private BackgroundLocationSharingService backgroundLocationSharingService;
    /**
     * Set only once a connection arrives, while rtlServiceBindRequested is set as soon as
     * bindService succeeds; stopRTLSharing calls the service only when this is true.
     */
    private boolean rtlServiceBound;
    private boolean rtlServiceBindRequested;
    /**
     * When true, onStart skips binding the sharing service; it is restored from the saved state or
     * set by setupForGroupWallSharedLocation.
     */
    private boolean isWallGroupSharedLocation = false;

    /** Constants **/
    private static final String TAG_SHARED_LOCATION_MAP_ACTIVITY = "SHARED_LOCATION_MAP_ACTIVITY";
    private static final String TAG_LOCATION_FRAGMENT = "com.alvalix.TAG_LOCATION_FRAGMENT";
    private static final String ACTION_START_FOR_RTL = "com.alvalix.ACTION_START_FOR_URL";
    private static final String KEY_IS_WALL_GROUP_SHARED_LOCATION = "com.alvalix.KEY_IS_WALL_GROUP_SHARED_LOCATION";
    private static final String KEY_FIRST_REFOCUS = "com.alvalix.FIRST_REFOCUS";
    private static final String EXTRA_GROUP_ID = "com.alvalix.EXTRA_GROUP_ID";

    /**
     * Creates an intent used for displaying a group's real time location sharing state
     * @param applicationContext a context
     * @param groupId the group's id
     * @return an intent with the group id in its extras
     */
    public static Intent getStartActivityForRTLIntent(Context applicationContext, String groupId) {
        // The action set here is what onCreate checks to choose the real-time mode, and the group
        // id is read back in setupForRTLSharing.
        Intent intent = new Intent(applicationContext, SharedLocationMapActivity.class);
        intent.setAction(ACTION_START_FOR_RTL);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        return intent;
    }

    @Inject
    private ConnectAPI connectAPI;

    /**
     * Left empty because the only subscription is registered in setupForRTLSharing, and only in
     * the real-time mode.
     */
    @Override
    protected void configureObservables() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_location_map);

        // Looking the fragment up by tag lets a recreated activity reuse its existing map fragment
        // instead of adding a second one to the container.
        locationMapFragment = (LocationMapFragment) getSupportFragmentManager().findFragmentByTag(TAG_LOCATION_FRAGMENT);

        if (savedInstanceState != null) {
            isWallGroupSharedLocation = savedInstanceState.getBoolean(KEY_IS_WALL_GROUP_SHARED_LOCATION);
            firstRefocus = savedInstanceState.getBoolean(KEY_FIRST_REFOCUS);
        }
        firstRefocus = false;

        //Retrieve list of locations
        Intent intent = getIntent();
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        locationList = bundle.getParcelableArrayList(LOCATION_TOKEN_LIST);
        mapTitle = bundle.getString(MAP_TITLE);
        if (locationMapFragment == null) {
            Ln.d("LocationMapFragment was not in fragment manager");
            locationMapFragment = LocationMapFragment.create(locationList);
            // The fragment is built from the intent's list, which is null when the intent came
            // from getStartActivityForRTLIntent, as that method adds no list.
            getSupportFragmentManager().beginTransaction().add(R.id.container_map, locationMapFragment, TAG_LOCATION_FRAGMENT).commit();
        }

        // Real-time mode gets its markers from the subscription, so only the static branch draws
        // and focuses the intent's list here.
        if (ACTION_START_FOR_RTL.equals(action)) {
            setupForRTLSharing();
        } else {
            // Group-wall mode must set its flag here, before onStart runs, so that no service
            // binding is requested.
            if (bundle.getBoolean(GROUP_WALL_SHARED_LOCATION, false)) {
                setupForGroupWallSharedLocation();
            }
            intent.getExtras();
            locationMapFragment.drawMarkers(locationList, getBaseContext());
            locationMapFragment.focusOnLocations(locationList);
        }

        // Runs after the mode setup, so a supplied title replaces the title the setup method set.
        if (mapTitle != null) {
            getActionBar().setTitle(mapTitle);
        }
        // Set last, so the first real-time update delivered after creation triggers the
        // first-focus behaviour.
        firstRefocus = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isWallGroupSharedLocation) {
            Intent rtlServiceIntent = new Intent(this, BackgroundLocationSharingService.class);
            // The result records whether a bind was requested, so onStop unbinds only what it
            // bound.
            rtlServiceBindRequested = bindService(rtlServiceIntent, this, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // rtlServiceBindRequested is set when onStart binds, so this unbinds whether or not a
        // connection arrived or was later lost.
        if (rtlServiceBindRequested) {
            unbindService(this);
            rtlServiceBindRequested = false;
            rtlServiceBound = false;
        }
    }

    private void setupForRTLSharing() {
        Ln.d("Setting up for RTL Sharing");
        getActionBar().setTitle(getString(R.string.rtl_string));
        groupId = getIntent().getExtras().getString(EXTRA_GROUP_ID);

        // Updates are observed on the main thread, because the callback touches the menu and the
        // map fragment; errors are only logged, and the subscription stays unused.
        registerObservable(realTimeLocationObservableProvider.getGroupMembersLocations(groupId).observeOn(AndroidSchedulers.mainThread()),
                new Action1<RealTimeLocationShareGETResponse>() {
                    @Override
                    public void call(RealTimeLocationShareGETResponse realTimeLocationShareGETResponse) {
                        Ln.d("RTL Observable got this: " + realTimeLocationShareGETResponse);
                        toggleActionItem(realTimeLocationShareGETResponse);
                        redrawMarkers(realTimeLocationShareGETResponse);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Ln.e("Error: " + throwable.toString());
                    }
                });
    }

    @Inject
    UserRepository userRepository;

    private void setupForGroupWallSharedLocation() {
        getActionBar().setTitle(getString(R.string.post_location_title));
        groupId = getIntent().getExtras().getString(EXTRA_GROUP_ID);
        // Marks group-wall mode, which onStart and onServiceConnected check to skip the sharing
        // service.
        isWallGroupSharedLocation = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the mode flag, the first-focus flag, the list and the title; onCreate reads only
        // the two flags back.
        outState.putBoolean(KEY_IS_WALL_GROUP_SHARED_LOCATION, isWallGroupSharedLocation);
        outState.putBoolean(KEY_FIRST_REFOCUS, firstRefocus);
        outState.putParcelableArrayList(LOCATION_TOKEN_LIST, locationList);
        outState.putString(MAP_TITLE, mapTitle);
    }

    /**
     * Shows the stop item only if one entry's user id equals the logged-in user's cuid: for
     * entries from users A and B with cuid B it is shown, and with no entries it is hidden.
     */
    private void toggleActionItem(RealTimeLocationShareGETResponse realTimeLocationShareGETResponse) {
        boolean shouldShowStopButton = false;
        for (RealTimeLocationShareGETResponse.Location location : realTimeLocationShareGETResponse.getLocations()) {
            if (location.getUser_id().equals(userRepository.getLoggedInUser().getCuid())) {
                shouldShowStopButton = true;
                break;
            }
        }
        toggleStopSharingActionItem(shouldShowStopButton);
    }

    private void toggleStopSharingActionItem(boolean shouldShowButton) {
        // The menu can still be null if an update arrives before onCreateOptionsMenu, in which
        // case the visibility change is dropped.
        if (menu != null) {
            menu.findItem(R.id.action_item_stop_rtl_sharing).setVisible(shouldShowButton);
        }
    }

    private void hideStopSharingButton() {
        if (menu != null) {
            menu.findItem(R.id.action_item_stop_rtl_sharing).setVisible(false);
        }
    }

    private void redrawMarkers(final RealTimeLocationShareGETResponse realTimeLocationShareGETResponse) {
        // Markers are cleared before the empty check, so an update with no locations leaves the
        // map blank.
        locationMapFragment.clearAllMarkers();
        if (!realTimeLocationShareGETResponse.getLocations().isEmpty()) {
            // The tokens are built on an io thread and drawn on the main thread, because the
            // fragment must be updated from the UI thread.
            Observable.create(new Observable.OnSubscribe<List<LocationToken>>() {
                @Override
                public void call(Subscriber<? super List<LocationToken>> subscriber) {
                    try {
                        List<LocationToken> locationTokens = buildLocationsFromAPIResponse(realTimeLocationShareGETResponse);
                        subscriber.onNext(locationTokens);
                        subscriber.onCompleted();

                    } catch (Exception e) {
                        Log.e("Error", "Error in observable", e);
                        subscriber.onError(e);
                    }
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<LocationToken>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Ln.e(e);
                        }

                        @Override
                        public void onNext(List<LocationToken> locationTokens) {
                            Ln.d("Redrawing from: " + locationTokens.toString());
                            locationMapFragment.drawMarkers(locationTokens, getBaseContext());
                            // Passes true only on the first redraw after onCreate, then clears the
                            // flag, so later updates pass false.
                            locationMapFragment.focusOnLocations(locationTokens, firstRefocus);
                            if (firstRefocus) {
                                firstRefocus = false;
                            }
                        }
                    });
        }
    }

    private List<LocationToken> buildLocationsFromAPIResponse(RealTimeLocationShareGETResponse realTimeLocationShareGETResponse) {
        List<RealTimeLocationShareGETResponse.Location> locations = realTimeLocationShareGETResponse.getLocations();
        List<LocationToken> locationTokens = new ArrayList<>();
        // Produces one RTL token per entry, in response order, with the user id used for both id
        // arguments.
        for (RealTimeLocationShareGETResponse.Location location : locations) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            GroupMember groupMember = GroupMember.getGroupMember(location.getUser_id());
            // When GroupMember.getGroupMember returns null, the token gets a null photo URL.
            String profilePicURL = groupMember != null ? groupMember.getProfilePhotoUrl() : null;
            LocationToken locationToken = new LocationToken(latLng, location.getUser_id(), location.getUser_id(), profilePicURL, null,
                    LocationToken.Type.RTL);
            locationTokens.add(locationToken);
        }

        return locationTokens;
    }

    /**
     * Disables real time location sharing for the current group and force-refreshes the group's locations
     */
    private void stopRTLSharing() {
        // If the service is not bound, the request to turn off sharing is skipped, but the refresh
        // below still runs.
        if (rtlServiceBound) {
            backgroundLocationSharingService.turnOffRTLForGroup(groupId, true, new BackgroundLocationSharingService.RTLServiceCallback() {
                @Override
                public void onRTLStateChanged(String groupId, String state) {
                    // Only the off state is broadcast locally; any other state reported through
                    // the callback is dropped.
                    if ("com.alvalix.RTL_STATE_OFF".equals(state)) {
                        LocalBroadcastManager.getInstance(SharedLocationMapActivity.this).sendBroadcast(
                                BackgroundLocationSharingService.createRTLStateChangedBroadcastIntent(groupId, state));
                    }
                }
            });
        }

        // Force-refresh the group locations so the map gets redrawn
        realTimeLocationObservableProvider.getRefresher(groupId).forceRefresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Create the menu
        getMenuInflater().inflate(R.menu.activity_shared_location_map_activity, menu);
        // The menu is kept so later updates can toggle the stop item; it starts hidden until an
        // update shows the user is sharing.
        this.menu = menu;
        hideStopSharingButton();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items return true, and any other item is passed to the superclass.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_item_stop_rtl_sharing:
                stopRTLSharing();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        if (!isWallGroupSharedLocation) {
            // The binder is cast to the service's own binder type to reach the service; in
            // group-wall mode the connection is ignored.
            backgroundLocationSharingService = ((BackgroundLocationSharingService.RealTimeLocationServiceBinder) iBinder).getService();
            rtlServiceBound = true;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Clearing the flag makes stopRTLSharing skip the service, while rtlServiceBindRequested
        // stays set so onStop still unbinds.
        rtlServiceBound = false;
    }
}
