package com.alvalix.connectcom.chat;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalix.connectcom.CurrentLocationProvider;
import com.alvalix.connectcom.R;
import com.alvalix.connectcom.activities.ActivityListFragment;
import com.alvalix.connectcom.endpoint.chat.ChatAPI;
import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.groups.ConnectGroup;
import com.alvalix.connectcom.groups.GroupAddDialogFragment;
import com.alvalix.connectcom.groups.GroupLeaveDialogFragment;
import com.alvalix.connectcom.groups.GroupLinkSharingDialogFragment;
import com.alvalix.connectcom.groups.GroupNameDialogFragment;
import com.alvalix.connectcom.groups.PostMenuDialog;
import com.alvalix.connectcom.location.LocationSharingDialogFragment;
import com.alvalix.connectcom.location.LocationSharingTimeDialogFragment;
import com.alvalix.connectcom.people.ConnectConnection;
import com.alvalix.connectcom.people.ConnectPerson;
import com.alvalix.connectcom.people.ConnectionProvider;
import com.alvalix.connectcom.people.ConnectionsDao;
import com.alvalix.connectcom.people.PeopleProfileInfoFragment;
import com.alvalix.connectcom.profile.LoggedInUser;
import com.alvalix.connectcom.profile.UserProfileFragment;
import com.alvalix.connectcom.search.FilterListFragment;
import com.alvalix.connectcom.sources.google.GoogleContactsImportHostActivity;
import com.alvalix.connectcom.util.ConnectUIUtils;
import com.alvalix.connectcom.util.ConnectionPutResponse;
import com.alvalix.connectcom.util.ImageUtils;
import com.google.inject.Inject;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;
import java.util.Date;

import roboguice.util.Ln;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Chat screen for a group or a single person. It switches its tab fragments and acts as the
 * listener for its fragments and dialogs.
 */
