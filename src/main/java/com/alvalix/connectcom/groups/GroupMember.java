/*
 * Stores group members and pending invites for chat groups in one SQLite table, and turns its rows
 * into parcelable GroupMember objects. Each read method gets the shared group database from
 * ConnectApplication, runs its query inside a transaction, ends the transaction, and only then
 * walks the cursor, building each object with the full constructor. The two list queries join the
 * group table so that the row matching the group's admin id is flagged and sorted first. Writes go
 * through insertMembers, whose rows are built by PayloadMapping, and through
 * updateNotificationSettings. Apart from setAdmin, no shown method changes an instance after it is
 * built.
 */
package com.alvalix.connectcom.groups;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvalix.connectcom.ConnectApplication;
import com.alvalix.connectcom.people.PayloadMapping;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance holds either a joined member, with user fields set, or an invite, with connection
 * fields set. Rows read from the table fill both groups of fields, so a missing column value shows
 * up as null strings or as 0 and false.
 */
public class GroupMember implements Parcelable {
    /**
     * Column for the invited connection's base city; the twelve-argument create sets it for a
     * member, leaving the other connection fields null.
     */
    public static final String CONNECTION_BASE_CITY_KEY = "group_member_connection_base_city_key";

    /**
     * Autoincrement primary key from CONNECTION_CREATE_STATEMENT; it is never read back into an
     * object.
     */
    public static final String ID_KEY = "_id";
    /**
     * Also used as a qualifier, as in "group_member_table.*", because the list queries join a
     * second table.
     */
    public static final String TABLE_NAME = "group_member_table";
    /**
     * Join key against connect_group_table and half of the table's unique pair, so a member id can
     * appear once per group.
     */
    public static final String GROUP_ID_KEY = "group_member_group_id_key";
    /**
     * Other half of the unique pair: inserting a row whose group id and member id match an
     * existing row replaces that row.
     */
    public static final String MEMBER_ID_KEY = "group_member_id_key";
    /**
     * Compared with the group's admin key in CASE_ADMIN, and matched by both getGroupMember
     * lookups and by updateNotificationSettings.
     */
    public static final String USER_ID_KEY = "group_member_user_id_key";
    /**
     * Holds a type string; the code here tests it against TYPE_MEMBER for sorting and isMember,
     * and against TYPE_INVITE in toString.
     */
    public static final String TYPE_KEY = "group_member_type_key";
    public static final String PROFILE_PHOTO_URL_KEY = "group_member_profile_photo_url_key";
    public static final String USERNAME_KEY = "group_member_username_key";
    public static final String ADDED_BY_KEY = "group_member_added_by_key";
    public static final String PUSH_POSTS_KEY = "group_member_posts_key";
    /**
     * Stored as 1 or 0 by updateNotificationSettings; readers turn it into true only when the
     * stored integer is exactly 1.
     */
    public static final String PUSH_MESSAGES_KEY = "group_member_push_messages_key";
    /**
     * When CREATED_KEY is null, the "added" sort order falls back to this value through IFNULL.
     */
    public static final String SENT_KEY = "group_member_sent_key";
    /**
     * Primary sort value when members are listed in the order they were added.
     */
    public static final String CREATED_KEY = "group_member_created_key";
    public static final String EXPIRES_KEY = "group_member_expires_key";
    /**
     * Lookups match a caller's id against either this column or USER_ID_KEY, so one id finds both
     * a member and an invite.
     */
    public static final String CONNECTION_ID_KEY = "group_member_connection_id_key";
    /**
     * Sorting by name uses this column when USERNAME_KEY is null, which puts invites among members
     * by the invited name.
     */
    public static final String CONNECTION_NAME_KEY = "group_member_connection_name_key";
    public static final String CONNECTION_PHONE_KEY = "group_member_connection_phone_key";
    public static final String CONNECTION_EMAIL_KEY = "group_member_connection_email_key";
    public static final String USER_TYPE_KEY = "group_member_user_type_key";
    /**
     * getGroupMembers ranks rows with this type above all other types.
     */
    public static final String TYPE_MEMBER = "member";
    /**
     * toString switches to the invite layout for this type.
     */
    public static final String TYPE_INVITE = "invite";

    // Marks a row as admin when the member's user id matches the group's admin id
    private static final String CASE_ADMIN = "CASE " + USER_ID_KEY + 
            " WHEN \"\" THEN NULL WHEN " +
            "connect_group_group_admin_key" + " THEN 1 ELSE NULL END AS " + 
            "connect_group_group_admin_key";

    private static final String CASE_CONNECT_ID = "CASE " + TABLE_NAME + "." + CONNECTION_ID_KEY + " WHEN NULL THEN connections_table.user_id_key ELSE " + TABLE_NAME + "." + CONNECTION_ID_KEY + " END" + " AS " + TABLE_NAME + "." + CONNECTION_ID_KEY;

    private static final String GROUP_TABLE_JOIN_CONNECTIONS_TABLE = TABLE_NAME + " LEFT JOIN connections_table ON " + TABLE_NAME + "." + USER_ID_KEY + " = connections_table.connect_id_key";
    /**
     * INNER JOIN, so a member row whose group id has no row in connect_group_table is left out of
     * both list queries; the join supplies the connect_group_group_admin_key column that
     * CASE_ADMIN compares with.
     */
    private static final String GROUP_TABLE_JOIN = TABLE_NAME + " INNER JOIN connect_group_table ON " + TABLE_NAME + "." + GROUP_ID_KEY + " = connect_group_table.connect_group_group_id_key";

