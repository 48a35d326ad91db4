package com.alvalix.connectcom.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.alvalix.connectcom.ConnectcomHelpers.await;
import static com.alvalix.connectcom.ConnectcomHelpers.bindLocationService;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.EditText;

import com.alvalix.Screen;
import com.alvalix.connectcom.ConnectApplication;
import com.alvalix.connectcom.ConnectcomHelpers;
import com.alvalix.connectcom.MainActivity;
import com.alvalix.connectcom.R;
import com.alvalix.connectcom.endpoint.chat.ChatAPI;
import com.alvalix.connectcom.endpoint.chat.IdContainer;
import com.alvalix.connectcom.endpoint.chat.groups.GroupCreateRequest;
import com.alvalix.connectcom.endpoint.chat.messages.MessageForRequest;
import com.alvalix.connectcom.groups.ConnectGroup;
import com.alvalix.connectcom.groups.GroupMember;
import com.alvalix.connectcom.groups.RefreshGroupObservableProvider;
import com.alvalix.connectcom.groups.WallPost;
import com.alvalix.connectcom.groups.WallPostCommentActivity;
import com.alvalix.connectcom.groups.PostComment;
import com.alvalix.connectcom.groups.WallCreatePostActivity;
import com.alvalix.connectcom.groups.AddMemberGroupActivity;
import com.alvalix.connectcom.groups.CreateGroupActivity;
import com.alvalix.connectcom.location.BackgroundLocationSharingService;
import com.alvalix.connectcom.login.LoginResponse;
import com.alvalix.connectcom.people.ConnectionUpdateProvider;
import com.alvalix.connectcom.people.ConnectionsDao;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.util.PicassoImageUtils;
import com.alvalix.local.LocalBackend;
import com.urbanairship.push.BaseIntentReceiver;
import com.urbanairship.push.PushMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import roboguice.RoboGuice;

