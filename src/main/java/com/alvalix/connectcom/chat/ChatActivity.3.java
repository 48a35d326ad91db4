package com.alvalix.connectcom.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalix.connectcom.CurrentLocationProvider;
import com.alvalix.connectcom.R;
import com.alvalix.connectcom.activities.ActivityListFragment;
import com.alvalix.connectcom.groups.ConnectGroup;
import com.alvalix.connectcom.groups.GroupAddDialogFragment;
import com.alvalix.connectcom.groups.GroupLeaveDialogFragment;
import com.alvalix.connectcom.groups.GroupLinkSharingDialogFragment;
import com.alvalix.connectcom.groups.GroupMember;
import com.alvalix.connectcom.groups.GroupNameDialogFragment;
import com.alvalix.connectcom.groups.PostMenuDialog;
import com.alvalix.connectcom.groups.WallCreatePostActivity;
import com.alvalix.connectcom.groups.WallPost;
import com.alvalix.connectcom.groups.WallPostService;
import com.alvalix.connectcom.groups.WallPostsFragment;
import com.alvalix.connectcom.location.LocationSharingDialogFragment;
import com.alvalix.connectcom.location.LocationSharingTimeDialogFragment;
import com.alvalix.connectcom.people.ConnectionProvider;
import com.alvalix.connectcom.people.ConnectionsDao;
import com.alvalix.connectcom.people.PeopleProfileInfoFragment;
import com.alvalix.connectcom.profile.LoggedInUser;
import com.alvalix.connectcom.profile.UserProfileFragment;
import com.alvalix.connectcom.search.FilterListFragment;
import com.alvalix.connectcom.sources.google.GoogleContactsImportHostActivity;
import com.alvalix.connectcom.util.FileUtils;
import com.alvalix.connectcom.util.ImageUtils;
import com.alvalix.connectcom.util.ProfilePictureCircleTransformation;
import com.facebook.UiLifecycleHelper;
import com.google.inject.Inject;
import com.localytics.android.Localytics;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import roboguice.util.Ln;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class ChatActivity extends GoogleContactsImportHostActivity
        implements CurrentLocationProvider,
        ActivityListFragment.ActivityListFragmentActionListener,
        ChatEditText.KeyboardListener,
        ChatListFragment.OnChatListsFragmentInteractionListener,
        MessagePersonDialog.OnMessagePersonListener, GroupAddDialogFragment.OnGroupAddFragmentListener,
        GroupLeaveDialogFragment.OnGroupLeaveFragmentListener,
        GroupLinkSharingDialogFragment.OnGroupLinkSharingFragmentListener,
        GroupNameDialogFragment.OnGroupNameFragmentListener,
        PostMenuDialog.OnPostMenuListener,
        LocationSharingDialogFragment.OnLocationSharingFragmentListener,
        LocationSharingTimeDialogFragment.OnLocationSharingTimeDialogListener, ConnectionProvider,
        PeopleProfileInfoFragment.ProfileDrawerListener,
        UserProfileFragment.OnUserProfileFragmentInteractionListener,
        UserProfileFragment.onUserToggleDrawerListener, FilterListFragment.OnFilterFragmentInteractionListener {

    /**
     * Together with isChat, this decides whether the action buttons are hidden while the keyboard
     * is up.
     */
    private boolean manyMembers;
    private LinearLayout actionButtons;
    private String groupLink;
    private boolean fromPeople;
    private String userId;
    private String groupId;
    private ConnectGroup group;
    private String userName;
    private String userProfile;
    private String cuserId;
    private Uri takenPhotoPath;
    @Inject
    private WallPostService postsService;
    public String currentTab;
    public String startTab;
    private boolean isChat;
    private TextView sendButton;
    private boolean toolsMenuShowing;
    private boolean keyboardHidden;
    /**
     * The last lede wall post built after a successful send; it is also set on group.
     */
    private ConnectChatMessage newLedeWallPost;
    private ChatEditText imageInputText;
    private ChatEditText inputText;
    private String selectedImage;
    private boolean isSomeoneSharingRTL;
    @Inject private ConnectChatMessageService connectChatMessageService;
    private UiLifecycleHelper uiHelper;
    private WallPostsFragment wallPostsFragment;

    /**
     * Store most recent activity to DB.
     */
    private void storeRecentActivityAsynchronously(final String userId) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> observer) {
                try {
                    // Runs off the main thread. Failures are only logged, and the emitted value is
                    // ignored.
                    ConnectionsDao.storeRecentActivity(userId);
                    observer.onNext(true);
                    observer.onCompleted();
                } catch (Exception e) {
                    Log.e("Error", "Error in observable", e);
                    observer.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Ln.e(throwable);
                    }

                    @Override
                    public void onNext(Boolean dataReceived) {

                    }
                });
    }

    private void configureVarsAndUI(final boolean updateGroupNavBar) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> observer) {
                try {
                    // configureVars runs on the io thread. Its result reaches onNext before
                    // onCompleted, so the group nav bar is updated before configureUI runs. If it
                    // throws, onError fires instead and neither the UI setup nor the message pull
                    // happens.
                    observer.onNext(configureVars(updateGroupNavBar));
                    observer.onCompleted();
                } catch (Exception e) {
                    Log.e("Error", "Error in observable", e);
                    observer.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        // UI setup waits until configureVars has finished, because it relies on
                        // the fields that configureVars fills in.
                        configureUI();
                        toggleRTLActionBarIcon(isSomeoneSharingRTL);

                        // Once UI rendered grab messages to display
                        if(group != null && group.getGroupId()!=null) {
                            long lastTimeStamp = ConnectChatMessage.getLastGroupMessageTimestamp(groupId);
                            // A stored timestamp of 0 is passed on as null rather than as 0, so
                            // the service gets no lower bound for the initial pull.
                            Long lastTimeStampLong = (lastTimeStamp!=0?Long.valueOf(lastTimeStamp):null);
                            connectChatMessageService.getMessagesOnce(group.getGroupId(), lastTimeStampLong)
                                    .single()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<ArrayList<ConnectChatMessage>>() {
                                        @Override
                                        public void onCompleted() {
                                            Ln.d("PUSHER Initial pull complete");
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {
                                            Ln.e(throwable, "PUSHER Initial pull error");
                                        }

                                        @Override
                                        public void onNext(ArrayList<ConnectChatMessage> connectChatMessages) {
                                            Ln.d("PUSHER onNext");
                                            mergeAdapterMessages(connectChatMessages);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Ln.e(throwable);
                    }

                    @Override
                    public void onNext(Boolean dataReceived) {
                        if (dataReceived)
                            updateGroupBavBar();
                    }
                });
    }

    private void createImagesFolder() {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> observer) {
                try {
                    // Runs on the io thread. A failure is logged only and does not stop the
                    // activity.
                    ImageUtils.createImagesFolder();
                    observer.onNext(true);
                    observer.onCompleted();
                } catch (Exception e) {
                    Log.e("Error", "Error in observable", e);
                    observer.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Ln.e(throwable);
                    }

                    @Override
                    public void onNext(Boolean dataReceived) {
                    }
                });
    }

    private void handleCameraResult(final Intent data) {
        Observable.create(new Observable.OnSubscribe<Uri>() {
            @Override
            public void call(Subscriber<? super Uri> observer) {
                try {
                    Uri pathToImage = null;
                    Bitmap thumbnail;
                    // Three outcomes of the camera call. With no result data, the photo is at the
                    // path prepared in takePictureIntent. With a data Uri, that Uri is used.
                    // Otherwise an extras thumbnail is compressed to a new image. If none of these
                    // resolves, null is emitted and no preview is shown.
                    if (data == null) {
                        // Photo was stored at the prepared temp path
                        pathToImage = takenPhotoPath;
                    } else if (data.getData() != null) {
                        // Photo came back as a content Uri
                        pathToImage = data.getData();

                    } else {
                        // Was thumbnail taken
                        if (data != null && data.getExtras() != null) {
                            thumbnail = (Bitmap) data.getExtras().get("data");
                        } else {
                            thumbnail = null;
                        }

                        if (thumbnail != null) {
                            Uri thumbnailUri = ImageUtils.saveCompressedImage(getApplicationContext(),
                                    thumbnail, "Title", null);
                            if (thumbnailUri != null) {
                                pathToImage = thumbnailUri;
                            }
                        }
                    }

                    observer.onNext(pathToImage);
                    observer.onCompleted();
                } catch (Exception e) {
                    Log.e("Error", "Error in observable", e);
                    observer.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Uri>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Ln.e(throwable);
                    }

                    @Override
                    public void onNext(Uri pathToImage) {
                        // If we were able to resolve the image, show its preview
                        if (pathToImage != null) {
                            LoggedInUser thisUser = userRepository.getLoggedInUser();
                            selectedImage = pathToImage.toString();
                            ConnectChatMessage chatMessage = new ConnectChatMessage();
                            chatMessage.setProfilePhotoUrl(thisUser.getProfileImageUrl());
                            chatMessage.setUsername(thisUser.getName());
                            String imageName = userRepository.getLoggedInUser().getId() + "_" + new Date().getTime();
                            chatMessage.setImageName(imageName);
                            chatMessage.setImageUrl(selectedImage);
                            chatMessage.setMessageType(ConnectChatMessage.Type.IMAGE);
                            showChatImagePreview();
                        }
                    }
                });
    }

    public void scrollMessagesView() {
        ChatContainerFragment chatFragment = (ChatContainerFragment) getSupportFragmentManager()
                .findFragmentByTag("chat_container_tag");
        // Scrolls only when the chat container fragment exists and is visible; otherwise this does
        // nothing.
        if (chatFragment != null && chatFragment.isVisible()) {
            chatFragment.scrollToLastItem();
        }
    }

    @Override
    public void showKeyboard(boolean forced) {
        if (inputText != null && inputText.getVisibility() == View.VISIBLE && inputText.requestFocus()) {

            // On the group wall tab, focusing the input opens the create-post screen instead of
            // the keyboard.
            if (currentTab != null && currentTab.equals("group_wall_tag")) {
                newWallPostIntent();
            } else {
                hideEmoticonList();
                sendButton.setVisibility(View.VISIBLE);
                keyboardHidden = false;
                // Action buttons are hidden while typing, except in a chat with few members.
                // hideKeyboard restores them under the same condition, so keep the two conditions
                // in step.
                if (!isChat || manyMembers) {
                    actionButtons.setVisibility(View.GONE);
                }

                Map<String, String> arguments = new HashMap<String, String>();
                arguments.put("buttonName", "type_message");
                Localytics.tagEvent("ButtonTapped", arguments);

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (forced) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    imm.showSoftInput(inputText, 0);
                    sendToChat(false);
                }
            }
        } else if (imageInputText != null && imageInputText.getVisibility() == View.VISIBLE && imageInputText.requestFocus()) {
            hideEmoticonList();
            sendButton.setVisibility(View.VISIBLE);
            if (!isChat || manyMembers) {
                actionButtons.setVisibility(View.GONE);
            }

            Map<String, String> arguments = new HashMap<String, String>();
            arguments.put("buttonName", "type_message");
            Localytics.tagEvent("ButtonTapped", arguments);

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (forced) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                imm.showSoftInput(imageInputText, 0);
            }
        }

    }

    /**
     * Unlike hideKeyboard, this leaves keyboardHidden, the send button and the action buttons
     * untouched.
     */
    private void hideSoftKeyboard() {
        if (inputText != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
        }
    }

    @Override
    public boolean hideKeyboard() {
        boolean hidden = false;
        if (inputText != null && inputText.getVisibility() == View.VISIBLE) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // State changes only if the input method actually hid the keyboard. The return value
            // reports this, and it is false when inputText is not visible.
            hidden = imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);

            if (hidden) {
                keyboardHidden = true;
                sendButton.setVisibility(View.GONE);
                if (!isChat || manyMembers) {
                    actionButtons.setVisibility(View.VISIBLE);
                }
            }
        }

        return hidden;
    }

    /**
     * super is not called, so new intents for a running instance are ignored and getIntent keeps
     * returning the first one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
    }

    private void newWallPostIntent() {
        Intent wallPostIntent = WallCreatePostActivity.newIntent(this, groupId);
        // The create-post result comes back to this activity with request code 9.
        startActivityForResult(wallPostIntent, 9);
    }

    public void downloadProfileImage(ImageView profileImage) {

        // Null or empty profile URLs load nothing, and the ImageView is left unchanged.
        if (userProfile != null && !userProfile.isEmpty()) {
            int dimen = (int) getResources().getDimension(R.dimen.profile_info_image_circle_diameter);

            // The "?" is escaped because split takes a regex. Only the first query part is kept.
            // For example, "host/p.jpg?a=1" becomes
            // "host/p.jpg?width=100&height=100&fbrefresh=CAN_BE_ANYTHING&a=1". Without a query,
            // the result ends in a trailing "&".
            String[] url = userProfile.split("\\?");

            String picassoUrl = url[0]
                    + "?width=100&height=100&fbrefresh=CAN_BE_ANYTHING&"
                    + (url.length > 1 ? url[1] : "");

            Picasso.with(this).load(picassoUrl)
                    .placeholder(R.drawable.circle_solid_blue)
                    .transform(new ProfilePictureCircleTransformation(dimen, dimen)).into(profileImage);
        }
    }

    private Intent selectPictureIntent() {
        Intent i;
        // Below API 19 this uses GET_CONTENT limited to local files. From 19 on it uses the
        // Storage Access Framework's OPEN_DOCUMENT, restricted to openable items.
        if (Build.VERSION.SDK_INT < 19) {
            i = new Intent();
            i.setType("image/*");
            i.setAction(Intent.ACTION_GET_CONTENT);
            i.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        } else {
            i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
        }
        return i;
    }

    private Intent takePictureIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Create the File where the photo should go
        File photoFile = null;
        try {
            // The temp file is deleted right away, so only its path is reserved for the camera app
            // to write to through EXTRA_OUTPUT.
            photoFile = FileUtils.createTempFile("picture", ".jpg");
            photoFile.delete();
            // Kept in a field and in onSaveInstanceState, because the activity may be recreated
            // while the camera app is open and a null-data result then needs this path.
            takenPhotoPath = Uri.fromFile(photoFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, takenPhotoPath);
        } catch (Exception ex) {
            Ln.e("Can't create file to take picture!", ex);
            Toast.makeText(this, R.string.groups_wall_cannot_take_photo, Toast.LENGTH_LONG).show();
            // On failure this returns null after showing a toast, so callers must check for null
            // before starting the intent.
            cameraIntent = null;
        }
        return cameraIntent;
    }

    /**
     * On success the server's copy of the post is marked "Sent" and stored. The group's lede wall
     * post is then rebuilt from the local post's fields. On failure the local post is marked "Not
     * Sent".
     */
    public void sendPostToServer(final WallPost post) {
        postsService.createPost(post).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<WallPost>() {
                    @Override
                    public void call(final WallPost postResponse) {
                        Ln.d("Post sent");
                        postResponse.setStatus("Sent");
                        // inject id sent initially into new post
                        postResponse.setId(post.getId());
                        postResponse.updateDB();
                        if (wallPostsFragment != null) {
                            wallPostsFragment.refreshWallPosts();
                        }

                        String myGroupMemberId = null;

                        // This requires group to be loaded. The loop does not break, so the last
                        // member matching the logged-in user's cuid wins. With no match, the lede
                        // wall post is left as it was.
                        for (GroupMember member : group.getMembers()) {
                            if (member.getUserId().equals(
                                    userRepository.getLoggedInUser().getCuid())) {
                                myGroupMemberId = member.getMemberId();
                            }
                        }

                        if (myGroupMemberId != null) {

                            // The lede post is stamped with the device's local time, not a server
                            // time.
                            long now = Calendar.getInstance().getTimeInMillis();

                            newLedeWallPost = ConnectChatMessage.create(post.getPostId(),
                                    group.getGroupId(), myGroupMemberId,
                                    userRepository.getLoggedInUser().getName(),
                                    userRepository.getLoggedInUser().getProfileImageUrl(), post.getText(),
                                    post.getImage(), post.getLocationName(),
                                    post.getLocationLatitude(), post.getLocationLongitude(),
                                    now,
                                    false);

                            group.updateLedeWallPost(newLedeWallPost);
                            group.setLedeWallPost(newLedeWallPost);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Ln.e(throwable, "Error sending post");
                        post.setStatus("Not Sent");
                        post.updateDB();
                        if (wallPostsFragment != null) {
                            wallPostsFragment.refreshWallPosts();
                        }
                        Toast.makeText(ChatActivity.this, R.string.send_post_error, Toast.LENGTH_SHORT).show();

                    }
                });
    }

    /**
     * Uploads the post image first. The post is sent to the server only after its image has been
     * replaced with the uploaded URL.
     */
    public void sendPostImage(final WallPost post) {
        putImage(post.getImage(), post.getImageName()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String amazonUrl) {
                // A null URL means the upload failed. It is handled like an error: the post is
                // marked "Not Sent", stored, and the wall is refreshed.
                if (amazonUrl != null) {
                    post.setImage(amazonUrl);
                    sendPostToServer(post);
                } else {
                    Ln.e("Error uploading post image.");
                    Toast.makeText(ChatActivity.this, R.string.upload_image_error, Toast.LENGTH_SHORT).show();
                    post.setStatus("Not Sent");
                    post.updateDB();
                    if (wallPostsFragment != null) {
                        wallPostsFragment.refreshWallPosts();
                    }
                }
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Ln.e(throwable, "Error sending post image.");
                Toast.makeText(ChatActivity.this, R.string.upload_image_error, Toast.LENGTH_SHORT).show();
                post.setStatus("Not Sent");
                post.updateDB();
                if (wallPostsFragment != null) {
                    wallPostsFragment.refreshWallPosts();
                }
            }
        });
    }

    /**
     * Emits a single value: the uploaded image's URL as a string, or null if the upload returned
     * no URL.
     */
    private Observable<String> putImage(final String imageUrl, final String imageName) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override

            public void call(Subscriber<? super String> observer) {

                URL url = ImageUtils.uploadImageToAmazonS3(imageUrl, imageName, ChatActivity.this);
                observer.onNext(url != null ? url.toString() : null);
            }
        });
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The Facebook UI helper saves its own state into the same bundle after the framework's.
        uiHelper.onSaveInstanceState(outState);
        Log.d("CHAT_ACTIVITY", "calling ChatActivity onSaveInstanceState");
        // Remember our temp photo's path
        if (takenPhotoPath != null) {
            outState.putString("temp_photo_path", takenPhotoPath.toString());
        }

        if (selectedImage != null) {
            outState.putString("selected_image", selectedImage);
        }

        // These keys must match the ones read when state is restored.
        outState.putString("extra_group_id", groupId);
        outState.putString("extra_group_link", groupLink);
        outState.putString("user_id", userId);
        outState.putString("extra_user_name", userName);
        outState.putString("extra_user_profile", userProfile);
        outState.putBoolean("from_people", fromPeople);
        outState.putBoolean("extra_menu_showing", toolsMenuShowing);
        outState.putBoolean("extra_keyboard_hidden", keyboardHidden);
        outState.putString("extra_activity_tab", startTab);
        outState.putString("extra_activity_current_tab", currentTab);
        outState.putString("cuser_id", cuserId);
        // This is null when the input view has not been created yet.
        outState.putString("chat_input_text", (inputText != null ? inputText.getText().toString() : null));

    }

}
