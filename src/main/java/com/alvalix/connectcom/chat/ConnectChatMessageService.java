/*
 * Fetches a group's chat messages from the chat API, fills the gap back to the newest locally
 * stored message by requesting older pages, and stores the result through the group DAO before
 * emitting it. Binding starts a poll that repeats this fetch every two seconds from the locally
 * recorded latest timestamp, and unbinding cancels it. The other public methods are one-off
 * variants: a single fetch, one older page, and sending a new message. Every request carries the
 * logged-in user's id and session token from the user repository.
 */
package com.alvalix.connectcom.chat;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.alvalix.connectcom.endpoint.chat.ChatAPI;
import com.alvalix.connectcom.endpoint.chat.messages.MessageForRequest;
import com.alvalix.connectcom.groups.ChattyGroupDAO;
import com.alvalix.connectcom.profile.UserRepository;
import com.google.common.collect.Lists;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.RetrofitError;

import roboguice.service.RoboService;
import roboguice.util.Ln;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ConnectChatMessageService extends RoboService {

    @Inject
    ChattyGroupDAO chattyGroupDAO;

    @Inject
    ChatAPI chatAPI;

    @Inject
    UserRepository userRepository;

    @Inject
    @Named("managed_observable_scheduler")
    Scheduler scheduler;

    private final IBinder iBinder = new ChatMessageBinder();

    /**
     * Lets a client bound in the same process reach this service object directly and call its
     * public methods.
     */
    public class ChatMessageBinder extends Binder {
        public ConnectChatMessageService getService() {
            return ConnectChatMessageService.this;
        }
    }

    /**
     * Holds the subscriptions started in onBind so that onUnbind can cancel them.
     */
    private final List<Subscription> subscriptions = Lists.newArrayList();

    private boolean polling;

    private final int MESSAGES_STANDAR_SIZE = 20;

    @Override
    public IBinder onBind(Intent watchIntent) {
        // Starts the two-second poll as soon as a client binds; the timer never completes by
        // itself, so it runs until onUnbind cancels it or an error ends it.
        Observable<ArrayList<ConnectChatMessage>> connectMessageObservable = getMessagesForGroup("");
        // Results matter only for their side effect of storing messages; errors are logged.
        subscriptions.add(connectMessageObservable.subscribe(new Action1<ArrayList<ConnectChatMessage>>() {
            @Override
            public void call(ArrayList<ConnectChatMessage> connectChatMessages) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Ln.e(throwable);
            }
        }));

        return iBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Cancelling stops the timer, so no further fetches are made once the clients have
        // unbound.
        for (Subscription sub : subscriptions) {
            sub.unsubscribe();
        }
        return super.onUnbind(intent);
    }

    /**
     * Gets new messages from the server synchronously, paging back until a locally known message is reached.
     */
    private ArrayList<ConnectChatMessage> getOthersMessagesSynchronously(ArrayList<ConnectChatMessage> newMessages, Long latestMessageTimestampInLocal) {
        // Blocks the calling thread on each extra page request. Example: the local latest is 100
        // and the first response has timestamps 150, 140, 130; all three are kept. The next
        // request asks for messages before 130 and gets 120, 100, 90. It keeps 120, stops at 100,
        // and returns 150, 140, 130, 120.
        ArrayList<ConnectChatMessage> newMessagesFromServer = new ArrayList<>();
        //##############################PAGINATION LOGIC###############################

        //Get all messages from server until we get one that we already have locally.

        if (latestMessageTimestampInLocal != null && latestMessageTimestampInLocal != 0) {
            boolean foundLocalLatestMessage = false;


            // Keeps messages from the first response up to, but not including, the one that
            // matches the local latest; messages after the match are not kept.
            for (ConnectChatMessage message : newMessages) {

                if (message.getTimeStamp() == (latestMessageTimestampInLocal)) {

                    foundLocalLatestMessage = true;
                    break;
                }

                newMessagesFromServer.add(message);

            }


            try {
                // Requests older pages, keyed by the oldest collected timestamp, until the local
                // latest appears or a page comes back empty. If nothing was collected, it makes no
                // request at all.
                while (!foundLocalLatestMessage && newMessagesFromServer.size() > 0) {
                    // The last collected message is treated as the oldest, so its timestamp keys
                    // the request for the preceding page.
                    Long timeStampOfCurrentLastMessage = newMessagesFromServer.get(newMessagesFromServer.size() - 1).getLongTimeStamp();
                    // The group id comes from the first message of the initial response; the loop
                    // runs only when something was collected, so that list is non-empty here.
                    ConnectMessagesListResponse response = chatAPI.getMessagesBefore(timeStampOfCurrentLastMessage, userRepository.getLoggedInUser().getId(), userRepository.getLoggedInUser().getSessionToken(), newMessages.get(0).getGroupId());
                    // An empty page means the server returned nothing older, which ends paging
                    // even though the local latest was never seen.
                    if (response.getMessages().isEmpty()) {
                        break;
                    }
                    for (ConnectChatMessage message : response.getMessages()) {
                        if (message.getTimeStamp() == (latestMessageTimestampInLocal)) {
                            foundLocalLatestMessage = true;
                            break;
                        }
                        newMessagesFromServer.add(message);
                    }
                }
            } catch (RetrofitError e) {
                // A failed page request ends paging, and nothing is returned or stored, so the
                // next request starts again from the same local latest.
                Ln.e(e);
                if (e.getMessage() != null && e.getMessage().contains("No connectivity")) {
                }
                newMessagesFromServer.clear();
            }
        } else {
            // Without a usable local timestamp (null or zero) there is nothing to match, so the
            // first response is returned whole with no paging.
            newMessagesFromServer.addAll(newMessages);
        }
        //##############################END PAGINATION LOGIC###############################

        Ln.d("/messages New messages received = " + newMessagesFromServer.size());
        return newMessagesFromServer;
    }


    /**
     * Returns an empty stream that emits nothing when no user is logged in; otherwise it makes one
     * request for messages after the given timestamp, then pages, stores and passes on what the
     * DAO emits.
     */
    public Observable<ArrayList<ConnectChatMessage>> get(final String groupId, final Long latestMessageTimestampInLocal) {
        if (userRepository.getLoggedInUser() != null) {
            return chatAPI.getMessages(latestMessageTimestampInLocal,
                    userRepository.getLoggedInUser().getId(),
                    userRepository.getLoggedInUser().getSessionToken(),
                    groupId).flatMap(new Func1<ConnectMessagesListResponse, Observable<? extends ArrayList<ConnectChatMessage>>>() {
                @Override
                public Observable<? extends ArrayList<ConnectChatMessage>> call(ConnectMessagesListResponse groupAndMessagesResponse) {
                    // The paging runs inside flatMap, so its blocking requests happen on whichever
                    // thread delivered the first response.
                    return chattyGroupDAO.storeMessages(getOthersMessagesSynchronously(groupAndMessagesResponse.getMessages(), latestMessageTimestampInLocal)).flatMap(new Func1<ArrayList<ConnectChatMessage>, Observable<? extends ArrayList<ConnectChatMessage>>>() {
                        @Override
                        public Observable<? extends ArrayList<ConnectChatMessage>> call(final ArrayList<ConnectChatMessage> connectMessagesListResponse) {
                            // Each list the DAO emits is passed on as a one-item stream that
                            // completes at once.
                            return Observable.create(new Observable.OnSubscribe<ArrayList<ConnectChatMessage>>() {
                                @Override
                                public void call(Subscriber<? super ArrayList<ConnectChatMessage>> subscriber) {
                                    subscriber.onNext(connectMessagesListResponse);
                                    subscriber.onCompleted();
                                }
                            });
                        }
                    });
                }
            });

        } else {
            return Observable.empty();
        }
    }

    public Observable<ArrayList<ConnectChatMessage>> getMessagesForGroup(final String groupId, final Long latestTimestamp) {
        // Makes the same single fetch, subscribed on the IO scheduler; results are not moved to
        // the main thread.
        return get(groupId, latestTimestamp).subscribeOn(Schedulers.io());
    }

    public Observable<ArrayList<ConnectChatMessage>> getMessagesForGroup(final String groupId) {
        // Ticks at once and then every two seconds. flatMap starts a fetch for each tick without
        // waiting for the previous one, so slow requests can overlap. Results are delivered on the
        // main thread.
        return Observable.timer(0, 2, TimeUnit.SECONDS).flatMap(new Func1<Long, Observable<? extends ArrayList<ConnectChatMessage>>>() {
            @Override
            public Observable<? extends ArrayList<ConnectChatMessage>> call(Long aLong) {
                // A stored latest timestamp of 0 is passed as null, so the paging step keeps the
                // whole first response; the timestamp is read again on every tick.
                return get(groupId, ConnectChatMessage.getLastGroupMessageTimestamp(groupId) != 0 ? ConnectChatMessage.getLastGroupMessageTimestamp(groupId) : null);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    public Observable<ConnectChatMessage> createMessage(ConnectChatMessage connectChatMessage) {
        // Unlike the fetch methods, this only sends the message: the result is not stored through
        // the DAO and no scheduler is applied.
        return chatAPI.createMessage(userRepository.getLoggedInUser().getId(), userRepository.getLoggedInUser().getSessionToken(), new MessageForRequest(connectChatMessage));
    }

    public Observable<ArrayList<ConnectChatMessage>> getMessagesBeforeTimeStamp(final String groupId, final Long timeStamp) {
        // Loads the page older than the timestamp and stores it as is, without paging or matching
        // against local messages; it is subscribed on the IO scheduler.
        return chatAPI.getMessagesBeforeTimeStamp(timeStamp,
                userRepository.getLoggedInUser().getId(),
                userRepository.getLoggedInUser().getSessionToken(), groupId).flatMap(new Func1<ConnectMessagesListResponse, Observable<? extends ArrayList<ConnectChatMessage>>>() {
            @Override
            public Observable<? extends ArrayList<ConnectChatMessage>> call(ConnectMessagesListResponse connectMessagesListResponse) {
                return chattyGroupDAO.storeMessages(connectMessagesListResponse.getMessages()).flatMap(new Func1<ArrayList<ConnectChatMessage>, Observable<? extends ArrayList<ConnectChatMessage>>>() {
                    @Override
                    public Observable<? extends ArrayList<ConnectChatMessage>> call(final ArrayList<ConnectChatMessage> connectMessagesListResponse) {
                        return Observable.create(new Observable.OnSubscribe<ArrayList<ConnectChatMessage>>() {
                            @Override
                            public void call(Subscriber<? super ArrayList<ConnectChatMessage>> subscriber) {

                                subscriber.onNext(connectMessagesListResponse);
                                subscriber.onCompleted();
                            }
                        });
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<ArrayList<ConnectChatMessage>> getMessagesOnce(String groupId, final Long lastUpdate) {
        // Works like get but has no logged-in-user check and applies no scheduler, so the caller
        // decides where the request and the blocking paging run.
        return chatAPI.getMessages(lastUpdate, userRepository.getLoggedInUser().getId(),
                userRepository.getLoggedInUser().getSessionToken(), groupId).flatMap(new Func1<ConnectMessagesListResponse, Observable<? extends ArrayList<ConnectChatMessage>>>() {
            @Override
            public Observable<? extends ArrayList<ConnectChatMessage>> call(ConnectMessagesListResponse connectMessagesListResponse) {
                return chattyGroupDAO.storeMessages(getOthersMessagesSynchronously(connectMessagesListResponse.getMessages(), lastUpdate)).flatMap(new Func1<ArrayList<ConnectChatMessage>, Observable<? extends ArrayList<ConnectChatMessage>>>() {
                    @Override
                    public Observable<? extends ArrayList<ConnectChatMessage>> call(final ArrayList<ConnectChatMessage> connectMessagesListResponse) {
                        return Observable.create(new Observable.OnSubscribe<ArrayList<ConnectChatMessage>>() {
                            @Override
                            public void call(Subscriber<? super ArrayList<ConnectChatMessage>> subscriber) {
                                subscriber.onNext(connectMessagesListResponse);
                                subscriber.onCompleted();
                            }
                        });
                    }
                });
            }
        });
    }
}
