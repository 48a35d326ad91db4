/*
 * Keeps one Pusher websocket connection for the app and turns its channel events into local
 * database writes and callbacks to registered listeners. The constructor creates the client and
 * starts connecting, so callers can subscribe channels on the injected instance right away. Both
 * subscribe methods skip channel names already in the shared subscribed set. Group-channel events
 * are parsed with a Gson that has the message and member deserializers registered and written to
 * storage on an io thread. Listeners are told on the Android main thread only after the write
 * succeeds; some user-channel events notify listeners directly.
 */
package com.alvalix.connectcom.service;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.alvalix.connectcom.ConnectApplication;
import com.alvalix.connectcom.chat.ConnectChatMessage;
import com.alvalix.connectcom.chat.ConnectChatMessageDeserializer;
import com.alvalix.connectcom.endpoint.chat.ChatAPI;
import com.alvalix.connectcom.endpoint.chat.members.MembersResponse;
import com.alvalix.connectcom.groups.ChattyGroupDAO;
import com.alvalix.connectcom.groups.ConnectGroup;
import com.alvalix.connectcom.groups.GroupMember;
import com.alvalix.connectcom.groups.GroupMemberDeserializer;
import com.alvalix.connectcom.groups.RefreshGroupObservableProvider;
import com.alvalix.connectcom.people.PayloadMapping;
import com.alvalix.connectcom.profile.LoggedInUser;
import com.alvalix.connectcom.profile.UserRepository;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.ChannelEventListener;
import com.pusher.client.connection.ConnectionEventListener;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.connection.ConnectionStateChange;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import roboguice.util.Ln;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * As a singleton, the one Pusher client, subscribed-channel set and listener set are shared by
 * every class that injects this manager.
 */
@Singleton
public class PusherManager {
    /**
     * Guice sets these fields only after the constructor returns, so the constructor and
     * connectPusher must not touch them; only the event handlers, which run later, use them.
     */
    @Inject
    private ChattyGroupDAO chattyGroupDAO;
    @Inject
    private ChatAPI chatAPI;
    @Inject
    private UserRepository userRepository;
    @Inject
    private RefreshGroupObservableProvider refreshGroupObservableProvider;

    /**
     * Holds the groups refresh started by the latest user-channel MEMBER_ADDED; each new event
     * overwrites it.
     */
    private Subscription subscriptionGetAllGroups;
    /**
     * Holds the getMembers request of the latest INVITE_ACCEPTED on a group channel; each new
     * event replaces it.
     */
    private Subscription subscriptionRefreshGroupMembers;

    /**
     * Null until the first connectPusher; after that it is kept, and later connectPusher calls
     * only reconnect it.
     */
    private Pusher pusher;
    /**
     * Built together with the client in the first connectPusher, so it is set before any
     * subscribed channel can deliver an event.
     */
    private Gson gson;
    /**
     * Adding the same listener twice keeps a single entry, so it receives each event once.
     */
    private Set<PusherEventListener> setPusherEventListeners;
    /**
     * Guards against subscribing one channel name twice; only unSubscribeGroupChannel removes
     * names, so disconnectPusher leaves them in place.
     */
    private Set<String> setSubscribedChannels;
    /**
     * True only while the last state reported by the connection listener is CONNECTED.
     */
    private boolean bIsConnected;

    /**
     * Connecting starts as soon as Guice builds the singleton, before any channel is subscribed.
     */
    @Inject
    public PusherManager() {
        pusher = null;
        gson = null;
        setPusherEventListeners = new CopyOnWriteArraySet<PusherEventListener>();
        setSubscribedChannels = new HashSet<String>();
        subscriptionRefreshGroupMembers = null;
        bIsConnected = false;
        Ln.d("PUSHER initPusher");
        connectPusher();
    }

    /**
     * Callbacks from storage-backed events arrive on the main thread; events passed on directly
     * arrive on whatever thread the Pusher client delivers events on.
     */
    public interface PusherEventListener {
        void onMessageCreated(String sPusherChannel, ConnectChatMessage message);

        void onMemberAdded(String sPusherChannel, String sGroupId, String sAddedBy);