/** The chat, groups and wall jobs of connectcom, against the local backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConnectApplication.class)
public class ChatAndGroupsJobsTest {

    private Application app;
    private LoginResponse me;
    private LoginResponse bob;
    private LoginResponse cid;
    private LoginResponse dee;

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    /** A fresh backend each test: the accounts' numbers can be signed up once. */
    @Before
    public void signIn() throws Exception {
        LocalBackend.start();
        app = RuntimeEnvironment.getApplication();
        bob = signUp(5550002L, "Bob Stone");
        cid = signUp(5550003L, "Cid Vale");
        dee = signUp(5550004L, "Dee Park");
        me = signUp(5550001L, "Ann Lee");
        new UserRepository(app).storeUser(me.getUser(), me.getSessionToken());
        bindLocationService();
        // The app's own import of connections fills ConnectionsDao (it emits before a late subscriber sees it).
        RoboGuice.getInjector(app).getInstance(ConnectionUpdateProvider.class).updateConnections().subscribe();
        await(() -> ConnectionsDao.getPersonByUserId(dee.getUser().getId()) != null);
    }

    private static LoginResponse signUp(long phone, String name) {
        return ConnectcomHelpers.signUp(phone, "phone", "Lyon", name.substring(0, 3).toLowerCase() + "@example.com", "45.76", "4.83", name);
    }

    @Test
    public void chatJob() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onChatsButtonClicked();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.btnCreateNewChat).performClick();
        Intent compose = shadowOf(main).getNextStartedActivity();
        ComposeChatActivity composer = Robolectric.buildActivity(ComposeChatActivity.class, compose).setup().get();
        RecipientEditText to = composer.findViewById(R.id.recipients_editor);
        await(() -> to.getAdapter().getCount() == 3); // Bob, Cid and Dee, suggested from ConnectionsDao
        to.addObject(to.getAdapter().getItem(0));
        to.addObject(to.getAdapter().getItem(1));
        ShadowLooper.idleMainLooper();
        assertEquals(2, to.getObjects().size());
        ((EditText) composer.findViewById(R.id.chat_input_text)).setText("Hello both");
        composer.findViewById(R.id.send_button).performClick();
        await(composer::isFinishing);
        Intent opened = shadowOf(composer).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, opened).setup().get();
        View bar = chat.findViewById(R.id.chat_many); // three people: the input bar of a group chat
        EditText input = bar.findViewById(R.id.chat_input_text);
        input.setText("See you at noon");
        bar.findViewById(R.id.send_button).performClick();
        input.setText("   "); // an empty message is not sent; the field is cleared
        bar.findViewById(R.id.send_button).performClick();
        assertEquals("", input.getText().toString());
        bar.findViewById(R.id.smile_button).performClick();
        GridView emoticons = chat.findViewById(R.id.grid_emoticon_layout);
        emoticons.performItemClick(emoticons.getAdapter().getView(0, null, emoticons), 0, 0);
        String emoticon = ((ChatEmoticon) emoticons.getAdapter().getItem(0)).getTag();

        bar.findViewById(R.id.location_update_button).performClick();
        ShadowLooper.idleMainLooper();
        chat.onInstantLocationButtonClicked();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(45.76);
        here.setLongitude(4.83);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        LocationMessageActivity picker = Robolectric.buildActivity(LocationMessageActivity.class, pick).setup().get();
        ListView places = (ListView) picker.getSupportFragmentManager().findFragmentByTag("LOCATION_FRAGMENT").getView();
        await(() -> places.getAdapter() != null && places.getAdapter().getCount() > 0);
        String place = ((NearLocation) places.getAdapter().getItem(0)).getAddress();
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // Bob writes; the message reaches this chat over the Pusher replacement.
        ChatAPI bobs = RoboGuice.getInjector(app).getInstance(ChatAPI.class);
        MessageForRequest hello = new MessageForRequest();
        hello.setGroup(new IdContainer(opened.getStringExtra("extra_group_id")));
        hello.setTextContent("Bob here");
        bobs.createMessage(bob.getUser().getId(), bob.getSessionToken(), hello).toBlocking().first();
        await(() -> Screen.texts(chat).contains("Bob here"));
        List<String> texts = Screen.show(chat, "c7-chat");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Hello both", "See you at noon", emoticon, place, "Bob here")));

        // The tools menu: shared photos, the member list, and muting the chat.
        View menu = openToolsMenu(chat);
        Screen.show(chat, "c7-tools-menu");
        shown(menu, R.id.shared_photos).performClick();
        Intent photos = shadowOf(chat).getNextStartedActivity();
        Screen.show(Robolectric.buildActivity(SharedPhotosActivity.class, photos).setup().get(), "c7-shared-photos");
        shown(menu, R.id.people_in_this_chat).performClick();
        ChatMembersActivity members = Robolectric.buildActivity(ChatMembersActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        assertTrue(Screen.show(members, "c7-members").containsAll(Arrays.asList("Ann Lee", "Bob Stone", "Cid Vale")));
        Switch notifications = shown(menu, R.id.settings_menu_toggle_chat_notifications);
        assertTrue(notifications.isChecked());
        notifications.setChecked(false);
        await(() -> !GroupMember.getGroupMember(opened.getStringExtra("extra_group_id"), me.getUser().getCuid()).getPushMessages());
    }

    /** Pulling down for older messages and leaving the chat before they come back closes it quietly. */
    @Test
    public void leavingTheChatWhileOlderMessagesLoad() throws Exception {
        String groupId = RoboGuice.getInjector(app).getInstance(RefreshGroupObservableProvider.class)
                .createGroup(GroupCreateRequest.create(me.getUser().getCuid(), Arrays.asList(
                        ConnectionsDao.getPersonByUserId(bob.getUser().getId()), ConnectionsDao.getPersonByUserId(cid.getUser().getId())),
                        null, null, "Lunch")).toBlocking().first().getGroupId();
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.newGroupIntent(app, me.getUser().getCuid(), groupId, null)).setup();
        ChatContainerFragment messages = (ChatContainerFragment) chat.get().getSupportFragmentManager().findFragmentByTag("chat_container_tag");
        messages.onRefresh(); // the pull-down gesture
        await(() -> app.getString(R.string.no_old_messages).equals(ShadowToast.getTextOfLatestToast()));
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e); // where a crash of the app goes
        messages.onRefresh();
        chat.pause().stop().destroy(); // back, before the server answers
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        Thread.currentThread().setUncaughtExceptionHandler(before);
        assertNull(String.valueOf(crash[0]), crash[0]);
    }

    /** A push about no group (an event nearby) while a group's chat is open is still shown. */
    @Test
    public void aPushAboutNoGroupIsShownWhileAChatIsOpen() throws Exception {
        String groupId = RoboGuice.getInjector(app).getInstance(RefreshGroupObservableProvider.class)
                .createGroup(GroupCreateRequest.create(me.getUser().getCuid(), Arrays.asList(
                        ConnectionsDao.getPersonByUserId(bob.getUser().getId()), ConnectionsDao.getPersonByUserId(cid.getUser().getId())),
                        null, null, "Lunch")).toBlocking().first().getGroupId();
        Robolectric.buildActivity(ChatActivity.class, ChatActivity.newGroupIntent(app, me.getUser().getCuid(), groupId, null)).setup();
        Bundle payload = new Bundle();
        payload.putString(PushMessage.EXTRA_ALERT, "A show starts nearby");
        payload.putString("type", "event.nearby");
        app.sendBroadcast(new Intent(BaseIntentReceiver.ACTION_PUSH_RECEIVED).addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra(BaseIntentReceiver.EXTRA_PUSH_MESSAGE_BUNDLE, payload));
        ShadowLooper.idleMainLooper();
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }

    /** A chat's row in the chats list shows the other person's picture: Dee has no photo, so her placeholder, not Ann's. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chatsListShowsTheOtherPersonsPicture() throws Exception {
        RoboGuice.getInjector(app).getInstance(RefreshGroupObservableProvider.class).createGroup(GroupCreateRequest.create(me.getUser().getCuid(),
                Arrays.asList(ConnectionsDao.getPersonByUserId(dee.getUser().getId())), null, null, "Dee")).toBlocking().first();
        // The image loader's threads end with the test that started them: this test gets a loader of its own.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.squareup.picasso.Picasso.class, "singleton", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onChatsButtonClicked();
        ListView chats = main.findViewById(R.id.chats_lists_view).findViewById(android.R.id.list);
        await(() -> chats.getAdapter() != null && chats.getAdapter().getCount() == 1);
        int dees = BitmapFactory.decodeResource(app.getResources(), PicassoImageUtils.getRandomPlaceholderSquaredId("Dee Park")).getPixel(0, 0);
        // The row as the list makes it again: once loaded, its picture comes from the loader's memory.
        await(() -> centre(chats.getAdapter().getView(0, null, chats).findViewById(R.id.profile_photos_imageview)) == dees);
    }

    /** The colour at the middle of the picture the view shows (0 while it shows none). */
    private static int centre(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) return 0;
        android.graphics.Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    public void groupJob() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        main.findViewById(R.id.groups).performClick(); // the nav bar's Groups tab
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.btnCreateNewGroup).performClick();
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecipientEditText members = create.findViewById(R.id.group_members_editor);
        await(() -> members.getAdapter().getCount() == 3);
        members.addObject(members.getAdapter().getItem(0));
        members.addObject(members.getAdapter().getItem(1));
        ((EditText) create.findViewById(R.id.group_name)).setText("Climbing");
        ShadowLooper.idleMainLooper();
        shadowOf(create).clickMenuItem(R.id.action_compose);
        await(create::isFinishing);
        shadowOf(create).getNextStartedActivity(); // the new group's screen; back to the tab
        home.pause().resume();
        await(() -> Screen.texts(main).contains("Climbing"));
        ListView groups = main.findViewById(R.id.group_list_view);
        groups.performItemClick(null, 0, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        String groupId = opened.getStringExtra("extra_group_id");
        ChatActivity group = Robolectric.buildActivity(ChatActivity.class, opened).setup().get();

        shown(openToolsMenu(group), R.id.add_new_person_many).performClick(); // the admin adds Dee
        AddMemberGroupActivity add = Robolectric.buildActivity(AddMemberGroupActivity.class, shadowOf(group).getNextStartedActivityForResult().intent).setup().get();
        RecipientEditText more = add.findViewById(R.id.group_members_editor);
        await(() -> add.findViewById(R.id.loading_people_view).getVisibility() == View.GONE);
        more.addObject(ConnectionsDao.getPersonByUserId(dee.getUser().getId()));
        ShadowLooper.idleMainLooper();
        shadowOf(add).clickMenuItem(R.id.action_compose);
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.okay_button).performClick(); // the first time asks to confirm
        await(add::isFinishing);
        assertEquals(4, GroupMember.getOthersGroupMembers(groupId, me.getUser().getCuid(), false).size() + 1);

        // The committed ChatActivity has no wall tab that starts the post screen (request 9), so its result is handed to
        // the group screen's onActivityResult as that start would deliver it.
        WallCreatePostActivity write = Robolectric.buildActivity(WallCreatePostActivity.class, WallCreatePostActivity.newIntent(group, groupId)).setup().get();
        ((EditText) write.findViewById(R.id.post_text)).setText("Saturday at the wall?");
        write.sendWallPost(null); // the Post menu item's onClick
        group.onActivityResult(9, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        await(() -> "Sent".equals(WallPost.getGroupPosts(groupId, true).get(0).getStatus()));
        String postId = WallPost.getGroupPosts(groupId, true).get(0).getPostId();

        WallPostCommentActivity comments = Robolectric.buildActivity(WallPostCommentActivity.class, WallPostCommentActivity.newIntent(group, postId)).setup().get();
        ((EditText) comments.findViewById(R.id.input_text)).setText("I'm in");
        comments.findViewById(R.id.send_button).performClick();
        await(() -> Screen.texts(comments).contains("I'm in"));
        // Longer than a comment row's first line, whose words fill it exactly: the rest shows below it.
        ((EditText) comments.findViewById(R.id.input_text)).setText("Saturday works for me. I can drive four people from the station"
                + " at nine and we can stop for coffee and bagels on the way if you like. See you there");
        comments.findViewById(R.id.send_button).performClick();
        assertTrue(Screen.texts(comments).contains("See you there"));
        assertEquals("2 " + app.getString(R.string.comments), ((TextView) comments.findViewById(R.id.comments_number)).getText().toString());

        ImageView heart = new ImageView(group); // the heart of the post's row
        heart.setTag(R.id.TAG_POST_ID, postId);
        new LinearLayout(group).addView(heart);
        group.toggleHeart(heart);
        await(() -> PostComment.findUserHeart(me.getUser().getCuid(), postId));

        // Dee, a member but not the admin, leaves the group from its tools menu on her phone.
        new UserRepository(app).storeUser(dee.getUser(), dee.getSessionToken());
        MainActivity hers = Robolectric.buildActivity(MainActivity.class).setup().get();
        hers.findViewById(R.id.groups).performClick();
        await(() -> Screen.texts(hers).contains("Climbing"));
        ((ListView) hers.findViewById(R.id.group_list_view)).performItemClick(null, 0, 0);
        ChatActivity left = Robolectric.buildActivity(ChatActivity.class, shadowOf(hers).getNextStartedActivity()).setup().get();
        View tools = openToolsMenu(left);
        Screen.show(left, "c8-member-tools-menu");
        shown(tools, R.id.leave_group).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.leave_group_leave_action), confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(left::isFinishing);
        assertNull(ConnectGroup.getGroup(groupId));
        List<GroupMember> staying = RoboGuice.getInjector(app).getInstance(ChatAPI.class)
                .getMembers(me.getUser().getId(), me.getSessionToken(), groupId).toBlocking().first().getMembers();
        assertEquals(3, staying.size());
        for (GroupMember member : staying) {
            assertNotEquals(dee.getUser().getCuid(), member.getUserId());
        }
    }

    /** A person picked on the add-member screen before the group's members are read from the phone is taken. */
    @Test
    public void personPickedBeforeTheMembersAreReadIsTaken() {
        String groupId = lunchWithBob();
        ConnectApplication.getChattyGroupDB().beginTransaction(); // the members' read waits behind it
        AddMemberGroupActivity add = Robolectric.buildActivity(AddMemberGroupActivity.class, AddMemberGroupActivity.newIntent(app, groupId)).setup().get();
        RecipientEditText more = add.findViewById(R.id.group_members_editor);
        more.addObject(ConnectionsDao.getPersonByUserId(dee.getUser().getId()));
        try {
            ShadowLooper.idleMainLooper();
        } finally {
            ConnectApplication.getChattyGroupDB().endTransaction();
        }
        assertEquals(1, more.getObjects().size());
    }

    /** A person's screen, left and opened again: it keeps one listener for the location-sharing state. */
    @Test
    public void leavingAndReopeningAPersonKeepsOneSharingListener() throws Exception {
        ActivityController<ChatActivity> profile = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.newPeopleIntent(app, me.getUser().getCuid(), bob.getUser().getId(), null)).setup();
        int open = sharingListeners();
        profile.pause().resume().pause().resume();
        assertEquals(open, sharingListeners());
    }

    /** The tools menu's "add to new chat" on a person's screen: back from composing, their chat opens. */
    @Test
    public void addingAPersonToANewChatOpensTheirChat() {
        ChatActivity profile = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.newPeopleIntent(app, me.getUser().getCuid(), bob.getUser().getId(), null)).setup().get();
        shown(openToolsMenu(profile), R.id.add_new_person_layout).performClick();
        Intent compose = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(compose, Activity.RESULT_OK, new Intent().putExtra("createdId", "g1"));
        Intent opened = shadowOf(profile).getNextStartedActivity();
        assertEquals(bob.getUser().getId(), opened == null ? null : opened.getStringExtra("user_id"));
    }

    /** A group that is not on the phone: the screen says so and hands back to the main screen. */
    @Test
    public void aGroupNotOnThePhoneHandsBackToTheMainScreen() {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.newGroupIntent(app, me.getUser().getCuid(), "no-such-group", null)).setup().get();
        await(chat::isFinishing);
        assertEquals("Error showing group, please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    /** A person not on the phone, opened from people by name: their info tab shows, without the chat input. */
    @Test
    public void aPersonNotOnThePhoneOpensOnTheirInfo() {
        ChatActivity profile = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.newIntent(app, me.getUser().getCuid(), "no-such-user", null, "Eve Moss", null)).setup().get();
        await(() -> profile.getSupportFragmentManager().findFragmentByTag("chat_info_tag") != null);
        assertEquals(View.GONE, profile.findViewById(R.id.chat_input_layout).getVisibility());
    }

    /** A closed group that came from the server without an admin: its tools menu opens, without the add-many row. */
    @Test
    public void aClosedGroupWithoutAnAdminOpensItsToolsMenu() {
        String groupId = lunchWithBob();
        ContentValues noAdmin = new ContentValues();
        noAdmin.putNull(ConnectGroup.ADMIN_KEY);
        noAdmin.put(ConnectGroup.OPEN_KEY, false);
        ConnectApplication.getChattyGroupDB().update(ConnectGroup.TABLE_NAME, noAdmin, ConnectGroup.GROUP_ID_KEY + " = ?", new String[]{groupId});
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, ChatActivity.newGroupIntent(app, me.getUser().getCuid(), groupId, null)).setup().get();
        View menu = openToolsMenu(chat);
        assertTrue(menu.isShown());
        assertEquals(View.GONE, menu.findViewById(R.id.add_new_person_many).getVisibility());
    }

    /** Bob writes while Ann's group screen is still opening, before any tab shows: his message pops up, no crash. */
    @Test
    public void aMessageBeforeAnyTabIsChosenPopsUp() {
        String groupId = lunchWithBob();
        ConnectApplication.getConnectionsDB().beginTransaction(); // the screen's read of Bob waits behind it, so no tab is chosen
        try {
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, ChatActivity.newGroupIntent(app, me.getUser().getCuid(), groupId, null)).setup().get();
            MessageForRequest hello = new MessageForRequest();
            hello.setGroup(new IdContainer(groupId));
            hello.setTextContent("Bob here");
            RoboGuice.getInjector(app).getInstance(ChatAPI.class).createMessage(bob.getUser().getId(), bob.getSessionToken(), hello).toBlocking().first();
            await(() -> ShadowToast.shownToastCount() == 1); // over the Pusher replacement
            assertNull(chat.currentTab);
        } finally {
            ConnectApplication.getConnectionsDB().endTransaction();
        }
    }

    /** Ann's new group "Lunch" with Bob, made on the server and stored on the phone; its id. */
    private String lunchWithBob() {
        return RoboGuice.getInjector(app).getInstance(RefreshGroupObservableProvider.class)
                .createGroup(GroupCreateRequest.create(me.getUser().getCuid(), Arrays.asList(
                        ConnectionsDao.getPersonByUserId(bob.getUser().getId())), null, null, "Lunch")).toBlocking().first().getGroupId();
    }

    /** The receivers of the location-sharing state broadcast that the app's local broadcasts hold. */
    private int sharingListeners() throws Exception {
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        List<?> records = ((Map<String, List<?>>) actions.get(LocalBroadcastManager.getInstance(app)))
                .get(BackgroundLocationSharingService.createRTLStateChangedBroadcastFilter().getAction(0));
        return records == null ? 0 : records.size();
    }

    /** Taps the action bar's tools item; returns the menu that the screen then shows. */
    private static View openToolsMenu(ChatActivity chat) {
        shadowOf(chat).clickMenuItem(R.id.action_tools_menu);
        ShadowLooper.idleMainLooper();
        return ((ViewGroup) chat.findViewById(R.id.tools_menu_container)).getChildAt(0);
    }

    /** The menu's item with the id, which a person sees. */
    private static <T extends View> T shown(View menu, int id) {
        T item = menu.findViewById(id);
        assertTrue(menu.getResources().getResourceEntryName(id) + " is not shown", item.isShown());
        return item;
    }

    /** Adding a person to a group the first time, and declining the confirmation: the compose button is back. */
    @Test
    public void decliningTheFirstAddConfirmationBringsBackTheComposeButton() {
        String groupId = lunchWithBob();
        AddMemberGroupActivity add = Robolectric.buildActivity(AddMemberGroupActivity.class, AddMemberGroupActivity.newIntent(app, groupId)).setup().get();
        ((RecipientEditText) add.findViewById(R.id.group_members_editor)).addObject(ConnectionsDao.getPersonByUserId(dee.getUser().getId()));
        ShadowLooper.idleMainLooper();
        shadowOf(add).clickMenuItem(R.id.action_compose);
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        android.widget.Toolbar actionBar = add.getWindow().getDecorView().findViewById(app.getResources().getIdentifier("action_bar", "id", "android"));
        assertTrue(actionBar.getMenu().findItem(R.id.action_compose).isVisible());
    }
}
