/*
 * Shows a group's wall posts and marks the group's post notifications read while it is visible.
 * Posts are read from local storage by group id when created, again in onStart, and again on an io
 * thread in refreshWallPosts, which pushes them into the adapter on the main thread. Other code
 * can add a new post, which scrolls the list to the top, or remove posts through the adapter by
 * post id or row id. The group id comes from the arguments and is carried across recreation in the
 * saved state.
 */
package com.alvalix.connectcom.groups;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.util.ConnectUIUtils;
import com.google.inject.Inject;

import java.util.ArrayList;

import roboguice.fragment.RoboFragment;
import roboguice.util.Ln;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WallPostsFragment extends RoboFragment {

    public static final String ARG_GROUP_ID = "arg_group_id";

    private View contentView;
    private String groupId;
    private ArrayList<WallPost> posts;
    private WallPostAdapter adapter;
    private ListView listPosts;

    @Inject RefreshGroupObservableProvider refreshGroupObservableProvider;
    @Inject UserRepository userRepository;

    /**
     * Puts the group id in the arguments, where onCreate reads it when there is no saved state.
     */
    public static WallPostsFragment create(final String groupId) {
        WallPostsFragment fragment = new WallPostsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_GROUP_ID, groupId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedState) {
        super.onCreate(savedState);

        if (savedState != null) {
            groupId = savedState.getString(ARG_GROUP_ID);
        } else {
            groupId = getArguments().getString(ARG_GROUP_ID);
        }

        // Loaded here so onCreateView can hand the list to the adapter.
        posts = WallPost.getGroupPosts(groupId, true);
    }

    /**
     * Marks notifications read only while the fragment is on screen, then reloads posts in the
     * background.
     */
    public void refreshWallPosts() {
        if (isVisible())
            updateWallNotificationsToReadStatus();

        getGroupsPosts();
    }

    private void getGroupsPosts() {
        // Runs the storage read when subscribed; an exception goes to onError and the adapter
        // keeps its old rows.
        Observable<Boolean> groupsObservable = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                try {
                    posts = WallPost.getGroupPosts(groupId, true);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    Log.e("Error", "Error in observable", e);
                    subscriber.onError(e);
                }
            }
        });

        // The read runs on the io scheduler and the adapter update on the main thread;
        // onCreateView must have run so that adapter exists.
        groupsObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        // The posts field was replaced on the io thread before onCompleted, so the
                        // adapter receives the new list.
                        adapter.updateState(posts);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Ln.e(e);
                    }

                    @Override
                    public void onNext(Boolean updateGroupNavBar) {

                    }
                });
    }

    /**
     * Both views may be null before onCreateView, and each is used only when present. The scroll
     * is posted to the list's queue so it runs after this call returns.
     */
    public void addNewWallPost(WallPost wallPost) {
        if (adapter != null)
            adapter.addPostToList(wallPost);

        if (listPosts != null) {
            listPosts.post(new Runnable() {
                @Override
                public void run() {
                    listPosts.smoothScrollToPosition(0);
                }
            });
        }
    }

    public void updateWallNotificationsToReadStatus() {
        // Sends the READ status for this group's "posts" notifications.
        refreshGroupObservableProvider.updateGroupNotifications(groupId, ConnectGroup.MessageStatus.READ.getValue(),"posts");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.wall_post_fragment, container, false);

        listPosts = (ListView) contentView.findViewById(R.id.wall_post_list);
        listPosts.setEmptyView(contentView.findViewById(R.id.wall_post_list_empty));
        // Besides the posts, the adapter gets the logged-in user's id and cuid.
        adapter = new WallPostAdapter(getActivity(),
                posts,
                listPosts,
                userRepository.getLoggedInUser().getId(), userRepository.getLoggedInUser().getCuid());
        listPosts.setItemsCanFocus(false);
        listPosts.setAdapter(adapter);

        ConnectUIUtils.setListViewDividerColor(listPosts);

        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (isVisible())
            updateWallNotificationsToReadStatus();

        // Refills the adapter from storage each time the fragment starts, so posts changed while
        // it was stopped show up.
        posts = WallPost.getGroupPosts(groupId, true);
        adapter.clear();
        adapter.addAll(posts);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(final Bundle savedState){
        super.onSaveInstanceState(savedState);

        savedState.putString(ARG_GROUP_ID, groupId);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Marks read once more on leaving, if still visible.
        if (isVisible())
            updateWallNotificationsToReadStatus();
    }

    /**
     * Both deletions do nothing until the adapter exists.
     */
    public void deletePostFromList(String postId) {
        if (adapter != null) {
            adapter.removePostFromList(postId);
        }
    }

    public void deletePostFromId(long Id) {
        if (adapter != null) {
            adapter.removePostFromId(Id);
        }
    }
}
