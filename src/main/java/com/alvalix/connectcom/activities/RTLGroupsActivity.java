/*
 * Shows the groups in which the current user shares real-time location, as a list whose rows open
 * that group's chat. Server responses come from the provider's auto-refreshing observable on the
 * main thread. A non-empty response is turned into an id string, and the matching local groups are
 * loaded on the io scheduler with expiration times copied in from the response; then the adapter's
 * list is refilled. The location service is bound between onStart and onStop, and ending sharing
 * for a group goes through that service and then forces the provider to refresh.
 */
package com.alvalix.connectcom.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alvalix.connectcom.MainActivity;
import com.alvalix.connectcom.R;
import com.alvalix.connectcom.chat.ChatActivity;
import com.alvalix.connectcom.chat.RTLChatListAdapter;
import com.alvalix.connectcom.groups.ConnectGroup;
import com.alvalix.connectcom.location.BackgroundLocationSharingService;
import com.alvalix.connectcom.location.RTLGroupsObservableProvider;
import com.alvalix.connectcom.models.RealTimeLocationShareGETResponse;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.service.ObservableManager;
import com.alvalix.connectcom.util.ConnectDBUtils;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.util.Ln;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RTLGroupsActivity extends ObservableManager implements ServiceConnection{

    private ListView listView;
    private RTLChatListAdapter adapter;
    /**
     * The one list the adapter was built with; it is cleared and refilled in place, so the adapter
     * always sees the same instance and must be notified after each change.
     */
    private ArrayList<ConnectGroup> chats;
    /**
     * Set from bindService's result in onStart and again in onServiceConnected; cleared in onStop
     * and onServiceDisconnected.
     */
    private boolean rtlServiceBound;

    @Inject
    private UserRepository userRepository;
    @Inject
    private RTLGroupsObservableProvider rtlGroupsObservableProvider;

    /**
     * Null until onServiceConnected runs, even if bindService already returned true, which is why
     * the end-sharing handler checks both this and the flag.
     */
    private BackgroundLocationSharingService backgroundLocationSharingService;


    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast holds only for the service's own binder class; any other binder throws
        // ClassCastException here.
        backgroundLocationSharingService = ((BackgroundLocationSharingService.RealTimeLocationServiceBinder)service).getService();
        rtlServiceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        rtlServiceBound = false;
    }

    public static Intent createDefaultIntent(Context context) {
        return new Intent(context, RTLGroupsActivity.class);
    }

    @Override
    protected void configureObservables() {
        // observeOn puts the callback on the main thread because it touches chats and the adapter
        // directly.
        registerObservable(rtlGroupsObservableProvider.getRTLGroupsWithAutoRefresh().getObservable()
                .observeOn(AndroidSchedulers.mainThread()), new Action1<RealTimeLocationShareGETResponse>() {
            @Override
            public void call(RealTimeLocationShareGETResponse realTimeLocationShareGETResponse) {
                // A null response, null groups or an empty group list all take the else branch and
                // empty the screen.
                if(realTimeLocationShareGETResponse != null && realTimeLocationShareGETResponse.getGroups() != null && !realTimeLocationShareGETResponse.getGroups().isEmpty() ) {
                    List<RealTimeLocationShareGETResponse.Group> rtlGroups = realTimeLocationShareGETResponse.getGroups();
                    final String groupIds = ConnectDBUtils.getGroupsByRTLResponse(rtlGroups);
                    getRTLGroupsAsynchronously(groupIds, rtlGroups);
                }else {
                    chats.clear();
                    chats.addAll(new ArrayList<ConnectGroup>());
                    // A response with no groups also clears MainActivity's static sharing flag.
                    MainActivity.isCurrentUserSharingRTL = false;
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors are only logged, so the list keeps whatever it showed before.
                Ln.e("Error refreshing RTL groups: " + throwable);
            }
        });
    }

    /**
     * Loads groups for the joined ids on the io scheduler and hands them back on the main thread;
     * rtlGroups is the server list the expiration times are taken from.
     */
    private void getRTLGroupsAsynchronously(final String groupIds, final List<RealTimeLocationShareGETResponse.Group> rtlGroups) {
        // This subscription is not passed to registerObservable; subscribeOn(io) keeps the group
        // query off the main thread, and the results come back on it.
        Observable
                .create(new Observable.OnSubscribe<ArrayList<ConnectGroup>>() {
                    @Override
                    public void call(Subscriber<? super ArrayList<ConnectGroup>> subscriber) {
                        try {
                            ArrayList<ConnectGroup> RTLchats = ConnectGroup.getRTLGroups(groupIds);
                            // copy each group's expiration time from the server response
                            for (ConnectGroup connectGroup : RTLchats) {
                                // Every local group is checked against every server entry, e.g. 3
                                // groups and 4 entries make 12 comparisons. A duplicated id takes
                                // the last entry's time, and a group with no match keeps its own.
                                for(int i=0;i<rtlGroups.size();i++){
                                    // A null group id in the response throws here; the catch below
                                    // sends that to onError.
                                    if(rtlGroups.get(i).getGroup_id().equals(connectGroup.getGroupId()))
                                        connectGroup.setRtlExpirationTime(rtlGroups.get(i).getExpiration_time());
                                }
                            }
                            subscriber.onNext(RTLchats);
                            subscriber.onCompleted();
                        } catch (Exception ex) {
                            Log.e("Error", "Error in observable", ex);
                            subscriber.onError(ex);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<ConnectGroup>>() {
                    @Override
                    public void onCompleted() {
                        // Notifying in onCompleted, after onNext has refilled chats, refreshes the
                        // list once per load.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Ln.e(e);
                    }

                    @Override
                    public void onNext(ArrayList<ConnectGroup> RTLchats) {
                        chats.clear();
                        chats.addAll(RTLchats);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rtlgroups);

        chats = new ArrayList<>();
        // getLoggedInUser must return a user here, since its cuid is read at once for the adapter.
        adapter = new RTLChatListAdapter(this, chats, userRepository.getLoggedInUser().getCuid());

        listView = (ListView) findViewById(R.id.rtl_chat_list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The null check skips rows whose item is missing, so no chat is opened for them.
                ConnectGroup chat = (ConnectGroup) parent.getItemAtPosition(position);
                if (chat != null)
                    onChatListsFragmentItemClick(chat.getGroupId());
            }
        });

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume, for example on returning from a chat, forces a fresh server read through
        // the same source configureObservables subscribes to.
        rtlGroupsObservableProvider.getRTLGroupsWithAutoRefresh().getRefresher().forceRefresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stops a second bind while already bound; because the flag takes bindService's result, a
        // failed bind leaves it false and the next onStart tries again.
        if(rtlServiceBound == false)
            rtlServiceBound = bindService(new Intent(this, BackgroundLocationSharingService.class),
                    this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        if(rtlServiceBound)
        {
            unbindService(this);
            rtlServiceBound = false;
            // Clearing the reference makes the end-sharing handler do nothing until the service
            // reconnects.
            backgroundLocationSharingService = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onChatListsFragmentItemClick(String chatId) {
        startActivity(ChatActivity.newGroupIntent(this, userRepository.getLoggedInUser().getCuid(), chatId, null));
    }

    /**
     * The clicked view's tag must hold the group id as a String; any other tag type throws
     * ClassCastException, and clicks do nothing while the service is not connected.
     */
    public void onEndRTLSharingForGroupButtonClicked(View v){
        final String groupID = (String)v.getTag();
        if(rtlServiceBound && backgroundLocationSharingService != null) {
            backgroundLocationSharingService.turnOffRTLForGroup(groupID, true, new BackgroundLocationSharingService.RTLServiceCallback() {
                @Override
                public void onRTLStateChanged(String groupID, String Status) {
                    // Once the service reports the state change, the list is reloaded from the
                    // server instead of being edited locally.
                    rtlGroupsObservableProvider.getRTLGroupsWithAutoRefresh().getRefresher().forceRefresh();
                }
            });
        }
    }
}
