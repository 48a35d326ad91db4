/*
 * Shows a swipe-to-refresh list of activity posts, either for everyone or for one user, loaded
 * from ConnectionsDao through an Rx subscription and paged further on scroll. Each getPosts call
 * cancels the previous subscription and clears the three buffers. It then sorts each incoming item
 * into newer, older or in-range relative to the first and last items already shown, and on
 * completion puts newer items at the front and older ones at the end. A local no-connections
 * broadcast, sync completion and a 30-second refresh timeout decide whether the empty view, the
 * progress view or the list is visible. Tapping an item opens a map or a chat.
 */
package com.alvalix.connectcom.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.chat.ChatActivity;
import com.alvalix.connectcom.location.map.LocationToken;
import com.alvalix.connectcom.location.map.SharedLocationMapActivity;
import com.alvalix.connectcom.map.ConnectLocation;
import com.alvalix.connectcom.people.ConnectPerson;
import com.alvalix.connectcom.people.ConnectionsDao;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.search.DataFilter;
import com.alvalix.connectcom.sources.AuthSource;
import com.alvalix.connectcom.sources.SourceFilterSettingsManager;
import com.alvalix.connectcom.sources.SourceState;
import com.alvalix.connectcom.util.ConnectUIUtils;
import com.alvalix.connectcom.util.EndlessScrollListener;
import com.alvalix.connectcom.util.PicassoImageUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import roboguice.fragment.RoboListFragment;
import roboguice.util.Ln;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class ActivityListFragment extends RoboListFragment implements SwipeRefreshLayout.OnRefreshListener, SourceFilterSettingsManager.SourceFilterSettingListener {

    public static final String USER_ID = "user_id";
    public static final String FROM_CHAT = "from_chat";
    /**
     * Static, so every instance shares one background thread; it only runs the refresh timeout
     * task.
     */
    private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    @Inject
    private UserRepository userRepository;
    @Inject
    private ConnectionsDao connectionsDao;
    @Inject
    private SourceFilterSettingsManager sourceFilterSettingsManager;
    /**
     * activities is the same list instance the adapter holds, kept newest first, so clearing or
     * adding to it and then calling notifyDataSetChanged updates the screen.
     */
    private ArrayList<ConnectLocation> activities, newerActivitiesBuffer, olderActivitiesBuffer, activitiesBuffer;
    private String userId;
    private ConnectPerson person;
    private Subscription connectionsDaoSubscription;
    private ActivityAdapter adapter;
    private ActivityListFragmentActionListener activityListFragmentActionListener;
    private View dataZeroPeopleList;
    private View loadingPeople;
    private FrameLayout frameLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean fromChat;
    /**
     * Passed as hasNoConnections to toggleListUI. When it is true and the list is empty, the
     * empty-state view is shown instead of the progress view.
     */
    private boolean initialDataFetchDone;
    /**
     * Set only by the no-connections receiver and never cleared. After that, a null result ends
     * the fetch instead of leaving the spinner up.
     */
    private boolean bNoConnectionsBroadcastReceived = false;
    private NoConnectionsReceiver receiverNoConnections;
    /**
     * Held so that toggleRefreshingWidget(false) can cancel a pending timeout before it fires.
     */
    private ScheduledFuture timeoutWorker;

    /**
     * With a null userId no argument is stored. onCreate then reads null and no person is passed
     * in the filter.
     */
    public static ActivityListFragment create(String userId, boolean fromChat) {
        ActivityListFragment fragment = new ActivityListFragment();
        Bundle args = new Bundle();

        if (userId != null) {
            args.putString(ActivityListFragment.USER_ID, userId);
        }
        args.putBoolean(FROM_CHAT, fromChat);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced here, so the fragment must be built with arguments, as
        // create does.
        userId = getArguments().getString(ActivityListFragment.USER_ID);
        fromChat = getArguments().getBoolean(ActivityListFragment.FROM_CHAT);

        // Created before onActivityCreated builds the adapter on activities; the adapter needs
        // this list to exist.
        activities = Lists.newArrayList();
        activitiesBuffer = Lists.newArrayList();
        newerActivitiesBuffer = Lists.newArrayList();
        olderActivitiesBuffer = Lists.newArrayList();
        initialDataFetchDone = false;

        if (userId != null) {
            person = ConnectionsDao.getPersonByUserId(userId);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Rebuilds the options menu each time the fragment becomes visible, so its notification
        // settings item is shown.
        if (isVisibleToUser) {
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity must implement ActivityListFragmentActionListener. Otherwise
            // attaching fails with a rethrown ClassCastException.
            activityListFragmentActionListener = (ActivityListFragmentActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ActivityListFragment.showNotificationSettingsActivity");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These views are looked up in the host activity's layout, not in this fragment's view. If
        // any of them is missing, toggleListUI changes nothing.
        frameLayout = (FrameLayout) getActivity().findViewById(R.id.activities_lists_view);
        dataZeroPeopleList = getActivity().findViewById(R.id.no_activity_list);
        loadingPeople = getActivity().findViewById(R.id.activities_list_container_progress);

        getListView().setItemsCanFocus(false);

        adapter = new ActivityAdapter(getActivity(), activities);
        setListAdapter(adapter);

        initializeEndlessScroll();
        ConnectUIUtils.setListViewDividerColor(getListView());
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes activities directly, since no header views are added to the
                // list.
                ConnectLocation item = activities.get(position);
                // Opens the map when launched from chat, or when the item belongs to the logged-in
                // user (cuid matches the connect id or id matches the user id). Otherwise it opens
                // a chat with the item's author.
                if (fromChat ||
                        ((userRepository.getLoggedInUser().getCuid().equals(item.getConnectId()) ||
                                userRepository.getLoggedInUser().getId().equals(item.getUserId())))) {
                    showActivityOnMap(item);
                } else {
                    startActivity(ChatActivity.newIntent(getActivity(), userRepository.getLoggedInUser().getCuid(), item.getUserId(), item.getProfilePictureUrl(), item.getName(), "chat_activity_tag"));
                }
            }
        });
    }

    public void initializeEndlessScroll() {
        // Each call installs a fresh listener and replaces the old one, so its paging state starts
        // again after onResume resets the list.
        getListView().setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                loadMoreActivitiesFromDB(page);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Ln.d("ACTIVITIES ActivityListFragment onResume");
        // Every resume clears the list and reloads the first page. The receiver is registered on
        // every resume and unregistered in onPause.
        resetActivityList();
        initializeEndlessScroll();
        sourceFilterSettingsManager.addListener(this);
        IntentFilter intentNoConnections = new IntentFilter("com.alvalix.NO_CONNECTIONS_BROADCAST");
        receiverNoConnections = new NoConnectionsReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiverNoConnections, intentNoConnections);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing drops the in-flight fetch so its callbacks stop changing the list and views
        // while the fragment is paused.
        sourceFilterSettingsManager.removeListener(this);
        if (connectionsDaoSubscription != null && !connectionsDaoSubscription.isUnsubscribed()) {
            connectionsDaoSubscription.unsubscribe();
        }
        if (receiverNoConnections != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiverNoConnections);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.activity_list_menu_notification_settings, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case R.id.action_show_notification_settings:
                activityListFragmentActionListener.showNotificationSettingsActivity();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    public void resetActivityList() {
        activities.clear();
        adapter.notifyDataSetChanged();
        // The person filter applies only when a userId was given.
        getPosts(DataFilter.create(DataFilter.DataFilterLabel.ACTIVITIES, null, (userId != null ? person : null)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The ListView is built in code with android.R.id.list so getListView can find it. The
        // SwipeRefreshLayout that wraps it is the root view.
        ListView lv = new ListView(getActivity());
        lv.setId(android.R.id.list);
        lv.setDrawSelectorOnTop(false);

        swipeRefreshLayout = new SwipeRefreshLayout(container.getContext());
        swipeRefreshLayout.addView(lv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        swipeRefreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.connect_blue);

        return swipeRefreshLayout;
    }

    private void loadMoreActivitiesFromDB(int page) {
        Ln.d("ScrollListener: Loading more activities from DB. Page " + page);
        // With nothing shown there is no oldest timestamp to page from.
        if (activities == null || activities.isEmpty()) {
            return;
        }
        // The last item is the oldest. If it is stamped 09:00, the filter asks for items before
        // 09:00, which arrive as older items and are appended.
        Timestamp beforeTimestamp = activities.get(activities.size() - 1).getTimestamp();
        getPosts(DataFilter.create(DataFilter.DataFilterLabel.ACTIVITIES, null, (userId != null ? person : null), beforeTimestamp));
    }

    private void showActivityOnMap(ConnectLocation activity) {
        Intent showMapLocationIntent = new Intent(getActivity(), SharedLocationMapActivity.class);
        ArrayList<LocationToken> locationTokens = new ArrayList<LocationToken>();
        // Builds a single SHARED token at the post's coordinates with a large version of the
        // profile picture.
        locationTokens.add(new LocationToken(new LatLng(activity.getLatitude(), activity.getLongitude()),
                activity.getUserId(), activity.getConnectId(),
                PicassoImageUtils.getSizedUrl(activity.getProfilePictureUrl(), PicassoImageUtils.ImageSize.LARGE),
                null,
                LocationToken.Type.SHARED));
        showMapLocationIntent.putExtra("com.alvalix.MAP_TITLE", activity.getName());
        showMapLocationIntent.putParcelableArrayListExtra("com.alvalix.connectcom.location.map.location.TokenList", locationTokens);
        startActivity(showMapLocationIntent);

    }

    private void getPosts(DataFilter dataFilter) {
        Ln.d("ACTIVITIES getPosts");

        // Only one fetch runs at a time. A new page or refresh request cancels whatever was
        // loading.
        if (connectionsDaoSubscription != null && !connectionsDaoSubscription.isUnsubscribed()) {
            connectionsDaoSubscription.unsubscribe();
        }

        activitiesBuffer.clear();
        newerActivitiesBuffer.clear();
        olderActivitiesBuffer.clear();
        // Before results arrive, an empty list shows the progress view, because hasNoConnections
        // is false here.
        this.toggleListUI(!activities.isEmpty(), false);

        // observeOn(mainThread) delivers every callback on the main thread, so the lists and views
        // are only touched there.
        connectionsDaoSubscription = connectionsDao.getActivities(dataFilter, ConnectionsDao.LOCATIONS_LIMIT)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        // onNext()
                        new Action1<List<ConnectLocation>>() {
                            @Override
                            public void call(List<ConnectLocation> connectLocations) {
                                // A null batch ends the fetch only once the no-connections
                                // broadcast has arrived. It then shows the empty state and drops
                                // the subscription; otherwise the view is refreshed with the
                                // current flag.
                                if (connectLocations == null) {
                                    Ln.e("ACTIVITIES Null ConnectLocation list");
                                    if (bNoConnectionsBroadcastReceived) {
                                        initialDataFetchDone = true;
                                        toggleListUI(!activities.isEmpty(), initialDataFetchDone);
                                        if (connectionsDaoSubscription != null && !connectionsDaoSubscription.isUnsubscribed()) {
                                            connectionsDaoSubscription.unsubscribe();
                                        }
                                    } else {
                                        toggleListUI(!activities.isEmpty(), initialDataFetchDone);
                                    }
                                } else {
                                    Ln.d("ACTIVITIES Loaded connections: " + connectLocations.size());

                                    // Each non-null item is sorted against the current range, and
                                    // its timestamp must be non-null. If the list spans 12:00 down
                                    // to 09:00, an item at 13:00 goes to newer, 08:00 to older and
                                    // 10:00 to activitiesBuffer. When the list is empty, every
                                    // item counts as newer.
                                    for (ConnectLocation connectLocation : connectLocations) {
                                        if (connectLocation != null) {
                                            if (!activities.isEmpty()) {
                                                if (connectLocation.getTimestamp().after(activities.get(0).getTimestamp())) {
                                                    newerActivitiesBuffer.add(connectLocation);
                                                } else if (connectLocation.getTimestamp().before(activities.get(activities.size() - 1).getTimestamp())) {
                                                    olderActivitiesBuffer.add(connectLocation);
                                                } else {
                                                    activitiesBuffer.add(connectLocation);
                                                }
                                            } else {
                                                newerActivitiesBuffer.add(connectLocation);
                                            }
                                        }
                                    }
                                }
                            }
                        },
                        // onError()
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Ln.e("ACTIVITIES %s", throwable);
                                // On error the fetch counts as done, so an empty list shows the
                                // empty state instead of spinning.
                                toggleListUI(!activities.isEmpty(), true);
                            }
                        },
                        // onCompleted()
                        new Action0() {
                            @Override
                            public void call() {
                                Ln.d("ACTIVITIES connectionsDaoSubscription.onComplete");

                                // The stream has already ended. Unsubscribing marks it so later
                                // isUnsubscribed checks see it as finished.
                                if (connectionsDaoSubscription != null && !connectionsDaoSubscription.isUnsubscribed()) {
                                    connectionsDaoSubscription.unsubscribe();
                                }

                                // A full page of newer items replaces the list instead of being
                                // prepended. With a limit of 20, twenty newer items drop every old
                                // item, and any older items are then appended after them.
                                if (newerActivitiesBuffer.size() >= ConnectionsDao.LOCATIONS_LIMIT) {
                                    activities.clear();
                                }

                                activities.addAll(olderActivitiesBuffer);
                                // Older items are appended before newer ones are inserted at index
                                // 0, which keeps the list newest first.
                                activities.addAll(0, newerActivitiesBuffer);

                                adapter.notifyDataSetChanged();

                                // If the list is still empty and initialDataFetchDone is false,
                                // the progress view stays up.
                                toggleListUI(!activities.isEmpty(), initialDataFetchDone);
                            }
                        });
    }

    public void toggleRefreshingWidget(boolean isRefreshing) {
        // The timeout is cancelled only when refreshing stops. The null check covers calls made
        // before the view exists.
        if (!isRefreshing && timeoutWorker != null) {
            timeoutWorker.cancel(true);
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(isRefreshing);
        }
    }

    /**
     * The argument becomes initialDataFetchDone, so true makes an empty result show the empty
     * state. The method then stops the spinner and reloads the first page.
     */
    public void updateList(boolean isDataFetchTimedOut) {
        initialDataFetchDone = isDataFetchTimedOut;

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        getPosts(DataFilter.create(DataFilter.DataFilterLabel.ACTIVITIES, null, (userId != null ? person : null)));
    }

    /**
     * isRetrieved means the list is non-empty. Non-empty shows the list; empty with
     * hasNoConnections shows the empty view; empty without it shows progress.
     */
    private void toggleListUI(boolean isRetrieved, boolean hasNoConnections) {
        Ln.d("PULL ToggleListUI( %s, %s )", isRetrieved, hasNoConnections);
        if (dataZeroPeopleList != null && loadingPeople != null && frameLayout != null) {
            if (!isRetrieved) { //if the list is empty
                frameLayout.setVisibility(View.GONE);
                if (hasNoConnections) { //if user has no connections
                    dataZeroPeopleList.setVisibility(View.VISIBLE);
                    loadingPeople.setVisibility(View.GONE);
                } else { //if user has connections, show progress bar
                    dataZeroPeopleList.setVisibility(View.GONE);
                    loadingPeople.setVisibility(View.VISIBLE);
                }
            } else {
                frameLayout.setVisibility(View.VISIBLE);
                dataZeroPeopleList.setVisibility(View.GONE);
                loadingPeople.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefresh() {
        // The host is asked to refresh. If toggleRefreshingWidget(false) is not called within 30
        // seconds, the timeout hides the spinner and shows a toast.
        scheduleTimeout();
        swipeRefreshLayout.setRefreshing(true);
        activityListFragmentActionListener.onRefreshActivitiesRequested();
    }

    private void scheduleTimeout() {
        Runnable task = new Runnable() {
            public void run() {
                // This runs on the worker thread and hops to the UI thread. getActivity is checked
                // again there because the fragment can detach in between.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            if (getActivity() != null) {
                                toggleRefreshingWidget(false);
                                Toast.makeText(getActivity(), "Could not retrieve posts. Please try again later", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        };
        // 30000 ms is 30 seconds.
        timeoutWorker = worker.schedule(task, 30000, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onSourceFilterSettingChanged(AuthSource source, SourceState state) {
    }

    @Override
    public void onSyncComplete() {
        Ln.d("onSyncComplete");
        // A finished sync clears the list and reloads. It passes the current flag, so
        // initialDataFetchDone keeps its value.
        activities.clear();
        adapter.notifyDataSetChanged();
        updateList(initialDataFetchDone);
    }

    /**
     * Implemented by the host activity, which handles the settings menu item and pull-to-refresh.
     */
    public interface ActivityListFragmentActionListener {
        public void showNotificationSettingsActivity();

        public void onRefreshActivitiesRequested();
    }

    /**
     * Cancels the current fetch and sets both flags, so an empty list shows the empty state
     * instead of the progress view.
     */
    private class NoConnectionsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //There are no connections
            if ("com.alvalix.NO_CONNECTIONS_BROADCAST".equals(intent.getAction())) {
                Ln.d("PULL RECEIVED: no connections!");
                if (connectionsDaoSubscription != null && !connectionsDaoSubscription.isUnsubscribed()) {
                    connectionsDaoSubscription.unsubscribe();
                }

                bNoConnectionsBroadcastReceived = true;
                initialDataFetchDone = true;
                toggleListUI(!activities.isEmpty(), initialDataFetchDone);
            }
        }
    }
}