        void onMemberRemoved(String sPusherChannel, String sGroupId);

        void onRealTimeStarted(String sPusherChannel);

        void onRealTimeStopped(String sPusherChannel);

        void onInviteAccepted(String sPusherChannel, String sGroupId);

        void onInviteCreated(String sPusherChannel);

        void onInviteRemoved(String sPusherChannel, String sGroupId);
    }

    /**
     * Before the first CONNECTED state arrives this returns false, and the flag drops again on any
     * later state change.
     */
    public boolean isPusherConnected() {
        return bIsConnected;
    }

    /**
     * Only the first call builds Gson and the client and registers the connection listener; later
     * calls reuse both, and the listener stays bound.
     */
    public void connectPusher() {
        if (pusher != null) {
            pusher.connect();
        } else {
            // Both deserializers are registered so message payloads and member payloads map
            // through their own parsing rules.
            gson = new GsonBuilder()
                    .registerTypeAdapter(ConnectChatMessage.class, new ConnectChatMessageDeserializer())
                    .registerTypeAdapter(GroupMember.class, new GroupMemberDeserializer())
                    .create();
            // The system property connectcom.pusher.url (the local Pusher stand-in) replaces Pusher's own servers when set.
            java.net.URI local = System.getProperty("connectcom.pusher.url") == null ? null : java.net.URI.create(System.getProperty("connectcom.pusher.url"));
            pusher = local == null ? new Pusher("YOUR_PUSHER_APP_KEY")
                    : new Pusher("YOUR_PUSHER_APP_KEY", new PusherOptions().setHost(local.getHost()).setWsPort(local.getPort()).setEncrypted(false));
            // Registering for every state means each transition, including CONNECTING and
            // DISCONNECTED, rewrites the flag.
            pusher.connect(new ConnectionEventListener() {
                @Override
                public void onConnectionStateChange(ConnectionStateChange connectionStateChange) {
                    Ln.d("PUSHER connectionStateChange: %s -> %s", connectionStateChange.getPreviousState(), connectionStateChange.getCurrentState());
                    // For example CONNECTING to CONNECTED sets the flag, and CONNECTED to
                    // DISCONNECTED clears it.
                    if (connectionStateChange.getCurrentState() == ConnectionState.CONNECTED) {
                        PusherManager.this.bIsConnected = true;
                    } else {
                        PusherManager.this.bIsConnected = false;
                    }
                }

                @Override
                public void onError(String message, String code, Exception e) {
                    // Errors are only logged; the flag changes only through state changes.
                    Ln.d("PUSHER connectionStateChange error");
                }
            }, ConnectionState.ALL);
        }
    }

