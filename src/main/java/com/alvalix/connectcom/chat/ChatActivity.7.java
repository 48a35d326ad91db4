package com.alvalix.connectcom.chat;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalix.connectcom.CurrentLocationProvider;
import com.alvalix.connectcom.MainActivity;
import com.alvalix.connectcom.R;
import com.alvalix.connectcom.activities.ActivityListFragment;
import com.alvalix.connectcom.endpoint.chat.ChatAPI;
import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.groups.ConnectGroup;
import com.alvalix.connectcom.groups.GroupAddDialogFragment;
import com.alvalix.connectcom.groups.GroupLeaveDialogFragment;
import com.alvalix.connectcom.groups.GroupLinkSharingDialogFragment;
import com.alvalix.connectcom.groups.GroupMember;
import com.alvalix.connectcom.groups.GroupNameDialogFragment;
import com.alvalix.connectcom.groups.PostComment;
import com.alvalix.connectcom.groups.PostMenuDialog;
import com.alvalix.connectcom.location.BackgroundLocationSharingService;
import com.alvalix.connectcom.location.LocationSharingDialogFragment;
import com.alvalix.connectcom.location.LocationSharingTimeDialogFragment;
import com.alvalix.connectcom.location.RealTimeLocationObservableProvider;
import com.alvalix.connectcom.map.ConnectLocation;
import com.alvalix.connectcom.map.MapCollectionFragment;
import com.alvalix.connectcom.models.RealTimeLocationSharePOSTResponse;
import com.alvalix.connectcom.people.ConnectConnection;
import com.alvalix.connectcom.people.ConnectPerson;
import com.alvalix.connectcom.people.ConnectionProvider;
import com.alvalix.connectcom.people.ConnectionsDao;
import com.alvalix.connectcom.people.PeopleProfileInfoFragment;
import com.alvalix.connectcom.profile.LoggedInUser;
import com.alvalix.connectcom.profile.UserProfileFragment;
import com.alvalix.connectcom.search.DataFilter;
import com.alvalix.connectcom.search.FilterListFragment;
import com.alvalix.connectcom.sources.google.GoogleContactsImportHostActivity;
import com.alvalix.connectcom.util.ConnectExternalIntents;
import com.alvalix.connectcom.util.ConnectPhoneNumberUtils;
import com.alvalix.connectcom.util.ImageUtils;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.inject.Inject;
import com.localytics.android.Localytics;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.util.Ln;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Chat screen for a group or a one-on-one conversation. It acts as the callback target for the
 * chat list, group, post, location-sharing and profile fragments and dialogs it hosts.
 */
