package com.alvalix.connectcom.chat;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalix.connectcom.CurrentLocationProvider;
import com.alvalix.connectcom.R;
import com.alvalix.connectcom.activities.ActivityListFragment;
import com.alvalix.connectcom.endpoint.chat.ChatAPI;
import com.alvalix.connectcom.endpoint.chat.groups.GroupCreateRequest;
import com.alvalix.connectcom.endpoint.chat.groups.GroupMemberForRequest;
import com.alvalix.connectcom.groups.ConnectGroup;
import com.alvalix.connectcom.groups.GroupAddDialogFragment;
import com.alvalix.connectcom.groups.GroupLeaveDialogFragment;
import com.alvalix.connectcom.groups.GroupLinkSharingDialogFragment;
import com.alvalix.connectcom.groups.GroupNameDialogFragment;
import com.alvalix.connectcom.groups.PostMenuDialog;
import com.alvalix.connectcom.groups.WallPost;
import com.alvalix.connectcom.groups.WallPostsFragment;
import com.alvalix.connectcom.location.LocationSharingDialogFragment;
import com.alvalix.connectcom.location.LocationSharingTimeDialogFragment;
import com.alvalix.connectcom.people.ConnectPerson;
import com.alvalix.connectcom.people.ConnectionProvider;
import com.alvalix.connectcom.people.PeopleProfileInfoFragment;
import com.alvalix.connectcom.profile.UserProfileFragment;
import com.alvalix.connectcom.search.FilterListFragment;
import com.alvalix.connectcom.sources.google.GoogleContactsImportHostActivity;
import com.alvalix.connectcom.util.ConnectPhoneNumberUtils;
import com.alvalix.connectcom.util.CrashUtils;
import com.google.common.collect.Lists;
import com.google.inject.Inject;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;
import java.util.List;