    /**
     * Booleans are stored as 1/0 and timestamps as integers. The UNIQUE clause with ON CONFLICT
     * REPLACE makes a repeated insertMembers for the same group and member id overwrite the old
     * row rather than fail.
     */
    public static final String CONNECTION_CREATE_STATEMENT = "CREATE TABLE " +
            TABLE_NAME + " (" +
            ID_KEY + " integer primary key autoincrement, " +
            TYPE_KEY + " text, " +
            MEMBER_ID_KEY + " text, " +
            GROUP_ID_KEY + " text, " +
            USER_ID_KEY + " text, " +
            PROFILE_PHOTO_URL_KEY + " text, " +
            USER_TYPE_KEY + " text, " +
            USERNAME_KEY + " text, " +
            ADDED_BY_KEY + " text, " +
            PUSH_MESSAGES_KEY + " boolean, " +
            PUSH_POSTS_KEY + " boolean, " +
            CREATED_KEY + " long, " +
            CONNECTION_ID_KEY + " text, " +
            CONNECTION_NAME_KEY + " text, " +
            CONNECTION_BASE_CITY_KEY + " text, " +
            CONNECTION_PHONE_KEY + " text, " +
            CONNECTION_EMAIL_KEY + " text, " +
            SENT_KEY + " long, " +
            EXPIRES_KEY + " long, " +
            "UNIQUE (" + GROUP_ID_KEY + ", " + MEMBER_ID_KEY + ") ON CONFLICT REPLACE);";

    private final String type;
    private final String memberId;
    private final String groupId;
    /**
     * Public and raw, so it can be null; getUserId returns "" in that case.
     */
    public final String userId;
    private final String profilePhotoUrl;
    private final String userType;
    private final String username;
    private final String addedBy;
    /**
     * Boxed so that objects built by the invite-style constructor carry null; rows read from the
     * table carry true or false instead.
     */
    private Boolean pushMessages;
    private Boolean pushPosts;
    /**
     * Null only for the invite-style constructor; a row whose column is null reads back as 0
     * because Cursor.getLong returns 0 for null.
     */
    private final Long created;
    private final String connectionId;
    private final String connectionName;
    private final String connectionBaseCity;
    private final String connectionPhone;
    private final String connectionEmail;
    private final Long sent;
    private final Long expires;
    /**
     * Set true only by the list queries, through CASE_ADMIN, or by setAdmin; single-row lookups
     * and parcels leave it false.
     */
    private boolean admin;

    /**
     * Invite-style constructor: fills connection details and timestamps, and sets every user-side
     * field, the push flags and created to null.
     */
    private GroupMember(final String type, final String memberId,
                        final String groupId, final String addedBy,
                        final String profilePhotoUrl,
                        final String connectionId, final String connectionName,
                        final String connectionBaseCity, final String connectionPhone,
                        final String connectionEmail, final Long sent, final Long expires) {
        this.type = type;
        this.memberId = memberId;
        this.groupId = groupId;
        this.addedBy = addedBy;
        this.profilePhotoUrl = profilePhotoUrl;
        this.connectionId = connectionId;
        this.connectionName = connectionName;
        this.connectionBaseCity = connectionBaseCity;
        this.connectionPhone = connectionPhone;
        this.connectionEmail = connectionEmail;
        this.sent = sent;
        this.expires = expires;
        this.admin = false;

        userType = null;
        username = null;
        userId = null;
        pushMessages = null;
        pushPosts = null;
        created = null;
    }

    /**
     * Member-style constructor: fills user details and push flags, and sets every connection
     * field, sent and expires to null.
     */
    private GroupMember(final String type, final String memberId,
                        final String groupId, final String userId,
                        final String profilePhotoUrl, final String userType,
                        final String username, final String addedBy,
                        final Boolean pushMessages, final Boolean pushPosts,
                        final Long created) {
        this.type = type;
        this.memberId = memberId;
        this.groupId = groupId;
        this.userId = userId;
        this.profilePhotoUrl = profilePhotoUrl;
        this.userType = userType;
        this.username = username;
        this.addedBy = addedBy;
        this.pushMessages = pushMessages;
        this.pushPosts = pushPosts;
        this.created = created;

        connectionId = null;
        connectionName = null;
        connectionBaseCity = null;
        connectionPhone = null;
        connectionEmail = null;
        sent = null;
        expires = null;
        admin = false;
    }

