/*
 * Shows nearby people in an expandable list. There is one group for each current event that the
 * device is inside the fence of, or has checked in to, plus fixed activity and home groups.
 * getPosts takes the current location and starts DAO queries: current events (each event starts
 * its own locations query), then type 1 and type 0 radius queries. Results arrive on the main
 * thread and are written into the shared sections list and collections map that the adapter reads,
 * and every write calls notifyDataSetChanged. Refreshes run on resume, on unhide, on updateList
 * and on local broadcasts received between onResume and onPause; onPause drops pending queries.
 */
package com.alvalix.connectcom.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.activities.NearbyListAdapter.Section;
import com.alvalix.connectcom.chat.ChatActivity;
import com.alvalix.connectcom.chat.NearLocation;
import com.alvalix.connectcom.location.map.LocationToken;
import com.alvalix.connectcom.location.map.SharedLocationMapActivity;
import com.alvalix.connectcom.map.ConnectLocation;
import com.alvalix.connectcom.map.ConnectUserLocationObservableProvider;
import com.alvalix.connectcom.people.ConnectPerson;
import com.alvalix.connectcom.people.ConnectionsDao;
import com.alvalix.connectcom.posting.PostActivity;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.sources.SourceFilterSettingsManager;
import com.alvalix.connectcom.util.PicassoImageUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.inject.Inject;
import com.localytics.android.Localytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboFragment;
import roboguice.util.Ln;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class NearbyListFragment extends RoboFragment implements NearbyListAdapter.NearbyListAdapterActionListener {
    /**
     * Meters in one mile, used to turn an event's fence radius into meters; a radius of 0.5 gives
     * 804.672 m.
     */
    private static final float METERS_CONVERSION = 1609.344f;
    /**
     * Passed unchanged as the radius argument of both getRadiusLocationsByType queries.
     */
    private static final float LIMIT_RADIUS = 0.03f;
    public final static String USER_ID = "user_id";

    private View dataZeroPeopleList;
    private View loadingPeople;
    private ExpandableListView expandableListView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View rootView;

    /**
     * Group order shown by the adapter: event sections are inserted at the front and the two fixed
     * sections follow. findSection returns the first name match, so section names are treated as
     * unique.
     */
    ArrayList<Section> sections;
    /**
     * Rows for each group, keyed by section name. A fixed section's entry may be null when its
     * query returned null.
     */
    HashMap<String, List<ConnectLocation>> collections;
    private NearbyListAdapter adapter;
    /**
     * Filled once from getMyLocationNow while it is null, or replaced by updateList; getPosts
     * starts nothing while it stays null.
     */
    private LatLng currentLocation;
    private ArrayList<ConnectLocation> activities;
    /**
     * Logged-in user id, or an empty string when nobody is logged in; refreshed at each getPosts
     * call.
     */
    private String userId;
    private boolean initialDataFetchDone;
    private IntentFilter eventsUpdatedFilter;
    /**
     * Holds every pending query subscription; clear() unsubscribes them but leaves the composite
     * usable for the next onResume.
     */
    private CompositeSubscription connectionsDaoSubscription = new CompositeSubscription();
    /**
     * Created once with the fragment, so the same instance is registered in onResume and
     * unregistered in onPause.
     */
    private EventsUpdatedReceiver eventsUpdatedReceiver = new EventsUpdatedReceiver();

    @Inject
    private ConnectionsDao connectionsDao;

    @Inject
    ConnectUserLocationObservableProvider connectUserLocationObservableProvider;

    @Inject
    private UserRepository userRepository;

    private ConnectPerson person;

    @Inject
    private SourceFilterSettingsManager sourceFilterSettingsManager;

    /**
     * Builds the fragment with an empty arguments bundle.
     */
    public static NearbyListFragment create() {
        NearbyListFragment result = new NearbyListFragment();
        Bundle args = new Bundle();
        result.setArguments(args);

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created here rather than in onCreateView so event sections and rows outlive a rebuilt
        // view; onCreateView reuses them.
        sections = new ArrayList<Section>();
        collections = new HashMap<String, List<ConnectLocation>>();
        super.onCreate(savedInstanceState);

        initialDataFetchDone = false;

        // Both actions lead EventsUpdatedReceiver to call getPosts(false).
        eventsUpdatedFilter = new IntentFilter();
        eventsUpdatedFilter.addAction("com.alvalix.CONNECTIONS_UPDATED_BROADCAST");
        eventsUpdatedFilter.addAction("com.alvalix.EVENTS_UPDATED_BROADCAST");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Showing the fragment again reloads the list and also tags a screen view.
        if(!hidden){
            getPosts(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Rebuilds the host's options menu when this page becomes the one the user sees, if the
        // fragment is attached.
        if (isVisibleToUser) {
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.nearby_list_fragment, container, false);
        expandableListView = (ExpandableListView) rootView.findViewById(R.id.nearby_list_view);

        // The two fixed sections use their display strings as names. Those names are also the keys
        // into collections for their rows. A view made again for the same fragment keeps them.
        if (findSection(getString(R.string.activity_section)) == -1)
            sections.add(new Section(getString(R.string.activity_section), null, R.drawable.icon_activity_pink, getString(R.string.activity_section), 0));
        if (findSection(getString(R.string.home_section)) == -1)
            sections.add(new Section(getString(R.string.home_section), null, R.drawable.icon_home_gray, getString(R.string.home_section), 0));
        // The adapter gets the same list and map objects, so later changes to them only need
        // notifyDataSetChanged.
        adapter = new NearbyListAdapter(getActivity(), this, sections, collections);
        expandableListView.setAdapter(adapter);

        // Expands every group present now, including event sections kept from an earlier view.
        for (int i = 0; i < sections.size(); i++) {
            expandableListView.expandGroup(i);
        }

        // The group indicator sits in the rightmost 50 pixels of the screen; a 1080 pixel wide
        // display gives bounds 1030 to 1080. The relative form is used from API 18 on.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            expandableListView.setIndicatorBounds(width - 50, width);
        } else {
            expandableListView.setIndicatorBoundsRelative(width - 50, width);
        }

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Rows whose connect id is "connect_id_event" are event tags, which act through
                // their own buttons, so a tap on them does nothing. A row that belongs to the
                // logged-in user, matched by cuid or by user id, opens the map; any other row
                // starts a chat. With no logged-in user a tap does nothing. Returning false leaves
                // the click unconsumed.
                if(sections.get(groupPosition) != null) {
                    // Rows are found by section name, the same key used when storing them.
                    List<ConnectLocation> list = collections.get(sections.get(groupPosition).sectionName);

                    if (list != null) {
                        ConnectLocation connectLocation = list.get(childPosition);
                        if (connectLocation != null && !"connect_id_event".equals(connectLocation.getConnectId())
                                && userRepository.getLoggedInUser() != null) {
                            if (
                                    (userRepository.getLoggedInUser().getCuid().equals(connectLocation.getConnectId())) ||
                                    (userRepository.getLoggedInUser().getId().equals(connectLocation.getUserId()))
                            ) {
                                // Activity location tapped, show the location's map
                                showActivityOnMap(connectLocation);
                            } else {
                                // It's a user, so start a chat activity with that person.
                                startActivity(ChatActivity.newIntent(
                                        getActivity(),
                                        userRepository.getLoggedInUser().getCuid(),
                                        connectLocation.getUserId(),
                                        connectLocation.getProfilePictureUrl(),
                                        connectLocation.getName(),
                                        null));
                            }
                        }
                    }
                }
                return false;
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        // Each time the fragment resumes, the list is reloaded and a screen view is tagged.
        super.onResume();

        getPosts(true);

        Ln.d("NearbyListFragment onResume");
        // Registered only while resumed, so broadcasts sent while paused start no refresh.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(eventsUpdatedReceiver, eventsUpdatedFilter);
    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(eventsUpdatedReceiver);
        // Queries still pending are dropped; onResume starts them again.
        connectionsDaoSubscription.clear();
    }

    /**
     * Opens the shared-location map with a single SHARED token built from the tapped row: its
     * coordinates, ids and large profile picture. The row's name is the map title.
     */
    private void showActivityOnMap(ConnectLocation activity) {
        Intent showMapLocationIntent = new Intent(getActivity(), SharedLocationMapActivity.class);
        ArrayList<LocationToken> locationTokens = new ArrayList<LocationToken>();
        locationTokens.add(new LocationToken(
                new LatLng(activity.getLatitude(), activity.getLongitude()),
                activity.getUserId(),
                activity.getConnectId(),
                PicassoImageUtils.getSizedUrl(activity.getProfilePictureUrl(), PicassoImageUtils.ImageSize.LARGE),
                null,
                LocationToken.Type.SHARED
        ));
        showMapLocationIntent.putExtra("com.alvalix.MAP_TITLE", activity.getName());
        showMapLocationIntent.putParcelableArrayListExtra("com.alvalix.connectcom.location.map.location.TokenList", locationTokens);
        startActivity(showMapLocationIntent);
    }

    /**
     * With no known location and no location available now, it returns at once: no query runs and
     * no screen view is tagged. The flag only decides whether a screen view is tagged.
     */
    private void getPosts(boolean bTagScreenViewedEvent) {
        Ln.d("Getting nearby sections");
        if(currentLocation == null) {
            Location myLocation = connectUserLocationObservableProvider.getMyLocationNow();
            if(myLocation == null) return;

            currentLocation = new LatLng(
                    myLocation.getLatitude(),
                    myLocation.getLongitude());
        }

        if(userRepository.getLoggedInUser() != null) {
            userId = userRepository.getLoggedInUser().getId();
        } else {
            userId = "";
        }

        // Current time in whole seconds, passed to the current-events query.
        long currentTime = System.currentTimeMillis() / 1000L;

        // Copied into a final local so callbacks use the id from this call, even if a later
        // refresh changes the field first.
        final String eventUserId = userId;
        connectionsDaoSubscription.add(connectionsDao.
                getCurrentEvents(currentTime, null).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<List<Event>>() {
                    @Override
                    public void call(List<Event> currentEvents) {
                        // A null result leaves all sections and rows as they were.
                        if(currentEvents == null) {
                            Ln.e("Null events list");
                            return;
                        }

                        Ln.d("Loaded events: " + currentEvents.size());

                        // Sections to drop are gathered first and removed after the loop, because
                        // removing inside a for-each over the same list would throw
                        // ConcurrentModificationException.
                        List<Section> removedSections = new ArrayList<Section>();
                        for(Section section : sections) {
                            if(section.sectionName != null) {
                                // The two fixed sections are never removed, whatever events come
                                // back.
                                if ((!section.sectionName.equals(getString(R.string.activity_section))) &&
                                        (!section.sectionName.equals(getString(R.string.home_section)))) {
                                    if (findEvent(currentEvents, section.sectionName) == -1) {
                                        // We couldn't find the event for the given section - the event has probably expired.
                                        removedSections.add(section);
                                    }
                                }
                            }
                        }

                        for(Section removeSection : removedSections) {
                            sections.remove(removeSection);

                            if(collections.get(removeSection.sectionName) != null) {
                                collections.remove(removeSection.sectionName);
                            }

                            if(adapter != null)
                                adapter.notifyDataSetChanged();
                        }

                        // Each event is kept only if the device is within its fence or the event
                        // has a check-in.
                        for (Event event : currentEvents) {
                            Location currentLocationLoc = new Location("Current Location");
                            currentLocationLoc.setLatitude(currentLocation.latitude);
                            currentLocationLoc.setLongitude(currentLocation.longitude);
                            Location eventLoc = new Location(event.getLocation_name());
                            eventLoc.setLatitude(event.getLatitude());
                            eventLoc.setLongitude(event.getLongitude());

                            // The fence radius is given in miles
                            float distanceToEvent = eventLoc.distanceTo(currentLocationLoc);
                            // With a fence radius of 0.25, the limit is 402.336 m, so an event 300
                            // m away is within the fence.
                            boolean bWithinFence = (distanceToEvent <= METERS_CONVERSION * event.getFence_radius());

                            // An event outside its fence stays listed once checked in; in that
                            // case its group is collapsed below.
                            if( (!event.hasCheckin()) && (!bWithinFence)) {
                                continue;
                            }

                            Section newSection = new Section(event.getName(), event.getHeader_logo_url(), 0, event.getHeader_logo_alt_text(), 0);
                            // Sections are identified by event name, so an event seen again on a
                            // later refresh is not added twice, and its listed section is the one
                            // updated. New events go above everything already listed.
                            if (findSection(newSection.sectionName) == -1) {
                                sections.add(0, newSection); // add at the beginning of the list
                            }
                            // Looked up again because an existing section with this name may sit
                            // at any index.
                            final Section section = sections.get(findSection(newSection.sectionName));

                            // A stored check-in for this user marks the event both checked in and
                            // skipped, which drops its tag row below.
                            if(ConnectionsDao.userHasEventCheckin(eventUserId, event.getId())) {
                                event.setHasCheckin(true);
                                event.setHasSkipped(true);
                            }

                            // Decides, when this event's rows arrive, whether its group is
                            // expanded (inside the fence) or collapsed.
                            final boolean bEventAdded = bWithinFence;
                            final Event finalEvent = event;
                            connectionsDaoSubscription.add(connectionsDao.
                                    getLocationsByEvent(eventUserId, event.getId(), currentLocation.latitude, currentLocation.longitude, null).
                                    observeOn(AndroidSchedulers.mainThread()).
                                    subscribe(new Action1<List<ConnectLocation>>() {
                                        @Override
                                        public void call(List<ConnectLocation> connectLocations) {
                                            // A null result becomes an empty list so the tag row
                                            // can still be added to it.
                                            if (connectLocations == null) {
                                                connectLocations = new ArrayList<ConnectLocation>();
                                            }
                                            Ln.d("Loaded event locations: " + connectLocations.size());

                                            boolean bIncludeEventTag = true;
                                            if ((finalEvent.hasCheckin()) &&
                                                    (finalEvent.hasSkipped())) {
                                                // Remove event tag - the user has checked in to this event or have skipped this event already
                                                bIncludeEventTag = false;
                                            } else {
                                                // Add event tag
                                                ConnectLocation connectLocation = ConnectLocation.createForEventTag(
                                                        "connect_id_event",
                                                        finalEvent.getId(),
                                                        finalEvent.getTitle_text(),
                                                        finalEvent.getMessage_text(),
                                                        finalEvent.getCheckin_btn_text(),
                                                        finalEvent.getSkip_btn_text(),
                                                        finalEvent.getEvent_tag_name(),
                                                        finalEvent.getBackground_image_url(),
                                                        finalEvent.getHeader_logo_alt_text(),
                                                        finalEvent.hasCheckin() ? "1" : null,
                                                        finalEvent.hasSkipped() ? 1 : 0,
                                                        finalEvent.getStyle() );
                                                // The tag is always row 0; onSkipButtonClicked looks
                                                // for it there.
                                                connectLocations.add(0, connectLocation);
                                            }

                                            // Each refresh replaces the event's whole row list.
                                            collections.put(finalEvent.getName(), connectLocations);
                                            if((bIncludeEventTag) && (connectLocations.size() > 0)) {
                                                // The tag row is left out of the count: a tag plus 3
                                                // people gives size 4 and totalCount 3. When there
                                                // is no tag, the count is left unchanged.
                                                section.totalCount = connectLocations.size() - 1; // Do not count the 0-indexed location tag object
                                            }

                                            if (adapter != null)
                                                adapter.notifyDataSetChanged();

                                            // The index is found again at callback time, since
                                            // other callbacks may have inserted or removed
                                            // sections since the query started.
                                            int nSectionIndex = findSection(section.sectionName);
                                            if(nSectionIndex != -1) {
                                                if (expandableListView != null) {
                                                    if (bEventAdded) {
                                                        expandableListView.expandGroup(nSectionIndex);
                                                    } else {
                                                        expandableListView.collapseGroup(nSectionIndex);
                                                    }
                                                }
                                            }
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable t) {
                                            Ln.e(t);
                                        }
                                    }));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable t) {
                        Ln.e(t);
                    }
                }));


        // Type 1 results fill the activity section, and the type 0 query below fills the home
        // section.
        final String connectUserId = userId;
        connectionsDaoSubscription.add(connectionsDao.
                getRadiusLocationsByType(connectUserId, 1, LIMIT_RADIUS, currentLocation.latitude, currentLocation.longitude, null).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<List<ConnectLocation>>() {
                    @Override
                    public void call(List<ConnectLocation> connectLocations) {
                        if(connectLocations == null) {
                            Ln.e("Null ConnectLocation list");
                        } else {
                            Ln.d("Loaded activity locations: " + connectLocations.size());
                        }
                        // A null list is stored as is and gives a count of 0.
                        collections.put(getString(R.string.activity_section), connectLocations);

                        int sectionIndex = findSection(getString(R.string.activity_section));
                        if(sectionIndex >= 0) {
                            sections.get(sectionIndex).totalCount = (connectLocations != null) ? connectLocations.size() : 0;
                        }

                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable t) {
                        Ln.e(t);
                    }
                }));

        connectionsDaoSubscription.add(connectionsDao.
                getRadiusLocationsByType(userId, 0, LIMIT_RADIUS, currentLocation.latitude, currentLocation.longitude, null).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<List<ConnectLocation>>() {
                    @Override
                    public void call(List<ConnectLocation> connectLocations) {
                        if(connectLocations == null) {
                            Ln.e("Null ConnectLocation list");
                        } else {
                            Ln.d("Loaded home locations: " + connectLocations.size());
                        }
                        // Same handling as the activity query, but for the home section.
                        collections.put(getString(R.string.home_section), connectLocations);

                        int sectionIndex = findSection(getString(R.string.home_section));
                        if(sectionIndex >= 0) {
                            sections.get(sectionIndex).totalCount = (connectLocations != null) ? connectLocations.size() : 0;
                        }

                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable t) {
                        Ln.e(t);
                    }
                }));

        // Callbacks come through the main-thread scheduler, so this count is taken from rows
        // already in the adapter when getPosts runs.
        if(bTagScreenViewedEvent) {
            tagScreenViewedEvent();
        }
    }

    /**
     * Linear scan returning the index of the first section with this name, or -1 if there is none.
     */
    private int findSection(String sectionName) {
        int result = -1;

        for (int i = 0; i < sections.size(); ++i) {
            Section section = sections.get(i);
            if (section.sectionName.equals(sectionName)) {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * Returns the index of the first event with this name, skipping null events and null names, or
     * -1.
     */
    private int findEvent(List<Event> events, String sectionName) {
        int result = -1;

        for (int i = 0; i < events.size(); ++i) {
            Event currentEvent = events.get(i);
            if((currentEvent != null) && (currentEvent.getName() != null)) {
                if (currentEvent.getName().equals(sectionName)) {
                    result = i;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Replaces the stored location and reloads without tagging a screen view.
     */
    public void updateList (double latitude, double longitude) {
        currentLocation = new LatLng(latitude, longitude);
        getPosts(false);
    }

    @Override
    public void onSkipButtonClicked(long nEventId) {
        // Acts only when the event's row 0 is its tag. It marks the tag skipped with location type
        // key 1, the same value the tag gets when created for a skipped event, redraws, and saves
        // the skip.
        Event skippedEvent = Event.getEvent(nEventId);
        if(skippedEvent != null) {
            List<ConnectLocation> collectionLocations = collections.get(skippedEvent.getName());
            if ((collectionLocations.get(0) != null) && ("connect_id_event".equals(collectionLocations.get(0).getConnectId()))) {
                // Add a flag that this event has been skipped
                collectionLocations.get(0).setLocationTypeKey(1);

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // Change the database to indicate that this event was skipped/checked-in
                Event.setDBSkipped(nEventId);
            }
        }
    }

    @Override
    public void onCheckinButtonClicked(long nEventId) {
        // Opens the post screen for a check-in, using a NearLocation built from the event's
        // position, names, default check-in text and id, with a distance of 0.
        Event checkedInEvent = Event.getEvent(nEventId);

        if(checkedInEvent != null) {
            LatLng latLngLocation = new LatLng(checkedInEvent.getLatitude(), checkedInEvent.getLongitude());
            NearLocation nearLocation = new NearLocation(
                    latLngLocation,
                    checkedInEvent.getName(),
                    checkedInEvent.getLocation_name(),
                    0.0d,
                    checkedInEvent.getCheckin_default_text(),
                    nEventId);
            startActivity(PostActivity.newIntent(getActivity(), "launch", nearLocation, "fs"));
        }
    }


    @Override
    public void onAddSourcesButtonClicked() {
    }

    /**
     * Counts every row with a non-empty connect id; event tag rows carry "connect_id_event", so
     * they are counted too.
     */
    private void tagScreenViewedEvent() {
        // Tag a "ScreenViewed" event with the number of nearby Connect users in the list
        int nNumNearbyConnectUsers = 0;
        for (int i = 0; i < adapter.getGroupCount(); i++) { // Enumerate groups (activity, home, events, etc.)
            for (int j = 0; j < adapter.getChildrenCount(i); j++) { // Enumerate children (avatars in each group)
                ConnectLocation checkinToTag = adapter.getChild(i, j);
                if(!TextUtils.isEmpty(checkinToTag.getConnectId())) {
                    // It's a connect user, so count this as a new nearby user
                    nNumNearbyConnectUsers++;
                }
            }
        }

        // The event reports this screen name, whether any such row exists, the nearby state and
        // the row count.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("screenName", "people_tab");
        mapParams.put("hasActivity", String.valueOf(nNumNearbyConnectUsers > 0));
        mapParams.put("state", "nearby");
        mapParams.put("numConnectFriends", String.valueOf(nNumNearbyConnectUsers));

        Localytics.tagEvent("ScreenViewed", mapParams);
    }

    /**
     * Reloads the list without tagging a screen view when events or connections change.
     */
    private class EventsUpdatedReceiver extends BroadcastReceiver {
        public EventsUpdatedReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Matches the two actions added to eventsUpdatedFilter.
            if ("com.alvalix.EVENTS_UPDATED_BROADCAST".equals(action) ||
                    "com.alvalix.CONNECTIONS_UPDATED_BROADCAST".equals(action)) {
                getPosts(false);
            }
        }
    }
}
