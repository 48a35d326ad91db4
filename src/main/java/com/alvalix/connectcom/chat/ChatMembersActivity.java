/*
 * Hosts a GroupMemberFragment for the group whose id comes in through the intent that newIntent
 * builds. On first creation it looks up the group so it can pass the group's open flag, or null
 * when no group is found for that id, and adds the fragment to the members container.
 */
package com.alvalix.connectcom.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.groups.ConnectGroup;
import com.alvalix.connectcom.groups.GroupMemberFragment;
import com.alvalix.connectcom.util.ConnectActivity;

/**
 * The people in a chat or group, opened from the chat's tools menu.
 */
public class ChatMembersActivity extends ConnectActivity {

    private static final String EXTRA_GROUP_ID = "extra_group_id";

    public static Intent newIntent(Context context, String groupId) {
        Intent intent = new Intent(context, ChatMembersActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_members_activity);

        // A restored instance skips this because the fragment manager re-adds the fragment saved
        // under "group_member_tag"; adding it again would stack a second copy.
        if (savedInstanceState == null) {
            String groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
            ConnectGroup group = ConnectGroup.getGroup(groupId);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.chat_members_container,
                            GroupMemberFragment.create(groupId, group != null ? group.getOpen() : null),
                            "group_member_tag")
                    .commit();
        }
    }

    /** This screen has no profile drawer; the own row is shown without action. */
    public void openProfileDrawer() {
    }
}