    /**
     * Full constructor with admin false; used by the single-row lookups and by the Parcel
     * constructor, none of which have an admin column.
     */
    private GroupMember(final String type, final String memberId,
                        final String groupId, final String userId,
                        final String profilePhotoUrl, final String userType,
                        final String username, final String addedBy,
                         final Boolean pushMessages, final Boolean pushPosts,
                         final Long created,  final String connectionId,
                         final String connectionName, final String connectionBaseCity,
                         final String connectionPhone, final String connectionEmail,
                         final Long sent, final Long expires) {
        this.type = type;
        this.memberId = memberId;
        this.groupId = groupId;
        this.userId = userId;
        this.profilePhotoUrl = profilePhotoUrl;
        this.userType = userType;
        this.username = username;
        this.addedBy = addedBy;
        this.pushMessages = pushMessages;
        this.pushPosts = pushPosts;
        this.created = created;
        this.connectionId = connectionId;
        this.connectionName = connectionName;
        this.connectionBaseCity = connectionBaseCity;
        this.connectionPhone = connectionPhone;
        this.connectionEmail = connectionEmail;
        this.sent = sent;
        this.expires = expires;
        this.admin = false;
    }

    /**
     * Full constructor with an explicit admin flag, used by the two list queries that compute that
     * flag in SQL.
     */
    private GroupMember(final String type, final String memberId,
                        final String groupId, final String userId,
                        final String profilePhotoUrl, final String userType,
                        final String username, final String addedBy,
                        final Boolean pushMessages, final Boolean pushPosts,
                        final Long created,  final String connectionId,
                        final String connectionName, final String connectionBaseCity,
                        final String connectionPhone, final String connectionEmail,
                        final Long sent, final Long expires, final boolean admin) {
        this.type = type;
        this.memberId = memberId;
        this.groupId = groupId;
        this.userId = userId;
        this.profilePhotoUrl = profilePhotoUrl;
        this.userType = userType;
        this.username = username;
        this.addedBy = addedBy;
        this.pushMessages = pushMessages;
        this.pushPosts = pushPosts;
        this.created = created;
        this.connectionId = connectionId;
        this.connectionName = connectionName;
        this.connectionBaseCity = connectionBaseCity;
        this.connectionPhone = connectionPhone;
        this.connectionEmail = connectionEmail;
        this.sent = sent;
        this.expires = expires;
        this.admin = admin;
    }

    /**
     * Builds an invite-shaped object; nothing is written to the database until insertMembers is
     * called.
     */
    public static GroupMember create(final String type, final String memberId,
                                     final String groupId, final String addedBy,
                                     final String profilePhotoUrl,
                                     final String connectionId, final String connectionName,
                                     final String connectionBaseCity, final String connectionPhone,
                                     final String connectionEmail, final Long sent, final Long expires) {
        return new GroupMember(type, memberId, groupId, addedBy, profilePhotoUrl, connectionId, connectionName, connectionBaseCity, connectionPhone, connectionEmail, sent, expires);
    }

    /**
     * Builds a member-shaped object with no connection data.
     */
    public static GroupMember create(final String type, final String memberId,
                                     final String groupId, final String userId,
                                     final String profilePhotoUrl, final String userType,
                                     final String username, final String addedBy,
                                     final Boolean pushMessages, final Boolean pushPosts,
                                     final Long created) {
        return new GroupMember(type, memberId, groupId, userId, profilePhotoUrl, userType, username, addedBy, pushMessages, pushPosts, created);
    }

    /**
     * Same as the member factory, but also sets connectionBaseCity through the full constructor;
     * the other connection fields, sent and expires stay null.
     */
    public static GroupMember create(final String type, final String memberId,
                                     final String groupId, final String userId,
                                     final String profilePhotoUrl, final String userType,
                                     final String username, final String addedBy,
                                     final Boolean pushMessages, final Boolean pushPosts,
                                     final Long created, final String connectionBaseCity) {
        return new GroupMember(type, memberId, groupId, userId, profilePhotoUrl, userType, username, addedBy, pushMessages, pushPosts, created, null, null, connectionBaseCity, null, null, null, null);
    }

    /**
     * Linear scan of an in-memory list that returns the first member whose connection id or user
     * id equals userId, or null if none does.
     */
    public static GroupMember findById(List<GroupMember> groupMembers, String userId) {
        for (GroupMember member : groupMembers) {
            // && binds tighter than ||, so either id may match. Because getUserId maps a null user
            // id to "", passing "" matches the first member that has no user id.
            if (member.connectionId != null && member.connectionId.equals(userId) || member.getUserId() != null && member.getUserId().equals(userId)) {
                return member;
            }
        }
        return null;
    }

