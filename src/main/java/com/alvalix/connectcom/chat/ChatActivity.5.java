package com.alvalix.connectcom.chat;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalix.connectcom.CurrentLocationProvider;
import com.alvalix.connectcom.R;
import com.alvalix.connectcom.activities.ActivityListFragment;
import com.alvalix.connectcom.endpoint.chat.ChatAPI;
import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.groups.AddMemberGroupActivity;
import com.alvalix.connectcom.groups.ConnectGroup;
import com.alvalix.connectcom.groups.GroupAddDialogFragment;
import com.alvalix.connectcom.groups.GroupLeaveDialogFragment;
import com.alvalix.connectcom.groups.GroupLinkSharingDialogFragment;
import com.alvalix.connectcom.groups.GroupMember;
import com.alvalix.connectcom.groups.GroupNameDialogFragment;
import com.alvalix.connectcom.groups.PostMenuDialog;
import com.alvalix.connectcom.groups.ShareGroupLinkResponse;
import com.alvalix.connectcom.location.LocationSharingDialogFragment;
import com.alvalix.connectcom.location.LocationSharingTimeDialogFragment;
import com.alvalix.connectcom.people.ConnectConnection;
import com.alvalix.connectcom.people.ConnectPerson;
import com.alvalix.connectcom.people.ConnectionProvider;
import com.alvalix.connectcom.people.ConnectionsDao;
import com.alvalix.connectcom.people.PeopleProfileInfoFragment;
import com.alvalix.connectcom.profile.UserProfileFragment;
import com.alvalix.connectcom.search.FilterListFragment;
import com.alvalix.connectcom.sources.google.GoogleContactsImportHostActivity;
import com.alvalix.connectcom.util.ConnectExternalIntents;
import com.alvalix.connectcom.util.ConnectPhoneNumberUtils;
import com.google.inject.Inject;
import java.util.ArrayList;

import roboguice.util.Ln;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * A chat 1on1 or group screen.
 */
