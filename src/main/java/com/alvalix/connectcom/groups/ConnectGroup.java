/*
 * Stores chat groups in a local SQLite table and turns its rows back into ConnectGroup objects.
 * Static readers build a projection and run one query on the database from
 * ConnectApplication.getChattyGroupDB inside a short transaction. They then walk the cursor,
 * loading each group's members through GroupMember.getGroupMembers and its lede message and wall
 * post through getConnectChatMessageOrWallPost. Instance writers change the row keyed by this
 * object's group id, and the setDB* writers copy the new value into the object once the write is
 * marked successful. Status columns hold the text values of the nested MessageStatus enum, which
 * the counters and status setters compare and write.
 */
package com.alvalix.connectcom.groups;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alvalix.connectcom.ConnectApplication;
import com.alvalix.connectcom.chat.ConnectChatMessage;
import com.alvalix.connectcom.people.PayloadMapping;
import com.alvalix.connectcom.util.ConnectDBUtils;
import com.alvalix.connectcom.util.FileUtils;
import com.alvalix.connectcom.util.TimeUtils;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import roboguice.util.Ln;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One group as read from or written to the table: identity and name, setting flags, timestamps,
 * status texts, member list and the two lede previews. Instances come only from the private
 * constructor, reached through create and the static readers.
 */
public class ConnectGroup {

    public static final String TABLE_NAME = "connect_group_table";
    /**
     * Declared text unique in GROUP_CREATE_STATEMENT, so each group id has at most one row, and
     * replace in insertBlocking overwrites a group's earlier row instead of adding a second one.
     */
    public static final String GROUP_ID_KEY = "connect_group_group_id_key";
    public static final String GROUP_NAME_KEY = "connect_group_group_name_key";
    public static final String TYPE_KEY = "connect_group_group_type_key";
    public static final String OPEN_KEY = "connect_group_group_open_key";
    public static final String ADMIN_KEY = "connect_group_group_admin_key";
    public static final String CHAT_KEY = "connect_group_group_chat_key";
    public static final String WALL_KEY = "connect_group_group_wall_key";
    public static final String RTL_KEY = "connect_group_group_rtl_key";
    public static final String CREATED_KEY = "connect_group_group_created_key";
    public static final String UPDATED_KEY = "connect_group_group_updated_key";
    public static final String STATUS_MESSAGES_KEY = "connect_group_group_status_messages_key";
    public static final String STATUS_POSTS_KEY = "connect_group_group_status_posts_key";
    /**
     * Adds the RTL column to a table created before the column existed; NOT NULL with a default
     * gives existing rows false, and readers treat the column as true only when getInt returns
     * more than zero.
     */
    public static final String GROUP_RTL_COLUMN_STATEMENT = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + RTL_KEY + " boolean NOT NULL DEFAULT false";
    /**
     * Inner join yields one row per member row of each group; getChatOneOnOne groups these rows
     * back per group and getCommonGroups filters them to a single user.
     */
    private static final String MEMBER_TABLE_JOIN = "connect_group_table INNER JOIN group_member_table ON connect_group_group_id_key = group_member_group_id_key";
    /**
     * Besides the scalar columns, the table holds a flattened copy of the lede message and the
     * lede wall post plus twenty sampling-user columns. The twenty get calls require
     * SAMPLING_USERS_IN_GROUP_KEYS to hold at least twenty entries, or the list access throws
     * while this class initialises. Lede timestamps are declared real, while created and updated
     * are long.
     */
    public static final String GROUP_CREATE_STATEMENT = "create table " + TABLE_NAME + "(_id integer primary key autoincrement, " +
            GROUP_ID_KEY + " text unique, " +
            GROUP_NAME_KEY + " text," +
            TYPE_KEY + " text," +
            OPEN_KEY + " boolean," +
            ADMIN_KEY + " text," +
            CHAT_KEY + " boolean," +
            WALL_KEY + " boolean," +
            RTL_KEY + " boolean," +
            CREATED_KEY + " long," +
            UPDATED_KEY + " long," +
            STATUS_MESSAGES_KEY + " text," +
            STATUS_POSTS_KEY + " text," +
            "connect_group_preview_lede_message_id_key text, " +
            "connect_group_preview_lede_message_user_id_key text, " +
            "connect_group_preview_lede_message_username text, " +
            "connect_group_preview_lede_message_user_profile_pic_key text, " +
            "connect_group_preview_lede_message_timestamp_key real, " +
            "connect_group_preview_lede_message_content_key text, " +
            "connect_group_preview_lede_message_content_type_key text, " +
            "connect_group_preview_lede_message_system_key integer, " +
            ConnectGroupPreview.SAMPLING_USERS_IN_GROUP_KEYS.get(0) + " text, " +
            ConnectGroupPreview.SAMPLING_USERS_IN_GROUP_KEYS.get(1) + " text, " +
            ConnectGroupPreview.SAMPLING_USERS_IN_GROUP_KEYS.get(2) + " text, " +
            ConnectGroupPreview.SAMPLING_USERS_IN_GROUP_KEYS.get(3) + " text, " +
            ConnectGroupPreview.SAMPLING_USERS_IN_GROUP_KEYS.get(4) + " text, " +
            ConnectGroupPreview.SAMPLING_USERS_IN_GROUP_KEYS.get(5) + " text, " +
            ConnectGroupPreview.SAMPLING_USERS_IN_GROUP_KEYS.get(6) + " text, " +
            ConnectGroupPreview.SAMPLING_USERS_IN_GROUP_KEYS.get(7) + " text, " +
            ConnectGroupPreview.SAMPLING_USERS_IN_GROUP_KEYS.get(8) + " text, " +
            ConnectGroupPreview.SAMPLING_USERS_IN_GROUP_KEYS.get(9) + " text, " +
            ConnectGroupPreview.SAMPLING_USERS_IN_GROUP_KEYS.get(10) + " text, " +
            ConnectGroupPreview.SAMPLING_USERS_IN_GROUP_KEYS.get(11) + " text, " +
            ConnectGroupPreview.SAMPLING_USERS_IN_GROUP_KEYS.get(12) + " text, " +
            ConnectGroupPreview.SAMPLING_USERS_IN_GROUP_KEYS.get(13) + " text, " +
            ConnectGroupPreview.SAMPLING_USERS_IN_GROUP_KEYS.get(14) + " text, " +
            ConnectGroupPreview.SAMPLING_USERS_IN_GROUP_KEYS.get(15) + " text, " +
            ConnectGroupPreview.SAMPLING_USERS_IN_GROUP_KEYS.get(16) + " text, " +
            ConnectGroupPreview.SAMPLING_USERS_IN_GROUP_KEYS.get(17) + " text, " +
            ConnectGroupPreview.SAMPLING_USERS_IN_GROUP_KEYS.get(18) + " text, " +
            ConnectGroupPreview.SAMPLING_USERS_IN_GROUP_KEYS.get(19) + " text, " +
            "connect_group_preview_lede_wall_post_id_key text, " +
            "connect_group_preview_lede_wall_post_user_id_key text, " +
            "connect_group_preview_lede_wall_post_username text, " +
            "connect_group_preview_lede_wall_post_user_profile_pic_key text, " +
            "connect_group_preview_lede_wall_post_timestamp_key real, " +
            "connect_group_preview_lede_wall_post_content_key text, " +
            "connect_group_preview_lede_wall_post_content_type_key text, " +
            "connect_group_preview_lede_wall_post_system_key integer" +
            ");";

    /**
     * Directory under the application base path holding one sub-folder per group id;
     * isThereSharedPhotos looks inside it.
     */
    public static final String GROUPS_PATH = ConnectApplication.BASE_PATH + "/groups";
    private static final String MESSAGE_TABLE_JOIN = "connect_group_table LEFT OUTER JOIN group_message_table ON connect_group_preview_lede_message_id_key = message_id_key";
    private static final String WALL_POST_TABLE_JOIN = "connect_group_table LEFT OUTER JOIN wall_post_table ON connect_group_preview_lede_wall_post_id_key = wall_post_id_key";
    /**
     * Left outer joins keep every group row even when its lede message or wall post has no row in
     * the message or wall-post table. The joined message_id_key and wall_post_id_key are then
     * NULL, and getConnectChatMessageOrWallPost turns that into its existence flag.
     */
    private static final String MESSAGE_AND_WALL_TABLE_JOIN = "connect_group_table LEFT OUTER JOIN group_message_table ON connect_group_preview_lede_message_id_key = message_id_key" +
            " LEFT OUTER JOIN wall_post_table ON connect_group_preview_lede_wall_post_id_key = wall_post_id_key";

    /**
     * type, created and statusPosts are fixed at construction; the other fields change through
     * setters or the setDB* writers.
     */
    private final String type;
    private final Long created;
    private final String statusPosts;
    /**
     * Member list as loaded by the readers; getGroupName and findInMembers iterate it, so it must
     * be non-null when they are called.
     */
    private List<GroupMember> members;
    private ConnectChatMessage ledeMessage;
    private ConnectChatMessage ledeWallPost;

    private String groupId;
    private String groupName;
    private Boolean open;
    private String admin;
    private Boolean chat;
    private Boolean wall;
    private Long updated;
    private boolean isSharingRTL;

    /**
     * Non-final because insertBlocking overwrites it with the NEW value before the row is written.
     */
    private String statusMessages;

    /**
     * rtlExpirationTime and updatedAt are set only through their setters, are never written to or
     * read from the table here, and are left out of equals and hashCode.
     */
    private long rtlExpirationTime;
    private long updatedAt;

    /**
     * Public factory over the private constructor; every argument passes through unchanged, so a
     * null Boolean for open, chat or wall stays null until getSettings unboxes it.
     */
    public static ConnectGroup create(String groupId, String groupName, List<GroupMember> members,
                               ConnectChatMessage ledeMessage, String type, Boolean open, String admin,
                               Boolean chat, Boolean wall, Long created, Long updated, String statusMessages,
                               String statusPosts, ConnectChatMessage ledWallPost, boolean isSharingRTL) {
        return new ConnectGroup(groupId, groupName, members, ledeMessage, type, open,
                                admin, chat, wall, created, updated, statusMessages,
                                statusPosts, ledWallPost, isSharingRTL);
    }

