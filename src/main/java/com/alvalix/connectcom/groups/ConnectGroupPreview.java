/*
 * Holds what a group preview shows: the group's id and name, lists of user names and picture urls,
 * and one lede chat message. It also defines the string keys under which lede message fields, lede
 * wall post fields and up to ten sampled users are stored. Instances come only from create, which
 * passes its arguments to a private constructor. Every field is final, but both lists are stored
 * and returned as the same instances the caller passed in.
 */
package com.alvalix.connectcom.groups;

import com.alvalix.connectcom.chat.ConnectChatMessage;
import com.google.common.collect.Lists;

import java.util.ArrayList;

public class ConnectGroupPreview {

    /**
     * Keys for the fields of the lede chat message, one key per field: id, author's user id,
     * author's picture, content, content type, timestamp, system flag and username.
     */
    public static final String GROUP_PREVIEW_LEDE_MESSAGE_ID_KEY = "connect_group_preview_lede_message_id_key";
    public static final String GROUP_PREVIEW_LEDE_MESSAGE_USER_ID_KEY = "connect_group_preview_lede_message_user_id_key";
    public static final String GROUP_PREVIEW_LEDE_MESSAGE_USER_PROFILE_PIC_KEY = "connect_group_preview_lede_message_user_profile_pic_key";
    public static final String GROUP_PREVIEW_LEDE_MESSAGE_CONTENT_KEY = "connect_group_preview_lede_message_content_key";
    public static final String GROUP_PREVIEW_LEDE_MESSAGE_CONTENT_TYPE_KEY = "connect_group_preview_lede_message_content_type_key";
    public static final String GROUP_PREVIEW_LEDE_MESSAGE_TIMESTAMP_KEY = "connect_group_preview_lede_message_timestamp_key";
    public static final String GROUP_PREVIEW_LEDE_MESSAGE_SYSTEM_KEY = "connect_group_preview_lede_message_system_key";
    public static final String GROUP_PREVIEW_LEDE_MESSAGE_USERNAME = "connect_group_preview_lede_message_username";

    /**
     * The same set of fields keyed separately for a lede wall post, so a message and a wall post
     * can be stored side by side without their keys colliding.
     */
    public static final String GROUP_PREVIEW_LEDE_WALL_POST_ID_KEY = "connect_group_preview_lede_wall_post_id_key";
    public static final String GROUP_PREVIEW_LEDE_WALL_POST_USER_ID_KEY = "connect_group_preview_lede_wall_post_user_id_key";
    public static final String GROUP_PREVIEW_LEDE_WALL_POST_USER_PROFILE_PIC_KEY = "connect_group_preview_lede_wall_post_user_profile_pic_key";
    public static final String GROUP_PREVIEW_LEDE_WALL_POST_CONTENT_KEY = "connect_group_preview_lede_wall_post_content_key";
    public static final String GROUP_PREVIEW_LEDE_WALL_POST_CONTENT_TYPE_KEY = "connect_group_preview_lede_wall_post_content_type_key";
    public static final String GROUP_PREVIEW_LEDE_WALL_POST_TIMESTAMP_KEY = "connect_group_preview_lede_wall_post_timestamp_key";
    public static final String GROUP_PREVIEW_LEDE_WALL_POST_SYSTEM_KEY = "connect_group_preview_lede_wall_post_system_key";
    public static final String GROUP_PREVIEW_LEDE_WALL_POST_USERNAME = "connect_group_preview_lede_wall_post_username";

    /**
     * Twenty keys for ten sampled users numbered 0 to 9, each with a name key followed by a
     * picture url key. User i therefore has its name at index 2*i and its url at 2*i+1; for
     * example, user 3 uses indices 6 and 7.
     */
    public static final ArrayList<String> SAMPLING_USERS_IN_GROUP_KEYS = Lists.newArrayList(
            "connect_group_user_0_name",
            "connect_group_user_0_pic_url",
            "connect_group_user_1_name",
            "connect_group_user_1_pic_url",
            "connect_group_user_2_name",
            "connect_group_user_2_pic_url",
            "connect_group_user_3_name",
            "connect_group_user_3_pic_url",
            "connect_group_user_4_name",
            "connect_group_user_4_pic_url",
            "connect_group_user_5_name",
            "connect_group_user_5_pic_url",
            "connect_group_user_6_name",
            "connect_group_user_6_pic_url",
            "connect_group_user_7_name",
            "connect_group_user_7_pic_url",
            "connect_group_user_8_name",
            "connect_group_user_8_pic_url",
            "connect_group_user_9_name",
            "connect_group_user_9_pic_url"
    );

    private final String groupId;

    private final String groupName;

    private final ArrayList<String> userNames;

    private final ArrayList<String> picUrl;

    private final ConnectChatMessage ledeMessage;

    /**
     * Private, so create is the only way to build an instance.
     */
    private ConnectGroupPreview(String groupId, String groupName, ArrayList<String> userNames, ArrayList<String> picUrl, ConnectChatMessage ledeMessage) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.userNames = userNames;
        this.picUrl = picUrl;
        this.ledeMessage = ledeMessage;
    }

    public static ConnectGroupPreview create(String groupId, String groupName, ArrayList<String> userNames, ArrayList<String> picUrl, ConnectChatMessage ledeMessage) {
        return new ConnectGroupPreview(groupId, groupName, userNames, picUrl, ledeMessage);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * Returns the list that was passed to create, not a copy, so a caller's changes to it show in
     * this preview.
     */
    public ArrayList<String> getUserNames() {
        return userNames;
    }

    public ArrayList<String> getPicUrl() {
        return picUrl;
    }

    /**
     * Whatever message was passed to create, including null, is returned as given.
     */
    public ConnectChatMessage getLedeMessage() {
        return ledeMessage;
    }
}