    /**
     * Returns every row of the group, admin first, then rows of type TYPE_MEMBER, then the rest,
     * each group sorted by ORDER_KEY. For example, with orderAdded true, a member with created 200
     * comes before an invite with null created and sent 500, whichever came first in the table.
     * The list is empty when nothing matches.
     */
    public static ArrayList<GroupMember> getGroupMembers(final String groupId, final boolean orderAdded) {
        ArrayList<GroupMember> groupMembers = new ArrayList<>();
        final SQLiteDatabase chattyGroupDB = ConnectApplication.getChattyGroupDB();
        // The transaction only covers the query call; the cursor is read after endTransaction.
        chattyGroupDB.beginTransaction();

        Cursor cursor = null;

        String orderKey;

        if (orderAdded) {
            // Sort by when a row was added: created if set, otherwise sent. With created null and
            // sent 500, ORDER_KEY is 500.
            orderKey = "IFNULL(" + GroupMember.CREATED_KEY + "," + GroupMember.SENT_KEY + ")";
        }
        else {
            // Sort by name: username for members, otherwise the connection name of an invite.
            orderKey = "IFNULL(" + GroupMember.USERNAME_KEY + "," + GroupMember.CONNECTION_NAME_KEY + ")";
        }

        // The alias lets the ORDER BY clause and the cursor refer to the computed value by one
        // name.
        orderKey += " AS ORDER_KEY";

        // 1 for rows of type TYPE_MEMBER and 0 for any other type, so sorting DESC lists members
        // before invites.
        final String memberInvited = "CASE WHEN " + GroupMember.TYPE_KEY + "='" + GroupMember.TYPE_MEMBER + "' THEN 1 ELSE 0 END AS INVITE_KEY";
        // The table's own columns plus three computed ones: the admin flag, the member/invite rank
        // and the sort key.
        final String [] SELECT = new String [] {GroupMember.TABLE_NAME + ".* ", CASE_ADMIN, memberInvited, orderKey};

        try{
            // The admin column from CASE_ADMIN is 1 or NULL; SQLite sorts NULL lowest, so DESC
            // puts the admin row first.
            cursor = chattyGroupDB.query(GROUP_TABLE_JOIN,
                    SELECT,
                    GroupMember.GROUP_ID_KEY + " = ? ",
                    new String[]{groupId},
                    null,
                    null,
                    "connect_group_group_admin_key DESC, INVITE_KEY DESC, "  + "ORDER_KEY ASC");
            // Must run before endTransaction, or the transaction is rolled back; a query throwing
            // skips it and the finally block still ends the transaction.
            chattyGroupDB.setTransactionSuccessful();
        } finally {
            chattyGroupDB.endTransaction();
        }
        // moveToFirst is false for an empty result, which leaves the list empty.
        if (cursor != null && cursor.moveToFirst()) {
            // Column indexes are looked up once, before the loop; every row uses the same
            // positions.
            final int typeColumn = cursor.getColumnIndex(TYPE_KEY);
            final int memberIdColumn = cursor.getColumnIndex(MEMBER_ID_KEY);
            final int groupIdColumn = cursor.getColumnIndex(GROUP_ID_KEY);
            final int usernameColumn = cursor.getColumnIndex(USERNAME_KEY);
            final int userIdColumn = cursor.getColumnIndex(USER_ID_KEY);
            final int profilePhotoUrlColumn = cursor.getColumnIndex(PROFILE_PHOTO_URL_KEY);
            final int userTypeColumn = cursor.getColumnIndex(USER_TYPE_KEY);
            final int addedByColumn = cursor.getColumnIndex(ADDED_BY_KEY);
            final int pushMessagesColumn = cursor.getColumnIndex(PUSH_MESSAGES_KEY);
            final int pushPostsColumn = cursor.getColumnIndex(PUSH_POSTS_KEY);
            final int createdColumn = cursor.getColumnIndex(CREATED_KEY);
            final int connectionIdColumn = cursor.getColumnIndex(GroupMember.CONNECTION_ID_KEY);
            final int connectionNameColumn = cursor.getColumnIndex(GroupMember.CONNECTION_NAME_KEY);
            final int connectionBaseCityColumn = cursor.getColumnIndex(GroupMember.CONNECTION_BASE_CITY_KEY);
            final int connectionPhoneColumn = cursor.getColumnIndex(GroupMember.CONNECTION_PHONE_KEY);
            final int connectionEmailColumn = cursor.getColumnIndex(GroupMember.CONNECTION_EMAIL_KEY);
            final int sentColumn = cursor.getColumnIndex(SENT_KEY);
            final int expiresColumn = cursor.getColumnIndex(EXPIRES_KEY);
            // Alias produced by CASE_ADMIN, not a column of the member table.
            final int adminColumn = cursor.getColumnIndex("connect_group_group_admin_key");

            do {
                // Cursor.getInt and getLong return 0 for NULL, so missing flags read as false and
                // missing timestamps as 0 rather than null.
                final GroupMember groupMember = new GroupMember(cursor.getString(typeColumn),
                        cursor.getString(memberIdColumn),
                        cursor.getString(groupIdColumn),
                        cursor.getString(userIdColumn),
                        cursor.getString(profilePhotoUrlColumn),
                        cursor.getString(userTypeColumn),
                        cursor.getString(usernameColumn),
                        cursor.getString(addedByColumn),
                        cursor.getInt(pushMessagesColumn) == 1,
                        cursor.getInt(pushPostsColumn) == 1,
                        cursor.getLong(createdColumn),
                        cursor.getString(connectionIdColumn),
                        cursor.getString(connectionNameColumn),
                        cursor.getString(connectionBaseCityColumn),
                        cursor.getString(connectionPhoneColumn),
                        cursor.getString(connectionEmailColumn),
                        cursor.getLong(sentColumn),
                        cursor.getLong(expiresColumn),
                        cursor.getInt(adminColumn) > 0);
                groupMembers.add(groupMember);
            }
            while (cursor.moveToNext());
        }

        // Closed whether or not rows were read; only the built objects leave the method.
        if (cursor != null) {
            cursor.close();
        }
        return groupMembers;
    }

    /**
     * One id per member, in list order: the connection id when set, otherwise the raw user id,
     * which may be null.
     */
    public static ArrayList<String> getUserIdList(ArrayList<GroupMember> groupMembers) {
        ArrayList<String> userIdList = new ArrayList<>();

        for (GroupMember groupMember : groupMembers) {
            userIdList.add(groupMember.connectionId != null ? groupMember.connectionId : groupMember.userId);
        }
        return userIdList;
    }

