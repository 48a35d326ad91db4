package com.alvalix.connectcom.chat;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalix.connectcom.CurrentLocationProvider;
import com.alvalix.connectcom.R;
import com.alvalix.connectcom.activities.ActivityListFragment;
import com.alvalix.connectcom.endpoint.chat.groups.GroupCreateRequest;
import com.alvalix.connectcom.groups.AddMemberGroupActivity;
import com.alvalix.connectcom.groups.ChattyGroupDAO;
import com.alvalix.connectcom.groups.ConnectGroup;
import com.alvalix.connectcom.groups.CreateGroupActivity;
import com.alvalix.connectcom.groups.GroupAddDialogFragment;
import com.alvalix.connectcom.groups.GroupLeaveDialogFragment;
import com.alvalix.connectcom.groups.GroupLinkSharingDialogFragment;
import com.alvalix.connectcom.groups.GroupMemberFragment;
import com.alvalix.connectcom.groups.GroupNameDialogFragment;
import com.alvalix.connectcom.groups.PostMenuDialog;
import com.alvalix.connectcom.groups.RefreshGroupObservableProvider;
import com.alvalix.connectcom.invite.InviteActivity;
import com.alvalix.connectcom.journey.JourneyActivity;
import com.alvalix.connectcom.location.LocationSharingDialogFragment;
import com.alvalix.connectcom.location.LocationSharingTimeDialogFragment;
import com.alvalix.connectcom.models.RealTimeLocationShareGETResponse;
import com.alvalix.connectcom.people.ConnectPerson;
import com.alvalix.connectcom.people.ConnectionProvider;
import com.alvalix.connectcom.people.ConnectionsDao;
import com.alvalix.connectcom.people.PeopleProfileInfoFragment;
import com.alvalix.connectcom.profile.UserProfileFragment;
import com.alvalix.connectcom.search.FilterListFragment;
import com.alvalix.connectcom.service.ObservableRecord;
import com.alvalix.connectcom.settings.AccountSettingsActivity;
import com.alvalix.connectcom.settings.NotificationSettingsActivity;
import com.alvalix.connectcom.sources.google.GoogleContactsImportHostActivity;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.google.inject.Inject;
import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

