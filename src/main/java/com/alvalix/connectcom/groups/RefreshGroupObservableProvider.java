/*
 * Keeps the local group list in step with the chat server. It fetches the user's groups, pages
 * through further pages with blocking calls, and passes the full list to ChattyGroupDAO to store
 * or prune before emitting it. get does one fetch; timedGet repeats it every PERIOD milliseconds
 * on the injected scheduler and delivers results on the Android main thread;
 * getGroupsRecentlyUpdated fetches only groups after a date. The remaining methods send single
 * group actions (create, leave, notification settings, adding and removing members) with the
 * logged-in user's id and session token. Each call reads the current user from UserRepository
 * rather than caching it.
 */
package com.alvalix.connectcom.groups;

import com.alvalix.connectcom.chat.NotificationsPutRequest;
import com.alvalix.connectcom.endpoint.chat.ChatAPI;
import com.alvalix.connectcom.endpoint.chat.groups.GroupCreateRequest;
import com.alvalix.connectcom.endpoint.chat.groups.GroupCreateResponse;
import com.alvalix.connectcom.endpoint.chat.groups.GroupsResponse;
import com.alvalix.connectcom.endpoint.chat.members.MembersResponse;
import com.alvalix.connectcom.profile.LoggedInUser;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.service.ObservableProvider;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.RetrofitError;
import retrofit.client.Response;