public final class ChatActivity extends GoogleContactsImportHostActivity implements CurrentLocationProvider, ActivityListFragment.ActivityListFragmentActionListener,
        ChatEditText.KeyboardListener, ChatListFragment.OnChatListsFragmentInteractionListener, MessagePersonDialog.OnMessagePersonListener,
        GroupAddDialogFragment.OnGroupAddFragmentListener, GroupLeaveDialogFragment.OnGroupLeaveFragmentListener,
        GroupLinkSharingDialogFragment.OnGroupLinkSharingFragmentListener, GroupNameDialogFragment.OnGroupNameFragmentListener,
        PostMenuDialog.OnPostMenuListener,
        LocationSharingDialogFragment.OnLocationSharingFragmentListener, LocationSharingTimeDialogFragment.OnLocationSharingTimeDialogListener,
        ConnectionProvider, PeopleProfileInfoFragment.ProfileDrawerListener, UserProfileFragment.OnUserProfileFragmentInteractionListener,
        UserProfileFragment.onUserToggleDrawerListener, FilterListFragment.OnFilterFragmentInteractionListener {

    @Inject private ConnectAPI connectAPI;
    @Inject private ChatAPI chatAPI;

    private ChatEditText inputText;
    private ChatEditText imageInputText;
    private ImageView smileButton;
    private ImageView imagePreview;
    private ImageView callButton;
    private ImageView messageButton;
    private ImageView emailButton;
    private TextView activityTitleTextView;
    private Switch followContactToggleButton;
    private FragmentManager fragmentManager;

    public String startTab;
    public String currentTab;
    private String selectedImage;
    private String groupId;
    private ConnectPerson personOneOnOne;
    private ConnectConnection connection;

    private GroupLeaveDialogFragment groupLeaveDialogFragment;

    private GroupNameDialogFragment groupNameDialogFragment;

    private String activityTitleString;
    private ConnectGroup group;
    private boolean isPreviewLoaded = false;
    private boolean updatingSeeActivityFromContact = false;
    private boolean hasLoadedButtons = false;
    private boolean manyMembers;
    private boolean isChat;
    private boolean fromPeople;
    private ArrayList<Subscription> subscriptions;

    private void seeActivityFromContact(final String contactId, final Boolean follow) {
        // Follow is sent as 1 or 0. The switch stays disabled until one of the callbacks below
        // re-enables it.
        this.connectAPI.putFollowContact(userRepository.getLoggedInUser().getId(), userRepository.getLoggedInUser().getSessionToken(), contactId, follow ? 1 : 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ConnectionPutResponse>() {
                    @Override
                    public void call(ConnectionPutResponse connectionPutResponse) {
                        // The in-progress flag and the enabled state are restored on both success
                        // and failure.
                        updatingSeeActivityFromContact = false;
                        followContactToggleButton.setEnabled(true);
                        ConnectionsDao.storeConnectConnectionFollowState(contactId, follow ? 1 : 0);
                        if(connection != null) {
                            connection.setFollow(!follow ? 0 : 1);
                        }
                        else {
                            personOneOnOne.setFollow(!follow ? 0 : 1);
                        }
                        // Unfollowing while the activity tab is current moves to the info tab
                        // before configureTabs rebuilds the tabs.
                        if(!follow && currentTab != null && currentTab.equals("chat_activity_tag")) {
                            currentTab = "chat_info_tag";
                        }
                        configureTabs();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Toast.makeText(ChatActivity.this, R.string.error_follow_update_state, Toast.LENGTH_SHORT).show();
                        // On failure the switch is flipped back to its prior state by inverting
                        // whatever it shows now.
                        followContactToggleButton.setChecked(!followContactToggleButton.isChecked());
                        followContactToggleButton.setEnabled(true);
                        updatingSeeActivityFromContact = false;
                    }
                });
    }

    private void toggleGroupType(final Switch toggle) {
        ConnectGroup.Settings settings = this.group.getSettings();
        settings.setOpen(toggle.isChecked());
        // The request wraps the group's settings after the open flag has been set from the switch.
        ConnectGroup.SettingsPutRequest settingsRequest = this.group.new SettingsPutRequest(settings);
        this.chatAPI.putGroupSettings(this.group.getGroupId(), this.userRepository.getLoggedInUser().getId(), this.userRepository.getLoggedInUser().getSessionToken(), settingsRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ConnectGroup.SettingsPutRequest>() {
                    @Override
                    public void call(ConnectGroup.SettingsPutRequest settingsPutResponse) {
                        // The group's stored flag changes only after the server accepts the
                        // change. On error the switch is reverted instead.
                        group.setDBOpen(toggle.isChecked());
                        updateTextOptionsGroupAdmin();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Toast.makeText(ChatActivity.this, R.string.error_settings_update, Toast.LENGTH_SHORT).show();
                        // The listener is detached before the switch is reverted, so the revert
                        // does not fire it and send a second settings request. A fresh listener is
                        // attached afterwards.
                        toggle.setOnCheckedChangeListener(null);
                        toggle.setChecked(!toggle.isChecked());
                        toggle.setOnCheckedChangeListener(groupTypeChangeListener());
                    }
                });

    }

    private void toggleGroupChat(final Switch toggle) {
        ConnectGroup.Settings settings = this.group.getSettings();
        settings.setChat(toggle.isChecked());
        ConnectGroup.SettingsPutRequest settingsRequest = this.group.new SettingsPutRequest(settings);
        this.chatAPI.putGroupSettings(this.group.getGroupId(), this.userRepository.getLoggedInUser().getId(), this.userRepository.getLoggedInUser().getSessionToken(), settingsRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ConnectGroup.SettingsPutRequest>() {
                    @Override
                    public void call(ConnectGroup.SettingsPutRequest settingsPutResponse) {
                        group.setDBChat(toggle.isChecked());
                        updateTextOptionsGroupAdmin();
                        // Turning chat on or off clears both remembered tabs, so configureTabs
                        // starts with no tab remembered.
                        startTab = null;
                        currentTab = null;
                        configureTabs();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Toast.makeText(ChatActivity.this, R.string.error_settings_update, Toast.LENGTH_SHORT).show();
                        toggle.setOnCheckedChangeListener(null);
                        toggle.setChecked(!toggle.isChecked());
                        toggle.setOnCheckedChangeListener(groupChatChangeListener());
                    }
                });

    }

    private void toggleGroupWall(final Switch toggle) {
        ConnectGroup.Settings settings = this.group.getSettings();
        settings.setWall(toggle.isChecked());
        ConnectGroup.SettingsPutRequest settingsRequest = this.group.new SettingsPutRequest(settings);
        this.chatAPI.putGroupSettings(this.group.getGroupId(), this.userRepository.getLoggedInUser().getId(), this.userRepository.getLoggedInUser().getSessionToken(), settingsRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ConnectGroup.SettingsPutRequest>() {
                    @Override
                    public void call(ConnectGroup.SettingsPutRequest settingsPutResponse) {
                        group.setDBWall(toggle.isChecked());
                        updateTextOptionsGroupAdmin();
                        // Turning the wall on or off clears both remembered tabs, so configureTabs
                        // starts with no tab remembered.
                        startTab = null;
                        currentTab = null;
                        configureTabs();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Toast.makeText(ChatActivity.this, R.string.error_settings_update, Toast.LENGTH_SHORT).show();
                        toggle.setOnCheckedChangeListener(null);
                        toggle.setChecked(!toggle.isChecked());
                        toggle.setOnCheckedChangeListener(groupWallChangeListener());
                    }
                });

    }

    /**
     * The title is kept in activityTitleString even when the title view does not exist yet.
     */
    private void setActivityTitle(String title) {
        if (this.activityTitleTextView != null)
            this.activityTitleTextView.setText(title);
        this.activityTitleString = title;
    }

    private void showLeaveConfirmationDialog() {
        // The dialog is created once and reused, so isChat is read only at first creation.
        if (groupLeaveDialogFragment == null) groupLeaveDialogFragment = GroupLeaveDialogFragment.newInstance(this.isChat);
        groupLeaveDialogFragment.show(getFragmentManager(), "com.alvalix.TAG_GROUP_LEAVE_FRAGMENT");
    }

    private void showChangeGroupNameDialog() {
        // The dialog is created once and reused, so isChat is read only at first creation.
        if (groupNameDialogFragment == null) groupNameDialogFragment = GroupNameDialogFragment.newInstance(this.isChat);
        groupNameDialogFragment.show(getFragmentManager(), "com.alvalix.TAG_GROUP_NAME_FRAGMENT");
    }

    @Override
    public void onChangeGroupNameButtonClicked(String name) {
        // A null or empty name is rejected with a toast and no request is sent.
        if(name != null && !name.isEmpty()) {
            ConnectGroup.Settings settings = this.group.getSettings();
            settings.setName(name);
            ConnectGroup.SettingsPutRequest settingsRequest = this.group.new SettingsPutRequest(settings);
            this.chatAPI.putGroupSettings(this.group.getGroupId(), this.userRepository.getLoggedInUser().getId(), this.userRepository.getLoggedInUser().getSessionToken(), settingsRequest)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ConnectGroup.SettingsPutRequest>() {
                        @Override
                        public void call(ConnectGroup.SettingsPutRequest settingsPutResponse) {
                            // A null response changes nothing, and the name dialog stays open.
                            if(settingsPutResponse != null) {
                                group.setDBName(settingsPutResponse.getSettings().getName());
                                if(groupNameDialogFragment != null)
                                    groupNameDialogFragment.dismiss();
                                toggleToolsMenu();
                                InputMethodManager imm = (InputMethodManager) ChatActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                                // toggleSoftInput flips the keyboard's current state, so it hides
                                // the keyboard only if the keyboard is showing at this point.
                                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_NOT_ALWAYS);
                                configureVarsAndUI(true);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Toast.makeText(ChatActivity.this, R.string.error_settings_update, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
        else {
            Toast.makeText(this, R.string.empty_group_name, Toast.LENGTH_SHORT).show();
        }
    }

    public void setFragment(View v, Fragment fragment, String tag) {
        this.hideEmoticonList();
        // The keyboard stays open only when a chat that does not have many members switches to the
        // chat container. Every other switch hides it.
        if(!this.isChat || this.manyMembers || !tag.equals("chat_container_tag")) {
            this.hideKeyboard();
        }
        ConnectUIUtils.markClicked(v);

        // Layouts without the chat input only switch the fragment.
        if (this.findViewById(R.id.chat_input_layout) != null) {
            if (tag.equals("group_wall_tag")) {
                // Coming from the chat container, the input is already visible, so only the hint,
                // preview and smile button change.
                if(this.currentTab != null && this.currentTab.equals("chat_container_tag")){
                    imagePreview.setVisibility(View.GONE);
                    inputText.setHint(getResources().getString(R.string.wall_post_input_hint));
                    smileButton.setVisibility(View.GONE);
                }
                else{
                    this.findViewById(R.id.chat_input_layout).setVisibility(View.VISIBLE);
                    this.findViewById(R.id.chat_many).setVisibility(View.VISIBLE);
                    this.findViewById(R.id.chat_one_to_one).setVisibility(View.GONE);
                    inputText.setHint(getResources().getString(R.string.wall_post_input_hint));
                    smileButton.setVisibility(View.GONE);
                    callButton.setVisibility(View.GONE);
                    emailButton.setVisibility(View.GONE);
                    messageButton.setVisibility(View.GONE);
                }
            } else if (tag.equals("group_member_tag") || tag.equals("chat_map_tag")) {
                this.findViewById(R.id.chat_input_layout).setVisibility(View.GONE);
            } else if (tag.equals("chat_container_tag") || this.fromPeople || (this.isChat && !this.manyMembers)) {
                if (this.isChat && !this.manyMembers) {
                    // Opened from people with no person, or with a person who cannot be contacted,
                    // the input is hidden entirely.
                    if(this.fromPeople && (this.personOneOnOne == null || !this.personOneOnOne.isContactable())) {
                        this.findViewById(R.id.chat_input_layout).setVisibility(View.GONE);
                    }
                    else {
                        this.findViewById(R.id.chat_many).setVisibility(View.GONE);
                        this.findViewById(R.id.chat_one_to_one).setVisibility(View.VISIBLE);
                        this.findViewById(R.id.chat_input_layout).setVisibility(View.VISIBLE);
                        this.inputText.setHint(getResources().getString(R.string.chat_input_hint));
                        this.smileButton.setVisibility(View.VISIBLE);
                        this.callButton.setVisibility(View.VISIBLE);
                        this.emailButton.setVisibility(View.VISIBLE);
                        this.messageButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    this.findViewById(R.id.chat_many).setVisibility(View.VISIBLE);
                    this.findViewById(R.id.chat_one_to_one).setVisibility(View.GONE);
                    this.findViewById(R.id.chat_input_layout).setVisibility(View.VISIBLE);
                    inputText.setHint(getResources().getString(R.string.chat_input_hint));
                    smileButton.setVisibility(View.VISIBLE);
                    callButton.setVisibility(View.GONE);
                    emailButton.setVisibility(View.GONE);
                    messageButton.setVisibility(View.GONE);
                }
                // A pending image keeps its preview visible when returning to the chat input.
                if (selectedImage != null) imagePreview.setVisibility(View.VISIBLE);
            }
        }
        // currentTab is assigned only after the commit, so the checks above see the previous tab.
        commitFragmentTransactions(fragment, tag);
        this.currentTab = tag;
    }

    private void commitFragmentTransactions(Fragment fragment, String tag){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // getFragments may return null, and the list may hold null entries. Both cases are
        // skipped.
        if (fragmentManager.getFragments() != null) {
            for (Fragment existingFragment : fragmentManager.getFragments()) {
                String existingTag = existingFragment == null ? null : existingFragment.getTag();
                // The fragment tagged "user_profile_fragment" is never hidden by a tab switch.
                if ((existingTag != null) && !existingTag.equals(tag) && !existingTag.equals("user_profile_fragment")) {
                    Fragment fragmentToHide = fragmentManager.findFragmentByTag(existingTag);
                    if (fragmentToHide != null) {
                        transaction.hide(fragmentToHide);
                    }
                }
            }
        }
        if (fragmentManager.findFragmentByTag(tag) == null) {
            // The activity fragment is added only while activities are enabled. Any other new tag
            // is always added.
            if(!tag.equals("chat_activity_tag") || isEnabledShowActivities()) {
                transaction.add(R.id.chat_activity_content, fragment, tag);
            }
        }
        transaction.show(fragment);
        // Allowing state loss keeps the commit from throwing after the state has been saved. The
        // tab change may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    private void sendEmoticon(String emoToSend) {
        // An emoticon is sent as a plain text message from the logged-in user, stamped with the
        // current time.
        ConnectChatMessage newMessage = ConnectChatMessage.create(null, this.groupId, this.userRepository.getLoggedInUser().getCuid(), this.userRepository.getLoggedInUser().getName(), this.userRepository.getLoggedInUser().getProfileImageUrl(), emoToSend, null, new Date().getTime(), false);
        this.sendMessageToServer(newMessage);
    }

    /**
     * Clearing the image also clears the typed text.
     */
    public void clearImage() {
        this.selectedImage = null;
        if(this.imagePreview != null) {
            this.imagePreview.setImageBitmap(null);
            this.imagePreview.setVisibility(View.GONE);
        }
        clearText();
    }

    public void clearText() {
        if(this.inputText != null)
            this.inputText.setText("");
    }

    public void clearImageText() {
        if(this.imageInputText != null)
            this.imageInputText.setText("");
    }

    private void showChatImagePreview() {
        // A second call while a preview is loaded only clears the flag and loads nothing. Every
        // call schedules the keyboard.
        if ((this.imagePreview != null) && !this.isPreviewLoaded) {
            if (this.selectedImage != null) {
                Picasso.with(this.getApplicationContext())
                        .load(Uri.parse(this.selectedImage))
                        .fit().centerCrop()
                        .into(this.imagePreview);
                this.imagePreview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showImageOptionsMenu();
                    }
                });
                this.imagePreview.setVisibility(View.VISIBLE);
                this.isPreviewLoaded = true;
            } else {
                // A missing image path clears the preview and also the typed text, then reports
                // the error.
                clearImage();
                Toast.makeText(this, "An error has occurred loading the image.", Toast.LENGTH_SHORT).show();
            }
        } else this.isPreviewLoaded = false;
        if (this.inputText != null) {
            // The keyboard is shown 100 ms later, posted on the input view, rather than straight
            // away.
            this.inputText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard(true);
                }
            }, 100);
        }
    }

    private void sendMessage(boolean isNormalMessage) {
        String currentTypedText;
        if(isNormalMessage) currentTypedText = inputText.getText().toString().trim();
        else currentTypedText = imageInputText.getText().toString().trim();

		LoggedInUser loggedInUser = this.userRepository.getLoggedInUser();

        // Text is trimmed, so whitespace-only input is not sent, but the field is still cleared
        // below.
        if (!"".equals(currentTypedText)) {
            ConnectChatMessage newMessage =
                    ConnectChatMessage.create(null, this.groupId, loggedInUser.getCuid(), loggedInUser.getName(), loggedInUser.getProfileImageUrl(), currentTypedText, null, new Date().getTime(), false);
            this.sendMessageToServer(newMessage);

        } // Else this is an empty post, do nothing

        // Only the field the text was read from is cleared.
        if(isNormalMessage) clearText();
        else clearImageText();
    }

    private void sendImageMessage(final ConnectChatMessage newImageMessage) {
        // Without a group id, the chat is shown and the group is created with this message instead
        // of sending it here.
        if (newImageMessage.getGroupId() == null) {
            sendToChat(true);
            createGroup(newImageMessage);
        } else {
            // The message is stored locally as SENDING before any upload, so it exists in storage
            // while the upload runs. Later steps only update this row.
            newImageMessage.setStatus(ConnectChatMessage.Status.SENDING);
            newImageMessage.insert();

            // Local images are uploaded first. An image that is already a URL is sent as is.
            if (!ImageUtils.checkIfUrl(newImageMessage.getImageUrl())) {
                // The upload key is the user id, an underscore and the current epoch milliseconds,
                // e.g. user 42 at 1500000000000 gives "42_1500000000000". Two uploads by one user
                // in the same millisecond get the same key.
                this.subscriptions.add(this.putImage(newImageMessage.getImageUrl(), this.userRepository.getLoggedInUser().getId() + "_" + (new Date()).getTime())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String amazonUrl) {
                                // A null URL is handled like an upload error: the message is
                                // marked NOT_SENT and the chat is shown.
                                if (amazonUrl != null) {
                                    Date now = new Date();
                                    // Group and sender are set again from the current screen state
                                    // before the message is sent.
                                    newImageMessage.setGroupId(ChatActivity.this.groupId);
                                    newImageMessage.setConnectUserId(ChatActivity.this.userRepository.getLoggedInUser().getCuid());
                                    newImageMessage.setImageUrl(amazonUrl);
                                    // The timestamp is reset to when the upload completed, not
                                    // when the message was created.
                                    newImageMessage.setTimeStamp(now.getTime());
                                    newImageMessage.setSystem(false);
                                    newImageMessage.update();
                                    ChatActivity.this.sendMessageToServer(newImageMessage);
                                } else {
                                    newImageMessage.setStatus(ConnectChatMessage.Status.NOT_SENT);
                                    newImageMessage.update();
                                    ChatActivity.this.sendToChat(true);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Ln.e(throwable, "error sending image");
                                newImageMessage.setStatus(ConnectChatMessage.Status.NOT_SENT);
                                newImageMessage.update();
                                ChatActivity.this.sendToChat(true);
                            }
                        }));
            } else this.sendMessageToServer(newImageMessage);
            // This runs right after the upload starts, not when it finishes, and only once the
            // buttons have loaded. The callbacks call sendToChat again when they finish.
            if (this.hasLoadedButtons) {
                sendToChat(true);
            }
        }

    }

}