import roboguice.util.Ln;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public final class ChatActivity extends GoogleContactsImportHostActivity implements CurrentLocationProvider, ActivityListFragment.ActivityListFragmentActionListener,
        ChatEditText.KeyboardListener, ChatListFragment.OnChatListsFragmentInteractionListener, MessagePersonDialog.OnMessagePersonListener,
        GroupAddDialogFragment.OnGroupAddFragmentListener, GroupLeaveDialogFragment.OnGroupLeaveFragmentListener, GroupLinkSharingDialogFragment.OnGroupLinkSharingFragmentListener,GroupNameDialogFragment.OnGroupNameFragmentListener, PostMenuDialog.OnPostMenuListener,
        LocationSharingDialogFragment.OnLocationSharingFragmentListener, LocationSharingTimeDialogFragment.OnLocationSharingTimeDialogListener,
        ConnectionProvider , PeopleProfileInfoFragment.ProfileDrawerListener, UserProfileFragment.OnUserProfileFragmentInteractionListener, UserProfileFragment.onUserToggleDrawerListener,
        FilterListFragment.OnFilterFragmentInteractionListener{

    private String cuserId;
    private DrawerLayout drawer_layout;
    public String currentTab;

    private ConnectGroup group;
    private String groupId;

    private ConnectPerson personOneOnOne;

    @Inject
    private ConnectionsDao connectionsDao;

    private String userId;
    private String userName;
    private String groupLink;

    /**
     * The Boolean observable pairs with a Long subject, and values pushed into the subject request
     * a connections refresh.
     */
    private Pair<Observable<Boolean>, PublishSubject<Long>> connectionsObservablePair;

    private GroupAddDialogFragment groupAddDialogFragment;
    private GroupLeaveDialogFragment groupLeaveDialogFragment;

    private Switch postsNotificationsToggleButton;
    private Switch chatsNotificationsToggleButton;


    private Bundle returnBundle;


    private FragmentManager fragmentManager;

    private UiLifecycleHelper uiHelper;


    @Inject
    ChattyGroupDAO chattyGroupDAO;

    /**
     * This stays null until the real-time location observable is registered for the open group.
     */
    private ObservableRecord<RealTimeLocationShareGETResponse> observableRecordRTL = null;

    @Inject
    RefreshGroupObservableProvider refreshGroupObservableProvider;

    private TextView tvNoConnectivityWarning;

    private void sendGroupToServer(GroupCreateRequest group, final ConnectChatMessage message) {


        // The request runs on the io scheduler and both callbacks run on the main thread, so field
        // writes, toasts and sends happen on the UI thread.
        refreshGroupObservableProvider.createGroup(group).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ConnectGroup>() {
            @Override
            public void call(final ConnectGroup group) {

                Ln.d("Creating Chat");

                // The group is stored locally and groupId is assigned before observables are
                // configured and the channel subscription is made, so both work on the newly
                // created group.
                group.insert();

                groupId = group.getGroupId();

                configureObservables();

                //subscribe to the group's Pusher channel
                pusherManager.subscribeToGroupChannel(groupId);

                // Both branches stamp the new group id on the pending message before sending,
                // because the message was composed before the group existed.
                if (message.getMessageType().equals(ConnectChatMessage.Type.IMAGE)) {
                    message.setGroupId(groupId);
                    sendImageMessage(message);
                } else {
                    message.setGroupId(groupId);
                    sendMessageToServer(message);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(final Throwable throwable) {

                Ln.e(throwable);

                sendToChat(true);

                final Context context = getApplicationContext();
                Toast.makeText(context, "An error occurred creating the chat. Please try again.", Toast.LENGTH_LONG).show();

            }
        });

    }




    @Override
    public void onShareViaEmailButtonClicked() {

        String name = group.getGroupName();

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The body is HTML converted to a Spanned by Html.fromHtml. groupLink is inserted into the
        // anchor as it is, both as the href and as the visible text.
        emailIntent.setType("text/html");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.group_invite_email_subject, new Object[]{name}));

        String content1 = "<p>"+getString(R.string.group_invite_email_content1, new Object[]{name}) + "</p>";
        String link = "<a href='" + groupLink + "'>" + groupLink + "</a>";
        String content2 = "<p>"+getString(R.string.group_invite_email_content2) + "</p>";

        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(content1 + link + content2));

        try {
            // The chooser lists every app that can handle the intent. If none can, the exception
            // is caught and a toast is shown.
            startActivity(Intent.createChooser(emailIntent, getString(R.string.invite_email_intent)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ChatActivity.this, "Couldn't find any App to send Email", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onShareViaSMSButtonClicked() {
        Intent sendIntent = new Intent();

        // On KitKat and later, targeting the default SMS package skips the app chooser. If there
        // is no default package, the intent stays open to any handler. Older versions use the
        // mms-sms view type, with the text in "sms_body".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.group_invite_sms_content, groupLink));

            // Getting the default sms app of the phone if any, so that the user doesn't get disambiguation option
            String defSmsPackage = Telephony.Sms.getDefaultSmsPackage(this);
            if (defSmsPackage != null)
                sendIntent.setPackage(defSmsPackage);
        } else {
            sendIntent.setAction(Intent.ACTION_VIEW);
            sendIntent.setType("vnd.android-dir/mms-sms");
            sendIntent.putExtra("sms_body", getString(R.string.group_invite_sms_content, groupLink));
        }

        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ChatActivity.this, "Couldn't find any App to send SMS", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onShareViaFacebookButtonClicked() {



        // The native share dialog is used when it can be shown. Otherwise the web feed dialog is
        // used, and that one needs an open Facebook session.
        if (FacebookDialog.canPresentShareDialog(getApplicationContext(), FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
            FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(this)
                    .setName(getString(R.string.group_invite_email_subject, new Object[]{group.getGroupName()}))
                    .setDescription(getString(R.string.group_invite_sms_content, groupLink))
                    .setLink(groupLink)
                    .build();
            // The pending call is handed to the lifecycle helper so that the dialog's result is
            // routed back through it.
            uiHelper.trackPendingDialogCall(shareDialog.present());
        } else {
            publishFeedDialog();
        }


    }

    private void publishFeedDialog() {
        Bundle params = new Bundle();
        params.putString("name", getString(R.string.group_invite_email_subject, new Object[]{group.getGroupName()}));
        params.putString("description", getString(R.string.group_invite_sms_content, groupLink));
        params.putString("link", groupLink);



        // Without an open session no feed dialog is built, and the user sees an error toast.
        if (Session.getActiveSession().isOpened()) {


            WebDialog feedDialog = (
                    new WebDialog.FeedDialogBuilder(this, Session.getActiveSession(), params))
                    .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                        @Override
                        public void onComplete(Bundle values,
                                               FacebookException error) {
                            if (error == null) {
                                // When the story is posted, confirm the success
                                final String postId = values.getString("post_id");
                                // A completed dialog with no post_id means the user cancelled, so
                                // no toast is shown.
                                if (postId != null) {
                                    Toast.makeText(getApplicationContext(),
                                            "Group link was shared successfully!",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    // User clicked the Cancel button
                                    Ln.d("Facebook group share link: Publish cancelled");
                                }
                            } else if (error instanceof FacebookOperationCanceledException) {
                                // User clicked the "x" button
                                Ln.d("Facebook group share link: Publish cancelled");
                            } else {
                                // Generic, ex: network error
                                Toast.makeText(getApplicationContext(),
                                        "Error sharing group link",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                    })
                    .build();
            feedDialog.show();
        }else{
            Toast.makeText(getApplicationContext(),
                    "An error occurred sharing the link",
                    Toast.LENGTH_SHORT).show();
        }

    }

    private void showAddToGroupDialog() {

        if (personOneOnOne != null) {
            String userId;

            // Connect users are identified by their connection id, everyone else by their user id.
            if (personOneOnOne.isConnectUser()) {
                userId = personOneOnOne.getConnectionId();
            } else {
                userId = personOneOnOne.getUserId();
            }

            // The dialog fragment is created once and reused. Later calls keep the arguments from
            // the first call, even if personOneOnOne has changed since.
            if (groupAddDialogFragment == null) {
                groupAddDialogFragment = GroupAddDialogFragment.newInstance(cuserId, userName, userId, personOneOnOne.isConnectUser());
            }

            groupAddDialogFragment.show(getFragmentManager(), "com.alvalix.TAG_GROUP_ADD_FRAGMENT");
        }
    }




    @Override
    public void onChatListsFragmentItemClick(final String groupId) {

        // Request code 7 is shared with group creation, so both results arrive under the same
        // code.
        startActivityForResult(AddMemberGroupActivity.newIntent(getApplicationContext(), groupId, userId), 7);
    }





    @Override
    public void showNotificationSettingsActivity() {
        startActivity(new Intent(this, NotificationSettingsActivity.class));
    }

    @Override
    public void onRefreshActivitiesRequested() {
        // A refresh is requested by pushing a value into the subject half of the pair. The pair
        // must be set up before this listener fires.
        connectionsObservablePair.second.onNext(0L);
    }


    @Override
    public void onCreateGroupButtonClicked() {
        startActivityForResult(CreateGroupActivity.newIntent(this, userId), 7);

    }

    @Override
    public void onGroupLeaveButtonClicked() {

        if (groupId != null) {
            refreshGroupObservableProvider.leaveGroup(groupId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Response>() {
                @Override
                public void call(Response aVoid) {

                    Ln.d("Leaving Group");


                    // The leave dialog is dismissed only after the server confirms. On failure it
                    // stays open so the user can try again.
                    if (groupLeaveDialogFragment != null) {
                        groupLeaveDialogFragment.dismiss();
                    }

                    List<String> myUserId = new ArrayList<String>();
                    myUserId.add(userRepository.getLoggedInUser().getCuid());


                    chattyGroupDAO.removeGroupMembers(myUserId, groupId);

                    // Delete the group here
                    chattyGroupDAO.removeGroup(groupId);


                    // The caller receives action 1 together with the group id, so it can drop the
                    // group. The activity finishes right after the result is set.
                    returnBundle = new Bundle();
                    returnBundle.putInt("action", 1);
                    returnBundle.putString("group_id", groupId);
                    Intent returnIntent = new Intent();
                    returnIntent.putExtras(returnBundle);
                    setResult(RESULT_OK, returnIntent);



                    finish();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(final Throwable throwable) {

                    Ln.e(throwable);

                    Toast.makeText(getApplicationContext(), "An error occurred leaving the chat.Please try again.", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // With no group id there is nothing to leave, and the user sees the same message as
            // for a failed request.
            Ln.e("groupId Null on leave group dialog!");
            Toast.makeText(getApplicationContext(), "An error occurred leaving the chat.Please try again.", Toast.LENGTH_LONG).show();
        }


    }


    @Override
    public void onMessageCreated(String sChannel, ConnectChatMessage msg) {
        if (groupId != null) {
            // Messages for any channel other than the open group are ignored here and are not
            // forwarded to the base class.
            if (sChannel.equals(groupId)) {

                ArrayList<ConnectChatMessage> msgWrapper = new ArrayList<ConnectChatMessage>();
                msgWrapper.add(msg);
                mergeAdapterMessages(msgWrapper);

                // The base handler runs only when the chat tab is not showing. On the chat tab the
                // message is only merged into the adapter. currentTab must be set before any
                // message arrives, or this line throws.
                if (!currentTab.equals("chat_container_tag"))
                    super.onMessageCreated(sChannel,msg);

            }
        }
    }

    @Override
    public void onMemberAdded(String sChannel, String sMemberId, String sUserId) {
        // Unlike onMessageCreated, the base class gets every member-added event, whatever the
        // channel and whether or not a group is open.
        super.onMemberAdded(sChannel,sMemberId,sUserId);
        if (groupId != null) {
            if (sChannel.equals(groupId)) {

                // The member list is refreshed only when the member fragment is attached under
                // this tag.
                GroupMemberFragment memberFragment = (GroupMemberFragment) getSupportFragmentManager().findFragmentByTag("group_member_tag");
                if (memberFragment != null) {
                    memberFragment.updateMembersList();
                }


            }
        }
    }

    @Override
    public void onMemberRemoved(String sChannel, String sUserId) {

        // An event on the logged-in user's own channel means this user was removed from a group.
        // The group id arrives in the user-id argument, and this path does not check it against
        // the open group's groupId field. The local cleanup runs on a background thread because
        // the DAO calls touch storage.
        if (sChannel.equals(this.userRepository.getLoggedInUser().getCuid())) {

            final String groupId = sUserId; //in this case it's not a user, it's a group

            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {


                    List<String> myUserId = new ArrayList<String>();
                    myUserId.add(userRepository.getLoggedInUser().getCuid());


                    // Membership rows are removed before the group row, the same order as the
                    // leave flow in onGroupLeaveButtonClicked.
                    chattyGroupDAO.removeGroupMembers(myUserId, groupId);

                    // Delete the group here
                    chattyGroupDAO.removeGroup(groupId);


                    return null;
                }


            }.execute();


        } else {


            if (groupId != null) {
                if (sChannel.equals(groupId)) {
                    GroupMemberFragment memberFragment = (GroupMemberFragment) getSupportFragmentManager().findFragmentByTag("group_member_tag");

                    if (memberFragment != null) {
                        memberFragment.updateMembersList();
                    }
                }
            }
        }

    }

    @Override
    public void onRealTimeStarted(String sChannel) {
        if (groupId != null) {
            if (sChannel.equals(groupId)) {
                // observableRecordRTL stays null until registration, so repeated start events
                // register the observable only once.
                if(observableRecordRTL == null){
                    registerRTLObservable();
                }

            }
        }

    }

    @Override
    public void onRealTimeStopped(String sChannel) {

        if (groupId != null) {
            if (sChannel.equals(groupId)) {

            }
        }
    }

    @Override
    public void onInviteAccepted(String sChannel, String sUserId) {
        if (groupId != null) {
            if (sChannel.equals(groupId)) {
                GroupMemberFragment memberFragment = (GroupMemberFragment) getSupportFragmentManager().findFragmentByTag("group_member_tag");

                if (memberFragment != null) {
                    memberFragment.updateMembersList();
                }
            }
        }
    }

    @Override
    public void onInviteCreated(String sChannel) {
        if (groupId != null) {
            if (sChannel.equals(groupId)) {
                GroupMemberFragment memberFragment = (GroupMemberFragment) getSupportFragmentManager().findFragmentByTag("group_member_tag");

                if (memberFragment != null) {
                    memberFragment.updateMembersList();
                }
            }
        }
    }

    @Override
    public void onInviteRemoved(String sChannel, String sUserId) {
        if (groupId != null) {
            if (sChannel.equals(groupId)) {
                GroupMemberFragment memberFragment = (GroupMemberFragment) getSupportFragmentManager().findFragmentByTag("group_member_tag");

                if (memberFragment != null) {
                    memberFragment.updateMembersList();
                }
            }
        }
    }

    @Override
    public void onJourneyButtonClicked() {
        startActivity(JourneyActivity.newIntent(this));
    }

    @Override
    public void onNotificationSettingsButtonClicked() {
        startActivity(new Intent(this, NotificationSettingsActivity.class));
    }

    @Override
    public void onAccountSettingsButtonClicked() {
        // Request code 20 identifies the result coming back from account settings.
        startActivityForResult(new Intent(this, AccountSettingsActivity.class), 20);
    }

    @Override
    public void onInviteButtonClicked() {
        startActivity(new Intent(this, InviteActivity.class));
    }

    @Override
    public void onLoggedUserFound() {
        drawer_layout.openDrawer(GravityCompat.START);
    }






    /**
     * BroadcastReceiver to detect connectivity restore
     */
    private class ConnectivityRestoredBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked because onReceive gets every intent delivered to this
            // receiver. Only the matching action changes the warning's visibility.
            if ("com.alvalix.CONNECTIVITY_RESTORED_BROADCAST".equals(intent.getAction())) {
                Ln.d("RECEIVED: connectivity restored!");
                tvNoConnectivityWarning.setVisibility(View.GONE);
            }
        }
    }

    /**
     * BroadcastReceiver to detect loss of connectivity
     */
    private class NoConnectivityBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same as above: only the no-connectivity action shows the warning.
            if ("com.alvalix.NO_CONNECTIVITY_BROADCAST".equals(intent.getAction())) {
                Ln.d("RECEIVED: no connectivity!");
                tvNoConnectivityWarning.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * BroadcastReceiver to detect Activities List Update
     */
    private class ConnectionsUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Ln.d("OnReceive");

            if ("com.alvalix.CONNECTIONS_UPDATED_BROADCAST".equals(intent.getAction())) {

                // fragmentManager may still be null if a broadcast arrives before it is assigned.
                // In that case the update is skipped.
                if (fragmentManager != null) {

                    // activity tab
                    ActivityListFragment fragment = (ActivityListFragment)fragmentManager.findFragmentByTag("chat_activity_tag");

                    if (fragment != null) {
                        // The list is told whether the first activity broadcast has already been
                        // sent.
                        fragment.updateList(connectionsDao.isFirstActivityBroadcastSent());
                    }
                }
            }
        }
    }

    public class RTLStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context,Intent intent){


            String groupId = intent.getStringExtra("com.alvalix.ARG_GROUP_ID");

            Ln.d("ABC Received rtl broadcast for group: "+groupId);

        }
    }

    /**
     * Error handler for a notification-setting update. The flag chooses which switch to revert:
     * true for chats, false for posts. A switch that is null is left alone.
     */
    public class ServiceUpdateNotificationSettingErrorListener implements Action1<Throwable> {

        private final Boolean isChatNotification;

        public ServiceUpdateNotificationSettingErrorListener(Boolean isChatNotif) {
            isChatNotification = isChatNotif;
        }

        @Override
        public void call(final Throwable throwable) {

            Toast.makeText(ChatActivity.this, R.string.error_settings_update, Toast.LENGTH_SHORT).show();

            if (isChatNotification) {
                if (chatsNotificationsToggleButton != null) {

                    // The listener is detached before the switch is flipped back, so that
                    // setChecked does not fire it and send another update request. The flip
                    // restores the state from before the failed request, and the switch is then
                    // enabled again.
                    chatsNotificationsToggleButton.setOnCheckedChangeListener(null);
                    chatsNotificationsToggleButton.setChecked(!chatsNotificationsToggleButton.isChecked());
                    chatsNotificationsToggleButton.setOnCheckedChangeListener(groupsNotificationChatChangeListener());
                    chatsNotificationsToggleButton.setEnabled(true);

                }
            }
            else {
                if (postsNotificationsToggleButton != null) {

                    postsNotificationsToggleButton.setOnCheckedChangeListener(null);
                    postsNotificationsToggleButton.setChecked(!postsNotificationsToggleButton.isChecked());
                    postsNotificationsToggleButton.setOnCheckedChangeListener(groupsNotificationPostChangeListener());
                    postsNotificationsToggleButton.setEnabled(true);

                }

            }


        }
    }


}
