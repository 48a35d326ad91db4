/*
 * Bound service that fetches wall posts from the chat API and saves them through the group DAO.
 * getPostsForGroup polls on a timer and forceGetPosts fetches once; both pass each response
 * through storePosts before emitting it. Binding starts a polling subscription whose callbacks do
 * nothing, so its only effect is the storing, and unbinding unsubscribes every collected
 * subscription. createPost converts a WallPost into the JSON body the create endpoint takes.
 */
package com.alvalix.connectcom.groups;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.alvalix.connectcom.endpoint.chat.ChatAPI;
import com.alvalix.connectcom.profile.UserRepository;
import com.google.common.collect.Lists;
import com.google.gson.JsonObject;
import com.google.inject.Inject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import roboguice.service.RoboService;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WallPostService extends RoboService {

    private final IBinder iBinder = new WallPostBinder();
    private List<Subscription> subscriptions = Lists.newArrayList();
    private boolean polling;

    @Inject UserRepository userRepository;
    @Inject ChattyGroupDAO chattyGroupDAO;
    @Inject ChatAPI chatAPI;

    /**
     * Binder that hands bound clients this service instance.
     */
    public class WallPostBinder extends Binder {
        public WallPostService getService() {
            // Return this instance so clients can call public methods
            return WallPostService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Results and errors are dropped here; storing happens inside the stream. An error ends
        // this subscription's polling, since Rx stops a stream after onError.
        Observable<WallPostListResponse> observable = getPostsForGroup("");
        Subscription subscription = observable.subscribe(new Action1<WallPostListResponse>() {
            @Override public void call(WallPostListResponse response) {
            }
        }, new Action1<Throwable>() {
            @Override public void call(Throwable throwable) {
            }
        });
        subscriptions.add(subscription);

        return iBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Stops every subscription started by onBind.
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        return super.onUnbind(intent);
    }


    public Observable<WallPostListResponse> getPostsForGroup(final String groupId) {
        // First tick after 2000 ms, then every 5000 ms; each tick makes one fetch and store, and
        // the timer runs on the io scheduler. Because flatMap merges, a slow fetch can overlap the
        // next one.
        return Observable.timer(2000, 5000, TimeUnit.MILLISECONDS).flatMap(new Func1<Long, Observable<? extends WallPostListResponse>>() {
            @Override public Observable<? extends WallPostListResponse> call(Long aLong) {
                // The logged-in user's id and session token are read on every tick, so they follow
                // the current login.
                return chatAPI.getPosts(userRepository.getLoggedInUser().getId(),
                        userRepository.getLoggedInUser().getSessionToken(), groupId)
                        .flatMap(new Func1<WallPostListResponse, Observable<? extends WallPostListResponse>>() {
                            @Override public Observable<? extends WallPostListResponse> call(WallPostListResponse listResponse) {
                                return chattyGroupDAO.storePosts(listResponse);
                            }
                        })
                ;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * One fetch and store with no timer and no scheduler set here, so it runs wherever the
     * subscriber or chatAPI puts it.
     */
    public Observable<WallPostListResponse> forceGetPosts(final String groupId) {
        return chatAPI.getPosts(userRepository.getLoggedInUser().getId(),
                userRepository.getLoggedInUser().getSessionToken(), groupId)
                .flatMap(new Func1<WallPostListResponse, Observable<? extends WallPostListResponse>>() {
                    @Override public Observable<? extends WallPostListResponse> call(WallPostListResponse listResponse) {
                        return chattyGroupDAO.storePosts(listResponse);
                    }
                });
    }

    /**
     * Missing fields are sent as defaults: null text, image or location name become empty strings
     * and null coordinates become 0.0. The group id is nested as group.id.
     */
    public Observable<WallPost> createPost(WallPost postObject) {
        JsonObject post = new JsonObject();
        JsonObject group = new JsonObject();
        JsonObject location = new JsonObject();

        group.addProperty("id", postObject.getGroupId());
        post.add("group", group);
        post.addProperty("text", postObject.getText() != null ? postObject.getText() : "");
        post.addProperty("image", postObject.getImage() != null ? postObject.getImage() : "");

        location.addProperty("latitude", postObject.getLocationLatitude() != null ?
                postObject.getLocationLatitude().doubleValue() : 0.0);
        location.addProperty("longitude", postObject.getLocationLongitude() != null ?
                postObject.getLocationLongitude().doubleValue() : 0.0);
        location.addProperty("name", postObject.getLocationName() != null ? postObject.getLocationName() : "");

        post.add("location", location);

        return chatAPI.createPost(userRepository.getLoggedInUser().getId(),
                userRepository.getLoggedInUser().getSessionToken(), post);
    }
}
