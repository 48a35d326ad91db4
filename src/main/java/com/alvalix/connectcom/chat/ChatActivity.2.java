package com.alvalix.connectcom.chat;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalix.connectcom.CurrentLocationProvider;
import com.alvalix.connectcom.MainActivity;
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
import com.alvalix.connectcom.location.BackgroundLocationSharingService;
import com.alvalix.connectcom.location.LocationSharingDialogFragment;
import com.alvalix.connectcom.location.LocationSharingTimeDialogFragment;
import com.alvalix.connectcom.location.RealTimeLocationObservableProvider;
import com.alvalix.connectcom.models.RealTimeLocationShareGETResponse;
import com.alvalix.connectcom.people.ConnectConnection;
import com.alvalix.connectcom.people.ConnectPerson;
import com.alvalix.connectcom.people.ConnectionProvider;
import com.alvalix.connectcom.people.ConnectionsDao;
import com.alvalix.connectcom.people.PeopleProfileInfoFragment;
import com.alvalix.connectcom.profile.UserProfileFragment;
import com.alvalix.connectcom.push.PushMessageModel;
import com.alvalix.connectcom.search.FilterListFragment;
import com.alvalix.connectcom.service.ObservableRecord;
import com.alvalix.connectcom.sources.google.GoogleContactsImportHostActivity;
import com.alvalix.connectcom.util.NotificationsManager;
import com.facebook.UiLifecycleHelper;
import com.google.inject.Inject;
import java.util.ArrayList;
import java.util.List;