    /**
     * Keeps the given references as they are, including the member list and both previews, without
     * copying them.
     */
    private ConnectGroup(String groupId, String groupName, List<GroupMember> members, ConnectChatMessage ledeMessage,
                         String type, Boolean open, String admin, Boolean chat, Boolean wall,
                         Long created, Long updated, String statusMessages, String statusPosts,
                         ConnectChatMessage ledWallPost, boolean isSharingRTL) {

        this.groupId = groupId;
        this.groupName = groupName;
        this.members = members;
        this.ledeMessage = ledeMessage;
        this.type = type;
        this.open = open;
        this.admin = admin;
        this.chat = chat;
        this.wall = wall;
        this.created = created;
        this.updated = updated;
        this.statusMessages = statusMessages;
        this.statusPosts = statusPosts;
        this.ledeWallPost = ledWallPost;
        this.isSharingRTL = isSharingRTL;
    }

    /**
     * Returns the groups that user cuId belongs to, in one of two views. With isGroupChat false it
     * lists named groups, newest created first; with it true it lists chat-enabled, non-archived
     * groups ordered by the later of their lede message and lede wall post. Membership is checked
     * in Java after each row's members are loaded, so every candidate group costs one member
     * lookup even when it is then dropped.
     */
    public static ArrayList<ConnectGroup> getGroups(boolean isGroupChat, String cuId) {
        SQLiteDatabase db = ConnectApplication.getChattyGroupDB();
        ArrayList<ConnectGroup> newGroups = new ArrayList<ConnectGroup>();

        // ORDER_KEY examples: wall post 500 and message 300 gives 500; wall post 200 and message
        // 300 gives 300; wall post 200 with no message compares 200 with 0 and gives 200; neither
        // present with updated 100 gives 100. The joined message_id_key and wall_post_id_key feed
        // the existence flags of the two previews.
        String[] groupsProjection = new String[]{
                ConnectGroup.GROUP_ID_KEY, ConnectGroup.GROUP_NAME_KEY,
                "connect_group_preview_lede_message_id_key",
                "connect_group_preview_lede_message_user_id_key",
                "connect_group_preview_lede_message_username",
                "connect_group_preview_lede_message_user_profile_pic_key",
                "connect_group_preview_lede_message_timestamp_key",
                "connect_group_preview_lede_message_content_key",
                "connect_group_preview_lede_message_content_type_key",
                "connect_group_preview_lede_message_system_key",
                "message_id_key",
                ConnectGroup.TYPE_KEY,
                ConnectGroup.OPEN_KEY,
                ConnectGroup.ADMIN_KEY,
                ConnectGroup.CHAT_KEY,
                ConnectGroup.WALL_KEY,
                ConnectGroup.CREATED_KEY,
                ConnectGroup.UPDATED_KEY,
                ConnectGroup.STATUS_MESSAGES_KEY,
                ConnectGroup.STATUS_POSTS_KEY,
                // most recent of lede wall post and lede message, falling back to the group update time
                "CASE WHEN connect_group_preview_lede_wall_post_timestamp_key IS NULL THEN IFNULL(connect_group_preview_lede_message_timestamp_key," + ConnectGroup.UPDATED_KEY + ") ELSE " +
                        "CASE WHEN connect_group_preview_lede_wall_post_timestamp_key > IFNULL(connect_group_preview_lede_message_timestamp_key,0) THEN connect_group_preview_lede_wall_post_timestamp_key" +
                        " ELSE IFNULL(connect_group_preview_lede_message_timestamp_key," + ConnectGroup.UPDATED_KEY + ") END END AS ORDER_KEY",
                "connect_group_preview_lede_wall_post_id_key",
                "connect_group_preview_lede_wall_post_user_id_key",
                "connect_group_preview_lede_wall_post_username",
                "connect_group_preview_lede_wall_post_user_profile_pic_key",
                "connect_group_preview_lede_wall_post_timestamp_key",
                "connect_group_preview_lede_wall_post_content_key",
                "connect_group_preview_lede_wall_post_content_type_key",
                "connect_group_preview_lede_wall_post_system_key",
                "wall_post_id_key",
                ConnectGroup.RTL_KEY
        };

        String whereClause;
        String orderBy;
        if(!isGroupChat) {
            // Named groups only; a NULL or empty name marks an unnamed group, the kind
            // getChatOneOnOne searches for.
            whereClause = ConnectGroup.GROUP_NAME_KEY + " IS NOT NULL AND " + ConnectGroup.GROUP_NAME_KEY  + " != ''";
            orderBy = ConnectGroup.CREATED_KEY + " DESC";
        } else {
            // Chat flag above zero and message status other than archived. A row whose message
            // status is NULL also fails the != test, since a comparison with NULL is not true in
            // SQL, so such groups are left out of the chat view.
            whereClause = ConnectGroup.CHAT_KEY + "> 0 AND " + ConnectGroup.STATUS_MESSAGES_KEY + " != '" + ConnectGroup.MessageStatus.ARCHIVED.getValue() + "'";
            orderBy = "ORDER_KEY DESC";
        }
        Cursor cursor = null;

        // Only the query call sits inside the transaction; setTransactionSuccessful follows it, so
        // a throwing query ends the transaction unmarked, and the cursor is walked after
        // endTransaction. The other readers follow the same pattern.
        db.beginTransaction();
        try {
            // An SQLiteDatabase goes through SQLiteInstrumentation.query, which takes the database
            // first and otherwise the same arguments as the plain db.query branch; every reader
            // and writer below repeats this pairing, so an argument changed in one branch should
            // be changed in the other.
            if(!(db instanceof SQLiteDatabase)) {
                cursor = db.query(MESSAGE_AND_WALL_TABLE_JOIN,
                        groupsProjection, whereClause, null, null, null, orderBy);
            }
            else {
                cursor = SQLiteInstrumentation.query(db, MESSAGE_AND_WALL_TABLE_JOIN,
                        groupsProjection, whereClause, null, null, null, orderBy);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // moveToFirst returning false means no matching rows, and the method returns an empty
        // list.
        if (cursor != null && cursor.moveToFirst()) {
            // Column indexes are looked up once, by name, before the loop; they depend on the
            // projection, so a column renamed there but not here gives -1 and the get calls on it
            // fail.
            int groupIDColumn = cursor.getColumnIndex(ConnectGroup.GROUP_ID_KEY);
            int groupNameColumn = cursor.getColumnIndex(ConnectGroup.GROUP_NAME_KEY);
            int groupTypeColumn = cursor.getColumnIndex(ConnectGroup.TYPE_KEY);
            int groupOpenColumn = cursor.getColumnIndex(ConnectGroup.OPEN_KEY);
            int groupAdminColumn = cursor.getColumnIndex(ConnectGroup.ADMIN_KEY);
            int groupChatColumn = cursor.getColumnIndex(ConnectGroup.CHAT_KEY);
            int groupWallColumn = cursor.getColumnIndex(ConnectGroup.WALL_KEY);
            int groupRTLColumn = cursor.getColumnIndex(ConnectGroup.RTL_KEY);
            int groupCreatedColumn = cursor.getColumnIndex(ConnectGroup.CREATED_KEY);
            int groupUpdatedColumn = cursor.getColumnIndex(ConnectGroup.UPDATED_KEY);
            int groupStatusMessagesColumn = cursor.getColumnIndex(ConnectGroup.STATUS_MESSAGES_KEY);
            int groupStatusPostsColumn = cursor.getColumnIndex(ConnectGroup.STATUS_POSTS_KEY);

            do {
                String groupId = cursor.getString(groupIDColumn);
                // Members are loaded separately for each row, with the second argument passed as
                // true as in every reader here.
                ArrayList<GroupMember> groupMembers = GroupMember.getGroupMembers(groupId, true);

                // Both previews are built from the same cursor row, and each takes its group id
                // from that row.
                ConnectChatMessage message = ConnectGroup.getConnectChatMessageOrWallPost(true, cursor);
                ConnectChatMessage wallPostMessage = ConnectGroup.getConnectChatMessageOrWallPost(false, cursor);

                // Flags are read as integers greater than zero, matching how ContentValues stores
                // Java booleans as 1 or 0 in SQLite.
                ConnectGroup group = new ConnectGroup(groupId, cursor.getString(groupNameColumn),
                        groupMembers, message, cursor.getString(groupTypeColumn),
                        cursor.getInt(groupOpenColumn) > 0, cursor.getString(groupAdminColumn),
                        cursor.getInt(groupChatColumn) > 0, cursor.getInt(groupWallColumn) > 0,
                        cursor.getLong(groupCreatedColumn), cursor.getLong(groupUpdatedColumn),
                        cursor.getString(groupStatusMessagesColumn) , cursor.getString(groupStatusPostsColumn),
                        wallPostMessage, cursor.getInt(groupRTLColumn) > 0);

                // The group is kept only when some member's user id equals cuId, and break stops
                // at the first match so the group is added once. Each member's user id must be
                // non-null, since equals is called on it.
                for(GroupMember member : groupMembers) {
                    if (member.getUserId().equals(cuId)) {
                        newGroups.add(group);
                        break;
                    }
                }

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        for(int i = 0; i < newGroups.size(); i++) {
            ConnectGroup group = newGroups.get(i);
            if(i == 310) {
                Ln.d("HOLA " + new Date(group.getCreated()) + " " + new Date(group.getUpdated()));
            }
        }

        return newGroups;
    }

    /**
     * Builds the lede message (isMessage true) or the lede wall post from the cursor's current
     * row, which must already be positioned and must include the group id and that preview's lede
     * columns; a missing one gives index -1 and its get call fails. The joined id column is
     * optional: when it is not projected, the existence flag is false. Content types map 2 to
     * IMAGE, 3 to SYSTEM, 4 to LOCATION and any other number to TEXT.
     */
    public static ConnectChatMessage getConnectChatMessageOrWallPost(boolean isMessage, Cursor cursor) {
        int groupIDColumn = cursor.getColumnIndex(ConnectGroup.GROUP_ID_KEY);
        ConnectChatMessage result;
        if(isMessage) {
            int messageIDJoinColumn = cursor.getColumnIndex("message_id_key");
            int messageIDColumn = cursor.getColumnIndex("connect_group_preview_lede_message_id_key");
            int userIDColumn = cursor.getColumnIndex("connect_group_preview_lede_message_user_id_key");
            int userNameColumn = cursor.getColumnIndex("connect_group_preview_lede_message_username");
            int userPhotoColumn = cursor.getColumnIndex("connect_group_preview_lede_message_user_profile_pic_key");
            int messageContentColumn = cursor.getColumnIndex("connect_group_preview_lede_message_content_key");
            int messageTimeStampColumn = cursor.getColumnIndex("connect_group_preview_lede_message_timestamp_key");
            int messageTypeColumn = cursor.getColumnIndex("connect_group_preview_lede_message_content_type_key");
            int messageSystemColumn = cursor.getColumnIndex("connect_group_preview_lede_message_system_key");
            int messageType = cursor.getInt(messageTypeColumn);
            String messageIDJoin = messageIDJoinColumn == -1 ? null : cursor.getString(messageIDJoinColumn);

            // The second-to-last argument is true only when message_id_key was projected and holds
            // a value, meaning the left outer join found a message row for the lede id.
            // getChatOneOnOne projects no message_id_key, so its lede message always gets false;
            // the last argument is the system column tested above zero.
            result = ConnectChatMessage.create(cursor.getString(messageIDColumn), cursor.getString(groupIDColumn),
                                                     cursor.getString(userIDColumn), cursor.getString(userNameColumn),
                                                     cursor.getString(userPhotoColumn), cursor.getString(messageContentColumn),
                    messageType == 2 ? ConnectChatMessage.Type.IMAGE : messageType == 3 ? ConnectChatMessage.Type.SYSTEM : messageType == 4 ? ConnectChatMessage.Type.LOCATION : ConnectChatMessage.Type.TEXT,
                                                     cursor.getLong(messageTimeStampColumn), messageIDJoinColumn > -1 && cursor.getString(messageIDJoinColumn) != null,
                    cursor.getInt(messageSystemColumn) > 0);
        } else {
            // Wall-post branch: it reads no username column and passes null as the name, and its
            // existence flag is true when the joined wall_post_id_key is non-null.
            int wallPostIDJoinColumn = cursor.getColumnIndex("wall_post_id_key");
            int wallPostIDColumn = cursor.getColumnIndex("connect_group_preview_lede_wall_post_id_key");
            int userIDColumn = cursor.getColumnIndex("connect_group_preview_lede_wall_post_user_id_key");
            int userPhotoColumn = cursor.getColumnIndex("connect_group_preview_lede_wall_post_user_profile_pic_key");
            int messageContentColumn = cursor.getColumnIndex("connect_group_preview_lede_wall_post_content_key");
            int messageTimeStampColumn = cursor.getColumnIndex("connect_group_preview_lede_wall_post_timestamp_key");
            int messageTypeColumn = cursor.getColumnIndex("connect_group_preview_lede_wall_post_content_type_key");
            int messageSystemColumn = cursor.getColumnIndex("connect_group_preview_lede_wall_post_system_key");

            int messageType = cursor.getInt(messageTypeColumn);
            String messageIDJoin = wallPostIDJoinColumn == -1 ? null : cursor.getString(wallPostIDJoinColumn);

            result = ConnectChatMessage.create(cursor.getString(wallPostIDColumn), cursor.getString(groupIDColumn),
                                                     cursor.getString(userIDColumn), null,
                                                     cursor.getString(userPhotoColumn), cursor.getString(messageContentColumn),
                    messageType == 2 ? ConnectChatMessage.Type.IMAGE : messageType == 3 ? ConnectChatMessage.Type.SYSTEM : messageType == 4 ? ConnectChatMessage.Type.LOCATION : ConnectChatMessage.Type.TEXT,
                                                     cursor.getLong(messageTimeStampColumn), messageIDJoin != null,
                    cursor.getInt(messageSystemColumn) > 0);
        }

        return result;
    }

    /**
     * Returns the groups whose ids appear in activeChannels, a comma-separated list parsed by
     * splitChannelList, ordered by lede message time or else update time, newest first. Each group
     * carries only id, name, type and members; the previews, admin and statuses are null, flags
     * are false, times are 0 and isSharingRTL is false whatever the table holds.
     */
    public static ArrayList<ConnectGroup> getRTLGroups(String activeChannels) {
        SQLiteDatabase db = ConnectApplication.getChattyGroupDB();
        ArrayList<ConnectGroup> newGroups = new ArrayList<ConnectGroup>();

        String[] groupsProjection = new String[]{
                ConnectGroup.GROUP_ID_KEY, ConnectGroup.GROUP_NAME_KEY,
                ConnectGroup.TYPE_KEY,
                "IFNULL(connect_group_preview_lede_message_timestamp_key," + ConnectGroup.UPDATED_KEY + ") AS ORDER_KEY"
        };
        Cursor cursor = null;

        db.beginTransaction();
        try {
            // Each id becomes its own bound argument with a matching ? placeholder. Three ids give
            // IN (?,?,?); an empty or blank input gives IN (), which SQLite accepts and which
            // matches no row, so the result is an empty list.
            String[] channelArgs = splitChannelList(activeChannels);
            StringBuilder placeholders = new StringBuilder();
            for (int i = 0; i < channelArgs.length; i++) {
                if (i > 0) {
                    placeholders.append(',');
                }
                placeholders.append('?');
            }
            String whereClause = ConnectGroup.GROUP_ID_KEY + " IN (" + placeholders + ")";
            if(!(db instanceof SQLiteDatabase)) {
                cursor = db.query(ConnectGroup.TABLE_NAME,
                        groupsProjection, whereClause, channelArgs, null, null, "ORDER_KEY DESC");
            }
            else {
                cursor = SQLiteInstrumentation.query(db, ConnectGroup.TABLE_NAME, groupsProjection, whereClause, channelArgs, null, null, "ORDER_KEY DESC");
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        if (cursor != null && cursor.moveToFirst()) {
            int groupIDColumn = cursor.getColumnIndex(ConnectGroup.GROUP_ID_KEY);
            int groupNameColumn = cursor.getColumnIndex(ConnectGroup.GROUP_NAME_KEY);
            int groupTypeColumn = cursor.getColumnIndex(ConnectGroup.TYPE_KEY);

            do {
                String groupId = cursor.getString(groupIDColumn);
                ArrayList<GroupMember> groupMembers = GroupMember.getGroupMembers(groupId, true);

                // Columns that are not projected are filled with fixed defaults instead of read
                // from the cursor.
                ConnectGroup group = new ConnectGroup(groupId, cursor.getString(groupNameColumn),
                        groupMembers, null, cursor.getString(groupTypeColumn),
                        false, null, false, false, 0L, 0L, null, null, null, false);

                newGroups.add(group);

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        return newGroups;
    }

    /**
     * Splits on commas, trims each part and strips one pair of surrounding single or double
     * quotes, turning doubled quote characters inside into single ones. Example: 'a', "b""c", d
     * yields a, b"c and d. A part shorter than two characters or with unmatched quotes stays
     * trimmed but otherwise unchanged, an empty part between two commas stays an empty string, and
     * String.split drops trailing empty parts. Null, empty or blank input gives an empty array.
     */
    private static String[] splitChannelList(String channels) {
        if (channels == null || channels.trim().isEmpty()) {
            return new String[0];
        }
        String[] parts = channels.split(",");
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            if (part.length() >= 2 && part.startsWith("'") && part.endsWith("'")) {
                part = part.substring(1, part.length() - 1).replace("''", "'");
            } else if (part.length() >= 2 && part.startsWith("\"") && part.endsWith("\"")) {
                part = part.substring(1, part.length() - 1).replace("\"\"", "\"");
            }
            parts[i] = part;
        }
        return parts;
    }

    /**
     * Lists named groups that cuId belongs to and that have more than one member, leaving out
     * every group in which userId appears; doesMemberType picks whether userId is matched against
     * member user ids or connection ids. Order is by lede message time, falling back to update
     * time, newest first.
     */
    public static ArrayList<ConnectGroup> getGroupsWithoutUser(String cuId, String userId, boolean doesMemberType) {
        SQLiteDatabase db = ConnectApplication.getChattyGroupDB();
        ArrayList<ConnectGroup> newGroups = new ArrayList<ConnectGroup>();

        String[] groupsProjection = new String[]{
                ConnectGroup.GROUP_ID_KEY, ConnectGroup.GROUP_NAME_KEY,
                "connect_group_preview_lede_message_id_key",
                "connect_group_preview_lede_message_user_id_key",
                "connect_group_preview_lede_message_username",
                "connect_group_preview_lede_message_user_profile_pic_key",
                "connect_group_preview_lede_message_timestamp_key",
                "connect_group_preview_lede_message_content_key",
                "connect_group_preview_lede_message_content_type_key",
                "connect_group_preview_lede_message_system_key",
                "message_id_key",
                ConnectGroup.TYPE_KEY,
                ConnectGroup.OPEN_KEY,
                ConnectGroup.ADMIN_KEY,
                ConnectGroup.CHAT_KEY,
                ConnectGroup.WALL_KEY,
                ConnectGroup.CREATED_KEY,
                ConnectGroup.UPDATED_KEY,
                ConnectGroup.STATUS_MESSAGES_KEY,
                ConnectGroup.STATUS_POSTS_KEY,
                "IFNULL(connect_group_preview_lede_message_timestamp_key," + ConnectGroup.UPDATED_KEY + ") AS ORDER_KEY",
                "connect_group_preview_lede_wall_post_id_key",
                "connect_group_preview_lede_wall_post_user_id_key",
                "connect_group_preview_lede_wall_post_username",
                "connect_group_preview_lede_wall_post_user_profile_pic_key",
                "connect_group_preview_lede_wall_post_timestamp_key",
                "connect_group_preview_lede_wall_post_content_key",
                "connect_group_preview_lede_wall_post_content_type_key",
                "connect_group_preview_lede_wall_post_system_key",
                "wall_post_id_key",
                ConnectGroup.RTL_KEY
        };
        Cursor cursor = null;

        String whereClause = GROUP_NAME_KEY + " IS NOT NULL AND " + GROUP_NAME_KEY  + " != ''";
        if(userId != null && !userId.isEmpty()) {
            // userId is written into the subquery text, quoted through
            // DatabaseUtils.sqlEscapeString; a null or empty userId skips the exclusion entirely.
            // Example: userId u1 with doesMemberType true appends AND group id NOT IN (SELECT
            // group_member_group_id_key FROM group_member_table WHERE group_member_user_id_key =
            // 'u1').
            String query = "SELECT group_member_group_id_key FROM group_member_table WHERE " + (doesMemberType ? "group_member_user_id_key" : "group_member_connection_id_key") + " = " + DatabaseUtils.sqlEscapeString(userId);
            whereClause = whereClause.concat(" AND " + ConnectGroup.GROUP_ID_KEY + " NOT IN (" + query + ")");
        }

        db.beginTransaction();
        try {
            if(!(db instanceof SQLiteDatabase)) {
                cursor = db.query(MESSAGE_AND_WALL_TABLE_JOIN, groupsProjection, whereClause, null, null, null, "ORDER_KEY DESC");
            }
            else {
                cursor = SQLiteInstrumentation.query(db, MESSAGE_AND_WALL_TABLE_JOIN, groupsProjection, whereClause, null, null, null, "ORDER_KEY DESC");
            }


            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        if (cursor != null && cursor.moveToFirst()) {
            int groupIDColumn = cursor.getColumnIndex(ConnectGroup.GROUP_ID_KEY);
            int groupNameColumn = cursor.getColumnIndex(ConnectGroup.GROUP_NAME_KEY);
            int groupTypeColumn = cursor.getColumnIndex(ConnectGroup.TYPE_KEY);
            int groupOpenColumn = cursor.getColumnIndex(ConnectGroup.OPEN_KEY);
            int groupAdminColumn = cursor.getColumnIndex(ConnectGroup.ADMIN_KEY);
            int groupChatColumn = cursor.getColumnIndex(ConnectGroup.CHAT_KEY);
            int groupWallColumn = cursor.getColumnIndex(ConnectGroup.WALL_KEY);
            int groupRTLColumn = cursor.getColumnIndex(ConnectGroup.RTL_KEY);
            int groupCreatedColumn = cursor.getColumnIndex(ConnectGroup.CREATED_KEY);
            int groupUpdatedColumn = cursor.getColumnIndex(ConnectGroup.UPDATED_KEY);
            int groupStatusMessagesColumn = cursor.getColumnIndex(ConnectGroup.STATUS_MESSAGES_KEY);
            int groupStatusPostsColumn = cursor.getColumnIndex(ConnectGroup.STATUS_POSTS_KEY);

            do {
                String groupId = cursor.getString(groupIDColumn);
                ArrayList<GroupMember> groupMembers = GroupMember.getGroupMembers(groupId, true);

                ConnectChatMessage message = ConnectGroup.getConnectChatMessageOrWallPost(true, cursor);
                ConnectChatMessage wallPostMessage = ConnectGroup.getConnectChatMessageOrWallPost(false, cursor);

                ConnectGroup group = new ConnectGroup(groupId, cursor.getString(groupNameColumn),
                        groupMembers, message, cursor.getString(groupTypeColumn),
                        cursor.getInt(groupOpenColumn) > 0, cursor.getString(groupAdminColumn),
                        cursor.getInt(groupChatColumn) > 0, cursor.getInt(groupWallColumn) > 0,
                        cursor.getLong(groupCreatedColumn), cursor.getLong(groupUpdatedColumn),
                        cursor.getString(groupStatusMessagesColumn), cursor.getString(groupStatusPostsColumn),
                        wallPostMessage, cursor.getInt(groupRTLColumn) > 0);

                // At least two members are required besides the membership check, so a group
                // holding cuId alone is left out.
                if(groupMembers.size() > 1) {
                    for (GroupMember member : groupMembers) {
                        if (member.getUserId().equals(cuId)) {
                            newGroups.add(group);
                            break;
                        }
                    }
                }
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return newGroups;
    }

    /**
     * Returns the named groups in which userId has a member row, found by inner-joining the member
     * table with userId bound as an argument, newest lede message first. Both previews are left
     * null. If the member table holds several rows for the same user and group, that group appears
     * once per row.
     */
    public static ArrayList<ConnectGroup> getCommonGroups(String userId) {
        SQLiteDatabase db = ConnectApplication.getChattyGroupDB();
        ArrayList<ConnectGroup> newGroups = new ArrayList<ConnectGroup>();

        String[] groupsProjection = new String[]{
                ConnectGroup.GROUP_ID_KEY, ConnectGroup.GROUP_NAME_KEY,
                ConnectGroup.TYPE_KEY,
                ConnectGroup.OPEN_KEY,
                ConnectGroup.ADMIN_KEY,
                ConnectGroup.CHAT_KEY,
                ConnectGroup.WALL_KEY,
                ConnectGroup.RTL_KEY,
                ConnectGroup.CREATED_KEY,
                ConnectGroup.UPDATED_KEY,
                ConnectGroup.STATUS_MESSAGES_KEY,
                ConnectGroup.STATUS_POSTS_KEY
        };
        Cursor cursor = null;

        db.beginTransaction();
        try {
            String whereClause = "group_member_user_id_key = ? AND " + GROUP_NAME_KEY  + " IS NOT NULL AND " + GROUP_NAME_KEY  + " != ''";
            String[] whereArgs = { userId };
            if(!(db instanceof SQLiteDatabase)) {
                cursor = db.query(MEMBER_TABLE_JOIN,
                        groupsProjection, whereClause, whereArgs, null, null, "connect_group_preview_lede_message_timestamp_key DESC");
            }
            else {
                cursor = SQLiteInstrumentation.query(db, MEMBER_TABLE_JOIN,
                        groupsProjection, whereClause, whereArgs, null, null, "connect_group_preview_lede_message_timestamp_key DESC");
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        if (cursor != null && cursor.moveToFirst()) {
            int groupIDColumn = cursor.getColumnIndex(ConnectGroup.GROUP_ID_KEY);
            int groupNameColumn = cursor.getColumnIndex(ConnectGroup.GROUP_NAME_KEY);
            int groupTypeColumn = cursor.getColumnIndex(ConnectGroup.TYPE_KEY);
            int groupOpenColumn = cursor.getColumnIndex(ConnectGroup.OPEN_KEY);
            int groupAdminColumn = cursor.getColumnIndex(ConnectGroup.ADMIN_KEY);
            int groupChatColumn = cursor.getColumnIndex(ConnectGroup.CHAT_KEY);
            int groupWallColumn = cursor.getColumnIndex(ConnectGroup.WALL_KEY);
            int groupRTLColumn = cursor.getColumnIndex(ConnectGroup.RTL_KEY);
            int groupCreatedColumn = cursor.getColumnIndex(ConnectGroup.CREATED_KEY);
            int groupUpdatedColumn = cursor.getColumnIndex(ConnectGroup.UPDATED_KEY);
            int groupStatusMessagesColumn = cursor.getColumnIndex(ConnectGroup.STATUS_MESSAGES_KEY);
            int groupStatusPostsColumn = cursor.getColumnIndex(ConnectGroup.STATUS_POSTS_KEY);

            do {
                String groupId = cursor.getString(groupIDColumn);
                ArrayList<GroupMember> groupMembers = GroupMember.getGroupMembers(groupId, true);

                ConnectGroup group = new ConnectGroup(groupId, cursor.getString(groupNameColumn),
                        groupMembers, null, cursor.getString(groupTypeColumn),
                        cursor.getInt(groupOpenColumn) > 0, cursor.getString(groupAdminColumn),
                        cursor.getInt(groupChatColumn) > 0, cursor.getInt(groupWallColumn) > 0,
                        cursor.getLong(groupCreatedColumn), cursor.getLong(groupUpdatedColumn),
                        cursor.getString(groupStatusMessagesColumn) , cursor.getString(groupStatusPostsColumn),
                        null, cursor.getInt(groupRTLColumn) > 0);

                // No membership check in Java here, because the join's WHERE clause already limits
                // rows to userId.
                newGroups.add(group);

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return newGroups;
    }

    /**
     * Counts groups whose message status equals the text of MessageStatus.NEW. COUNT(*) without
     * grouping yields exactly one row, so the count is read from column 0 of that row.
     */
    public static int getNewMessagesCount() {
        SQLiteDatabase db = ConnectApplication.getChattyGroupDB();
        int count = 0;
        Cursor cursor = null;

        String[] projection = new String[] {
                "COUNT(*)"
        };

        db.beginTransaction();
        try {
            String whereClause = ConnectGroup.STATUS_MESSAGES_KEY + " = ? ";
            String[] whereArgs = new String[] {ConnectGroup.MessageStatus.NEW.getValue()};

            if(!(db instanceof SQLiteDatabase)) {
                cursor = db.query(TABLE_NAME, projection, whereClause, whereArgs, null, null, null, null);
            }
            else {
                cursor = SQLiteInstrumentation.query(db, TABLE_NAME, projection, whereClause, whereArgs, null, null, null, null);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        if (null != cursor) {
            try {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (Exception e) {
                // a failed read leaves the count as it was
                return count;
            } finally {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * Same COUNT(*) query as getNewMessagesCount, run on the posts status column instead of the
     * messages one.
     */
    public static int getNewPostsCount() {
        SQLiteDatabase db = ConnectApplication.getChattyGroupDB();
        int count = 0;
        Cursor cursor = null;

        String[] projection = new String[] {
                "COUNT(*)"
        };

        db.beginTransaction();
        try {
            String whereClause = ConnectGroup.STATUS_POSTS_KEY + " = ? ";
            String[] whereArgs = new String[] {ConnectGroup.MessageStatus.NEW.getValue()};

            if(!(db instanceof SQLiteDatabase)) {
                cursor = db.query(TABLE_NAME, projection, whereClause, whereArgs, null, null, null, null);
            }
            else {
                cursor = SQLiteInstrumentation.query(db, TABLE_NAME, projection, whereClause, whereArgs, null, null, null, null);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        if (null != cursor) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }

        return count;
    }

    /**
     * Returns the largest updated value in the table. The default of 1 is returned only when the
     * query throws, which is logged, or yields no row; on an empty table MAX still yields one row
     * holding NULL, and that value is read instead. Here the cursor is read and closed inside the
     * try/finally, unlike the other readers.
     */
    public static long getMostRecentGroupLastUpdate() {
        SQLiteDatabase db = ConnectApplication.getChattyGroupDB();
        long max = 1;
        Cursor cursor = null;

        db.beginTransaction();
        try {
            String[] projection = new String[] {"MAX(" + ConnectGroup.UPDATED_KEY + ")"};
            if(!(db instanceof SQLiteDatabase)) {
                cursor = db.query(TABLE_NAME, projection, null, null, null, null, null);
            }
            else {
                cursor = SQLiteInstrumentation.query(db, TABLE_NAME, projection, null, null, null, null, null);

            }

            if (null != cursor && cursor.moveToFirst()) {
                max = cursor.getLong(0);
            }

            db.setTransactionSuccessful();
        } catch(Exception e) {
            Ln.e(e);
        } finally {
            db.endTransaction();
            if(cursor != null) {
                cursor.close();
            }
        }

        return max;
    }

    /**
     * Counts rows with this group id and the given value in column keyStatus. keyStatus goes into
     * the SQL text as a column name, so it must be a real column such as STATUS_MESSAGES_KEY or
     * STATUS_POSTS_KEY; only the id and value are bound. Since group ids are unique the result is
     * 0 or 1, for example 1 when the group's message status is read and value is read.
     */
    public static int getGroupStatusCount(String groupId, String keyStatus, String value) {
        SQLiteDatabase db = ConnectApplication.getChattyGroupDB();
        int count = 0;
        Cursor cursor = null;

        String[] projection = new String[] {
                "COUNT(*)"
        };

        db.beginTransaction();
        try {
            String whereClause = ConnectGroup.GROUP_ID_KEY + " = ? AND " + keyStatus + " = ? ";
            String[] whereArgs = new String[] {groupId, value};

            if(!(db instanceof SQLiteDatabase)) {
                cursor = db.query(TABLE_NAME, projection, whereClause, whereArgs, null, null, null, null);
            }
            else {
                cursor = SQLiteInstrumentation.query(db, TABLE_NAME, projection, whereClause, whereArgs, null, null, null, null);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        if (null != cursor) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }

        return count;
    }

    /**
     * Loads one group by id with both previews and its members, running its own transaction on the
     * shared database.
     */
    public static ConnectGroup getGroup(String groupId) {
        SQLiteDatabase db = ConnectApplication.getChattyGroupDB();
        ConnectGroup newGroup = null;

        String[] groupProjection = new String[]{
                ConnectGroup.GROUP_ID_KEY, ConnectGroup.GROUP_NAME_KEY,
                "connect_group_preview_lede_message_id_key",
                "connect_group_preview_lede_message_user_id_key",
                "connect_group_preview_lede_message_username",
                "connect_group_preview_lede_message_user_profile_pic_key",
                "connect_group_preview_lede_message_timestamp_key",
                "connect_group_preview_lede_message_content_key",
                "connect_group_preview_lede_message_content_type_key",
                "connect_group_preview_lede_message_system_key",
                "message_id_key",
                ConnectGroup.TYPE_KEY,
                ConnectGroup.OPEN_KEY,
                ConnectGroup.ADMIN_KEY,
                ConnectGroup.CHAT_KEY,
                ConnectGroup.WALL_KEY,
                ConnectGroup.CREATED_KEY,
                ConnectGroup.UPDATED_KEY,
                ConnectGroup.STATUS_MESSAGES_KEY,
                ConnectGroup.STATUS_POSTS_KEY,
                "connect_group_preview_lede_wall_post_id_key",
                "connect_group_preview_lede_wall_post_user_id_key",
                "connect_group_preview_lede_wall_post_username",
                "connect_group_preview_lede_wall_post_user_profile_pic_key",
                "connect_group_preview_lede_wall_post_timestamp_key",
                "connect_group_preview_lede_wall_post_content_key",
                "connect_group_preview_lede_wall_post_content_type_key",
                "connect_group_preview_lede_wall_post_system_key",
                "wall_post_id_key",
                ConnectGroup.RTL_KEY
        };
        Cursor cursor = null;

        db.beginTransaction();
        try {
            String[] selections = new String[]{groupId};
            if(!(db instanceof SQLiteDatabase)) {
                cursor = db.query(MESSAGE_AND_WALL_TABLE_JOIN,
                        groupProjection,
                        ConnectGroup.GROUP_ID_KEY + "=?",
                        selections,
                        null,
                        null,
                        null);
            }
            else {
                cursor = SQLiteInstrumentation.query(db, MESSAGE_AND_WALL_TABLE_JOIN,
                        groupProjection,
                        ConnectGroup.GROUP_ID_KEY + "=?",
                        selections,
                        null,
                        null,
                        null);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // Only the first row is read; when no row matches, newGroup stays null and null is
        // returned.
        if (cursor != null && cursor.moveToFirst()) {
            int groupIDColumn = cursor.getColumnIndex(ConnectGroup.GROUP_ID_KEY);
            int groupNameColumn = cursor.getColumnIndex(ConnectGroup.GROUP_NAME_KEY);
            int groupTypeColumn = cursor.getColumnIndex(ConnectGroup.TYPE_KEY);
            int groupOpenColumn = cursor.getColumnIndex(ConnectGroup.OPEN_KEY);
            int groupAdminColumn = cursor.getColumnIndex(ConnectGroup.ADMIN_KEY);
            int groupChatColumn = cursor.getColumnIndex(ConnectGroup.CHAT_KEY);
            int groupWallColumn = cursor.getColumnIndex(ConnectGroup.WALL_KEY);
            int groupRTLColumn = cursor.getColumnIndex(ConnectGroup.RTL_KEY);
            int groupCreatedColumn = cursor.getColumnIndex(ConnectGroup.CREATED_KEY);
            int groupUpdatedColumn = cursor.getColumnIndex(ConnectGroup.UPDATED_KEY);
            int groupStatusMessagesColumn = cursor.getColumnIndex(ConnectGroup.STATUS_MESSAGES_KEY);
            int groupStatusPostsColumn = cursor.getColumnIndex(ConnectGroup.STATUS_POSTS_KEY);

            String newGroupID = cursor.getString(groupIDColumn);
            ConnectChatMessage message = getConnectChatMessageOrWallPost(true, cursor);
            ConnectChatMessage wallPostMessage = getConnectChatMessageOrWallPost(false, cursor);

            newGroup = new ConnectGroup(newGroupID, cursor.getString(groupNameColumn),
                    GroupMember.getGroupMembers(newGroupID, true), message, cursor.getString(groupTypeColumn),
                    cursor.getInt(groupOpenColumn) > 0, cursor.getString(groupAdminColumn),
                    cursor.getInt(groupChatColumn) > 0, cursor.getInt(groupWallColumn) > 0,
                    cursor.getLong(groupCreatedColumn), cursor.getLong(groupUpdatedColumn),
                    cursor.getString(groupStatusMessagesColumn) , cursor.getString(groupStatusPostsColumn),
                    wallPostMessage, cursor.getInt(groupRTLColumn) > 0);

        }

        if (cursor != null) {
            cursor.close();
        }

        return newGroup;
    }

    /**
     * Same read as getGroup, but on the database handle the caller passes and without beginning or
     * ending a transaction, so it can run while the caller's transaction is open; the caller owns
     * that transaction and its outcome.
     */
    public static ConnectGroup getGroupInDbTransaction(String groupId, SQLiteDatabase db) {
        ConnectGroup newGroup = null;

        String[] groupProjection = new String[]{
                ConnectGroup.GROUP_ID_KEY, ConnectGroup.GROUP_NAME_KEY,
                "connect_group_preview_lede_message_id_key",
                "connect_group_preview_lede_message_user_id_key",
                "connect_group_preview_lede_message_username",
                "connect_group_preview_lede_message_user_profile_pic_key",
                "connect_group_preview_lede_message_timestamp_key",
                "connect_group_preview_lede_message_content_key",
                "connect_group_preview_lede_message_content_type_key",
                "connect_group_preview_lede_message_system_key",
                "message_id_key",
                ConnectGroup.TYPE_KEY,
                ConnectGroup.OPEN_KEY,
                ConnectGroup.ADMIN_KEY,
                ConnectGroup.CHAT_KEY,
                ConnectGroup.WALL_KEY,
                ConnectGroup.CREATED_KEY,
                ConnectGroup.UPDATED_KEY,
                ConnectGroup.STATUS_MESSAGES_KEY,
                ConnectGroup.STATUS_POSTS_KEY,
                "connect_group_preview_lede_wall_post_id_key",
                "connect_group_preview_lede_wall_post_user_id_key",
                "connect_group_preview_lede_wall_post_username",
                "connect_group_preview_lede_wall_post_user_profile_pic_key",
                "connect_group_preview_lede_wall_post_timestamp_key",
                "connect_group_preview_lede_wall_post_content_key",
                "connect_group_preview_lede_wall_post_content_type_key",
                "connect_group_preview_lede_wall_post_system_key",
                "wall_post_id_key",
                ConnectGroup.RTL_KEY
        };
        Cursor cursor = null;

        String[] selections = new String[]{groupId};
        if(!(db instanceof SQLiteDatabase)) {
            cursor = db.query(MESSAGE_AND_WALL_TABLE_JOIN,
                    groupProjection,
                    ConnectGroup.GROUP_ID_KEY + "=?",
                    selections,
                    null,
                    null,
                    null);
        }
        else {
            cursor = SQLiteInstrumentation.query(db, MESSAGE_AND_WALL_TABLE_JOIN,
                    groupProjection,
                    ConnectGroup.GROUP_ID_KEY + "=?",
                    selections,
                    null,
                    null,
                    null);
        }

        if (cursor != null && cursor.moveToFirst()) {
            int groupIDColumn = cursor.getColumnIndex(ConnectGroup.GROUP_ID_KEY);
            int groupNameColumn = cursor.getColumnIndex(ConnectGroup.GROUP_NAME_KEY);
            int groupTypeColumn = cursor.getColumnIndex(ConnectGroup.TYPE_KEY);
            int groupOpenColumn = cursor.getColumnIndex(ConnectGroup.OPEN_KEY);
            int groupAdminColumn = cursor.getColumnIndex(ConnectGroup.ADMIN_KEY);
            int groupChatColumn = cursor.getColumnIndex(ConnectGroup.CHAT_KEY);
            int groupWallColumn = cursor.getColumnIndex(ConnectGroup.WALL_KEY);
            int groupRTLColumn = cursor.getColumnIndex(ConnectGroup.RTL_KEY);
            int groupCreatedColumn = cursor.getColumnIndex(ConnectGroup.CREATED_KEY);
            int groupUpdatedColumn = cursor.getColumnIndex(ConnectGroup.UPDATED_KEY);
            int groupStatusMessagesColumn = cursor.getColumnIndex(ConnectGroup.STATUS_MESSAGES_KEY);
            int groupStatusPostsColumn = cursor.getColumnIndex(ConnectGroup.STATUS_POSTS_KEY);

            String newGroupID = cursor.getString(groupIDColumn);
            ConnectChatMessage message = getConnectChatMessageOrWallPost(true, cursor);
            ConnectChatMessage wallPostMessage = getConnectChatMessageOrWallPost(false, cursor);

            newGroup = new ConnectGroup(newGroupID, cursor.getString(groupNameColumn),
                    GroupMember.getGroupMembers(newGroupID, true), message, cursor.getString(groupTypeColumn),
                    cursor.getInt(groupOpenColumn) > 0, cursor.getString(groupAdminColumn),
                    cursor.getInt(groupChatColumn) > 0, cursor.getInt(groupWallColumn) > 0,
                    cursor.getLong(groupCreatedColumn), cursor.getLong(groupUpdatedColumn),
                    cursor.getString(groupStatusMessagesColumn) , cursor.getString(groupStatusPostsColumn),
                    wallPostMessage, cursor.getInt(groupRTLColumn) > 0);
        }

        if (cursor != null) {
            cursor.close();
        }

        return newGroup;
    }

    /**
     * Finds an unnamed group with exactly two members, one of whom matches userId, and returns the
     * first such group or null. The member join's rows are grouped back to one row per group,
     * MEMBER_COUNT counts that group's member rows and MEMBER_FIND sums 1 for each matching row.
     * Only the lede message is built; the wall post is null.
     */
    public static ConnectGroup getChatOneOnOne(String userId, boolean doesMemberType) {
        SQLiteDatabase db = ConnectApplication.getChattyGroupDB();
        ConnectGroup newGroups = null;

        // Example: members u1 and u2 with userId u2 give MEMBER_COUNT 2 and MEMBER_FIND 1, so the
        // group passes; three members fail the count. When userId is absent, SUM over only NULLs
        // is NULL and NULL > 0 is not true, so the group is dropped.
        String having = "MEMBER_COUNT = 2 AND MEMBER_FIND > 0";
        // WHERE is applied before grouping, so only unnamed groups are counted and matched.
        String whereClause = GROUP_NAME_KEY + " IS NULL OR " + GROUP_NAME_KEY  + " = ''";
        // doesMemberType picks whether userId is compared with the member user id column or the
        // connection id column.
        String memberKey =  (doesMemberType ? "group_member_user_id_key" : "group_member_connection_id_key");

        // userId is embedded in MEMBER_FIND as an escaped SQL literal; String.valueOf turns a null
        // userId into the text null before escaping. The projection has no message_id_key, so the
        // lede message built below has its existence flag false.
        String[] groupsProjection = new String[]{
                ConnectGroup.GROUP_ID_KEY, ConnectGroup.GROUP_NAME_KEY,
                "connect_group_preview_lede_message_id_key",
                "connect_group_preview_lede_message_user_id_key",
                "connect_group_preview_lede_message_username",
                "connect_group_preview_lede_message_user_profile_pic_key",
                "connect_group_preview_lede_message_timestamp_key",
                "connect_group_preview_lede_message_content_key",
                "connect_group_preview_lede_message_content_type_key",
                "connect_group_preview_lede_message_system_key",
                ConnectGroup.TYPE_KEY,
                ConnectGroup.OPEN_KEY,
                ConnectGroup.ADMIN_KEY,
                ConnectGroup.CHAT_KEY,
                ConnectGroup.WALL_KEY,
                ConnectGroup.RTL_KEY,
                ConnectGroup.CREATED_KEY,
                ConnectGroup.UPDATED_KEY,
                ConnectGroup.STATUS_MESSAGES_KEY,
                ConnectGroup.STATUS_POSTS_KEY,
                "SUM(CASE WHEN " + memberKey + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(userId)) + " THEN 1 ELSE NULL END) AS MEMBER_FIND",
                "COUNT(group_member_id_key) AS MEMBER_COUNT"
        };
        Cursor cursor = null;

        db.beginTransaction();
        try {
            // The GROUP BY lists the projected non-aggregate columns, joined into one string by
            // ConnectDBUtils.getGroupByString.
            String groupByString = ConnectDBUtils.getGroupByString(new String[]{ConnectGroup.GROUP_ID_KEY, ConnectGroup.GROUP_NAME_KEY,
                    "connect_group_preview_lede_message_id_key", "connect_group_preview_lede_message_user_id_key",
                    "connect_group_preview_lede_message_username", "connect_group_preview_lede_message_user_profile_pic_key",
                    "connect_group_preview_lede_message_timestamp_key", "connect_group_preview_lede_message_content_key",
                    "connect_group_preview_lede_message_content_type_key", "connect_group_preview_lede_message_system_key",
                    ConnectGroup.TYPE_KEY, ConnectGroup.OPEN_KEY,
                    ConnectGroup.ADMIN_KEY, ConnectGroup.CHAT_KEY,
                    ConnectGroup.WALL_KEY, ConnectGroup.RTL_KEY,
                    ConnectGroup.CREATED_KEY, ConnectGroup.UPDATED_KEY,
                    ConnectGroup.STATUS_MESSAGES_KEY, ConnectGroup.STATUS_POSTS_KEY
            });

            if(!(db instanceof SQLiteDatabase)) {
                cursor = db.query(MEMBER_TABLE_JOIN, groupsProjection, whereClause, null,  groupByString, having, null);
            }
            else {
                cursor = SQLiteInstrumentation.query(db, MEMBER_TABLE_JOIN, groupsProjection, whereClause, null,  groupByString, having, null);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // Only the first qualifying group is used; with no ORDER BY, which one comes first when
        // several qualify is left to SQLite.
        if (cursor != null && cursor.moveToFirst()) {
            int groupIDColumn = cursor.getColumnIndex(ConnectGroup.GROUP_ID_KEY);
            int groupNameColumn = cursor.getColumnIndex(ConnectGroup.GROUP_NAME_KEY);
            int groupTypeColumn = cursor.getColumnIndex(ConnectGroup.TYPE_KEY);
            int groupOpenColumn = cursor.getColumnIndex(ConnectGroup.OPEN_KEY);
            int groupAdminColumn = cursor.getColumnIndex(ConnectGroup.ADMIN_KEY);
            int groupChatColumn = cursor.getColumnIndex(ConnectGroup.CHAT_KEY);
            int groupWallColumn = cursor.getColumnIndex(ConnectGroup.WALL_KEY);
            int groupRTLColumn = cursor.getColumnIndex(ConnectGroup.RTL_KEY);
            int groupCreatedColumn = cursor.getColumnIndex(ConnectGroup.CREATED_KEY);
            int groupUpdatedColumn = cursor.getColumnIndex(ConnectGroup.UPDATED_KEY);
            int groupStatusMessagesColumn = cursor.getColumnIndex(ConnectGroup.STATUS_MESSAGES_KEY);
            int groupStatusPostsColumn = cursor.getColumnIndex(ConnectGroup.STATUS_POSTS_KEY);

            String groupId = cursor.getString(groupIDColumn);
            ConnectChatMessage message = getConnectChatMessageOrWallPost(true, cursor);

            newGroups = new ConnectGroup(groupId, cursor.getString(groupNameColumn),
                    GroupMember.getGroupMembers(groupId, true), message, cursor.getString(groupTypeColumn),
                    cursor.getInt(groupOpenColumn) > 0, cursor.getString(groupAdminColumn),
                    cursor.getInt(groupChatColumn) > 0, cursor.getInt(groupWallColumn) > 0,
                    cursor.getLong(groupCreatedColumn), cursor.getLong(groupUpdatedColumn),
                    cursor.getString(groupStatusMessagesColumn) , cursor.getString(groupStatusPostsColumn), null,
                    cursor.getInt(groupRTLColumn) > 0);
        }

        if (cursor != null) {
            cursor.close();
        }
        return newGroups;
    }

    /**
     * Marks every group whose column groupStatus holds new as unread. groupStatus is a column name
     * used both as the ContentValues key and in the WHERE text, for example STATUS_POSTS_KEY to
     * turn all new-post markers to unread at once; rows in any other state are untouched.
     */
    public static void updateNewStatus(String groupStatus) {
        SQLiteDatabase db = ConnectApplication.getChattyGroupDB();
        ContentValues values = new ContentValues();
        values.put(groupStatus, ConnectGroup.MessageStatus.UNREAD.getValue());

        db.beginTransaction();
        try {
            String whereClause = groupStatus + " = '" + ConnectGroup.MessageStatus.NEW.getValue() + "'";
            if(!(db instanceof SQLiteDatabase)) {
                db.update(ConnectGroup.TABLE_NAME, values, whereClause, null);
            }
            else {
                SQLiteInstrumentation.update(db, ConnectGroup.TABLE_NAME, values, whereClause, null);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes messageStatus into column groupStatus for the one row with this group id; an id with
     * no row updates nothing.
     */
    public static void setGroupStatus(String groupId, String groupStatus, String messageStatus) {
        SQLiteDatabase db = ConnectApplication.getChattyGroupDB();
        ContentValues values = new ContentValues();
        values.put(groupStatus, messageStatus);

        db.beginTransaction();
        try {
            String whereClause = ConnectGroup.GROUP_ID_KEY + "=?";
            String[] whereArgs = {groupId};

            if(!(db instanceof SQLiteDatabase)) {
                db.update(ConnectGroup.TABLE_NAME, values, whereClause, whereArgs);
            }
            else {
                SQLiteInstrumentation.update(db, ConnectGroup.TABLE_NAME, values, whereClause, whereArgs);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public long getRtlExpirationTime() {
        return rtlExpirationTime;
    }

    public void setRtlExpirationTime(long rtlExpirationTime) {
        this.rtlExpirationTime = rtlExpirationTime;
    }

    /**
     * Filled from the RTL column by most readers; getRTLGroups always gives false.
     */
    public boolean isSharingRTL() {
        return isSharingRTL;
    }

    public void setSharingRTL(boolean sharingRTL) {
        isSharingRTL = sharingRTL;
    }

    public String getType() {
        return type;
    }

    /**
     * Boxed, but the readers always supply a value; it is null only when create was given null.
     */
    public Boolean getOpen() {
        return open;
    }

    public String getAdmin() {
        return admin;
    }

    public Boolean isChat() {
        return chat;
    }

    public Boolean isWall() {
        return wall;
    }

    public Long getCreated() {
        return created;
    }

    public Long getUpdated() {
        return updated;
    }

    /**
     * Changes only the in-memory value; the table's updated column stays as it is until the row is
     * written again.
     */
    public void setUpdated(long updated) {
        this.updated = updated;
    }

    /**
     * Formats the created time through TimeUtils.getTimeStamp, passing isFullDate through.
     */
    public String getCreated(boolean isFullDate) {
        return TimeUtils.getTimeStamp(created, isFullDate);
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getStatusMessages() {
        return statusMessages;
    }

    public String getStatusPosts() {
        return statusPosts;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Changes the id that the setDB* writers, updateLedeWallPost and remove use to find the row;
     * the stored row keeps its old id.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * Memory only; setDBName writes the name to the table as well.
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * True only when the message status is exactly the text of READ; NULL, new, unread and
     * archived all count as not read.
     */
    public boolean isRead() {
        return statusMessages != null && statusMessages.equals(MessageStatus.READ.getValue());
    }

    /**
     * Returns the stored name when it is non-empty; otherwise builds a label from the first word
     * of every other member's name, joined by a comma and a space. A member whose isMember is true
     * contributes its username, others their connection name. Example: members named 'A B' and 'C
     * D' plus the current user give A, C; a group holding only the current user gives an empty
     * string.
     */
    public String getGroupName(String currentUserId) {
        String result;
        if(groupName == null || groupName.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            // Stays true until the first name is written, so the separator goes only between names
            // and never before the first one.
            boolean firstMemberAppended = true;
            for (GroupMember member : members) {
                if (!member.getUserId().equals(currentUserId)) {
                    if (firstMemberAppended) {
                        firstMemberAppended = false;
                    } else {
                        builder.append(", ");
                    }
                    builder.append(member.isMember() ? member.getUsername().split(" ")[0] :
                            member.getConnectionName().split(" ")[0]);
                }
            }
            result = builder.toString();
        } else {
            result = groupName;
        }

        return result;
    }

    /**
     * Returns true as soon as one member's lowercased username, or lowercased connection name for
     * non-members, contains query. Only the names are lowercased, so query must be lowercase for
     * the match to ignore case; an empty query matches any member, and an empty member list gives
     * false.
     */
    public boolean findInMembers(String query) {
        boolean result = false;
        for(GroupMember member : members) {
            if(member.isMember() ? member.getUsername().toLowerCase().contains(query) :
                    member.getConnectionName().toLowerCase().contains(query)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Returns the list itself, so changes made by the caller show up in this group.
     */
    public List<GroupMember> getMembers() {
        return members;
    }

    public void setMembers(List<GroupMember> members) {
        this.members = members;
    }

    public ConnectChatMessage getLedeMessage() {
        return ledeMessage;
    }

    /**
     * Memory only; the lede message columns in the table are not changed here.
     */
    public void setLedeMessage(ConnectChatMessage ledeMessage) {
        this.ledeMessage = ledeMessage;
    }

    public ConnectChatMessage getLedeWallPost() {
        return ledeWallPost;
    }

    public void setLedeWallPost(ConnectChatMessage ledeWallPost) {
        this.ledeWallPost = ledeWallPost;
    }

    /**
     * Compares every persisted field plus members and both previews, counting two nulls as equal;
     * rtlExpirationTime and updatedAt are ignored, matching hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConnectGroup that = (ConnectGroup) o;

        if (groupId != null ? !groupId.equals(that.groupId) : that.groupId != null) return false;
        if (groupName != null ? !groupName.equals(that.groupName) : that.groupName != null)
            return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        if (admin != null ? !admin.equals(that.admin) : that.admin != null) return false;
        if (chat != null ? !chat.equals(that.chat) : that.chat != null) return false;
        if (wall != null ? !wall.equals(that.wall) : that.wall != null) return false;
        if (open != null ? !open.equals(that.open) : that.open != null) return false;
        if (created != null ? !created.equals(that.created) : that.created != null) return false;
        if (updated != null ? !updated.equals(that.updated) : that.updated != null) return false;
        if (isSharingRTL != that.isSharingRTL) return false;
        if (statusMessages != null ? !statusMessages.equals(that.statusMessages) : that.statusMessages != null) return false;
        if (statusPosts != null ? !statusPosts.equals(that.statusPosts) : that.statusPosts != null) return false;
        if (ledeMessage != null ? !ledeMessage.equals(that.ledeMessage) : that.ledeMessage != null) return false;
        if (ledeWallPost != null ? !ledeWallPost.equals(that.ledeWallPost) : that.ledeWallPost != null) return false;
        return !(members != null ? !members.equals(that.members) : that.members != null);

    }

    /**
     * Uses the same fields as equals, so equal groups give equal hashes. It starts from 31 plus
     * the group id hash and folds in each later field as 31 times the running result plus that
     * field's hash, with null fields adding 0.
     */
    @Override
    public int hashCode() {
        int result = 31 + (groupId != null ? groupId.hashCode() : 0);
        result = 31 * result + (groupName != null ? groupName.hashCode() : 0);
        result = 31 * result + (members != null ? members.hashCode() : 0);
        result = 31 * result + (ledeMessage != null ? ledeMessage.hashCode() : 0);
        result = 31 * result + (ledeWallPost != null ? ledeWallPost.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (chat != null ? chat.hashCode() : 0);
        result = 31 * result + (wall != null ? wall.hashCode() : 0);
        result = 31 * result + (open != null ? open.hashCode() : 0);
        result = 31 * result + (admin != null ? admin.hashCode() : 0);
        result = 31 * result + Boolean.valueOf(isSharingRTL).hashCode();
        result = 31 * result + (statusMessages != null ? statusMessages.hashCode() : 0);
        result = 31 * result + (statusPosts != null ? statusPosts.hashCode() : 0);
        result = 31 * result + (created != null ? created.hashCode() : 0);
        result = 31 * result + (updated != null ? updated.hashCode() : 0);
        return result;
    }

    /**
     * Prints every field, including the two that equals ignores; members and previews print
     * through their own toString.
     */
    @Override
    public String toString() {
        return "ConnectGroup{" +
                "type='" + type + '\'' +
                ", created=" + created +
                ", statusPosts='" + statusPosts + '\'' +
                ", groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", members=" + members +
                ", ledeMessage=" + ledeMessage +
                ", open=" + open +
                ", admin='" + admin + '\'' +
                ", chat=" + chat +
                ", wall=" + wall +
                ", updated=" + updated +
                ", isSharingRTL=" + isSharingRTL +
                ", statusMessages='" + statusMessages + '\'' +
                ", rtlExpirationTime=" + rtlExpirationTime +
                ", updatedAt=" + updatedAt +
                ", ledeWallPost=" + ledeWallPost +
                '}';
    }

    /**
     * Values stored as text in the two status columns; every query here compares against getValue,
     * not the enum name.
     */
    public enum MessageStatus {
        NEW("new"),
        UNREAD("unread"),
        READ("read"),
        ARCHIVED("archived");

        private final String value;

        private MessageStatus(final String value) { this.value = value; }

        public String getValue() { return value; }
    }

    /**
     * Inner, non-static class, so an instance needs an enclosing ConnectGroup; getSettings creates
     * one from the group's current name and flags. Its setters change only this Settings object,
     * not the group or the table.
     */
    public class Settings {
        private boolean wall;
        private String name;
        private boolean open;
        private String admin;
        private boolean chat;

        public Settings(String name, boolean open, String admin, boolean chat, boolean wall) {
            this.wall = wall;
            this.name = name;
            this.open = open;
            this.admin = admin;
            this.chat = chat;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        public String getAdmin() {
            return admin;
        }

        public void setAdmin(String admin) {
            this.admin = admin;
        }

        public boolean isChat() {
            return chat;
        }

        public void setChat(boolean chat) {
            this.chat = chat;
        }

        public boolean isWall() {
            return wall;
        }

        public void setWall(boolean wall) {
            this.wall = wall;
        }


    }

    /**
     * Holds one Settings object in a field named group, returned by getSettings.
     */
    public class SettingsPutRequest {
        private Settings group;

        public SettingsPutRequest(Settings settings) {
            group = settings;
        }

        public Settings getSettings() {
            return group;
        }
    }

    /**
     * Writes the open flag to this group's row and then updates the field. The field is assigned
     * only after setTransactionSuccessful, so if the update throws, the object keeps its old value
     * and the transaction is rolled back; setDBName, setDBAdmin, setDBChat and setDBWall follow
     * the same order.
     */
    public void setDBOpen(boolean open) {
        SQLiteDatabase db = ConnectApplication.getChattyGroupDB();
        ContentValues values = new ContentValues();
        values.put(ConnectGroup.OPEN_KEY, open);

        db.beginTransaction();
        try {
            String whereClause = ConnectGroup.GROUP_ID_KEY + "=?";
            String[] whereArgs = {groupId};

            if(!(db instanceof SQLiteDatabase)) {
                db.update(ConnectGroup.TABLE_NAME, values, whereClause, whereArgs);
            }
            else {
                SQLiteInstrumentation.update(db, ConnectGroup.TABLE_NAME, values, whereClause, whereArgs);
            }

            db.setTransactionSuccessful();
            // Assigned inside the try but before endTransaction, which runs the commit in finally.
            this.open = open;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * A null or empty name turns the group into an unnamed one, which the named-group readers skip
     * and getChatOneOnOne can match.
     */
    public void setDBName(String name) {
        SQLiteDatabase db = ConnectApplication.getChattyGroupDB();
        ContentValues values = new ContentValues();
        values.put(ConnectGroup.GROUP_NAME_KEY, name);

        db.beginTransaction();
        try {
            String whereClause = ConnectGroup.GROUP_ID_KEY + "=?";
            String[] whereArgs = {groupId};

            if(!(db instanceof SQLiteDatabase)) {
                db.update(ConnectGroup.TABLE_NAME, values, whereClause, whereArgs);
            }
            else {
                SQLiteInstrumentation.update(db, ConnectGroup.TABLE_NAME, values, whereClause, whereArgs);
            }

            db.setTransactionSuccessful();
            this.groupName = name;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes the admin column for this row and then the field, in the order described for
     * setDBOpen.
     */
    public void setDBAdmin(String admin) {
        SQLiteDatabase db = ConnectApplication.getChattyGroupDB();
        ContentValues values = new ContentValues();
        values.put(ConnectGroup.ADMIN_KEY, admin);

        db.beginTransaction();
        try {
            String whereClause = ConnectGroup.GROUP_ID_KEY + "=?";
            String[] whereArgs = {groupId};

            if(!(db instanceof SQLiteDatabase)) {
                db.update(ConnectGroup.TABLE_NAME, values, whereClause, whereArgs);
            }
            else {
                SQLiteInstrumentation.update(db, ConnectGroup.TABLE_NAME, values, whereClause, whereArgs);
            }

            db.setTransactionSuccessful();
            this.admin = admin;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Clearing the flag drops the group from getGroups with isGroupChat true, which requires the
     * chat column above zero.
     */
    public void setDBChat(boolean chat) {
        SQLiteDatabase db = ConnectApplication.getChattyGroupDB();
        ContentValues values = new ContentValues();
        values.put(ConnectGroup.CHAT_KEY, chat);

        db.beginTransaction();
        try {
            String whereClause = ConnectGroup.GROUP_ID_KEY + "=?";
            String[] whereArgs = {groupId};

            if(!(db instanceof SQLiteDatabase)) {
                db.update(ConnectGroup.TABLE_NAME, values, whereClause, whereArgs);
            }
            else {
                SQLiteInstrumentation.update(db, ConnectGroup.TABLE_NAME, values, whereClause, whereArgs);
            }

            db.setTransactionSuccessful();
            this.chat = chat;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Stored as 1 or 0; readers turn it back into a boolean by testing for a value above zero.
     */
    public void setDBWall(boolean wall) {
        SQLiteDatabase db = ConnectApplication.getChattyGroupDB();
        ContentValues values = new ContentValues();
        values.put(ConnectGroup.WALL_KEY, wall);

        db.beginTransaction();
        try {
            String whereClause = ConnectGroup.GROUP_ID_KEY + "=?";
            String[] whereArgs = {groupId};

            if(!(db instanceof SQLiteDatabase)) {
                db.update(ConnectGroup.TABLE_NAME, values, whereClause, whereArgs);
            }
            else {
                SQLiteInstrumentation.update(db, ConnectGroup.TABLE_NAME, values, whereClause, whereArgs);
            }

            db.setTransactionSuccessful();
            this.wall = wall;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Builds a fresh Settings from the current fields; open, chat and wall are unboxed here, so
     * all three must be non-null or a NullPointerException is thrown.
     */
    public Settings getSettings() {
        return new Settings(groupName, open, admin, chat, wall);
    }

    /**
     * Runs insertBlocking on the RxJava io scheduler and delivers the outcome to a subscriber on
     * the Android main thread, returning to the caller at once with no result or error handed
     * back. Because insertBlocking logs and swallows failures inside its transaction, onError is
     * reached only by exceptions thrown before its try block, such as while building the content
     * values or getting the database.
     */
    public void insert() {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
                              @Override
                              public void call(Subscriber<? super Boolean> subscriber) {
                                  try {
                                      insertBlocking();

                                      // onNext(true) followed by onCompleted signals success; the
                                      // main-thread subscriber ignores both.
                                      subscriber.onNext(true);
                                      subscriber.onCompleted();
                                  } catch (Exception e) {
                                      Log.e("Error", "Error in observable", e);
                                      subscriber.onError(e);
                                  }
                              }
                          }
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                               @Override
                               public void onCompleted() {
                               }

                               @Override
                               public void onError(Throwable e) {
                                   // Errors reaching the subscriber are only logged.
                                   Ln.e(e);
                               }

                               @Override
                               public void onNext(Boolean updateGroupNavBar) {
                               }
                           }
                );

    }

    /**
     * Marks the group's messages as new, builds its row and its member rows through
     * PayloadMapping, and writes them in one transaction. replace removes a conflicting row before
     * inserting, so inserting a group whose id is already stored overwrites that row. If any write
     * throws, the exception is logged and setTransactionSuccessful is skipped, so neither the
     * group row nor any member row is kept.
     */
    private void insertBlocking() {
        ConnectGroup.MessageStatus messageStatus = ConnectGroup.MessageStatus.NEW;
        // Set before this object is handed to PayloadMapping.buildSimpleGroupValues, overwriting
        // whatever message status the object held.
        statusMessages = messageStatus.getValue();

        ContentValues groupValues = PayloadMapping.buildSimpleGroupValues(ConnectGroup.this);
        ArrayList<ContentValues> membersValues = PayloadMapping.buildGroupMembersValues(ConnectGroup.this.getMembers());

        SQLiteDatabase db = ConnectApplication.getChattyGroupDB();
        db.beginTransaction();
        try {
            // A null group row is skipped while the member rows are still written.
            if (null != groupValues) {
                if(!(db instanceof SQLiteDatabase)) {
                    db.replace(ConnectGroup.TABLE_NAME, null, groupValues);
                }
                else {
                    SQLiteInstrumentation.replace(db, ConnectGroup.TABLE_NAME, null, groupValues);
                }
            }
            for (ContentValues values : membersValues) {
                if(!(db instanceof SQLiteDatabase)) {
                    db.replace("group_member_table", null, values);
                }
                else {
                    SQLiteInstrumentation.replace(db, "group_member_table", null, values);
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Ln.e("ERROR INSERTING GROUP: ", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes the values built from this group together with the given wall post onto the existing
     * row matched by group id; no row is inserted, so a group without a row stays absent. The
     * ledeWallPost field is not changed; setLedeWallPost does that separately.
     */
    public void updateLedeWallPost(ConnectChatMessage wallPostMessage) {
        ContentValues groupValues = PayloadMapping.buildSimpleGroupValuesWithLedeWallPost(ConnectGroup.this, wallPostMessage);

        SQLiteDatabase db = ConnectApplication.getChattyGroupDB();
        db.beginTransaction();
        try {
            String[] selectionArgs = {String.valueOf(this.groupId)};
            String selection = GROUP_ID_KEY + " = ?";
            if(!(db instanceof SQLiteDatabase)) {
                db.update(TABLE_NAME, groupValues, selection, selectionArgs);
            }
            else {
                SQLiteInstrumentation.update(db, TABLE_NAME, groupValues, selection, selectionArgs);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes the group row and all its member rows in one transaction, so both deletions commit
     * together or not at all. With a null group id nothing is deleted and the empty transaction is
     * committed.
     */
    public void remove() {
        SQLiteDatabase db = ConnectApplication.getChattyGroupDB();
        db.beginTransaction();
        try {
            if (getGroupId() != null) {
                String[] deleteArgs = {getGroupId()};
                if(!(db instanceof SQLiteDatabase)) {
                    db.delete(ConnectGroup.TABLE_NAME, ConnectGroup.GROUP_ID_KEY + "= ?", deleteArgs);
                }
                else {
                    SQLiteInstrumentation.delete(db, ConnectGroup.TABLE_NAME, ConnectGroup.GROUP_ID_KEY + "= ?", deleteArgs);
                }
                String[] deleteMemberArgs = {getGroupId()};
                if(!(db instanceof SQLiteDatabase)) {
                    db.delete("group_member_table", "group_member_group_id_key= ?", deleteMemberArgs);
                }
                else {
                    SQLiteInstrumentation.delete(db, "group_member_table", "group_member_group_id_key= ?", deleteMemberArgs);
                }
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Looks in the group's folder, GROUPS_PATH plus a slash and the group id, through
     * FileUtils.isThereFiles.
     */
    public boolean isThereSharedPhotos() {
        String thisGroupPath = GROUPS_PATH+ "/" + groupId;

        return FileUtils.isThereFiles(thisGroupPath);
    }
}
