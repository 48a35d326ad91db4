package com.alvalix.connectcom.chat;

import android.app.ActionBar;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.connectcom.CurrentLocationProvider;
import com.alvalix.connectcom.R;
import com.alvalix.connectcom.activities.ActivityListFragment;
import com.alvalix.connectcom.groups.ConnectGroup;
import com.alvalix.connectcom.groups.GroupAddDialogFragment;
import com.alvalix.connectcom.groups.GroupLeaveDialogFragment;
import com.alvalix.connectcom.groups.GroupLinkSharingDialogFragment;
import com.alvalix.connectcom.groups.GroupMember;
import com.alvalix.connectcom.groups.GroupMemberFragment;
import com.alvalix.connectcom.groups.GroupNameDialogFragment;
import com.alvalix.connectcom.groups.PostMenuDialog;
import com.alvalix.connectcom.location.LocationSharingDialogFragment;
import com.alvalix.connectcom.location.LocationSharingTimeDialogFragment;
import com.alvalix.connectcom.map.MapCollectionFragment;
import com.alvalix.connectcom.models.RealTimeLocationShareGETResponse;
import com.alvalix.connectcom.people.ConnectPerson;
import com.alvalix.connectcom.people.ConnectionProvider;
import com.alvalix.connectcom.people.PeopleProfileInfoFragment;
import com.alvalix.connectcom.profile.UserProfileFragment;
import com.alvalix.connectcom.search.DataFilter;
import com.alvalix.connectcom.search.FilterListFragment;
import com.alvalix.connectcom.sources.google.GoogleContactsImportHostActivity;
import com.google.common.collect.Lists;
import com.localytics.android.Localytics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts a conversation screen in three forms: a one-on-one chat reached from a person, a group
 * chat, and a group profile. isChat picks the chat subnav over the group subnav, and fromPeople
 * marks entry from a person.
 */
