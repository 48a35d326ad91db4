/*
 * Robolectric tests for chat screens and chat messages, run in ConnectApplication with Ann signed
 * in before each test. One test stores a group through the injected ChattyGroupDAO, puts a member
 * of another group straight into storage, then opens ChatMembersActivity and reads its on-screen
 * texts. Another writes a message to a Parcel and reads it back through CREATOR. The last checks
 * the toast when an empty group name is submitted.
 */
package com.alvalix.connectcom.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.alvalix.connectcom.ConnectcomHelpers.signedInAsAnn;

import android.app.Application;
import android.os.Parcel;

import com.alvalix.Screen;
import com.alvalix.connectcom.ConnectApplication;
import com.alvalix.connectcom.R;
import com.alvalix.connectcom.groups.ChattyGroupDAO;
import com.alvalix.connectcom.groups.ConnectGroup;
import com.alvalix.connectcom.groups.GroupMember;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import roboguice.RoboGuice;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ConnectApplication.class)
public class ChatAndGroupsTest {

    private Application app;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        signedInAsAnn();
    }

    @Test
    public void memberListOfAChatShowsItsMembersInTheOrderAdded() throws Exception {
        List<GroupMember> people = Arrays.asList(
                GroupMember.create("member", "m1", "g1", "u1", null, "user", "Ann", "u1", true, true, 100L),
                GroupMember.create("member", "m2", "g1", "u2", null, "user", "Bob", "u1", true, true, 200L));
        // Blocking on first() waits until the group is stored, so the activity built next can read
        // it.
        RoboGuice.getInjector(app).getInstance(ChattyGroupDAO.class).storeGroup(ConnectGroup.create(
                "g1", "Trip", people, null, "group", true, "u9", false, true, 1L, 2L, null, null, null, false))
                .toBlocking().first();
        // Cid belongs to g2, so the g1 screen must leave him out.
        GroupMember.insertMembers(Arrays.asList(
                GroupMember.create("member", "m3", "g2", "u3", null, "user", "Cid", "u1", true, true, 300L)));

        ChatMembersActivity members = Robolectric.buildActivity(ChatMembersActivity.class,
                ChatMembersActivity.newIntent(app, "g1")).setup().get();

        Screen.show(members, "chat-members"); // lays the list out
        List<String> texts = Screen.texts(members);
        assertTrue(texts.indexOf("Ann") >= 0);
        // indexOf gives -1 for a missing text, so without Bob this reads 0 < -1 and fails; Bob's
        // presence is checked too.
        assertTrue(texts.indexOf("Ann") < texts.indexOf("Bob"));
        assertTrue(!texts.contains("Cid"));
    }

    /** A text message, which has no location, goes through a parcel (as in an intent) and comes back. */
    @Test
    public void aTextMessageGoesThroughAParcel() {
        Parcel parcel = Parcel.obtain();
        ConnectChatMessage.create("m1", "g1", "c1", "Ann", null, "Hello", null, 1L, false).writeToParcel(parcel, 0);
        // Writing leaves the position after the data; rewinding to 0 lets createFromParcel read
        // from the start.
        parcel.setDataPosition(0);
        ConnectChatMessage back = ConnectChatMessage.CREATOR.createFromParcel(parcel);
        assertEquals("Hello", back.getMessageContent());
        // The null latitude given to create must come back null.
        assertNull(back.getMessageLatitude());
        parcel.recycle();
    }

    @Test
    public void renamingAChatToAnEmptyNameIsRefusedWithAToast() {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.newIntent(app, "c1", "g1", "u1", false)).setup().get();

        chat.onChangeGroupNameButtonClicked("");

        assertEquals(app.getString(R.string.empty_group_name), ShadowToast.getTextOfLatestToast());
    }
}