    //subscribes to the user's own channel
    public void subscribeToUserChannel(String sCuid) {
        // The user id is the channel name. The name is recorded right after subscribe is
        // requested, not on success, so a second call with the same id does nothing.
        if (!setSubscribedChannels.contains(sCuid)) {
            pusher.subscribe(sCuid, new ChannelEventListener() {
                @Override
                public void onSubscriptionSucceeded(String channelName) {
                    Ln.d("PUSHER onSubscriptionSucceeded: %s", channelName);
                }

                @Override
                public void onEvent(final String channelName, final String eventName, final String jsonData) {
                    Ln.d("PUSHER user_channel: %s, event: %s, data: %s", channelName, eventName, jsonData);
                    // Only the event names bound at the end of this subscribe call reach the
                    // switch; several of them are bound but do nothing here.
                    switch (eventName) {
                        case EventName.MEMBER_ADDED:
                            // The payload names the group the user was added to; that group's
                            // channel is subscribed before the refresh starts.
                            GroupMember member = gson.fromJson(jsonData, GroupMember.class);
                            //first subscribe to the newly added group
                            subscribeToGroupChannel(member.getGroupId());
                            //next refresh the groups, then notify listeners
                            subscriptionGetAllGroups = refreshGroupObservableProvider.get()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<ArrayList<ConnectGroup>>() {
                                        @Override
                                        public void onCompleted() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // On failure the error is only logged and listeners
                                            // never hear of the added member.
                                            Ln.e(e);
                                        }

                                        @Override
                                        public void onNext(ArrayList<ConnectGroup> groupsResponse) {
                                            // Listeners are told only after the first refreshed
                                            // groups list arrives, so they can read the new group.
                                            // The unsubscribe that follows drops later emissions,
                                            // so they are notified once.
                                            PusherManager.this.notifyListenersMemberAdded(channelName, member.getGroupId(), member.getAddedBy());
                                            unsubscribe();
                                        }
                                    });
                            break;
                        case EventName.MEMBER_REMOVED:
                            // A removal on the user channel only notifies listeners and leaves
                            // local storage untouched, unlike the group-channel path.
                            GroupMember removedMember = gson.fromJson(jsonData, GroupMember.class);
                            PusherManager.this.notifyListenersMemberRemoved(channelName, removedMember.getGroupId());
                            break;
                        // Real-time events are bound on the user channel but ignored; group
                        // channels act on them.
                        case EventName.REALTIME_STARTED:
                            break;
                        case EventName.REALTIME_STOPPED:
                            break;
                        case EventName.REALTIME_EXPIRED:
                            break;
                        case EventName.INVITE_ACCEPTED:
                            // On the user channel an accepted invite only notifies listeners; on a
                            // group channel it reloads the group's members.
                            GroupMember inviteMember = gson.fromJson(jsonData, GroupMember.class);
                            PusherManager.this.notifyListenersInviteAccepted(channelName, inviteMember.getGroupId());
                            break;
                        case EventName.CONNECTION_UPDATED:
                            break;
                        case EventName.NOTIFICATION_CREATED:
                            break;
                    }
                }
            }, EventName.MEMBER_ADDED, EventName.MEMBER_REMOVED, EventName.REALTIME_STARTED,
                    EventName.REALTIME_STOPPED, EventName.REALTIME_EXPIRED, EventName.INVITE_ACCEPTED,
                    EventName.CONNECTION_UPDATED, EventName.NOTIFICATION_CREATED);
            // Recorded even if the subscription later fails, so a retry with the same id is
            // skipped.
            setSubscribedChannels.add(sCuid);
        }
    }

    //subscribes to a group's channel
    public void subscribeToGroupChannel(String sGroupId) {
        // Same guard as the user channel: the group id is the channel name and is recorded once
        // subscribe is requested.
        if (!setSubscribedChannels.contains(sGroupId)) {
            pusher.subscribe(sGroupId, new ChannelEventListener() {
                @Override
                public void onSubscriptionSucceeded(String channelName) {
                    Ln.d("PUSHER onSubscriptionSucceeded %s", channelName);
                }

                @Override
                public void onEvent(final String channelName, final String eventName, final String jsonData) {
                    Ln.d("PUSHER group_channel: %s, event: %s, data: %s", channelName, eventName, jsonData);
                    switch (eventName) {
                        case EventName.MESSAGE_CREATED:
                            // The message is stored first; listeners hear of it only after the
                            // store succeeds.
                            PusherManager.this.storeNewMessage(gson, jsonData, eventName, channelName);
                            break;
                        case EventName.MEMBER_ADDED:
                            // storeNewGroupMember picks the callback from eventName, so this event
                            // ends in onMemberAdded.
                            PusherManager.this.storeNewGroupMember(gson, jsonData, eventName, channelName);
                            break;
                        case EventName.MEMBER_REMOVED:
                            PusherManager.this.removeGroupMember(gson, jsonData, eventName, channelName);
                            break;
                        case EventName.REALTIME_STARTED:
                            PusherManager.this.notifyListenersRealTimeStarted(channelName);
                            break;
                        case EventName.REALTIME_STOPPED:
                        // Falls through: both a stopped and an expired real-time session end in
                        // onRealTimeStopped.
                        case EventName.REALTIME_EXPIRED:
                            PusherManager.this.notifyListenersRealTimeStopped(channelName);
                            break;
                        case EventName.INVITE_ACCEPTED:
                            // Reloads the whole member list from the server instead of storing the
                            // single member in the payload.
                            PusherManager.this.refreshGroupMembers(gson, jsonData);
                            break;
                        case EventName.INVITE_CREATED:
                            // Stored like an added member; the INVITE_CREATED name makes
                            // storeNewGroupMember call onInviteCreated instead.
                            PusherManager.this.storeNewGroupMember(gson, jsonData, eventName, channelName);
                            break;
                        case EventName.INVITE_REMOVED:
                            // Removed like a member; the INVITE_REMOVED name makes
                            // removeGroupMember call onInviteRemoved.
                            PusherManager.this.removeGroupMember(gson, jsonData, eventName, channelName);
                            break;
                    }
                }
            }, EventName.MESSAGE_CREATED, EventName.MEMBER_ADDED, EventName.MEMBER_REMOVED,
                    EventName.REALTIME_STARTED, EventName.REALTIME_STOPPED, EventName.REALTIME_EXPIRED,
                    EventName.INVITE_ACCEPTED, EventName.INVITE_CREATED, EventName.INVITE_REMOVED);
            setSubscribedChannels.add(sGroupId);
        }
    }

    /**
     * Dropping the name lets a later subscribeToGroupChannel with the same id subscribe again. Any
     * channel name is accepted, including the user's own.
     */
    public void unSubscribeGroupChannel(String channelName) {
        pusher.unsubscribe(channelName);
        setSubscribedChannels.remove(channelName);
    }

    /**
     * Listeners receive the message that storeMessage emits, not the parsed one; onNext's
     * parameter shadows the local of the same name.
     */
    private void storeNewMessage(Gson gson, String jsonData, String eventName, final String channelName) {
        final ConnectChatMessage msg = gson.fromJson(jsonData, ConnectChatMessage.class);
        Ln.d("PUSHER %s: %s", eventName, msg.toString());
        chattyGroupDAO.storeMessage(msg)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ConnectChatMessage>() {
                    @Override
                    public void onCompleted() {
                        Ln.d("PUSHER Finished receiving new message");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a failed store only the error is logged and no listener is called.
                        Ln.e(e, "PUSHER Error receiving new message");
                    }

                    @Override
                    public void onNext(ConnectChatMessage msg) {
                        Ln.d("PUSHER received new message");
                        PusherManager.this.notifyListenersMessageCreated(channelName, msg);
                    }
                });
    }

    private void storeNewGroupMember(Gson gson, String jsonData, final String eventName, final String channelName) {
        final GroupMember member = gson.fromJson(jsonData, GroupMember.class);
        Ln.d("PUSHER %s :%s", eventName, member.toString());
        // storeMembers takes a list, so the single parsed member is wrapped in a one-element list.
        ArrayList<GroupMember> memberWrapper = new ArrayList<GroupMember>();
        memberWrapper.add(member);
        chattyGroupDAO.storeMembers(memberWrapper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<GroupMember>>() {
                    @Override
                    public void onCompleted() {
                        Ln.d("PUSHER finished %s", eventName);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed store is logged at debug level only, and listeners are not
                        // called.
                        Ln.d("PUSHER error %s", eventName);
                    }

                    @Override
                    public void onNext(List<GroupMember> members) {
                        Ln.d("PUSHER onNext %s", eventName);
                        // Example: an invite.created event leads to onInviteCreated; member.added
                        // leads to onMemberAdded with the payload's group id and adder.
                        if (eventName.equals(EventName.INVITE_CREATED)) {
                            PusherManager.this.notifyListenersInviteCreated(channelName);
                        } else {
                            PusherManager.this.notifyListenersMemberAdded(channelName, member.getGroupId(), member.getAddedBy());
                        }
                    }
                });
    }

    private void removeGroupMember(Gson gson, String jsonData, final String eventName, final String channelName) {
        final GroupMember member = gson.fromJson(jsonData, GroupMember.class);
        Ln.d("PUSHER %s :%s", eventName, member.toString());
        final List<String> memberIdWrapper = new ArrayList<String>();
        memberIdWrapper.add(member.getMemberId());
        // defer runs the DAO removal when the chain is subscribed, on the io thread, instead of
        // right away on the thread that delivered the event.
        Observable.defer(new Func0<Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call() {
                        return Observable.just(chattyGroupDAO.removeGroupMembers(memberIdWrapper, member.getGroupId()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        Ln.d("PUSHER Finished onMemberRemoved");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Ln.e(e, "PUSHER Error onMemberRemoved");
                    }

                    @Override
                    public void onNext(Boolean memberRemoved) {
                        // Only a true result reaches listeners; false is logged as an error and
                        // nobody is notified.
                        if (memberRemoved) {
                            Ln.d("PUSHER onMemberRemoved");
                            if (eventName.equals(EventName.INVITE_REMOVED)) {
                                PusherManager.this.notifyListenersInviteRemoved(channelName, member.getGroupId());
                            } else {
                                PusherManager.this.notifyListenersMemberRemoved(channelName, member.getGroupId());
                            }
                        } else {
                            Ln.e("PUSHER Error - member not removed");
                        }
                    }
                });
    }

    //called when receive INVITE_ACCEPTED; reloads the group's members and notifies listeners
    private void refreshGroupMembers(Gson gson, String jsonData) {
        final GroupMember member = gson.fromJson(jsonData, GroupMember.class);
        // The logged-in user's id and session token go with the request for the group named in the
        // payload.
        LoggedInUser userSelf = userRepository.getLoggedInUser();
        subscriptionRefreshGroupMembers = chatAPI.getMembers(userSelf.getId(), userSelf.getSessionToken(), member.getGroupId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MembersResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Ln.e(e);
                    }

                    @Override
                    public void onNext(MembersResponse groupMembersResponse) {
                        // The delete and the inserts share one transaction. If anything throws
                        // before setTransactionSuccessful, endTransaction rolls back and the old
                        // rows stay.
                        SQLiteDatabase chattyGroupDB = ConnectApplication.getChattyGroupDB();
                        chattyGroupDB.beginTransaction();
                        try {
                            //Store the Group Members
                            if (groupMembersResponse != null) {
                                final String[] sArgsMaster = {member.getGroupId()};

                                // Every stored member of the group is deleted before the new list
                                // is written, so members missing from the response disappear.
                                // Example: stored A, B and C, server returns A and C, B is gone.
                                chattyGroupDB.delete("group_member_table",
                                        "group_member_group_id_key = ?", sArgsMaster);
                                List<ContentValues> lMembers = PayloadMapping.buildGroupMembersValues(groupMembersResponse.getMembers());
                                for (ContentValues contentValues : lMembers) {
                                    // replace inserts each row or overwrites a row that conflicts
                                    // with it.
                                    chattyGroupDB.replace("group_member_table", null, contentValues);
                                }
                            }
                            chattyGroupDB.setTransactionSuccessful();
                            // A listener that throws here is caught and logged, and the
                            // transaction is still committed because it was already marked
                            // successful.
                            PusherManager.this.notifyListenersInviteAccepted(member.getGroupId(), member.getGroupId());
                        } catch (Exception e) {
                            Ln.e(e);
                        } finally {
                            // Runs on every path; it commits if the transaction was marked
                            // successful and rolls back otherwise.
                            chattyGroupDB.endTransaction();
                        }
                        // Unsubscribing this request after its single response leaves any
                        // newer INVITE_ACCEPTED request running.
                        unsubscribe();
                    }
                });
    }

    /**
     * The client and the subscribed-channel set are kept, so a later connectPusher reconnects the
     * same client.
     */
    public void disconnectPusher() {
        if (pusher != null) {
            pusher.disconnect();
        }
    }

    /**
     * Listeners added during a notification loop first hear the next event.
     */
    public void addListener(PusherEventListener listener) {
        setPusherEventListeners.add(listener);
    }

    /**
     * Removing a listener that was never added has no effect.
     */
    public void removeListener(PusherEventListener listener) {
        setPusherEventListeners.remove(listener);
    }

    /**
     * The loop walks a snapshot of the listener set, so a listener that calls addListener or
     * removeListener from inside a callback does not affect the current loop. Listener order is unspecified.
     * The same rules hold for every notifyListeners method below.
     */
    private void notifyListenersMessageCreated(String sPusherChannel, ConnectChatMessage message) {
        Iterator<PusherEventListener> iterator = setPusherEventListeners.iterator();
        while (iterator.hasNext()) {
            PusherEventListener pusherEventListener = iterator.next();
            pusherEventListener.onMessageCreated(sPusherChannel, message);
        }
    }

    /**
     * Reached from the user-channel groups refresh and from storing a member from a group channel.
     */
    private void notifyListenersMemberAdded(String sPusherChannel, String sGroupId, String sAddedBy) {
        Iterator<PusherEventListener> iterator = setPusherEventListeners.iterator();
        while (iterator.hasNext()) {
            PusherEventListener pusherEventListener = iterator.next();
            pusherEventListener.onMemberAdded(sPusherChannel, sGroupId, sAddedBy);
        }
    }

    /**
     * Reached from the user channel directly and from a group channel after a removal that returns
     * true.
     */
    private void notifyListenersMemberRemoved(String sPusherChannel, String sGroupId) {
        Iterator<PusherEventListener> iterator = setPusherEventListeners.iterator();
        while (iterator.hasNext()) {
            PusherEventListener pusherEventListener = iterator.next();
            pusherEventListener.onMemberRemoved(sPusherChannel, sGroupId);
        }
    }

    /**
     * Reached only from group channels, directly on the event's delivery thread.
     */
    private void notifyListenersRealTimeStarted(String sPusherChannel) {
        Iterator<PusherEventListener> iterator = setPusherEventListeners.iterator();
        while (iterator.hasNext()) {
            PusherEventListener pusherEventListener = iterator.next();
            pusherEventListener.onRealTimeStarted(sPusherChannel);
        }
    }

    /**
     * Covers both the stopped and the expired real-time events.
     */
    private void notifyListenersRealTimeStopped(String sPusherChannel) {
        Iterator<PusherEventListener> iterator = setPusherEventListeners.iterator();
        while (iterator.hasNext()) {
            PusherEventListener pusherEventListener = iterator.next();
            pusherEventListener.onRealTimeStopped(sPusherChannel);
        }
    }

    /**
     * Reached from the user channel with its channel name, and from refreshGroupMembers, which
     * passes the group id as both arguments.
     */
    private void notifyListenersInviteAccepted(String sPusherChannel, String sGroupId) {
        Iterator<PusherEventListener> iterator = setPusherEventListeners.iterator();
        while (iterator.hasNext()) {
            PusherEventListener pusherEventListener = iterator.next();
            pusherEventListener.onInviteAccepted(sPusherChannel, sGroupId);
        }
    }

    /**
     * Reached only after an invite.created member has been stored.
     */
    private void notifyListenersInviteCreated(String sPusherChannel) {
        Iterator<PusherEventListener> iterator = setPusherEventListeners.iterator();
        while (iterator.hasNext()) {
            PusherEventListener pusherEventListener = iterator.next();
            pusherEventListener.onInviteCreated(sPusherChannel);
        }
    }

    /**
     * Reached only after an invite.removed member was removed with a true result.
     */
    private void notifyListenersInviteRemoved(String sPusherChannel, String sGroupId) {
        Iterator<PusherEventListener> iterator = setPusherEventListeners.iterator();
        while (iterator.hasNext()) {
            PusherEventListener pusherEventListener = iterator.next();
            pusherEventListener.onInviteRemoved(sPusherChannel, sGroupId);
        }
    }

    //Pusher event names
    private interface EventName {
        /**
         * The switch statements compare these exact strings to the incoming event names, and the
         * same constants are bound in each subscribe call, so any change must match the names the
         * server sends.
         */
        String MESSAGE_CREATED = "message.created";
        String MEMBER_ADDED = "member.added";
        String MEMBER_REMOVED = "member.removed";
        String REALTIME_STARTED = "realtime.started";
        String REALTIME_STOPPED = "realtime.stopped";
        String REALTIME_EXPIRED = "realtime.expired";
        String INVITE_ACCEPTED = "invite.accepted";
        String INVITE_CREATED = "invite.created";
        String INVITE_REMOVED = "invite.removed";
        String CONNECTION_UPDATED = "connection.updated";
        String NOTIFICATION_CREATED = "notification.created";
    }
}