    /**
     * Like getGroupMembers but leaves out rows whose user id equals cuid, and ranks rows
     * differently: admin first, then rows with a user id, then rows with an empty or null one,
     * each sorted by ORDER_KEY.
     */
    public static ArrayList<GroupMember> getOthersGroupMembers(final String groupId, String cuid, final boolean orderAdded) {
        final SQLiteDatabase chattyGroupDB = ConnectApplication.getChattyGroupDB();
        ArrayList<GroupMember> groupMembers = new ArrayList<>();

        Cursor cursor = null;

        String orderKey;

        if (orderAdded) {
            orderKey = "IFNULL(" + GroupMember.CREATED_KEY + "," + GroupMember.SENT_KEY + ")";
        }
        else {
            orderKey = "IFNULL(" + GroupMember.USERNAME_KEY + "," + GroupMember.CONNECTION_NAME_KEY + ")";
        }
        orderKey += " AS ORDER_KEY";

        // Here invite status is taken from the user id rather than the type: an empty or null user
        // id gives 1, and ASC order puts those rows after the ones with a user id.
        final String memberInvited = "CASE WHEN " + USER_ID_KEY + " IS NULL OR " + USER_ID_KEY + "=''" + " THEN 1 ELSE 0 END AS INVITE_KEY";
        final String [] SELECT = new String [] {TABLE_NAME + ".* ", CASE_ADMIN, memberInvited, orderKey};

        chattyGroupDB.beginTransaction();
        try{
            // The second argument is compared with the user id column, so the row for cuid is
            // excluded from the result.
            cursor = chattyGroupDB.query(GROUP_TABLE_JOIN,
                    SELECT,
                    GROUP_ID_KEY + " = ? AND " + USER_ID_KEY + " != ?",
                    new String[]{groupId, cuid},
                    null,
                    null,
                    "connect_group_group_admin_key DESC, INVITE_KEY ASC, "  + "ORDER_KEY ASC");
            chattyGroupDB.setTransactionSuccessful();
        } finally {
            chattyGroupDB.endTransaction();
        }


        // The reading loop below builds objects the same way as getGroupMembers, including the
        // admin flag.
        if (cursor != null && cursor.moveToFirst()) {
            final int typeColumn = cursor.getColumnIndex(TYPE_KEY);
            final int memberIdColumn = cursor.getColumnIndex(MEMBER_ID_KEY);
            final int groupIdColumn = cursor.getColumnIndex(GROUP_ID_KEY);
            final int usernameColumn = cursor.getColumnIndex(USERNAME_KEY);
            final int userIdColumn = cursor.getColumnIndex(USER_ID_KEY);
            final int profilePhotoUrlColumn = cursor.getColumnIndex(PROFILE_PHOTO_URL_KEY);
            final int userTypeColumn = cursor.getColumnIndex(USER_TYPE_KEY);
            final int addedByColumn = cursor.getColumnIndex(ADDED_BY_KEY);
            final int pushMessagesColumn = cursor.getColumnIndex(PUSH_MESSAGES_KEY);
            final int pushPostsColumn = cursor.getColumnIndex(PUSH_POSTS_KEY);
            final int createdColumn = cursor.getColumnIndex(CREATED_KEY);
            final int connectionIdColumn = cursor.getColumnIndex(GroupMember.CONNECTION_ID_KEY);
            final int connectionNameColumn = cursor.getColumnIndex(GroupMember.CONNECTION_NAME_KEY);
            final int connectionBaseCityColumn = cursor.getColumnIndex(GroupMember.CONNECTION_BASE_CITY_KEY);
            final int connectionPhoneColumn = cursor.getColumnIndex(GroupMember.CONNECTION_PHONE_KEY);
            final int connectionEmailColumn = cursor.getColumnIndex(GroupMember.CONNECTION_EMAIL_KEY);
            final int sentColumn = cursor.getColumnIndex(SENT_KEY);
            final int expiresColumn = cursor.getColumnIndex(EXPIRES_KEY);
            final int adminColumn = cursor.getColumnIndex("connect_group_group_admin_key");

            do {
                final GroupMember groupMember = new GroupMember(cursor.getString(typeColumn),
                        cursor.getString(memberIdColumn),
                        cursor.getString(groupIdColumn),
                        cursor.getString(userIdColumn),
                        cursor.getString(profilePhotoUrlColumn),
                        cursor.getString(userTypeColumn),
                        cursor.getString(usernameColumn),
                        cursor.getString(addedByColumn),
                        cursor.getInt(pushMessagesColumn) == 1,
                        cursor.getInt(pushPostsColumn) == 1,
                        cursor.getLong(createdColumn),
                        cursor.getString(connectionIdColumn),
                        cursor.getString(connectionNameColumn),
                        cursor.getString(connectionBaseCityColumn),
                        cursor.getString(connectionPhoneColumn),
                        cursor.getString(connectionEmailColumn),
                        cursor.getLong(sentColumn),
                        cursor.getLong(expiresColumn),
                        cursor.getInt(adminColumn) > 0);
                groupMembers.add(groupMember);
            }
            while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return groupMembers;
    }

    /**
     * Looks up one row in one group whose user id or connection id equals connectId, and returns
     * null when none exists. If several rows match, the first row the cursor returns is used.
     */
    public static GroupMember getGroupMember(final String groupId, final String connectId) {
        final SQLiteDatabase chattyGroupDB = ConnectApplication.getChattyGroupDB();

        GroupMember groupMember = null;

        // Parentheses keep the OR inside, so the group id applies to both alternatives.
        String query = "(" + USER_ID_KEY + " = ? OR " + CONNECTION_ID_KEY + " = ?)";
        query += " AND " + GROUP_ID_KEY + " = ?";

        String connectionId = connectId;

        Cursor cursor = null;
        chattyGroupDB.beginTransaction();
        try {
            // No join here, so no admin column is available and the object is built with admin
            // false.
            cursor = chattyGroupDB.query(TABLE_NAME,
                    null,
                    query,
                    new String[]{connectionId, connectionId, groupId},
                    null,
                    null,
                    null);
            chattyGroupDB.setTransactionSuccessful();
        }
        finally {
            chattyGroupDB.endTransaction();
        }
        // Only the first row is read; any further matches are ignored.
        if (cursor != null && cursor.moveToFirst()) {
            final int typeColumn = cursor.getColumnIndex(TYPE_KEY);
            final int memberIdColumn = cursor.getColumnIndex(MEMBER_ID_KEY);
            final int groupIdColumn = cursor.getColumnIndex(GROUP_ID_KEY);
            final int usernameColumn = cursor.getColumnIndex(USERNAME_KEY);
            final int userIdColumn = cursor.getColumnIndex(USER_ID_KEY);
            final int profilePhotoUrlColumn = cursor.getColumnIndex(PROFILE_PHOTO_URL_KEY);
            final int userTypeColumn = cursor.getColumnIndex(USER_TYPE_KEY);
            final int addedByColumn = cursor.getColumnIndex(ADDED_BY_KEY);
            final int pushMessagesColumn = cursor.getColumnIndex(PUSH_MESSAGES_KEY);
            final int pushPostsColumn = cursor.getColumnIndex(PUSH_POSTS_KEY);
            final int createdColumn = cursor.getColumnIndex(CREATED_KEY);
            final int connectionIdColumn = cursor.getColumnIndex(CONNECTION_ID_KEY);
            final int connectionNameColumn = cursor.getColumnIndex(CONNECTION_NAME_KEY);
            final int connectionBaseCityColumn = cursor.getColumnIndex(CONNECTION_BASE_CITY_KEY);
            final int connectionPhoneColumn = cursor.getColumnIndex(CONNECTION_PHONE_KEY);
            final int connectionEmailColumn = cursor.getColumnIndex(CONNECTION_EMAIL_KEY);
            final int sentColumn = cursor.getColumnIndex(SENT_KEY);
            final int expiresColumn = cursor.getColumnIndex(EXPIRES_KEY);

            groupMember = new GroupMember(cursor.getString(typeColumn),
                    cursor.getString(memberIdColumn),
                    cursor.getString(groupIdColumn),
                    cursor.getString(userIdColumn),
                    cursor.getString(profilePhotoUrlColumn),
                    cursor.getString(userTypeColumn),
                    cursor.getString(usernameColumn),
                    cursor.getString(addedByColumn),
                    cursor.getInt(pushMessagesColumn) == 1,
                    cursor.getInt(pushPostsColumn) == 1,
                    cursor.getLong(createdColumn),
                    cursor.getString(connectionIdColumn),
                    cursor.getString(connectionNameColumn),
                    cursor.getString(connectionBaseCityColumn),
                    cursor.getString(connectionPhoneColumn),
                    cursor.getString(connectionEmailColumn),
                    cursor.getLong(sentColumn),
                    cursor.getLong(expiresColumn));
        }
        if (cursor != null) {
            cursor.close();
        }

        // Null when the cursor was empty.
        return groupMember;
    }

    /**
     * Same lookup as the two-argument version but across all groups, so the returned row may
     * belong to any group the id appears in.
     */
    public static GroupMember getGroupMember(final String connectId) {
        final SQLiteDatabase chattyGroupDB = ConnectApplication.getChattyGroupDB();

        GroupMember groupMember = null;

        // No group filter; with the id in several groups, the query sets no order, so which row
        // comes first is not fixed.
        String query = USER_ID_KEY + " = ? OR " + CONNECTION_ID_KEY + " = ?";

        Cursor cursor = null;
        chattyGroupDB.beginTransaction();
        try {
            cursor = chattyGroupDB.query(TABLE_NAME,
                    null,
                    query,
                    new String[]{connectId, connectId},
                    null,
                    null,
                    null);
            chattyGroupDB.setTransactionSuccessful();
        }
        finally {
            chattyGroupDB.endTransaction();
        }
        if (cursor != null && cursor.moveToFirst()) {
            final int typeColumn = cursor.getColumnIndex(TYPE_KEY);
            final int memberIdColumn = cursor.getColumnIndex(MEMBER_ID_KEY);
            final int groupIdColumn = cursor.getColumnIndex(GROUP_ID_KEY);
            final int usernameColumn = cursor.getColumnIndex(USERNAME_KEY);
            final int userIdColumn = cursor.getColumnIndex(USER_ID_KEY);
            final int profilePhotoUrlColumn = cursor.getColumnIndex(PROFILE_PHOTO_URL_KEY);
            final int userTypeColumn = cursor.getColumnIndex(USER_TYPE_KEY);
            final int addedByColumn = cursor.getColumnIndex(ADDED_BY_KEY);
            final int pushMessagesColumn = cursor.getColumnIndex(PUSH_MESSAGES_KEY);
            final int pushPostsColumn = cursor.getColumnIndex(PUSH_POSTS_KEY);
            final int createdColumn = cursor.getColumnIndex(CREATED_KEY);
            final int connectionIdColumn = cursor.getColumnIndex(CONNECTION_ID_KEY);
            final int connectionNameColumn = cursor.getColumnIndex(CONNECTION_NAME_KEY);
            final int connectionBaseCityColumn = cursor.getColumnIndex(CONNECTION_BASE_CITY_KEY);
            final int connectionPhoneColumn = cursor.getColumnIndex(CONNECTION_PHONE_KEY);
            final int connectionEmailColumn = cursor.getColumnIndex(CONNECTION_EMAIL_KEY);
            final int sentColumn = cursor.getColumnIndex(SENT_KEY);
            final int expiresColumn = cursor.getColumnIndex(EXPIRES_KEY);

            // Built with the full constructor, so admin is false whatever the row's group says.
            groupMember = new GroupMember(cursor.getString(typeColumn),
                    cursor.getString(memberIdColumn),
                    cursor.getString(groupIdColumn),
                    cursor.getString(userIdColumn),
                    cursor.getString(profilePhotoUrlColumn),
                    cursor.getString(userTypeColumn),
                    cursor.getString(usernameColumn),
                    cursor.getString(addedByColumn),
                    cursor.getInt(pushMessagesColumn) == 1,
                    cursor.getInt(pushPostsColumn) == 1,
                    cursor.getLong(createdColumn),
                    cursor.getString(connectionIdColumn),
                    cursor.getString(connectionNameColumn),
                    cursor.getString(connectionBaseCityColumn),
                    cursor.getString(connectionPhoneColumn),
                    cursor.getString(connectionEmailColumn),
                    cursor.getLong(sentColumn),
                    cursor.getLong(expiresColumn));
        }
        if (cursor != null) {
            cursor.close();
        }

        return groupMember;
    }

    /**
     * Updates only the flags that are non-null: chatState goes to the messages column and
     * postState to the posts column. At least one must be non-null, because Android's update
     * rejects an empty set of values. Returns how many rows changed, 0 when no row matches the
     * user and group.
     */
    public static int updateNotificationSettings(final String groupId, final String userId, Boolean postState, Boolean chatState) {
        int rowsUpdated = 0;
        final SQLiteDatabase chattyGroupDB = ConnectApplication.getChattyGroupDB();

        ContentValues notificationSetting = new ContentValues();
        if (chatState != null) {
            // Stored as 1/0 to match the "== 1" test used when the row is read back.
            notificationSetting.put(PUSH_MESSAGES_KEY, chatState ? 1 : 0);
        }
        if (postState != null) {
            notificationSetting.put(PUSH_POSTS_KEY, postState ? 1 : 0);
        }
        try {
            chattyGroupDB.beginTransaction();
            // Matches on user id, not connection id, so an invite row with only a connection id is
            // not updated.
            rowsUpdated = chattyGroupDB.update(GroupMember.TABLE_NAME, notificationSetting,
                    USER_ID_KEY + "=? AND " + GROUP_ID_KEY + "=?",
                    new String[]{userId, groupId});
            chattyGroupDB.setTransactionSuccessful();

        } finally {
            chattyGroupDB.endTransaction();
        }
        return rowsUpdated;
    }

    /**
     * Writes each prepared row inside one transaction, so the whole batch is committed together. A
     * member already stored under the same group id and member id is replaced, because of the
     * table's conflict clause.
     */
    public static void insertMembers(final List<GroupMember> memberList) {
        // The mapping from objects to column values is done by PayloadMapping, so that mapping and
        // the column constants here must agree.
        final ArrayList<ContentValues> membersValues = PayloadMapping.buildGroupMembersValues(memberList);
        final SQLiteDatabase chattyGroupDB = ConnectApplication.getChattyGroupDB();
        chattyGroupDB.beginTransaction();
        try {
            for (ContentValues contentValues : membersValues) {
                chattyGroupDB.insert(GroupMember.TABLE_NAME,
                        null,
                        contentValues);
            }
            // Reached only if no insert threw; an exception in the loop skips it and the finally
            // block rolls back the batch.
            chattyGroupDB.setTransactionSuccessful();
        } finally {
            chattyGroupDB.endTransaction();
        }
    }

    /**
     * True only for the TYPE_MEMBER value; an invite or any other type gives false.
     */
    public boolean isMember() {
        return type.equals(TYPE_MEMBER);
    }

    public String getType() {
        return type;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Maps null to "" so callers can compare without a null check; the raw value stays in the
     * public userId field.
     */
    public String getUserId() {
        return userId == null ? "" : userId;
    }

    /**
     * Maps null to "" like getUserId.
     */
    public String getProfilePhotoUrl() {
        return profilePhotoUrl != null ? profilePhotoUrl : "";
    }

    public String getUserType() {
        return userType;
    }

    public String getUsername() {
        return username;
    }

    public String getAddedBy() {
        return addedBy;
    }

    public Boolean getPushMessages() {
        return pushMessages;
    }

    public Boolean getPushPosts() {
        return pushPosts;
    }

    public Long getCreated() {
        return created;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public String getConnectionBaseCity() {
        return connectionBaseCity;
    }

    public String getConnectionPhone() {
        return connectionPhone;
    }

    public String getConnectionEmail() {
        return connectionEmail;
    }

    public Long getSent() {
        return sent;
    }

    public Long getExpires() {
        return expires;
    }

    public boolean isAdmin() {
        return admin;
    }

    /**
     * The only setter; it lets callers mark the admin on objects built without the join, such as
     * those from getGroupMember.
     */
    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    /**
     * Equality is by group, type, photo URL, user id and username. memberId and the connection
     * fields are ignored, so two invites in one group with equal photo URLs and null user data
     * compare equal.
     */
    @Override
    public boolean equals(final Object o) {
        boolean equals = false;

        if (this == o) {
            equals = true;
        }
        else if (null != o) {
            final Class<?> otherClass = o.getClass();
            // Exact class match, so an instance of any subclass is never equal to a GroupMember.
            if (GroupMember.class == otherClass) {
                final GroupMember groupMember = (GroupMember) o;
                // Each nullable field counts as equal when both sides are null; type is compared
                // with equals, so it must be non-null on this side.
                equals = (groupId != null ? groupId.equals(groupMember.groupId) : groupMember.groupId == null) &&
                        type.equals(groupMember.type) &&
                        (profilePhotoUrl != null ? profilePhotoUrl.equals(groupMember.profilePhotoUrl) : groupMember.profilePhotoUrl == null) &&
                        (userId != null ? userId.equals(groupMember.userId) : groupMember.userId == null) &&
                        (username != null ? username.equals(groupMember.username) : groupMember.username == null);
            }
        }

        return equals;
    }

    /**
     * Hashes a subset of the fields that equals compares, so equal objects get equal hashes, as
     * HashMap and HashSet require.
     */
    @Override
    public int hashCode() {
        // Standard 31-multiplier combination; null fields add 0.
        int result = groupId != null ? groupId.hashCode() : 0;
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (username != null ? username.hashCode() : 0);
        result = 31 * result + (profilePhotoUrl != null ? profilePhotoUrl.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Invites print their connection details and members print their user details, matching
        // which fields each kind actually holds.
        return type.equals(TYPE_INVITE) ? "GroupInvited{" +
                "memberId=" + memberId +
                ", groupId='" + groupId + '\'' +
                ", connectionId='" + connectionId + '\'' +
                ", connectionName='" + connectionName + '\'' +
                ", profilePhotoUrl='" + profilePhotoUrl + '\'' +
                '}' : "GroupMember{" +
                "memberId=" + memberId +
                ", groupId='" + groupId + '\'' +
                ", userId='" + userId + '\'' +
                ", username='" + username + '\'' +
                ", profilePhotoUrl='" + profilePhotoUrl + '\'' +
                '}';
    }

    /**
     * 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes thirteen strings in a fixed order that the Parcel constructor reads back one to one;
     * push flags, timestamps and admin are not written.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The order here must match the reads in GroupMember(Parcel); inserting or moving a write
        // shifts every later field.
        dest.writeString(type);
        dest.writeString(memberId);
        dest.writeString(groupId);
        dest.writeString(userId);
        dest.writeString(profilePhotoUrl);
        dest.writeString(userType);
        dest.writeString(username);
        dest.writeString(addedBy);
        // Connection fields follow the eight user-side strings; the constructor reads them after
        // its fixed false, false and 0L arguments.
        dest.writeString(connectionId);
        dest.writeString(connectionName);
        dest.writeString(connectionBaseCity);
        dest.writeString(connectionPhone);
        dest.writeString(connectionEmail);
    }

    /**
     * Reads the thirteen strings in write order and fills what the parcel does not carry with
     * defaults: push flags false, created, sent and expires 0, admin false.
     */
    public GroupMember(final Parcel pc) {
        this(pc.readString(),
                pc.readString(),
                pc.readString(),
                pc.readString(),
                pc.readString(),
                pc.readString(),
                pc.readString(),
                pc.readString(),
                false,
                false,
                0L,
                pc.readString(),
                pc.readString(),
                pc.readString(),
                pc.readString(),
                pc.readString(),
                0L,
                0L);
    }

    /**
     * Android looks up this public static field by name to rebuild GroupMember objects from a
     * Parcel.
     */
    public static final GroupMemberCreator CREATOR = new GroupMemberCreator();

    static class GroupMemberCreator implements Parcelable.Creator<GroupMember> {
        @Override
        public GroupMember createFromParcel(final Parcel source) {
            return new GroupMember(source);
        }

        @Override
        public GroupMember[] newArray(final int size) {
            // Creates an empty array of the requested size; the slots stay null until filled.
            return new GroupMember[size];
        }
    }

}