public final class ChatActivity extends GoogleContactsImportHostActivity
        implements CurrentLocationProvider,
        ActivityListFragment.ActivityListFragmentActionListener,
        ChatEditText.KeyboardListener,
        ChatListFragment.OnChatListsFragmentInteractionListener,
        MessagePersonDialog.OnMessagePersonListener,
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
        UserProfileFragment.onUserToggleDrawerListener,
        FilterListFragment.OnFilterFragmentInteractionListener {

    private String cuserId;  // id for the current logged in user
    private boolean fromPeople;
    private String groupId;
    private ConnectGroup group;
    private ConnectPerson personOneOnOne;
    private boolean isChat;
    private String userId;
    private String userName;
    private String selectedImage;
    public String currentTab;
    private boolean showRealTime = false;

    private List<RealTimeLocationShareGETResponse.Location> locations;

    private FragmentManager fragmentManager;
    private boolean manyMembers;
    private GridView emoticonList;
    private TextView sendButton;
    private ImageView cameraButton;
    private ImageView smileButton;
    private ImageView locationButton;
    private ImageView callButton;
    private ImageView messageButton;
    private ImageView emailButton;

    /**
     * Sets the title, inflates the subnav and wires every button for the current mode. Fields such
     * as isChat, fromPeople, manyMembers, group and personOneOnOne must be set before this runs,
     * because each branch reads them once.
     */
    private void configureUI() {

        final RelativeLayout emptyRelative = (RelativeLayout) findViewById(R.id.empty_layout);

        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // The default title is cleared first so that every branch below ends with an explicit
            // title, empty if nothing fits.
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);

            if (fromPeople) {

                // A known person already has content to show, so the empty placeholder is hidden.
                if (personOneOnOne != null && personOneOnOne.getName() != null) {
                    setActivityTitle(personOneOnOne.getName());
                    if (emptyRelative != null) {
                        emptyRelative.setVisibility(View.GONE);
                    }
                } else if (userName != null) {
                    setActivityTitle(userName);
                    final ImageView photo = new ImageView(this);
                    downloadProfileImage(photo);
                    if (emptyRelative != null) {
                        emptyRelative.removeAllViews();
                        emptyRelative.addView(photo);
                        emptyRelative.setVisibility(View.VISIBLE);
                    }
                } else {
                    setActivityTitle("");
                }
            } else {
                // The group title depends on the logged-in user's cuid. If there is no user or no
                // cuid, the title is left empty.
                if (group != null && userRepository.getLoggedInUser() != null && userRepository.getLoggedInUser().getCuid() != null) {
                    setActivityTitle(group.getGroupName(userRepository.getLoggedInUser().getCuid()));
                } else {
                    setActivityTitle("");
                }
            }
        }
        // The subnav layout must be chosen before inflate(). Inflating takes the stub out of the
        // view tree, so a second lookup returns null and the check keeps a repeat call from
        // inflating twice. The subnav lookups further down depend on this inflation having run.
        ViewStub stub = (ViewStub) findViewById(R.id.fragment_subnav_viewstub);
        if (stub != null) {
            if (isChat) {
                stub.setLayoutResource(R.layout.chat_fragment_subnav);
            } else {
                stub.setLayoutResource(R.layout.group_activity_subnav);
            }
            stub.inflate();
        }

        if (isChat) {

            // Chats with many members hide the subnav completely.
            if (manyMembers) {

                findViewById(R.id.fragment_subnav_layout).setVisibility(View.GONE);
                loadActionButtons(0);

            } else {

                findViewById(R.id.fragment_subnav_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.map_nav_button).setVisibility(View.GONE);
                loadActionButtons(1);

                // Opened from a person who is missing or not contactable: the chat input and chat
                // tab are hidden, and the call, email and message buttons keep whatever state they
                // already had.
                if (fromPeople && (personOneOnOne == null || !personOneOnOne.isContactable())) {

                    findViewById(R.id.chat_input_layout).setVisibility(View.GONE);
                    findViewById(R.id.chat_nav_button).setVisibility(View.GONE);

                } else {

                    // callButton, emailButton and messageButton are used here without null checks,
                    // so they must already be assigned when this branch runs.
                    if (personOneOnOne != null && personOneOnOne.hasPhoneNumber()) {
                        callButton.setEnabled(true);
                        callButton.setTag(R.id.TAG_PHONE_ID, personOneOnOne.getContactInfos().getPhones());
                    } else {
                        callButton.setEnabled(false);
                    }

                    if (personOneOnOne != null && personOneOnOne.hasEmail()) {
                        emailButton.setEnabled(true);
                        emailButton.setTag(R.id.TAG_EMAIL_ID, personOneOnOne.getContactInfos().getEmails());
                    } else {
                        emailButton.setEnabled(false);
                    }

                    // Only a contactable person gets a message listener; otherwise the button is
                    // disabled.
                    if (personOneOnOne != null && personOneOnOne.isContactable()) {
                        messageButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showDialogMessageMenu();
                            }
                        });

                    } else {
                        messageButton.setEnabled(false);
                    }
                }

                final Map<String, String> mapParams = new HashMap<>();
                mapParams.put("screenName", "connect_profile");
                mapParams.put("isConnectMember", String.valueOf(personOneOnOne.isConnectUser()));
                mapParams.put("state", "info");
                mapParams.put("connectionOpportunities", this.getConnectionOpportunities());
                Localytics.tagEvent("ScreenViewed", mapParams);

                findViewById(R.id.info_nav_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Fragments are looked up by tag before being created, so switching tabs
                        // reuses the existing instance. The tag here must match the one passed to
                        // setFragment below.
                        PeopleProfileInfoFragment fragment = (PeopleProfileInfoFragment) fragmentManager.findFragmentByTag("chat_info_tag");

                        if (fragment == null) {
                            fragment = PeopleProfileInfoFragment.create(userId);
                        }

                        setFragment(v, fragment, "chat_info_tag");

                        final Map<String, String> mapParams = new HashMap<>();
                        mapParams.put("screenName", "connect_profile");
                        mapParams.put("isConnectMember", String.valueOf(personOneOnOne.isConnectUser()));
                        mapParams.put("state", "info");
                        mapParams.put("connectionOpportunities", getConnectionOpportunities());
                        Localytics.tagEvent("ScreenViewed", mapParams);
                    }
                });

                findViewById(R.id.activity_nav_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ActivityListFragment fragment = (ActivityListFragment) fragmentManager.findFragmentByTag("chat_activity_tag");

                        if (fragment == null) {
                            fragment = ActivityListFragment.create(userId, true);
                        }

                        setFragment(v, fragment, "chat_activity_tag");

                        final Map<String, String> mapParams = new HashMap<>();
                        mapParams.put("screenName", "connect_profile");
                        mapParams.put("isConnectMember", String.valueOf(personOneOnOne.isConnectUser()));
                        mapParams.put("state", "activity");
                        mapParams.put("connectionOpportunities", getConnectionOpportunities());
                        Localytics.tagEvent("ScreenViewed", mapParams);
                    }
                });
            }

        } else { // group

            loadActionButtons(0);

            findViewById(R.id.fragment_subnav_layout).setVisibility(View.VISIBLE);

            findViewById(R.id.members_nav_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Map<String, String> mapEventParams = new HashMap<>();
                    mapEventParams.put("buttonName", "members_group_profile");
                    Localytics.tagEvent("ButtonTapped", mapEventParams);

                    final Map<String, String> mapScreenParams = new HashMap<>();
                    mapScreenParams.put("screenName", "group_profile_members");
                    mapScreenParams.put("memberCount", String.valueOf(GroupMember.getOthersGroupMembers(groupId, cuserId, false).size()));
                    Localytics.tagEvent("ScreenViewed", mapScreenParams);

                    GroupMemberFragment fragment = (GroupMemberFragment) fragmentManager.findFragmentByTag("group_member_tag");

                    if (fragment == null) {
                        fragment = GroupMemberFragment.create(groupId, group.getOpen());
                    }

                    setFragment(v, fragment, "group_member_tag");
                }
            });

            findViewById(R.id.map_nav_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Map<String, String> mapEventParams = new HashMap<>();
                    mapEventParams.put("buttonName", "map_group_profile");
                    Localytics.tagEvent("ButtonTapped", mapEventParams);

                    final Map<String, String> mapScreenParams = new HashMap<>();
                    mapScreenParams.put("screenName", "group_profile_map");
                    // Counts members whose base city is set and non-empty. For example, 5 members
                    // with 3 cities filled in gives homeMemberCount "3".
                    int nHomeMemberCount = 0;
                    for (final GroupMember member : group.getMembers()) {
                        if (member.getConnectionBaseCity() != null && !member.getConnectionBaseCity().isEmpty()) {
                            nHomeMemberCount++;
                        }
                    }
                    mapScreenParams.put("homeMemberCount", String.valueOf(nHomeMemberCount));
                    // Reported as 0 when no real-time locations have been loaded.
                    mapScreenParams.put("realtimeMemberCount", String.valueOf(locations != null ? locations.size() : 0));
                    Localytics.tagEvent("ScreenViewed", mapScreenParams);

                    MapCollectionFragment map = (MapCollectionFragment) fragmentManager.findFragmentByTag("chat_map_tag");

                    if (map == null) {
                        map = MapCollectionFragment.create(
                                Lists.newArrayList(
                                        DataFilter.DataFilterLabel.GROUP_HOME_LOCATIONS.getTitle(),
                                        DataFilter.DataFilterLabel.GROUP_RECENT_LOCATIONS.getTitle(),
                                        DataFilter.DataFilterLabel.GROUP_REALTIME_LOCATIONS.getTitle()
                                ),
                                groupId,
                                GroupMember.getUserIdList((ArrayList) group.getMembers()),
                                showRealTime)
                                .setForceFocus(true);
                    }

                    // The map is reused by tag, so the create call alone would not pass the flag
                    // to an existing instance; it is set again on every tap.
                    map.setShowRealTime(showRealTime);
                    map.getButtons();
                    setFragment(v, map, "chat_map_tag");
                    // showRealTime applies to one tap only. After it is handed to the map it is
                    // cleared, so later taps open without real-time unless something sets it
                    // again.
                    showRealTime = false;

                    if (fromPeople) {
                        final Map<String, String> mapParams = new HashMap<>();
                        mapParams.put("screenName", "connect_profile");
                        mapParams.put("isConnectMember", String.valueOf(personOneOnOne.isConnectUser()));
                        mapParams.put("state", "map");
                        mapParams.put("connectionOpportunities", getConnectionOpportunities());
                        Localytics.tagEvent("ScreenViewed", mapParams);
                    }
                }
            });
        }

        // The chat tab is shared by all modes; only the analytics event differs. Chat threads
        // report message and member counts, and group profiles report a button tap plus the chat
        // count.
        findViewById(R.id.chat_nav_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChat) {
                    if (fromPeople) {
                        final Map<String, String> mapParams = new HashMap<>();
                        mapParams.put("screenName", "connect_profile");
                        mapParams.put("isConnectMember", String.valueOf(personOneOnOne.isConnectUser()));
                        mapParams.put("state", "chat");
                        mapParams.put("connectionOpportunities", getConnectionOpportunities());
                        Localytics.tagEvent("ScreenViewed", mapParams);

                    } else {
                        final Map<String, String> mapParams = new HashMap<>();
                        mapParams.put("screenName", "chat_thread");
                        // The member count comes from getOthersGroupMembers for cuserId.
                        mapParams.put("numMembers", String.valueOf(GroupMember.getOthersGroupMembers(groupId, cuserId, false).size()));
                        mapParams.put("numMessages", String.valueOf(ConnectChatMessage.getGroupMessages(groupId).size()));
                        Localytics.tagEvent("ScreenViewed", mapParams);
                    }

                } else {
                    final Map<String, String> mapEventParams = new HashMap<>();
                    mapEventParams.put("buttonName", "chats_group_profile");
                    Localytics.tagEvent("ButtonTapped", mapEventParams);

                    final Map<String, String> mapScreenParams = new HashMap<>();
                    mapScreenParams.put("screenName", "group_profile_chat");
                    mapScreenParams.put("chatCount", String.valueOf(ConnectChatMessage.getGroupMessages(groupId).size()));
                    Localytics.tagEvent("ScreenViewed", mapScreenParams);
                }

                ChatContainerFragment fragment = (ChatContainerFragment) fragmentManager.findFragmentByTag("chat_container_tag");

                if (fragment == null) {
                    fragment = ChatContainerFragment.newInstance(ChatActivity.this.groupId, userId);
                }

                setFragment(v, fragment, "chat_container_tag");
            }
        });

        this.configureTabs();

        if (locationButton != null) {
            locationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the wall tab this button starts a new wall post instead of toggling
                    // location sharing.
                    if (currentTab != null && currentTab.equals("group_wall_tag")) {
                        newWallPostIntent();
                    } else {
                        toggleLocationSharingMenu();
                    }
                }
            });
        }

        final View overlay = findViewById(R.id.overlay);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleToolsMenu();
            }
        });

        emoticonList = (GridView) findViewById(R.id.grid_emoticon_layout);
        if (emoticonList != null) {
            emoticonList.setAdapter(new ChatEmoticonListAdapter(this, ChatEmoticon.getEmoticonList(ChatActivity.this)));

            emoticonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // The grid closes after each emoticon is sent, so one tap sends exactly one.
                    sendEmoticon(((ChatEmoticon) parent.getItemAtPosition(position)).getTag());
                    hideEmoticonList();
                }
            });
        }

        if (sendButton != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A selected image takes priority; a text message is sent only when no image
                    // is pending.
                    if (selectedImage == null) {
                        sendMessage(true);
                    } else {
                        sendImage();
                    }
                }
            });
        }

        if (cameraButton != null) {
            cameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the wall tab the camera button also starts a wall post rather than
                    // picking a picture.
                    if (currentTab != null && currentTab.equals("group_wall_tag")) {
                        newWallPostIntent();
                    } else {
                        final Intent pickIntent = selectPictureIntent();
                        final Intent takePhotoIntent = takePictureIntent();
                        final String pickTitle = getResources().getString(R.string.update_picture_select);
                        final Intent chooserIntent = Intent.createChooser(pickIntent, pickTitle);

                        // The chooser is started only when a camera intent exists. Request code 1
                        // identifies this result when it comes back.
                        if (takePhotoIntent != null) {
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePhotoIntent});
                            startActivityForResult(chooserIntent, 1);
                        }
                    }
                }
            });
        }

        if (smileButton != null) {
            smileButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleEmoticonList();
                }
            });
        }
    }

    /**
     * Swaps the current subnav contents for the group subnav layout. Nothing happens when the
     * subnav has not been inflated.
     */
    private void updateGroupBavBar(){
        final ViewGroup navBarLayout = (ViewGroup) findViewById(R.id.fragment_subnav_layout);
        if (navBarLayout != null) {
            navBarLayout.removeAllViews();
            // Inflating against the parent without attaching lets the parent supply layout params.
            // The view is added by hand after the old contents are cleared, so only one subnav is
            // ever present.
            final View groupBar = getLayoutInflater().inflate(R.layout.group_activity_subnav, navBarLayout, false);
            navBarLayout.addView(groupBar);
        }
    }
}