import roboguice.util.Ln;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Manages communication between chat fragments and server.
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

    private FragmentManager fragmentManager;
    private WallPostsFragment wallPostsFragment;
    private String activityTitleString;
    /**
     * Tag of the tab currently shown; when set it takes precedence over startTab in configureTabs.
     */
    public String currentTab;
    /**
     * Tab asked for at start; read only while currentTab is null, and null or empty selects the
     * default tab.
     */
    public String startTab;
    @Inject private ChatAPI chatAPI;
    private ConnectPerson personOneOnOne;
    private ConnectGroup group;

    private String userId;
    private String groupId;
    private String cuserId;
    private boolean isChat;
    private boolean fromPeople;
    private boolean manyMembers;
    // uri of the picture taken or selected, waiting to be previewed
    private String selectedImage;
    private boolean isPreviewLoaded = false;

    private ImageView locationButton;
    private ImageView callButton;
    private ImageView emailButton;
    private ImageView messageButton;
    private ImageView smileButton;
    private ImageView cameraButton;

    private View dialogImageOptionsView;
    private Dialog imageOptionsMenu;
    private LinearLayout actionButtons;
    private LinearLayout toolsMenuLayout;

    // restored into the input when the action buttons are reloaded
    private String preservedChatMessageText;
    private boolean hasLoadedButtons = false;
    private ChatEditText inputText;
    private ChatEditText imageInputText;
    private ImageView imagePreview;
    private TextView sendButton;
    private LocationSharingDialogFragment locationSharingFragment;

    /**
     * Picks which tabs are visible and opens one by simulating a click on its nav button. A
     * non-null currentTab always wins; startTab is consulted only while currentTab is null, and a
     * null or empty startTab falls back to a default. With fromPeople set, the default is the info
     * tab; otherwise it is the chat tab.
     */
    private void configureTabs(){
        if(fromPeople || (isChat && !manyMembers)){
            // one-on-one chat: show the activity tab only when it applies
            if(fromPeople && isEnabledShowActivities() ||
                    (currentTab != null && currentTab.equals("chat_activity_tag"))){
                findViewById(R.id.activity_nav_button).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.activity_nav_button).setVisibility(View.GONE);
            }

            // Default here is info for a person opened from people, e.g. startTab "" with
            // fromPeople true opens the info tab.
            if((currentTab == null && (((startTab == null || startTab.isEmpty()) && fromPeople) || (startTab != null && startTab.equals("chat_info_tag"))))
                    || (currentTab != null && currentTab.equals("chat_info_tag"))) {
                findViewById(R.id.info_nav_button).callOnClick();
            } else if(currentTab == null && startTab != null && startTab.equals("chat_activity_tag")
                    || (currentTab != null && currentTab.equals("chat_activity_tag"))) {
                findViewById(R.id.activity_nav_button).callOnClick();
            } else if((currentTab == null && (((startTab == null || startTab.isEmpty()) && !fromPeople) || (startTab != null && startTab.equals("chat_container_tag"))))
                    || (currentTab != null && currentTab.equals("chat_container_tag"))) {
                findViewById(R.id.chat_nav_button).callOnClick();
            }
        }else{
            // Only group screens reach this branch, so group must be non-null here.
            if(!isChat){
                if(group.isChat()){
                    findViewById(R.id.chat_nav_button).setVisibility(View.VISIBLE);
                    findViewById(R.id.chat_input_layout).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.chat_input_layout).setVisibility(View.GONE);
                    findViewById(R.id.chat_nav_button).setVisibility(View.GONE);
                }
                // This runs after the chat-flag check and sets the chat button again, so in the
                // end the button is hidden only for archived groups; the input layout keeps the
                // chat-flag result.
                View chatButton = findViewById(R.id.chat_nav_button);
                if(group.getStatusMessages().equals(ConnectGroup.MessageStatus.ARCHIVED.getValue())) {
                    chatButton.setVisibility(View.GONE);
                } else {
                    chatButton.setVisibility(View.VISIBLE);
                }
            }
            if((currentTab == null && startTab != null && startTab.equals("chat_map_tag")) ||
                    (currentTab != null && currentTab.equals("chat_map_tag"))) {
                findViewById(R.id.map_nav_button).callOnClick();
            } else if ((currentTab == null && (((startTab == null || startTab.isEmpty()) && !isChat && !group.isChat())
                    || (startTab != null && startTab.equals("group_member_tag")))) ||
                    (currentTab != null && currentTab.equals("group_member_tag"))) {
                findViewById(R.id.members_nav_button).callOnClick();
            } else {
                findViewById(R.id.chat_nav_button).callOnClick();
            }
        }
    }

    @Override
    public void onInstantLocationButtonClicked() {
        Intent pickLocationIntent = new Intent(this, LocationMessageActivity.class);
        // Request code 2 marks a picked location in the result; the sharing dialog is closed right
        // after launching the picker.
        startActivityForResult(pickLocationIntent, 2);
        // The dialog is looked up by its tag only when no reference is held yet.
        if (locationSharingFragment == null) {
            locationSharingFragment = (LocationSharingDialogFragment) getFragmentManager()
                    .findFragmentByTag("com.alvalix.TAG_LOCATION_SHARING_FRAGMENT");
        }
        locationSharingFragment.dismiss();
    }

    private void updateTextOptionsOneChat() {
        String name;

        if (fromPeople && personOneOnOne != null) {
            name = personOneOnOne.getName();
            // Keeps only the first word of the name, e.g. "Ana Lopez" becomes "Ana"; a name with
            // no space is used whole.
            int i = name.indexOf(' ');
            if (i > -1) {
                name = name.substring(0, i);
            }
        }
        else {
            name = activityTitleString;
        }

        // Without a name no menu text is changed. Each entry is updated only if the current menu
        // layout contains it.
        if (name != null) {
            if (toolsMenuLayout.findViewById(R.id.add_to_group) != null) {
                ((TextView) (toolsMenuLayout.findViewById(R.id.add_to_group))).setText(getString(R.string.tools_menu_add_to_group, name));

                // The disclaimer is filled in only alongside the add-to-group entry.
                TextView disclaimer = (TextView) toolsMenuLayout.findViewById(R.id.group_option_disclaimer);
                String oneOnOneDisclaimer = getResources().getString(R.string.disclaimer_one_on_one, name);
                disclaimer.setText(oneOnOneDisclaimer);
            }

            if (toolsMenuLayout.findViewById(R.id.text_activity_chat) != null) {
                ((TextView) (toolsMenuLayout.findViewById(R.id.text_activity_chat))).setText(getString(R.string.tools_menu_see_activity, name));
            }
        }
    }

    /**
     * Labels each group setting with its current state. Entries missing from the menu layout are
     * skipped; group must be non-null.
     */
    private void updateTextOptionsGroupAdmin() {
        String type;

        if (toolsMenuLayout.findViewById(R.id.text_group_type) != null) {
            type = (group.getOpen()) ? getString(R.string.open) : getString(R.string.closed);
            ((TextView) (toolsMenuLayout.findViewById(R.id.text_group_type))).setText(getString(R.string.tools_menu_group_type, type));
        }

        if (toolsMenuLayout.findViewById(R.id.text_group_chat) != null) {
            type = (group.isChat()) ? getString(R.string.enabled) : getString(R.string.disabled);
            ((TextView) (toolsMenuLayout.findViewById(R.id.text_group_chat))).setText(getString(R.string.tools_menu_group_chat_toggle, type));
        }

        if (toolsMenuLayout.findViewById(R.id.text_group_wall) != null) {
            type = (group.isWall()) ? getString(R.string.enabled) : getString(R.string.disabled);
            ((TextView) (toolsMenuLayout.findViewById(R.id.text_group_wall))).setText(getString(R.string.tools_menu_group_wall_toggle, type));
        }
    }

    // binds the input and action views of the one-to-one (1) or many-member layout
    public void loadActionButtons(int layoutSelection) {
        if (layoutSelection == 1) {
            inputText = (ChatEditText)findViewById(R.id.chat_one_to_one).findViewById(R.id.chat_input_text);
            imageInputText = (ChatEditText)findViewById(R.id.chat_one_to_one).findViewById(R.id.image_input_text);
            imagePreview = (ImageView)findViewById(R.id.chat_one_to_one).findViewById(R.id.pre_send_image);
            sendButton = (TextView)findViewById(R.id.chat_one_to_one).findViewById(R.id.send_button);
            actionButtons = (LinearLayout)findViewById(R.id.chat_one_to_one).findViewById(R.id.action_buttons);
            smileButton = (ImageView)findViewById(R.id.chat_one_to_one).findViewById(R.id.smile_button);
            cameraButton = (ImageView)findViewById(R.id.chat_one_to_one).findViewById(R.id.camera_update_button);
            locationButton = (ImageView)findViewById(R.id.chat_one_to_one).findViewById(R.id.location_update_button);
            callButton = (ImageView)findViewById(R.id.chat_one_to_one).findViewById(R.id.chat_call_button);
            emailButton = (ImageView)findViewById(R.id.chat_one_to_one).findViewById(R.id.chat_email_button);
            messageButton = (ImageView)findViewById(R.id.chat_one_to_one).findViewById(R.id.chat_message_button);
        }else{
            inputText = (ChatEditText)findViewById(R.id.chat_many).findViewById(R.id.chat_input_text);
            imageInputText = (ChatEditText)findViewById(R.id.chat_many).findViewById(R.id.image_input_text);
            imagePreview = (ImageView)findViewById(R.id.chat_many).findViewById(R.id.pre_send_image);
            sendButton = (TextView)findViewById(R.id.chat_many).findViewById(R.id.send_button);
            actionButtons = (LinearLayout)findViewById(R.id.chat_many).findViewById(R.id.action_buttons);
            smileButton = (ImageView)findViewById(R.id.chat_many).findViewById(R.id.smile_button);
            cameraButton = (ImageView)findViewById(R.id.chat_many).findViewById(R.id.camera_update_button);
            locationButton = (ImageView)findViewById(R.id.chat_many).findViewById(R.id.location_update_button);
            callButton = (ImageView)findViewById(R.id.chat_many).findViewById(R.id.chat_call_button);
            emailButton = (ImageView)findViewById(R.id.chat_many).findViewById(R.id.chat_email_button);
            messageButton = (ImageView)findViewById(R.id.chat_many).findViewById(R.id.chat_message_button);
        }

        // if we have preserved a message, reload it here
        if(inputText != null && preservedChatMessageText != null) {
            inputText.setText(preservedChatMessageText);
        }

        // if we are waiting to load a preview of a new image, load that here
        if (!isPreviewLoaded && selectedImage != null) {
            Picasso.with(getApplicationContext()).load(Uri.parse(selectedImage)).fit().centerCrop().into(imagePreview);

            // show options menu on selected image click
            imagePreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImageOptionsMenu();
                }
            });

            imagePreview.setVisibility(View.VISIBLE);

            isPreviewLoaded = true;
        }

        // Set only after every field above is bound.
        hasLoadedButtons = true;

    }

    /**
     * No-op when no wall fragment is attached under its tag.
     */
    public void deletePostFromList (String id) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        WallPostsFragment wallfragment = (WallPostsFragment) supportFragmentManager.
                findFragmentByTag("group_wall_tag");

        if(null != wallfragment) {
            wallfragment.deletePostFromList(id);
        }
    }

    public void showDialogMessageMenu() {

        // Requires personOneOnOne to be non-null.
        MessagePersonDialog.newInstance(personOneOnOne.isContactable(), false, personOneOnOne.hasPhoneNumber())
                .show(getSupportFragmentManager(), "message_dialog_tag");
    }

    @Override
    public void OnSMS() {

        if(personOneOnOne != null) {
            ConnectPhoneNumberUtils.ShowPhoneChooser(this, (ArrayList) personOneOnOne.getContactInfos().getPhones(), false);
        }
    }

    @Override
    public void OnConnectChat() {
        // Switches to the chat view without reloading messages, then opens the keyboard.
        sendToChat(false);
        showKeyboard(true);
    }

    /**
     * The view must carry a PostTag under TAG_POST_ID. Both the local row id and the server id are
     * passed, so deletion can handle a post with no server id.
     */
    public void showDialogPostMenu(final View v) {

        WallPost.PostTag postTag = (WallPost.PostTag) v.getTag(R.id.TAG_POST_ID);
        long Id = postTag.getTagId();
        final String postId = postTag.getTagPostId();

        PostMenuDialog.newInstance(postId, Id)
                .show(getSupportFragmentManager(), "post_menu_dialog_tag");

    }

    @Override
    public void OnEditPost(final String postId) {
    }

    @Override
    public void OnDeletePost(final String postId, long Id) {
        // A post without a server id is removed only locally by its row id, and no request is
        // sent.
        if (postId == null || postId.isEmpty()) {
            WallPost.removePost(Id);
            if (wallPostsFragment != null) {
                wallPostsFragment.deletePostFromId(Id);
            }
            Toast.makeText(getApplicationContext(), R.string.message_delete_post, Toast.LENGTH_SHORT).show();
            return;
        }


        chatAPI.deletePost(userRepository.getLoggedInUser().getId(),userRepository.getLoggedInUser().getSessionToken(), postId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<WallPost>() {
                    @Override
                    public void call(WallPost response) {
                        // The local copy is deleted only after the server confirms, and on the
                        // main thread because the list is then updated.
                        WallPost.deleteDB(postId);
                        deletePostFromList(postId);
                        Toast.makeText(getApplicationContext(), R.string.message_delete_post, Toast.LENGTH_SHORT).show();
                        Ln.d("Delete post successfully");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Toast.makeText(getApplicationContext(), R.string.error_settings_update, Toast.LENGTH_SHORT).show();
                        Ln.e(throwable);
                    }
                });
    }

    private void showImageOptionsMenu() {

        // A new view and dialog are built each time the menu opens.
        dialogImageOptionsView = View.inflate(this, R.layout.dialog_selected_image_menu, null);

        TextView takePictureOption = ((TextView)dialogImageOptionsView.findViewById(R.id.take_image_button));
        takePictureOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelImageOptionsMenuDialog();

                if (takePictureIntent() != null) {
                    // Taking and selecting a picture share request code 1, so the result is
                    // handled the same way for both.
                    startActivityForResult(takePictureIntent(), 1);
                }
                else {
                    String exceptionMessage = "Cannot startActivityForResult";
                    NullPointerException ex = new NullPointerException(exceptionMessage);
                    CrashUtils.reportCaughtException(ex);
                    Log.e("ConnectAppException", exceptionMessage);
                }
            }
        });

        TextView selectPictureOption = ((TextView)dialogImageOptionsView.findViewById(R.id.select_image_button));
        selectPictureOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelImageOptionsMenuDialog();
                startActivityForResult(selectPictureIntent(), 1);
            }
        });

        TextView removePictureOption = ((TextView)dialogImageOptionsView.findViewById(R.id.remove_image_button));
        removePictureOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image is cleared before the menu closes.
                clearImage();
                cancelImageOptionsMenuDialog();
            }
        });

        TextView cancel = ((TextView)dialogImageOptionsView.findViewById(R.id.cancel_image_options_button));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelImageOptionsMenuDialog();
            }
        });

        // create and show pop-up menu
        imageOptionsMenu = new Dialog(this, R.style.PopupTheme);
        imageOptionsMenu.setContentView(dialogImageOptionsView);
        imageOptionsMenu.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        imageOptionsMenu.getWindow().setTitle("Select an option");
        imageOptionsMenu.show();
    }

    /**
     * Valid only after showImageOptionsMenu has created the dialog.
     */
    private void cancelImageOptionsMenuDialog() {
        imageOptionsMenu.dismiss();
    }

    /**
     * On the chat tab or a group or many-member screen the container is already in place, so only
     * a fresh push reloads its messages. Otherwise an existing container is reused by tag, or a
     * new one is created, before switching to it.
     */
    private void sendToChat(boolean justPushed) {
      if((currentTab != null && currentTab.equals("chat_container_tag")) || (!fromPeople && (!isChat || manyMembers))){
          if(justPushed) {
              ChatContainerFragment chatContainerFragment =
                      (ChatContainerFragment)getSupportFragmentManager().
                              findFragmentByTag("chat_container_tag");

              if (null != chatContainerFragment) {
                  chatContainerFragment.loadChatMessages(groupId);
              }
          }
      }else{
          // Looked up in fragmentManager, which must be set before this runs.
          ChatContainerFragment chatContainerFragment = (ChatContainerFragment)fragmentManager.
                  findFragmentByTag("chat_container_tag");
          if (chatContainerFragment == null) {
              // Created only when no container exists, so an open chat keeps its state.
              chatContainerFragment = ChatContainerFragment.newInstance(groupId, userId);
          }
          setFragment(findViewById(R.id.chat_nav_button), chatContainerFragment, "chat_container_tag");
      }
    }

    /**
     * Does nothing when there is no one-on-one person; cuserId must be non-null.
     */
    private void createGroup(ConnectChatMessage message) {
        if (personOneOnOne != null) {
            List<ConnectPerson> people = Lists.newArrayList();
            people.add(personOneOnOne);
            GroupCreateRequest groupRequest = GroupCreateRequest.create(cuserId, people, null, null, null);

            // The request is sent only when its last member's user id equals cuserId. Otherwise
            // the toast says the person could not be included and nothing is sent. The member list
            // must not be empty, or get(-1) throws.
            if (!cuserId.equals(((GroupMemberForRequest) groupRequest.getGroup().getMembers()
                    .get(groupRequest.getGroup().getMembers().size() - 1)).getUserId())) {
                Toast.makeText(getApplicationContext(), "We're sorry, " + personOneOnOne.getName() + " cannot be included in the chat. A phone or email is required.", Toast.LENGTH_LONG).show();
            }
            else {
                sendGroupToServer(groupRequest, message);
            }
        }
    }
}