import roboguice.util.Ln;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public final class RefreshGroupObservableProvider implements ObservableProvider<ArrayList<ConnectGroup>> {
    private static final long INITIAL_DELAY = 0L;
    /**
     * Milliseconds between refreshes in timedGet, which is 15 seconds; the first tick comes after
     * INITIAL_DELAY, which is zero.
     */
    private static final long PERIOD = 15000;
    private static final int GROUP_STANDAR_SIZE = 15;
    private final ChatAPI chatAPI;
    private final UserRepository userRepository;
    private final ChattyGroupDAO chattyGroupDAO;
    private final Scheduler scheduler;
    private ArrayList<ConnectGroup> connectGroups;

    @Inject
    public RefreshGroupObservableProvider(ChatAPI chatAPI, UserRepository userRepository, ChattyGroupDAO chattyGroupDAO, @Named("managed_observable_scheduler")Scheduler scheduler) {
        this.chatAPI = chatAPI;
        this.userRepository = userRepository;
        this.chattyGroupDAO = chattyGroupDAO;
        this.scheduler = scheduler;
    }

    /**
     * Each timer tick starts a fresh get(). Its errors are replaced by an empty Observable, so a
     * failed refresh only skips that tick instead of ending the timer stream.
     */
    public Observable<ArrayList<ConnectGroup>> timedGet() {
        return Observable.timer(INITIAL_DELAY, PERIOD, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<Long, Observable<ArrayList<ConnectGroup>>>() {
                    @Override
                    public Observable<ArrayList<ConnectGroup>> call(Long aLong) {
                        return get().onErrorResumeNext(Observable.<ArrayList<ConnectGroup>>empty());
                    }
                }).subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Blocking pager. With fromNew true, it takes the updated value of the last group, asks for
     * groups before it and appends them. With fromNew false, it takes the first group's value,
     * asks for groups after it and prepends them. It repeats while the last page was non-empty, so
     * an input of 15 groups followed by pages of 15 and 0 ends with 30 groups. An empty input list
     * returns an empty copy without calling the server.
     */
    private ArrayList<ConnectGroup> getOthersGroupsSynchronously(ArrayList<ConnectGroup> groups, boolean fromNew) {
        ArrayList<ConnectGroup> fullGroup = new ArrayList<ConnectGroup>();
        fullGroup.addAll(groups);

        GroupsResponse following = null;
        int currentFollowingSize = fullGroup.size();

        while (currentFollowingSize > 0) {
            try{
                if(fromNew) {
                    Long date = fullGroup.get(fullGroup.size()-1).getUpdated();

                    if(userRepository.getLoggedInUser() != null){
                        following = chatAPI.getGroupsBefore(date, userRepository.getLoggedInUser().getId(), userRepository.getLoggedInUser().getSessionToken());

                    } else {
                        // With no logged-in user, the page counts as empty, which ends the loop on
                        // this branch.
                        following = null;
                    }

                    if(following != null) {
                        fullGroup.addAll(following.getGroups());
                    }
                } else {
                    Long date = fullGroup.get(0).getUpdated();

                    following = chatAPI.getGroupsAfter(date,userRepository.getLoggedInUser().getId(), userRepository.getLoggedInUser().getSessionToken());
                    fullGroup.addAll(0,following.getGroups());
                }

                if(following != null) {
                    currentFollowingSize = following.getGroups().size();
                } else currentFollowingSize = 0;

            } catch (RetrofitError error) {
                // A network failure stops paging but keeps the groups gathered so far, so the
                // caller still gets a partial list.
                Ln.e(error);
                break;
            }
        }
        return fullGroup;
    }

    /**
     * Fetches the first page and pages backwards as get does, then passes the full list with the
     * user's cuid to the DAO's removeOldGroups and emits that result once. Without a logged-in
     * user, it fails at once and never calls the server.
     */
    public Observable<ArrayList<ConnectGroup>> removeOldGroups() {
        final LoggedInUser loggedInUser = userRepository.getLoggedInUser();
        if (loggedInUser == null) {
            return Observable.error(new Exception("no logged in user"));
        }
        return chatAPI.getGroups(loggedInUser.getId(), loggedInUser.getSessionToken())
                .flatMap(new Func1<GroupsResponse, Observable<ArrayList<ConnectGroup>>>() {
                    @Override
                    public Observable<ArrayList<ConnectGroup>> call(GroupsResponse connectGroupResponse) {
                        return chattyGroupDAO.removeOldGroups(getOthersGroupsSynchronously(connectGroupResponse.getGroups(),true), loggedInUser.getCuid()).flatMap(new Func1<ArrayList<ConnectGroup>, Observable<? extends ArrayList<ConnectGroup>>>() {
                            @Override
                            public Observable<? extends ArrayList<ConnectGroup>> call(final ArrayList<ConnectGroup> groupResponse) {
                                return  Observable.create(new Observable.OnSubscribe<ArrayList<ConnectGroup>>() {
                                            @Override
                                            public void call(Subscriber<? super ArrayList<ConnectGroup>> subscriber) {
                                                subscriber.onNext(groupResponse);
                                                subscriber.onCompleted();
                                            }
                                        }

                                );
                            }
                        });
                    }
                });
    }

    /**
     * A missing user makes getId throw inside the try. The catch then returns an error Observable
     * instead of letting the exception reach the caller.
     */
    @Override
    public Observable<ArrayList<ConnectGroup>> get() {
        Observable<ArrayList<ConnectGroup>> group;
        try {
            final LoggedInUser loggedInUser = userRepository.getLoggedInUser();
            group = chatAPI.getGroups(loggedInUser.getId(), loggedInUser.getSessionToken()).flatMap(new Func1<GroupsResponse, Observable<ArrayList<ConnectGroup>>>() {
                @Override
                public Observable<ArrayList<ConnectGroup>> call(GroupsResponse connectGroupResponse) {
                    Ln.d("ConnectGroupResponse: " + connectGroupResponse);

                    // The paging here makes blocking network calls, so it holds the thread that
                    // delivered the first page until every page has been fetched.
                    return chattyGroupDAO.storeGroups(getOthersGroupsSynchronously(connectGroupResponse.getGroups(),true)).flatMap(new Func1<ArrayList<ConnectGroup>, Observable<? extends ArrayList<ConnectGroup>>>() {

                        @Override
                        public Observable<? extends ArrayList<ConnectGroup>> call(final ArrayList<ConnectGroup> groupResponse) {
                            return Observable.create(new Observable.OnSubscribe<ArrayList<ConnectGroup>>() {

                                        @Override
                                        public void call(Subscriber<? super ArrayList<ConnectGroup>> subscriber) {

                                            // Emits the stored list once, then completes.
                                            subscriber.onNext(groupResponse);
                                            subscriber.onCompleted();

                                        }

                                    }

                            );
                        }
                    });
                }
            });
            if (loggedInUser == null) {
                group = Observable.error(new IllegalStateException("User not logged in."));
            }
        }
        catch (Exception e) {
            group = Observable.error(new IllegalStateException("User not logged in."));
        }
        return group;
    }

    /**
     * Fetches groups after afterDate and pages forward, prepending newer pages, then stores and
     * emits them. With no logged-in user, it completes with no items instead of erroring, unlike
     * get and removeOldGroups.
     */
    public Observable<ArrayList<ConnectGroup>> getGroupsRecentlyUpdated(final Long afterDate) {
        final LoggedInUser loggedInUser = userRepository.getLoggedInUser();
        if (loggedInUser != null){
            Ln.d(loggedInUser.getId(),loggedInUser.getSessionToken());
        }

        if (loggedInUser == null) {
            return Observable.empty();
        }

        return (chatAPI.getGroupsAfterUsingObservable(afterDate, loggedInUser.getId(), loggedInUser.getSessionToken())
                .flatMap(new Func1<GroupsResponse, Observable<ArrayList<ConnectGroup>>>() {
                    @Override
                    public Observable<ArrayList<ConnectGroup>> call(GroupsResponse connectGroupResponse) {
                        return chattyGroupDAO.storeGroups(getOthersGroupsSynchronously(connectGroupResponse.getGroups(),false)).flatMap(new Func1<ArrayList<ConnectGroup>, Observable<? extends ArrayList<ConnectGroup>>>() {
                            @Override
                            public Observable<? extends ArrayList<ConnectGroup>> call(final ArrayList<ConnectGroup> groupResponse) {
                                return  Observable.create(new Observable.OnSubscribe<ArrayList<ConnectGroup>>() {
                                                              @Override
                                                              public void call(Subscriber<? super ArrayList<ConnectGroup>> subscriber) {
                                                                  subscriber.onNext(groupResponse);
                                                                  subscriber.onCompleted();
                                                              }
                                                          }

                                );
                            }
                        });
                    }
                }));
    }

    /**
     * Requires a logged-in user, because getLoggedInUser is dereferenced directly. Before storing,
     * the new group gets a lede message built from the request, the new group id and the creator's
     * name, id and profile image URL, so the stored group already carries it.
     */
    public Observable<ConnectGroup> createGroup(final GroupCreateRequest groupCreateRequest) {
        final LoggedInUser loggedInUser = userRepository.getLoggedInUser();
        return chatAPI.createGroup(loggedInUser.getId(), loggedInUser.getSessionToken(), groupCreateRequest).flatMap(new Func1<GroupCreateResponse, Observable<? extends ConnectGroup>>() {
            @Override
            public Observable<? extends ConnectGroup> call(GroupCreateResponse response) {
                response.getGroup().setLedeMessage(groupCreateRequest.getLedeMessage(response.getGroup().getId(), loggedInUser.getName(), loggedInUser.getId(), loggedInUser.getProfileImageUrl()));
                return chattyGroupDAO.storeGroup(response.getGroup().getConnectGroup()).flatMap(new Func1<ConnectGroup, Observable<ConnectGroup>>() {
                    @Override
                    public Observable<ConnectGroup> call(final ConnectGroup group) {
                        return  Observable.create(new Observable.OnSubscribe<ConnectGroup>() {

                                    @Override
                                    public void call(Subscriber<? super ConnectGroup> subscriber) {

                                        subscriber.onNext(group);
                                        subscriber.onCompleted();
                                    }

                                }

                        );
                    }
                });
            }
        });
    }

    /**
     * Returns the server call unchanged; nothing local is updated here.
     */
    public Observable<Response> leaveGroup(String groupId) {
        return chatAPI.leaveGroup(userRepository.getLoggedInUser().getId(), userRepository.getLoggedInUser().getSessionToken(), groupId);
    }

    /**
     * Subscribes itself and returns nothing. A type of "messages" fills only the messages status
     * in the request; any other type fills the posts status. Nothing is sent when no user is
     * logged in.
     */
    public void updateGroupNotifications(final String groupid, String notificationStatus, final String type) {
        final NotificationsPutRequest notificationsPutRequest;
        if(type.equals("messages")) {
            notificationsPutRequest = NotificationsPutRequest.buildNotifications(notificationStatus, null);
        } else {
            notificationsPutRequest = NotificationsPutRequest.buildNotifications(null, notificationStatus);

        }

        if(userRepository.getLoggedInUser() != null) {
            chatAPI.putNotifications(userRepository.getLoggedInUser().getId(), userRepository.getLoggedInUser().getSessionToken(), groupid, notificationsPutRequest)
                    .subscribeOn(scheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<NotificationsPutRequest>() {
                        @Override
                        public void call(NotificationsPutRequest notificationsPutRequest) {
                            // On success, the status echoed by the server is written to the local
                            // group. Changing message notifications also resets the group's unread
                            // count to 0.
                            if(type.equals("messages")) {
                                ConnectGroup.setGroupStatus(groupid, "connect_group_group_status_messages_key", notificationsPutRequest.getStatus().getMessages());
                                chattyGroupDAO.setUnreadCountForGroup(groupid, 0);
                            } else {
                                ConnectGroup.setGroupStatus(groupid, "connect_group_group_status_posts_key", notificationsPutRequest.getStatus().getPosts());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Failures are only logged, and the local status stays as it was.
                            Ln.e(throwable);
                        }
                    });
        }

    }

    /**
     * Joins the cuids into one comma-separated string: for example, [a, b] builds "a,b,", and the
     * trailing comma is then cut to give "a,b". An empty list sends an empty string.
     */
    public Observable<MembersResponse> removeFromGroup(String groupId, List<String> cuids) {
        String cs = "";
        for(String cuid : cuids) {
            cs += cuid + ",";
        }

        if(cuids.size() >= 1) {
            cs = cs.substring(0, cs.length()-1);
        }

        return chatAPI.removeFromGroup(userRepository.getLoggedInUser().getId(), userRepository.getLoggedInUser().getSessionToken(), groupId, cs);
    }

    /**
     * The members returned by the server are stored through ChattyGroupDAO, and the stored list is
     * emitted once.
     */
    public Observable<List<GroupMember>> addToGroup(GroupMemberAddRequest groupMemberAddRequest) {
        return chatAPI.addMembers(userRepository.getLoggedInUser().getId(), userRepository.getLoggedInUser().getSessionToken(), groupMemberAddRequest).flatMap(new Func1<MembersResponse, Observable<? extends List<GroupMember>>>() {
            @Override
            public Observable<? extends List<GroupMember>> call(MembersResponse membersResponse) {
                return chattyGroupDAO.storeMembers(membersResponse.getMembers()).flatMap(new Func1<List<GroupMember>, Observable<List<GroupMember>>>() {
                    @Override
                    public Observable<List<GroupMember>> call(final List<GroupMember> listMembers) {
                        return Observable.create(new Observable.OnSubscribe<List<GroupMember>>() {

                            @Override
                            public void call(Subscriber<? super List<GroupMember>> subscriber) {
                                subscriber.onNext(listMembers);
                                subscriber.onCompleted();
                            }
                        });
                    }
                });
            }
        });
    }
}