public final class ChatActivity extends GoogleContactsImportHostActivity implements CurrentLocationProvider, ActivityListFragment.ActivityListFragmentActionListener,
        ChatEditText.KeyboardListener, ChatListFragment.OnChatListsFragmentInteractionListener, MessagePersonDialog.OnMessagePersonListener,
        GroupAddDialogFragment.OnGroupAddFragmentListener, GroupLeaveDialogFragment.OnGroupLeaveFragmentListener,
        GroupLinkSharingDialogFragment.OnGroupLinkSharingFragmentListener, GroupNameDialogFragment.OnGroupNameFragmentListener,
        PostMenuDialog.OnPostMenuListener, LocationSharingDialogFragment.OnLocationSharingFragmentListener, LocationSharingTimeDialogFragment.OnLocationSharingTimeDialogListener,
        ConnectionProvider, PeopleProfileInfoFragment.ProfileDrawerListener, UserProfileFragment.OnUserProfileFragmentInteractionListener, UserProfileFragment.onUserToggleDrawerListener, FilterListFragment.OnFilterFragmentInteractionListener {

    private String groupId;
    private boolean isSomeoneSharingRTL;
    private boolean fromPeople;

    private String userId;
    private LinearLayout toolsMenuLayout;
    private GroupLinkSharingDialogFragment groupLinkSharingDialogFragment;
    private String groupLink;
    private Switch followContactToggleButton;
    private ConnectConnection connection;
    @Inject
    private ConnectAPI connectAPI;
    @Inject
    private ChatAPI chatAPI;
    private ConnectGroup group;
    private Switch postsNotificationsToggleButton;
    private Switch chatsNotificationsToggleButton;
    private boolean isChat;
    private ConnectPerson personOneOnOne;

    /**
     * Callback to share a direct link to the group.
     *
     * @param view the layout for this callback
     */
    public void shareLinkOnClick(View view) {

        // Without a logged-in user there is no id or session token for the request, and the tap
        // does nothing.
        if (userRepository.getLoggedInUser() != null) {
            connectAPI.getGroupLink(userRepository.getLoggedInUser().getId(), userRepository.getLoggedInUser().getSessionToken(), groupId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ShareGroupLinkResponse>() {
                        @Override
                        public void call(ShareGroupLinkResponse shareGroupLinkResponse) {
                            // The link is stored before the dialog is shown, so the dialog's
                            // listener callbacks can read groupLink.
                            groupLink = shareGroupLinkResponse.getShareUrl();
                            // One dialog instance is created lazily and reused for later taps.
                            if (groupLinkSharingDialogFragment == null) {
                                groupLinkSharingDialogFragment = GroupLinkSharingDialogFragment.newInstance();
                            }
                            groupLinkSharingDialogFragment.show(getFragmentManager(), "com.alvalix.TAG_GROUP_LINK_SHARING_FRAGMENT");
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Ln.e(throwable, "error getting the group link");
                            // On failure, no dialog is shown; the user only sees a short Toast.
                            Toast.makeText(ChatActivity.this, R.string.getting_group_link_failure, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Adds the click listeners to the buttons in the tool menu taking into consideration the menuType that is being
     * displayed.
     *
     * @param menuType the type of tools menu being displayed.
     */
    private void addClickListeners(int menuType) {

        LinearLayout addNewPerson;
        LinearLayout addToGroupButton;
        TextView addNewPersonText;
        TextView turnGroupButton;
        TextView viewrtlButton;
        TextView viewMembers;
        TextView leaveButton;
        LinearLayout AddNewPersonMany;

        switch (menuType) {
            case 0:

                followContactToggleButton = (Switch) toolsMenuLayout.findViewById(R.id.follow_contact_toggle);
                if (connection != null) {
                    // A follow value of 1 means checked; any other value leaves the switch off.
                    followContactToggleButton.setChecked(connection.getFollow() == 1);
                } else {
                    // The person is looked up only once and kept in personOneOnOne. The fromPeople
                    // branches below and menu type 4 rely on that cached value to decide
                    // visibility.
                    if (personOneOnOne == null) {
                        personOneOnOne = ConnectionsDao.getPersonByUserId(userId);
                        if (personOneOnOne != null) {
                            followContactToggleButton.setChecked(personOneOnOne.getFollow() == 1);
                        }
                    }
                }

                // The listener is attached after setChecked so that restoring the stored follow
                // state does not fire the change handler and send a needless update.
                followContactToggleButton.setOnCheckedChangeListener(getSeeActivityFromContactChangeListener(userId));

                addNewPerson = (LinearLayout) toolsMenuLayout.findViewById(R.id.add_new_person_layout);
                addNewPersonText = (TextView) toolsMenuLayout.findViewById(R.id.add_new_person_text);

                if (!fromPeople) {
                    addNewPersonText.setText(R.string.tools_menu_add_to_chat);

                    addNewPerson.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request code 4 marks results from adding people to this chat. Code
                            // 10 below marks starting a new chat with this person.
                            startActivityForResult(ComposeChatActivity.newIntent(getApplicationContext(), groupId, true), 4);
                        }
                    });
                } else if (personOneOnOne != null && personOneOnOne.isContactable()) {
                    addNewPersonText.setText(R.string.tools_menu_add_to_new_chat);

                    addNewPerson.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivityForResult(ComposeChatActivity.newIntent(getApplicationContext(), groupId, userId), 10);
                        }
                    });
                } else {
                    addNewPerson.setVisibility(View.GONE);
                }

                addToGroupButton = (LinearLayout) toolsMenuLayout.findViewById(R.id.add_to_group_layout);
                // This uses the same contactability rule as the add-to-chat branch above. When
                // opened from people, a missing or non-contactable person hides this button.
                if (fromPeople && (personOneOnOne == null || !personOneOnOne.isContactable())) {
                    addToGroupButton.setVisibility(View.GONE);
                } else {
                    addToGroupButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showAddToGroupDialog();
                        }
                    });
                }
                break;

            case 1:
                break;

            case 2:
                Switch groupTypeToggleButton = (Switch) toolsMenuLayout.findViewById(R.id.toggle_group_type);
                // Each group toggle is optional in the inflated layout, so it is configured only
                // when the view is found.
                if (groupTypeToggleButton != null) {
                    groupTypeToggleButton.setChecked(group.getOpen());
                    // As with the follow switch, the state is set before the listener is attached,
                    // so the initial value does not trigger a server update.
                    groupTypeToggleButton.setOnCheckedChangeListener(groupTypeChangeListener());
                }
                Switch groupChatToggleButton = (Switch) toolsMenuLayout.findViewById(R.id.toggle_group_chat);
                if (groupChatToggleButton != null) {
                    groupChatToggleButton.setChecked(group.isChat());
                    groupChatToggleButton.setOnCheckedChangeListener(groupChatChangeListener());
                }
                Switch groupWallToggleButton = (Switch) toolsMenuLayout.findViewById(R.id.toggle_group_wall);
                if (groupWallToggleButton != null) {
                    groupWallToggleButton.setChecked(group.isWall());
                    groupWallToggleButton.setOnCheckedChangeListener(groupWallChangeListener());
                }
                // falls through

            case 3:
                RelativeLayout shareGroupLinkRelativeLayout = (RelativeLayout) toolsMenuLayout.findViewById(R.id.share_group_link);
                addClickListenerToShareLink(shareGroupLinkRelativeLayout);

                //set notifications settings
                postsNotificationsToggleButton = (Switch) toolsMenuLayout.findViewById(R.id.settings_menu_toggle_posts);
                chatsNotificationsToggleButton = (Switch) toolsMenuLayout.findViewById(R.id.settings_menu_toggle_chat_notifications);

                // Both notification switches are restored from the stored settings before their
                // listeners are attached. This keeps the restore from firing setPushEnabled.
                chatsNotificationsToggleButton.setChecked(getChatNotificationSettingState());
                postsNotificationsToggleButton.setChecked(getPostNotificationSettingState());

                postsNotificationsToggleButton.setOnCheckedChangeListener(groupsNotificationPostChangeListener());
                chatsNotificationsToggleButton.setOnCheckedChangeListener(groupsNotificationChatChangeListener());

                //set the name change
                TextView nameGroupButton = (TextView) toolsMenuLayout.findViewById(R.id.change_group_name);

                nameGroupButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showChangeGroupNameDialog();
                    }
                });

                AddNewPersonMany = (LinearLayout) toolsMenuLayout.findViewById(R.id.add_new_person_many);
                // The add-many-members row stays only when the group is open or the logged-in
                // user's cuid equals the group admin. Otherwise it is hidden, so closed groups
                // admit new members only through the admin.
                if (!group.getOpen() && !group.getAdmin().equals(userRepository.getLoggedInUser().getCuid())) {
                    AddNewPersonMany.setVisibility(View.GONE);
                } else {
                    AddNewPersonMany.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivityForResult(AddMemberGroupActivity.newIntent(getApplicationContext(), groupId), 5);
                        }
                    });
                }

                // This guard is needed because case 2 also runs this code. The leave action is
                // wired only for type 3, not for type 2.
                if (menuType == 3) {
                    leaveButton = (TextView) toolsMenuLayout.findViewById(R.id.leave_group);
                    if (isChat) {
                        leaveButton.setText(R.string.leave_chat_leave_action);
                    }
                    leaveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showLeaveConfirmationDialog();
                        }
                    });
                }
                break;

            case 4:
                followContactToggleButton = (Switch) toolsMenuLayout.findViewById(R.id.follow_contact_toggle);
                if (connection != null) {
                    followContactToggleButton.setChecked(connection.getFollow() == 1);
                } else if (personOneOnOne == null) {
                    personOneOnOne = ConnectionsDao.getPersonByUserId(userId);
                    if (personOneOnOne != null) {
                        followContactToggleButton.setChecked(personOneOnOne.getFollow() == 1);
                    }
                }


                // The listener is attached only after the initial checked state is applied, for
                // the same reason as in menu type 0.
                followContactToggleButton.setOnCheckedChangeListener(getSeeActivityFromContactChangeListener(userId));

                addNewPerson = (LinearLayout) toolsMenuLayout.findViewById(R.id.add_new_person_layout);
                addNewPersonText = (TextView) toolsMenuLayout.findViewById(R.id.add_new_person_text);

                if (personOneOnOne != null) {
                    // Takes the text before the first space, so "Ann Lee" gives "Ann", and a name
                    // without spaces is used whole. It is final so the invite listeners below can
                    // capture it.
                    final String firstName = personOneOnOne.getName().split(" ")[0];

                    // The invite rows are wired only for channels the person actually has.
                    // Otherwise tapping them does nothing.
                    if (personOneOnOne.hasPhoneNumber()) {
                        View inviteViaSms = toolsMenuLayout.findViewById(R.id.invite_via_sms);

                        inviteViaSms.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ConnectPhoneNumberUtils.ShowPhoneChooserForInvite(ChatActivity.this, (ArrayList) personOneOnOne.getContactInfos().getPhones(), firstName);
                            }
                        });
                    }

                    if (personOneOnOne.hasEmail()) {
                        View inviteViaEmail = toolsMenuLayout.findViewById(R.id.invite_via_email);

                        inviteViaEmail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ConnectExternalIntents.emailsForInvite(ChatActivity.this, personOneOnOne.getContactInfos().getEmails(), firstName);
                            }
                        });
                    }
                }

                if (personOneOnOne != null && personOneOnOne.isContactable()) {
                    addNewPersonText.setText(R.string.tools_menu_add_to_new_chat);

                    addNewPerson.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivityForResult(ComposeChatActivity.newIntent(getApplicationContext(), groupId, userId),
                                    10);
                        }
                    });
                } else {
                    addNewPerson.setVisibility(View.GONE);
                }

                addToGroupButton = (LinearLayout) toolsMenuLayout.findViewById(R.id.add_to_group_layout);
                if (personOneOnOne != null && personOneOnOne.isContactable()) {
                    addToGroupButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showAddToGroupDialog();
                        }
                    });
                } else {
                    addToGroupButton.setVisibility(View.GONE);
                }

                View chatNotificationView = toolsMenuLayout.findViewById(R.id.chat_notification_layout);
                // Menu type 4 never shows the chat notification row.
                chatNotificationView.setVisibility(View.GONE);
                break;

            default:
                break;
        }

        // Menu types 0 and 1 show the chat notification switch only when a group exists. Without a
        // groupId there is no group for the setting to apply to, so the row is hidden.
        if (menuType == 0 || menuType == 1) {

            //chat notifications options are only shown when there is a group
            if (groupId != null) {
                //set chat notifications options
                chatsNotificationsToggleButton = (Switch) toolsMenuLayout.findViewById(R.id.settings_menu_toggle_chat_notifications);

                chatsNotificationsToggleButton.setChecked(getChatNotificationSettingState());
                chatsNotificationsToggleButton.setOnCheckedChangeListener(groupsNotificationChatChangeListener());
            } else {
                View chatNotificationView = toolsMenuLayout.findViewById(R.id.chat_notification_layout);
                chatNotificationView.setVisibility(View.GONE);
            }
        }

        if (menuType == 1) {
            viewrtlButton = (TextView) toolsMenuLayout.findViewById(R.id.view_shared_locations);
            if (isSomeoneSharingRTL) {
                viewrtlButton.setVisibility(View.VISIBLE);
                viewrtlButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onRTLActionViewClicked();
                    }
                });
            } else {
                viewrtlButton.setVisibility(View.GONE);
            }

            turnGroupButton = (TextView) toolsMenuLayout.findViewById(R.id.turn_into_group);

            turnGroupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showChangeGroupNameDialog();
                }
            });

            viewMembers = (TextView) toolsMenuLayout.findViewById(R.id.people_in_this_chat);

            viewMembers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A failure starting the members screen is logged and swallowed so the tap
                    // cannot crash the activity.
                    try {
                        startActivityForResult(ChatMembersActivity.newIntent(getApplicationContext(), groupId), 8);
                    } catch (final Exception e) {
                        Ln.e(e);
                    }
                }
            });

            AddNewPersonMany = (LinearLayout) toolsMenuLayout.findViewById(R.id.add_new_person_many);

            // Adding members is allowed in a chat, in an open group, or for the group admin. The
            // null checks on group and admin let this run before a group is loaded.
            if (isChat || (group != null && (group.getOpen() || (group.getAdmin() != null && group.getAdmin().equals(userRepository.getLoggedInUser().getCuid()))))) {
                AddNewPersonMany.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivityForResult(AddMemberGroupActivity.newIntent(getApplicationContext(), groupId), 5);
                    }
                });
            } else {
                AddNewPersonMany.setVisibility(View.GONE);
            }

            leaveButton = (TextView) toolsMenuLayout.findViewById(R.id.leave_group);

            if (isChat) {
                leaveButton.setText(R.string.leave_chat_leave_action);
            }

            leaveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLeaveConfirmationDialog();
                }
            });
        }

        TextView viewSharedPhotos = (TextView) toolsMenuLayout.findViewById(R.id.shared_photos);

        // Shared photos are hidden when the screen was opened from people. Every other case opens
        // the shared photos screen.
        if (fromPeople) {
            viewSharedPhotos.setVisibility(View.GONE);
        } else if (fromPeople && (groupId == null || !group.isThereSharedPhotos()) && (!fromPeople || groupId == null)) {
            viewSharedPhotos.setVisibility(View.GONE);
        } else {
            viewSharedPhotos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Request code 4 is also used by add-to-chat in menu type 0, so a result with
                    // code 4 may come from either screen.
                    startActivityForResult(SharedPhotosActivity.newIntent(getApplicationContext(), groupId), 4);
                }
            });
        }
    }

    /**
     * Routes taps on the share-link row to shareLinkOnClick, which fetches a fresh link each time.
     */
    private void addClickListenerToShareLink(RelativeLayout shareGroupLinkRelativeLayout) {
        shareGroupLinkRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareLinkOnClick(view);
            }
        });
    }

    /**
     * Enables/Disables push notifications for posts and/or chats on a particular chat.
     *
     * @param groupId              The group to which the setting applies
     * @param posts                posts notification value
     * @param chat                 chat notification value
     * @param isChatNotification   argument to indicate if the user is toggling the chat notification or not
     */
    private void setPushEnabled(final String groupId, final Boolean posts, final Boolean chat, final Boolean isChatNotification) {
        this.chatAPI.putSetting(userRepository.getLoggedInUser().getId(), userRepository.getLoggedInUser().getSessionToken(),
                groupId, SettingsPutRequest.buildSettings(posts, chat))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SettingsPutResponse>() {
                    @Override
                    public void call(SettingsPutResponse response) {
                        // Local member settings are updated only after the server accepts the
                        // change. The stored state therefore matches what the server holds.
                        GroupMember.updateNotificationSettings(groupId, userRepository.getLoggedInUser().getCuid(), posts, chat);
                        // Only the switch that was toggled is re-enabled; the other is left as it
                        // is. Errors go to a listener given the same flag, so it can address the
                        // same switch.
                        if (isChatNotification) {
                            chatsNotificationsToggleButton.setEnabled(true);
                        } else {
                            postsNotificationsToggleButton.setEnabled(true);
                        }
                    }
                }, new ServiceUpdateNotificationSettingErrorListener(isChatNotification));
    }
}