import roboguice.util.Ln;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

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

    private RTLStateReceiver realTimeLocationReceiver;
    @Inject
    private RealTimeLocationObservableProvider realTimeLocationObservableProvider;
    private boolean hideMenu;
    private boolean togglingMenu;
    private TextView tvNoConnectivityWarning;
    private boolean isSomeoneSharingRTL;
    private List<RealTimeLocationShareGETResponse.Location> locations;
    private ArrayList<Subscription> subscriptions;
    private TextView activityTitleTextView;
    private boolean fromPush;
    private ImageView rtlActionBarIcon;
    private ObservableRecord<RealTimeLocationShareGETResponse> observableRecordRTL = null;
    private RelativeLayout contentLayout;
    //Keyboard
    private boolean keyboardHidden;
    //Drawer
    private DrawerLayout drawer_layout;

    //Activities
    private ConnectionsUpdateReceiver connectionsUpdateReceiver;

    private ConnectConnection connection;
    private ConnectionProvider connectionProvider;
    public String currentTab;
    private String cuserId;
    private FragmentManager fragmentManager;
    private boolean fromPeople;
    private ConnectGroup group;
    private String groupId;
    private String groupLink;
    private boolean hasActivities;
    private boolean isChat;
    private boolean manyMembers;
    private ConnectPerson personOneOnOne;
    private BroadcastReceiver receiverConnectivityRestored;
    private BroadcastReceiver receiverNoConnectivity;
    private String selectedImage;
    public String startTab;
    private boolean toolsMenuShowing;
    private UiLifecycleHelper uiHelper;
    private String userId;
    private String userName;
    private String userProfile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Ln.d("onCreate()");

        //Action Bar Configuration
        configureActionBar();

        //instance vars
        this.personOneOnOne = null;
        this.connection = null;
        this.connectionProvider = this;
        hideMenu = false;
        togglingMenu = false;
        fragmentManager = getSupportFragmentManager();
        uiHelper = new UiLifecycleHelper(this, null);
        uiHelper.onCreate(savedInstanceState);
        // A fresh launch reads the Intent extras. A recreation reads the same key names from the
        // bundle, along with menu, link, image, tab and keyboard state, so these keys must match
        // the ones written when state is saved.
        if (savedInstanceState == null) {
            this.isSomeoneSharingRTL = false;
            this.groupLink = "";
            this.toolsMenuShowing = false;
            //set vars
            this.groupId = getIntent().getStringExtra("extra_group_id");
            this.userId = getIntent().getStringExtra("user_id");
            this.userName = getIntent().getStringExtra("extra_user_name");
            this.userProfile = getIntent().getStringExtra("extra_user_profile");
            this.cuserId = getIntent().getStringExtra("cuser_id");
            this.startTab = getIntent().getStringExtra("extra_activity_tab");
            this.currentTab = null;
            this.fromPush = getIntent().getBooleanExtra("from_push", false);
            this.fromPeople = getIntent().getBooleanExtra("from_people", false);
            this.keyboardHidden = true;
        } else {
            this.isSomeoneSharingRTL = savedInstanceState.getBoolean("EXTRA_IS_SOMEONE_SHARING_RTL");
            this.toolsMenuShowing = savedInstanceState.getBoolean("extra_menu_showing");
            this.groupLink = savedInstanceState.getString("extra_group_link");
            this.selectedImage = savedInstanceState.getString("selected_image");

            //set vars
            this.groupId = savedInstanceState.getString("extra_group_id");
            this.userId = savedInstanceState.getString("user_id");
            this.userName = savedInstanceState.getString("extra_user_name");
            this.userProfile = savedInstanceState.getString("extra_user_profile");
            this.cuserId = savedInstanceState.getString("cuser_id");
            this.startTab = savedInstanceState.getString("extra_activity_tab");
            this.currentTab = savedInstanceState.getString("extra_activity_current_tab");
            this.fromPeople = savedInstanceState.getBoolean("from_people");
            this.fromPush = savedInstanceState.getBoolean("from_push");
            this.keyboardHidden = savedInstanceState.getBoolean("extra_keyboard_hidden");
        }

        // Every field above is assigned before super.onCreate runs, so anything the parent calls
        // back during its onCreate already sees restored or Intent-supplied values.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_main_activity);
        createImagesFolder();

        // When launched from a push, a "message.created" model carrying only the group id is
        // replayed through the normal push handler.
        if (fromPush && groupId != null) {
            PushMessageModel pushMessageModel = new
                    PushMessageModel(null, null,
                    null, "message.created", groupId,
                    null, null, null);
            onNewPushMessageReceived(pushMessageModel);
        }

        contentLayout = (RelativeLayout) findViewById(R.id.chat_activity);
        // This fires on every layout pass, so scrollMessagesView can run many times while the
        // keyboard stays open.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                contentLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = contentLayout.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                // Treat the keyboard as open when the space below the visible frame exceeds 15% of
                // the root height. For example, on a 1920 px root with r.bottom at 1100,
                // keypadHeight is 820 > 288, so messages scroll; a 144 px navigation bar (r.bottom
                // 1776) stays under 288 and is ignored.
                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    scrollMessagesView();
                }
            }
        });

        tvNoConnectivityWarning = (TextView) findViewById(R.id.tvNoConnectivityWarning);
        this.subscriptions = new ArrayList<>();
    }


    @Override
    public void onResume() {
        super.onResume();
        //Drawer Settings
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);

        uiHelper.onResume();
        // The connectivity state is read once here. Later changes arrive only through the two
        // connectivity broadcasts registered in onPostResume.
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getApplication().getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, so the warning is shown.
        if (ni != null && ni.isConnectedOrConnecting()) {
            tvNoConnectivityWarning.setVisibility(View.GONE);
        } else {
            tvNoConnectivityWarning.setVisibility(View.VISIBLE);
        }

        // The icon is first set from the last known sharing state. forceRefresh below then asks
        // for current data for this group.
        registerRTLObservable();
        if (rtlActionBarIcon != null) {
            toggleRTLActionBarIcon(this.isSomeoneSharingRTL);
        }
        realTimeLocationReceiver = new RTLStateReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(
                realTimeLocationReceiver,
                BackgroundLocationSharingService.createRTLStateChangedBroadcastFilter());

        realTimeLocationObservableProvider.getRefresher(this.groupId).forceRefresh();

        //Listen for connections updates and the first activity
        IntentFilter intentFilter = new IntentFilter("com.alvalix.CONNECTIONS_UPDATED_BROADCAST");
        intentFilter.addAction("com.alvalix.ACTION_FIRST_ACTIVITY_ARRIVED");
        connectionsUpdateReceiver = new ConnectionsUpdateReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(connectionsUpdateReceiver, intentFilter);
    }

    /**
     * New receiver instances are registered on every resume. onPause unregisters them, which keeps
     * each resume paired with one registration and avoids duplicate callbacks.
     */
    @Override
    public void onPostResume() {
        super.onPostResume();
        IntentFilter intentNoConnectivity = new IntentFilter("com.alvalix.NO_CONNECTIVITY_BROADCAST");
        receiverNoConnectivity = new NoConnectivityBroadcastReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverNoConnectivity, intentNoConnectivity);

        IntentFilter intentConnectivityRestored = new IntentFilter("com.alvalix.CONNECTIVITY_RESTORED_BROADCAST");
        receiverConnectivityRestored = new ConnectivityRestoredBroadcastReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverConnectivityRestored, intentConnectivityRestored);
    }

    @Override
    protected void onPause() {
        super.onPause();
        uiHelper.onPause();

        unregisterRTLObservable();
        if (connectionsUpdateReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(connectionsUpdateReceiver);
        }

        if (receiverNoConnectivity != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverNoConnectivity);
        }

        if (receiverConnectivityRestored != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverConnectivityRestored);
        }
    }

    @Override
    public void onStart() {
        Ln.d("onStart");
        super.onStart();
        configureVarsAndUI(false);

        if (!pusherManager.isPusherConnected()) {
            pusherManager.connectPusher();
        }

        // The group channel subscription needs a group id; without one, only the general
        // connection is ensured.
        if (groupId != null) {
            pusherManager.subscribeToGroupChannel(groupId);
        }

        // The extra is cleared only after the image is sent, so a later onStart does not resend
        // it. If userRepository is still null, the extra stays for the next start.
        if (this.getIntent().getStringExtra("new_chat_selected_image") != null) {
            selectedImage = this.getIntent().getStringExtra("new_chat_selected_image");
            if (selectedImage != null && this.userRepository != null) {
                sendImage();
                this.getIntent().putExtra("new_chat_selected_image", (String) null);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The keyboard is hidden whenever the activity leaves the screen.
        hideSoftKeyboard();
    }

    @Override
    protected void onNewPushMessageReceived(PushMessageModel pushMessageModel) {

        // Any exception while handling a push is logged and dropped, so a malformed message never
        // propagates out of this handler.
        try {
            Ln.d("onNewPushMessageReceived");
            String type = pushMessageModel.getType();
            if (type != null) {
                // A notification is shown unless the user is on the chat tab of this same group.
                if (!currentTab.equals("chat_container_tag") || !pushMessageModel.getGroupId().equals(groupId)) {
                    NotificationsManager notificationsManager = NotificationsManager.getInstance();
                    notificationsManager.show(pushMessageModel, getApplicationContext());
                }
            }
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    /**
     * Runs before setContentView, so the custom title view exists before onResume toggles the RTL
     * icon on it.
     */
    private void configureActionBar() {
        final ActionBar actionBar = getActionBar();

        View actionBarTitleLayout = getLayoutInflater().inflate(R.layout.action_bar_title_with_rtl_icon, null);
        activityTitleTextView = (TextView) actionBarTitleLayout.findViewById(R.id.activity_chat_title);
        rtlActionBarIcon = (ImageView) actionBarTitleLayout.findViewById(R.id.activity_chat_rtl_action_icon);
        actionBar.setDisplayShowCustomEnabled(true);

        // Tapping anywhere on the title, not just the icon, opens the real-time location action.
        actionBarTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRTLActionViewClicked();
            }
        });

        // -1, -1 make the custom title view fill the action bar in both directions.
        actionBar.setCustomView(actionBarTitleLayout, new ActionBar.LayoutParams(-1, -1));
    }

    @Override
    public void openProfileDrawer() {
        drawer_layout.openDrawer(Gravity.LEFT);
    }

    /**
     * The record is built once and reused while it is non-null. register() runs on every call,
     * including after reuse.
     */
    private void registerRTLObservable() {
        if (observableRecordRTL == null) {

            // Results are observed on the main thread because the callback changes the action bar
            // icon and fragment views.
            observableRecordRTL = createObservableRecord(realTimeLocationObservableProvider.getGroupMembersLocations(
                    groupId).observeOn(AndroidSchedulers.mainThread()), new Action1<RealTimeLocationShareGETResponse>() {
                @Override
                public void call(RealTimeLocationShareGETResponse realTimeLocationShareGETResponse) {
                    Ln.d("ABC RTL Response obtained: %s", realTimeLocationShareGETResponse.toString());
                    locations = realTimeLocationShareGETResponse.getLocations();

                    // An empty location list means nobody in the group is sharing. That hides the
                    // icon and stops observing until the next resume registers a new record.
                    isSomeoneSharingRTL = !locations.isEmpty();

                    toggleRTLActionBarIcon(isSomeoneSharingRTL);

                    // Only a visible member fragment receives the locations; a hidden one keeps
                    // its old list.
                    GroupMemberFragment groupMemberFragment = (GroupMemberFragment) getSupportFragmentManager().findFragmentByTag("group_member_tag");

                    if (groupMemberFragment != null && groupMemberFragment.isVisible()) {

                        groupMemberFragment.updateMembersList(locations);
                    }

                    if (!isSomeoneSharingRTL) {
                        unregisterRTLObservable();
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Log.e("CHAT_ACTIVITY", "COULDN'T GET RTL MEMBERS FOR A GROUP: " + throwable.toString());
                }
            }, new Action0() {
                @Override
                public void call() {

                }
            });


        }

        observableRecordRTL.register();
    }


    /**
     * Unregistering hides the icon and passes the last known locations to the member list. It then
     * clears the record so the next registerRTLObservable builds a fresh one.
     */
    private void unregisterRTLObservable() {
        if (observableRecordRTL != null) {
            observableRecordRTL.unregister();
            toggleRTLActionBarIcon(false);
            GroupMemberFragment groupMemberFragment = (GroupMemberFragment) getSupportFragmentManager().findFragmentByTag("group_member_tag");
            if (groupMemberFragment != null && groupMemberFragment.isVisible()) {
                groupMemberFragment.updateMembersList(locations);
            }
            observableRecordRTL = null;
        }
    }

    /**
     * The icon comes from the inflated title layout; when it is absent, the toggle does nothing.
     */
    private void toggleRTLActionBarIcon(boolean shouldAppear) {
        if (rtlActionBarIcon != null) {
            rtlActionBarIcon.setVisibility(shouldAppear ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Messages are dropped when the chat container fragment is not attached under its tag.
     */
    public void mergeAdapterMessages(ArrayList<ConnectChatMessage> messagesList) {
        ChatContainerFragment chatContainerFragment = (ChatContainerFragment) getSupportFragmentManager().findFragmentByTag("chat_container_tag");
        if (chatContainerFragment != null) {
            chatContainerFragment.mergeAdapterMessages(messagesList, true);
        }
    }

    /**
     * Returns updateGroupNavBar unchanged on every path. The real outputs are the group, person,
     * user and flag fields set here.
     */
    private boolean configureVars(boolean updateGroupNavBar) {
        if (!this.fromPeople) {
            //From people false
            this.group = ConnectGroup.getGroup(this.groupId);

            // An unknown group id sends the user back to the existing MainActivity with a toast
            // and ends this screen.
            if (this.group == null) {
                final Intent a = new Intent(this, MainActivity.class);
                a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Toast.makeText(this, "Error showing group, please try again",
                        Toast.LENGTH_SHORT).show();
                startActivity(a);
                finish();
                return updateGroupNavBar;
            }

            // A group with no name is treated as a chat.
            this.isChat = group.getGroupName() == null
                    || group.getGroupName().isEmpty();
            ArrayList<GroupMember> members = GroupMember.getOthersGroupMembers(this.groupId, this.cuserId, false);
            // manyMembers is true for any count other than one, including zero. members.get(0)
            // below is therefore only reached when exactly one other member exists.
            this.manyMembers = members.size() != 1;
            if (!this.manyMembers) {
                // A member who is a registered user is looked up by cuid; otherwise the lookup
                // uses the member's connection id as a user id.
                this.personOneOnOne = members.get(0).isMember() ? ConnectionsDao.getPersonByCuid(members.get(0), false) : ConnectionsDao.getPersonByUserId(members.get(0).getConnectionId());
                if (this.personOneOnOne != null) {
                    this.userId = this.personOneOnOne.getUserId();

                }
            } else {
                // With several members there is no single user, so no recent activity is stored
                // below.
                this.userId = null;
            }

        } else {
            this.isChat = true;
            this.manyMembers = false;
            this.personOneOnOne = ConnectionsDao.getPersonByUserId(userId);
            if (this.personOneOnOne != null) {
                this.hasActivities = ConnectionsDao.hasActivities(personOneOnOne);
                // An existing one-on-one chat is looked up by connection id when the person has
                // one, otherwise by user id.
                if (this.personOneOnOne.getConnectionId() != null) {
                    this.group = ConnectGroup.getChatOneOnOne(this.personOneOnOne.getConnectionId(), true);
                } else {
                    this.group = ConnectGroup.getChatOneOnOne(this.personOneOnOne.getUserId(), false);
                }
                // If no one-on-one group exists yet, a new one is created. groupId is only
                // replaced when an existing group was found.
                if (group == null) {
                    //create group
                    this.group = ConnectGroup.create(
                            null,
                            null,
                            null,
                            null,
                            null,
                            true,
                            cuserId,
                            true,
                            false,
                            null,
                            null,
                            null,
                            null,
                            null,
                            false);
                } else {
                    this.groupId = this.group.getGroupId();
                }

            } else {
                // If the person cannot be resolved from userId, the menu is hidden.
                hideMenu = true;
            }

        }

        // Recent activity is recorded only when a single counterpart user is known.
        if (this.userId != null) {
            storeRecentActivityAsynchronously(this.userId);
        }

        return updateGroupNavBar;
    }

    private class ConnectivityRestoredBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.alvalix.CONNECTIVITY_RESTORED_BROADCAST".equals(intent.getAction())) {
                Ln.d("RECEIVED: connectivity restored!");
                tvNoConnectivityWarning.setVisibility(View.GONE);
            }
        }
    }

    private class NoConnectivityBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.alvalix.NO_CONNECTIVITY_BROADCAST".equals(intent.getAction())) {
                Ln.d("RECEIVED: no connectivity!");
                tvNoConnectivityWarning.setVisibility(View.VISIBLE);
            }
        }
    }

    private class ConnectionsUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Ln.d("OnReceive");
            // fragmentManager is set in onCreate. The check keeps a broadcast from reaching a
            // half-built activity.
            if ("com.alvalix.CONNECTIONS_UPDATED_BROADCAST".equals(intent.getAction()) && fragmentManager != null) {
                ActivityListFragment activityListFragment = (ActivityListFragment) fragmentManager.findFragmentByTag("chat_activity_tag");
                if (activityListFragment != null) {
                    // The list is told whether the first-activity broadcast has already been sent.
                    activityListFragment.updateList(connectionsDao.isFirstActivityBroadcastSent());
                }
            }
        }
    }

    public class RTLStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This receiver only logs the group id it receives; the sharing state itself comes
            // from the observable above.
            String groupId = intent.getStringExtra("com.alvalix.ARG_GROUP_ID");

            Ln.d("ABC Received rtl broadcast for group: " + groupId);

        }
    }

}