public final class ChatActivity extends GoogleContactsImportHostActivity implements
        CurrentLocationProvider, ActivityListFragment.ActivityListFragmentActionListener,
        ChatEditText.KeyboardListener, ChatListFragment.OnChatListsFragmentInteractionListener, MessagePersonDialog.OnMessagePersonListener,
        GroupAddDialogFragment.OnGroupAddFragmentListener,
        GroupLeaveDialogFragment.OnGroupLeaveFragmentListener,
        GroupLinkSharingDialogFragment.OnGroupLinkSharingFragmentListener,
        GroupNameDialogFragment.OnGroupNameFragmentListener,
        PostMenuDialog.OnPostMenuListener,
        LocationSharingDialogFragment.OnLocationSharingFragmentListener,
        LocationSharingTimeDialogFragment.OnLocationSharingTimeDialogListener,
        ConnectionProvider,
        PeopleProfileInfoFragment.ProfileDrawerListener,
        UserProfileFragment.OnUserProfileFragmentInteractionListener,
        UserProfileFragment.onUserToggleDrawerListener, FilterListFragment.OnFilterFragmentInteractionListener {

    private ChatEditText inputText;

    private ChatEditText imageInputText;

    @Inject
    private ChatAPI chatAPI;

    @Inject
    private ConnectAPI connectAPI;

    @Inject
    private ConnectChatMessageService connectChatMessageService;

    /**
     * Holds the message send and image upload subscriptions. The heart and location-sharing
     * requests are not added to it.
     */
    private ArrayList<Subscription> subscriptions;

    private ConnectGroup group;
    private String groupId;
    private boolean isChat;
    private String userId;
    private String selectedImage;
    /**
     * Read by sendImage in place of the input field's text when inputText is null.
     */
    private String preservedChatMessageText;

    @Inject
    private ConnectionsDao connectionsDao;
    public String startTab;
    public String currentTab;
    private boolean hasActivities;
    private ConnectPerson personOneOnOne;
    private ConnectConnection connection;
    private ConnectLocation usersCurrentLocation;
    private LocationSharingDialogFragment locationSharingFragment;

    @Inject
    private RealTimeLocationObservableProvider realTimeLocationObservableProvider;

    private FragmentManager fragmentManager;

    /**
     * Resends an image message. A value that is not a URL is treated as a local file and uploaded
     * first, named "<user id>_<millis>" (for example, id 42 at 1234 ms gives "42_1234"). The
     * message is then resent with the returned URL. A value that is already a URL is resent as it
     * is.
     */
    public void resendImageToServer(final ConnectChatMessage imageMessage) {
        imageMessage.setStatus(ConnectChatMessage.Status.SENDING);
        imageMessage.update();

        if (!ImageUtils.checkIfUrl(imageMessage.getImageUrl())) {
            subscriptions.add(putImage(imageMessage.getImageUrl(),
                    userRepository.getLoggedInUser().getId() + "_" + new Date().getTime())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Action1<String>() {
                                @Override
                                public void call(String amazonUrl) {
                                    // A null URL from the upload counts as a failure, the same as
                                    // an error, so the message is marked NOT_SENT and is not
                                    // resent.
                                    if (amazonUrl != null) {
                                        Date now = new Date();
                                        imageMessage.setGroupId(groupId);
                                        imageMessage.setConnectUserId(userRepository.getLoggedInUser().getCuid());
                                        imageMessage.setImageUrl(amazonUrl);
                                        imageMessage.setTimeStamp(now.getTime());
                                        imageMessage.setSystem(false);
                                        imageMessage.update();
                                        resendMessageToServer(imageMessage);
                                    } else {
                                        imageMessage.setStatus(ConnectChatMessage.Status.NOT_SENT);
                                        imageMessage.update();
                                        sendToChat(true);
                                        Toast.makeText(ChatActivity.this,
                                                "An error has occurred uploading the image.", Toast.LENGTH_SHORT).show();
                                        sendToChat(true);
                                    }
                                }
                            },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    Ln.e(throwable, "error sending file");
                                    Toast.makeText(ChatActivity.this,
                                            "An error has occurred uploading the image.", Toast.LENGTH_SHORT).show();
                                    imageMessage.setStatus(ConnectChatMessage.Status.NOT_SENT);
                                    imageMessage.update();
                                    sendToChat(true);
                                }
                            }
                    )
            );
        } else {
            resendMessageToServer(imageMessage);
        }
        // This runs right away, before any upload or send result arrives, so the SENDING status
        // set above is pushed first. The callbacks call it again once the result is known.
        sendToChat(true);
    }

    private void sendLocationMessage(NearLocation nearLocation) {
        ConnectChatMessage newMessage = ConnectChatMessage
                .create(groupId, userRepository.getLoggedInUser().getCuid(), nearLocation.getAddress() != null && !"".equals(nearLocation.getAddress()) ?
                                nearLocation.getAddress() : nearLocation.getName(), nearLocation.getLocation().latitude, nearLocation.getLocation().longitude,
                        new Date().getTime(), false
                );
        if (inputText != null) {
            inputText.setText("");
        }

        sendMessageToServer(newMessage);
    }

    /**
     * Sends a new message. With no group yet, the message goes to createGroup instead, and nothing
     * is inserted or sent from here.
     */
    public void sendMessageToServer(final ConnectChatMessage newMessage) {
        final Map<String, String> mapParams = new HashMap<>();
        mapParams.put("buttonName", "send_message");
        Localytics.tagEvent("ButtonTapped", mapParams);

        final String messageContent = newMessage.getMessageContent();
        if (groupId == null) {
            createGroup(newMessage);
        } else {
            final boolean hasTextToSend;

            // An image message goes out without its text. If it had text, the text is sent as a
            // separate message only after the image succeeds, so it always follows the image. This
            // branch does not insert the message; only plain messages are inserted here with
            // SENDING.
            if (newMessage.getImageUrl() != null && !"".equals(newMessage.getImageUrl())) {
                newMessage.setMessageContent(null);
                hasTextToSend = messageContent != null && !"".equals(messageContent);
            } else {
                hasTextToSend = false;
                newMessage.setStatus(ConnectChatMessage.Status.SENDING);
                newMessage.insert();
            }

            subscriptions.add(connectChatMessageService.createMessage(newMessage)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    new Action1<ConnectChatMessage>() {
                                        @Override
                                        public void call(ConnectChatMessage message) {
                                            // Copies the server's id, timestamp and photo URL onto
                                            // the local instance, so the stored row matches what
                                            // the server holds.
                                            newMessage.setMessageId(message.getMessageId());
                                            newMessage.setTimeStamp(message.getTimeStamp());
                                            newMessage.setStatus(ConnectChatMessage.Status.SENT);
                                            newMessage.setProfilePhotoUrl(message.getProfilePhotoUrl());
                                            newMessage.update();
                                            if (hasTextToSend) {
                                                imageInputText.setText(messageContent);
                                                sendMessage(false);
                                            }
                                            sendToChat(true);
                                            Ln.d("message sent");
                                        }
                                    },
                                    new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            // On failure the message is stored as NOT_SENT, and
                                            // any text split off an image is not sent.
                                            newMessage.setStatus(ConnectChatMessage.Status.NOT_SENT);
                                            newMessage.update();
                                            sendToChat(true);
                                            Ln.e(throwable, "error sending message");
                                        }
                                    }
                            )
            );
        }
    }

    /**
     * Same split of image and text as sendMessageToServer, but it always updates an existing
     * stored row instead of inserting. It also sets SENDING whatever the message type.
     */
    public void resendMessageToServer(final ConnectChatMessage message) {
        final String messageContent = message.getMessageContent();
        final boolean hasTextToSend;

        if (message.getImageUrl() != null && !"".equals(message.getImageUrl())) {
            message.setMessageContent(null);
            hasTextToSend = messageContent != null && !"".equals(messageContent);
        } else {
            hasTextToSend = false;
        }
        message.setStatus(ConnectChatMessage.Status.SENDING);
        message.update();

        subscriptions.add(connectChatMessageService.createMessage(message)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Action1<ConnectChatMessage>() {
                                    @Override
                                    public void call(ConnectChatMessage sentMessage) {
                                        message.setMessageId(sentMessage.getMessageId());
                                        message.setTimeStamp(sentMessage.getTimeStamp());
                                        message.setStatus(ConnectChatMessage.Status.SENT);
                                        message.setProfilePhotoUrl(sentMessage.getProfilePhotoUrl());
                                        message.update();
                                        if (hasTextToSend) {
                                            imageInputText.setText(messageContent);
                                            sendMessage(false);
                                        }
                                        sendToChat(true);
                                        Ln.d("message sent");
                                    }
                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        message.setStatus(ConnectChatMessage.Status.NOT_SENT);
                                        message.update();
                                        sendToChat(true);
                                        Ln.e(throwable, "error sending message");
                                    }
                                }
                        )
        );
        sendToChat(true);
    }

    /**
     * The view must carry the post id under TAG_POST_ID, or nothing happens. Whether the user's
     * heart is already in the local database decides between delete and create.
     */
    public void toggleHeart(View v) {
        if (v != null && v.getTag(R.id.TAG_POST_ID) != null) {
            boolean existsHeart = PostComment.findUserHeart(userRepository.getLoggedInUser().getCuid(), (String) v.getTag(R.id.TAG_POST_ID));
            if (existsHeart) {
                deleteHeart(v);
            } else {
                sendHeart(v);
            }
        }
    }

    private void sendHeart(final View v) {
        chatAPI.createHeart(userRepository.getLoggedInUser().getId(),
                userRepository.getLoggedInUser().getSessionToken(),
                PostComment.create(null, "heart", (String) v.getTag(R.id.TAG_POST_ID),
                        userRepository.getLoggedInUser().getCuid(), null, 0L))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PostComment>() {
                    @Override
                    public void call(PostComment response) {
                        response.insertDB();
                        // The tapped view's parent must be a ViewGroup that holds the count text.
                        // An empty count means zero hearts. For example, "" becomes "1" and the
                        // icon turns red, while "3" becomes "4".
                        TextView numberText = (TextView) ((ViewGroup) v.getParent()).findViewById(R.id.hearts_number_textview);
                        if (numberText != null) {
                            if (numberText.getText() == null || numberText.getText().toString().isEmpty()) {
                                numberText.setText(String.valueOf("1"));
                                ((ImageView) v).setImageResource(R.drawable.icon_heart_red);
                            } else {
                                int number = Integer.parseInt(numberText.getText().toString());
                                numberText.setText(String.valueOf(number + 1));
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Toast.makeText(ChatActivity.this, R.string.error_try_again, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void deleteHeart(final View v) {
        chatAPI.deleteHeart(userRepository.getLoggedInUser().getId(), userRepository.getLoggedInUser().getSessionToken(),
                (String) v.getTag(R.id.TAG_POST_ID))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PostComment>() {
                    @Override
                    public void call(PostComment response) {
                        // The local row is removed only after the server confirms the delete.
                        response.deleteDB();
                        TextView numberText = (TextView) ((ViewGroup) v.getParent()).findViewById(R.id.hearts_number_textview);
                        if (numberText != null) {
                            if (numberText.getText() != null && !numberText.getText().toString().isEmpty()) {
                                int number = Integer.parseInt(numberText.getText().toString());
                                // Removing the last heart clears the count to empty text and greys
                                // the icon, instead of showing "0".
                                if (number == 1) {
                                    numberText.setText(String.valueOf(""));
                                    ((ImageView) v).setImageResource(R.drawable.icon_heart_gray);
                                } else {
                                    numberText.setText(String.valueOf(number - 1));
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Toast.makeText(ChatActivity.this, R.string.error_try_again, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Builds an image message from the selected image. When the input field is absent, the
     * preserved text is used. The trimmed text is attached only when it is non-empty. The
     * selection is cleared whether or not an image was selected.
     */
    private void sendImage() {
        if (selectedImage != null) {
            final ConnectChatMessage newImageMessage = new ConnectChatMessage();
            LoggedInUser loggedInUser = userRepository.getLoggedInUser();
            final Date now = new Date();

            newImageMessage.setTimeStamp(now.getTime());
            // Uses the same "<user id>_<millis>" pattern as the upload name, with the same millis
            // as the message timestamp.
            String imageName = userRepository.getLoggedInUser().getId() + "_" + now.getTime();
            newImageMessage.setProfilePhotoUrl(loggedInUser.getProfileImageUrl());
            newImageMessage.setUsername(loggedInUser.getName());
            newImageMessage.setGroupId(groupId);
            newImageMessage.setConnectUserId(userRepository.getLoggedInUser().getCuid());

            String messageText;
            if (inputText != null) {
                messageText = inputText.getText().toString().trim();
            } else {
                messageText = preservedChatMessageText;
            }
            if (!"".equals(messageText)) {
                newImageMessage.setMessageContent(messageText);
            }
            newImageMessage.setImageName(imageName);
            newImageMessage.setImageUrl(selectedImage);
            newImageMessage.setMessageType(ConnectChatMessage.Type.IMAGE);
            clearImage();
            sendImageMessage(newImageMessage);
        }
        clearImage();
    }

    /**
     * Reloads the members for groupId from the local store and narrows the chat map to their user
     * ids, if the map fragment is attached. The title is refreshed only in chat mode.
     */
    public void updateGroupMembers() {
        if (group != null) {
            ArrayList<GroupMember> members;

            members = GroupMember.getGroupMembers(groupId, true);
            group.setMembers(members);
            MapCollectionFragment map = (MapCollectionFragment) fragmentManager.findFragmentByTag("chat_map_tag");
            if (map != null) {
                map.updateFilterIdList(GroupMember.getUserIdList((ArrayList) group.getMembers()));
            }
            if (isChat) {
                setActivityTitle(group.getGroupName(userRepository.getLoggedInUser().getCuid()));
            }
        }
    }

    @Override
    public Observable<ConnectConnection> getConnectionObservable() {
        return connectionsDao.getPerson(userId);
    }

    @Override
    public void onFilterFragmentInteraction(DataFilter dataFilter, boolean partialSearch) {

    }

    @Override
    public void restoreLists() {

    }

    @Override
    public ConnectLocation getCurrentLocation(){
        return usersCurrentLocation;
    }

    public void callGroupMember(View v) {
        if (v != null && v.getTag(R.id.TAG_PHONE_ID) != null) {
            // The tag holds a raw ArrayList of phone numbers, so the cast here is unchecked.
            ArrayList<Phonenumber.PhoneNumber> phones = (ArrayList) v.getTag(R.id.TAG_PHONE_ID);
            ConnectPhoneNumberUtils.ShowPhoneChooser(this, phones, true);
        }
    }

    public void emailGroupMember(View v) {
        if (v != null && v.getTag(R.id.TAG_EMAIL_ID) != null) {
            List<String> emails = (List<String>) v.getTag(R.id.TAG_EMAIL_ID);
            ConnectExternalIntents.emailArray(this, emails);
        }
    }

    /**
     * Shows the location-sharing warning first. Sharing starts only if the user accepts; on denial
     * nothing is started or sent.
     */
    @Override
    public void locationSharingTimeChosen(final long time, final LocationSharingTimeDialogFragment.AfterLocationSharedListener listener) {

        Log.d("CHAT_ACTIVITY", "Starting broadcast service from MainActivity");

        RTLWarningDialogFragment dlgRTLWarning = RTLWarningDialogFragment.create();

        dlgRTLWarning.setOnPermissionsAcceptedListener(new RTLWarningDialogFragment.OnPermissionsAcceptedListener() {
            @Override
            public void onPermissionsAccepted() {
                // time is a duration in milliseconds, while the service gets an absolute end in
                // epoch seconds. For example, 3,600,000 ms gives an end one hour from now, in
                // seconds. The backend call below gets the duration alone, as time / 1000 = 3600
                // seconds.
                long endTime = (time + System.currentTimeMillis()) / 1000;

                Intent intent = new Intent(ChatActivity.this, BackgroundLocationSharingService.class);
                intent.putExtra("com.alvalix.EXTRA_BROADCAST_DURATION", endTime);
                intent.putExtra("com.alvalix.EXTRA_GROUP_ID", groupId);
                // The service starts before the backend request is made, and its start does not
                // depend on that request's result.
                startService(intent);

                connectAPI.activateLocationSharing(userRepository.getLoggedInUser().getId(),
                        userRepository.getLoggedInUser().getSessionToken(), groupId, time / 1000)
                        .subscribe(new Action1<RealTimeLocationSharePOSTResponse>() {
                            @Override
                            public void call(RealTimeLocationSharePOSTResponse realTimeLocationSharePOSTResponse) {
                                realTimeLocationObservableProvider.getRefresher(groupId).forceRefresh();
                                // This static flag lives on MainActivity, so setting it here is
                                // seen outside this screen.
                                MainActivity.isCurrentUserSharingRTL = true;
                                if (listener != null) {
                                    listener.afterLocationShared();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.d("CHAT_ACTIVITY", "Error while starting RTL on backend: " + throwable.toString());
                                Toast.makeText(ChatActivity.this, getString(R.string.sharing_your_location_error), Toast.LENGTH_SHORT).show();
                            }
                        }, new Action0() { //onCompleted
                            @Override
                            public void call() {

                            }
                        });
            }

            @Override
            public void onPermissionsDenied() {

            }
        });

        dlgRTLWarning.show(getSupportFragmentManager(), "RTL_WARNING_DIALOG_TAG");
    }

    private void toggleLocationSharingMenu() {
        // One dialog instance is created lazily and reused on every toggle. It is shown with the
        // platform fragment manager, not the support one held in fragmentManager.
        if (locationSharingFragment == null) {
            locationSharingFragment = LocationSharingDialogFragment.newInstance();
        }
        locationSharingFragment.show(getFragmentManager(), "com.alvalix.TAG_LOCATION_SHARING_FRAGMENT");
    }

    /**
     * If the screen started on the activity tab and no tab has been chosen yet, activities always
     * show. Otherwise they need hasActivities and a follow value of 1, taken from the connection
     * when there is one, else from the one-on-one person.
     */
    private boolean isEnabledShowActivities() {
        boolean show;

        if (currentTab == null && startTab != null && startTab.equals("chat_activity_tag")) {
            show = true;
        } else if (connection != null) {
            show = hasActivities && connection.getFollow() == 1;
        } else {
            show = hasActivities && personOneOnOne.getFollow() == 1;
        }
        return show;
    }

    /**
     * Returns the list's string form, for example "[chat, share_location, send_emoticon, call]".
     * It returns "[]" when there is no one-on-one person or that person is not contactable. Call
     * and email are added only when the person has a phone number or an email.
     */
    private String getConnectionOpportunities(){
        ArrayList<String> connectionOpportunities = new ArrayList<>();

        if(personOneOnOne != null && (personOneOnOne.isContactable())){
            connectionOpportunities.add("chat");
            connectionOpportunities.add("share_location");
            connectionOpportunities.add("send_emoticon");
            if(personOneOnOne.hasPhoneNumber()){
                connectionOpportunities.add("call");
            }
            if(personOneOnOne.hasEmail()){
                connectionOpportunities.add("email");
            }
        }
        return connectionOpportunities.toString();
    }
}
