/*
 * Models one group-chat message and handles storing it in a local SQLite table, passing it between
 * Android components as a Parcelable, and preparing lists of messages for display. The static
 * create overloads build new outgoing messages. They pick the message type from whether a location
 * name or an image URL is set. getGroupMessages reads a group's rows back in timestamp order, and
 * insert and update write one instance using the database returned by
 * ConnectApplication.getChattyGroupDB. addInfoMessages inserts date-separator system messages into
 * a list, marking them with timestamp 0, and deleteInfoMessages removes them again. The message
 * type, read flag, image preview and event are never written to the table.
 */
package com.alvalix.connectcom.chat;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvalix.connectcom.ConnectApplication;
import com.alvalix.connectcom.util.TimeUtils;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;

/**
 * Instances are mutable holders. equals and hashCode ignore the row id, the read and system flags,
 * the message type, the image name and the event, so a row loaded from the table equals an
 * in-memory message with the same ids, sender, content, image, location, timestamp and status.
 */
public class ConnectChatMessage implements Parcelable {

    //SQLITE FIELDS
    public static final String TABLE_NAME = "group_message_table";

    /**
     * As an integer primary key this column is SQLite's alias for rowid, which is why getIdKey and
     * update can select on rowid and get the _id value.
     */
    public static final String ID_KEY = "_id";
    /**
     * This column carries the UNIQUE ... ON CONFLICT REPLACE constraint, so inserting a message
     * whose id is already stored deletes the old row and inserts a new one with a fresh _id
     * instead of failing.
     */
    public static final String MESSAGE_ID_KEY = "message_id_key";
    public static final String GROUP_ID_KEY = "group_id_key";
    public static final String USER_ID_KEY = "user_id_key";
    public static final String USERNAME_KEY = "message_username";
    public static final String MESSAGE_CONTENT = "message_content";
    public static final String PROFILE_PHOTO_URL = "profile_photo_url";
    public static final String MESSAGE_IMAGE_URL = "message_image_url";
    public static final String MESSAGE_IMAGE_NAME = "message_image_name";
    public static final String MESSAGE_LATITUDE = "message_latitude";
    public static final String MESSAGE_LONGITUDE = "message_longitude";
    public static final String MESSAGE_LOCATION_NAME = "message_location_name";
    public static final String MESSAGE_TIMESTAMP = "message_timestamp";
    public static final String MESSAGE_STATUS = "message_status";
    public static final String MESSAGE_SYSTEM = "message_system";

    /**
     * Timestamps, latitude and longitude are real columns, and the system flag is stored as 0 or
     * 1. insert and update write the image name column, but getGroupMessages does not select it,
     * so loaded messages have a null image name.
     */
    public static final String GROUP_MESSAGE_CREATE_STATEMENT =
            "create table " + TABLE_NAME + " ("
                    + ID_KEY + " integer primary key autoincrement, "
                    + MESSAGE_ID_KEY + " text, "
                    + USER_ID_KEY + " text, "
                    + GROUP_ID_KEY + " text, "
                    + USERNAME_KEY + " text, "
                    + PROFILE_PHOTO_URL + " text, "
                    + MESSAGE_CONTENT + " text, "
                    + MESSAGE_TIMESTAMP + " real, "
                    + MESSAGE_LATITUDE + " real, "
                    + MESSAGE_LONGITUDE + " real, "
                    + MESSAGE_LOCATION_NAME + " text, "
                    + MESSAGE_IMAGE_URL + " text, "
                    + MESSAGE_IMAGE_NAME + " text, "
                    + MESSAGE_SYSTEM + " integer, "
                    + MESSAGE_STATUS + " text, "
                    + "UNIQUE (" + MESSAGE_ID_KEY + ") ON CONFLICT REPLACE);";


    /**
     * The local row id. It is 0 for factory-built messages until insert sets it from the table,
     * and -1 if that lookup finds no row.
     */
    int id;
    String messageId;
    String groupId;
    String connectUserId; // Connect Internal User ID
    String username;
    String profilePhotoUrl;
    String messageContent;
    private String imageUrl;
    private String imageName;
    /**
     * Held in memory only; it is neither stored in the table nor written to a Parcel.
     */
    private Bitmap imagePreview;
    private String messageLocationName;
    /**
     * Boxed so that null can mean the message has no location; ContentValues stores a null value
     * as SQL NULL.
     */
    private Double messageLatitude;
    private Double messageLongitude;

    // Android system message, date, info, etc...
    boolean system;

    // Date Stamp
    private long timeStamp;

    // Message Status
    private Status status;

    // Message Type
    private Type messageType = Type.TEXT;

    // Unviewed Messages
    boolean read;

    // Event Tag
    private String event;


    /**
     * Leaves every field at its default except messageType, which starts as TEXT; status stays
     * null, so insert or update need setStatus first.
     */
    public ConnectChatMessage() {
    }

    /**
     * Variant without location fields. It is used by the image-or-text and explicit-type factories
     * and by addInfoMessages for date separators.
     */
    private ConnectChatMessage(int id, String messageId, String groupId, String connectUserId, String username,
                               String profilePhotoUrl, String messageContent,
                               String image, long message_date, Type messageType,
                               boolean read, boolean system, Status status) {
        this.id = id;
        this.setMessageId(messageId);
        this.groupId = groupId;
        this.connectUserId = connectUserId;
        this.username = username;
        this.profilePhotoUrl = profilePhotoUrl;
        this.messageContent = messageContent;
        this.imageUrl = image;
        this.messageType = messageType;
        this.setTimeStamp(message_date);
        this.read = read;
        this.system = system;
        this.setStatus(status);
    }


    /**
     * Variant with location fields, used by getGroupMessages and the location-aware factories.
     */
    private ConnectChatMessage(int id, String messageId, String groupId, String connectUserId, String username,
                               String profilePhotoUrl, String messageContent, String image, String messageLocationName,
                               Double messageLatitude, Double messageLongitude, long message_date, Type messageType,
                               boolean read, boolean system, Status status) {
        this.id = id;
        this.setMessageId(messageId);
        this.groupId = groupId;
        this.connectUserId = connectUserId;
        this.username = username;
        this.profilePhotoUrl = profilePhotoUrl;
        this.messageContent = messageContent;
        this.messageLocationName = messageLocationName;
        this.messageLatitude = messageLatitude;
        this.messageLongitude = messageLongitude;
        this.imageUrl = image;
        this.messageType = messageType;
        this.setTimeStamp(message_date);
        this.read = read;
        this.system = system;
        this.setStatus(status);
    }


    /**
     * Same as the location variant, plus the event tag.
     */
    private ConnectChatMessage(int id, String messageId, String groupId, String connectUserId, String username,
                               String profilePhotoUrl, String messageContent, String image, String messageLocationName,
                               Double messageLatitude, Double messageLongitude, long message_date, Type messageType,
                               boolean read, boolean system, Status status, String event) {
        this.id = id;
        this.setMessageId(messageId);
        this.groupId = groupId;
        this.connectUserId = connectUserId;
        this.username = username;
        this.profilePhotoUrl = profilePhotoUrl;
        this.messageContent = messageContent;
        this.messageLocationName = messageLocationName;
        this.messageLatitude = messageLatitude;
        this.messageLongitude = messageLongitude;
        this.imageUrl = image;
        this.messageType = messageType;
        this.setTimeStamp(message_date);
        this.read = read;
        this.system = system;
        this.setStatus(status);
        this.event = event;
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value. Status, image name, preview and event are not carried, so
     * status comes back null.
     */
    private ConnectChatMessage(Parcel in) {
        id = in.readInt();
        groupId = in.readString();
        connectUserId = in.readString();
        username = in.readString();
        profilePhotoUrl = in.readString();
        messageContent = in.readString();
        messageId = in.readString();
        messageLocationName = in.readString();
        imageUrl = in.readString();
        timeStamp = in.readLong();
        read = in.readInt() == 1;
        system = in.readInt() == 1;
        // Latitude and longitude come back null for a message without a location.
        messageLatitude = (Double) in.readValue(Double.class.getClassLoader());
        messageLongitude = (Double) in.readValue(Double.class.getClassLoader());
        // The Parcel carries no type, so it is rebuilt with location taking precedence over image.
        // A date separator, which has neither, comes back as TEXT with its system flag still true.
        messageType = messageLocationName != null ? Type.LOCATION : imageUrl != null ? Type.IMAGE : Type.TEXT;

    }

    /**
     * The type is IMAGE when an image URL is given and TEXT otherwise. New messages get id 0,
     * unread, status SENT.
     */
    public static ConnectChatMessage create(String messageId, String groupId, String connectUserId, String username,
                                            String profilePhotoUrl, String messageContent,
                                            String image, long timestamp, boolean system) {
        return new ConnectChatMessage(0, messageId, groupId, connectUserId,  username,
                profilePhotoUrl, messageContent, image, timestamp, image == null ? Type.TEXT : Type.IMAGE, false, system, Status.SENT);
    }


    /**
     * Location wins over image: a message with both a location name and an image URL becomes
     * LOCATION; with only an image URL it is IMAGE; with neither it is TEXT.
     */
    public static ConnectChatMessage create(String messageId, String groupId, String connectUserId, String username,
                                            String profilePhotoUrl, String messageContent,
                                            String messageImage, String messageLocation, Double latitude, Double longitude, long timestamp, boolean system) {
        return new ConnectChatMessage(0, messageId, groupId, connectUserId,  username,
                profilePhotoUrl, messageContent, messageImage, messageLocation, latitude, longitude, timestamp,
                messageLocation != null ? Type.LOCATION : messageImage != null ? Type.IMAGE : Type.TEXT, false, system, Status.SENT);
    }

    /**
     * Same type rule as the previous overload, additionally storing the event tag.
     */
    public static ConnectChatMessage create(String messageId, String groupId, String connectUserId, String username,
                                            String profilePhotoUrl, String messageContent,
                                            String messageImage, String messageLocation, Double latitude, Double longitude, long timestamp, boolean system, String event) {
        return new ConnectChatMessage(0, messageId, groupId, connectUserId,  username,
                profilePhotoUrl, messageContent, messageImage, messageLocation, latitude, longitude, timestamp,
                messageLocation != null ? Type.LOCATION : messageImage != null ? Type.IMAGE : Type.TEXT, false, system, Status.SENT, event);
    }

    /**
     * Builds a location-only message with empty message id, username and photo URL. The location
     * name is used both as the content and as the location name, and a null name gives a TEXT
     * message.
     */
    public static ConnectChatMessage create(String groupId, String connectUserId,
                                            String messageLocation, Double latitude, Double longitude, long timestamp, boolean system) {
        return new ConnectChatMessage(0, "", groupId, connectUserId,  "",
                "", messageLocation, null, messageLocation, latitude, longitude, timestamp,
                messageLocation != null ? Type.LOCATION : Type.TEXT, false, system, Status.SENT);
    }

    /**
     * The caller supplies the type and read flag directly; no image is set.
     */
    public static ConnectChatMessage create(String messageId, String groupId, String connectUserId, String username,
                                            String profilePhotoUrl, String messageContent, Type messageType,
                                            long timestamp, boolean read, boolean system) {
        return new ConnectChatMessage(0, messageId, groupId, connectUserId,  username,
                profilePhotoUrl, messageContent, null, timestamp, messageType, read, system, Status.SENT);
    }

    /**
     * Returns every stored message of one group in ascending timestamp order, or an empty list
     * when there are none. Each message is marked read and gets a type derived from its row.
     */
    public static ArrayList<ConnectChatMessage> getGroupMessages(String groupid) {

        SQLiteDatabase connectionsDB = ConnectApplication.getChattyGroupDB();

        Cursor c = null;

        String[] projection = new String[]{ID_KEY,
                MESSAGE_ID_KEY,
                USER_ID_KEY,
                GROUP_ID_KEY,
                USERNAME_KEY,
                PROFILE_PHOTO_URL,
                MESSAGE_CONTENT,
                MESSAGE_IMAGE_URL,
                MESSAGE_LOCATION_NAME,
                MESSAGE_LATITUDE,
                MESSAGE_LONGITUDE,
                MESSAGE_TIMESTAMP,
                MESSAGE_SYSTEM,
                MESSAGE_STATUS};

        // The transaction covers only the query call. The returned cursor is walked after
        // endTransaction.
        connectionsDB.beginTransaction();

        try {

            String[] selectionArgs = {groupid};

            // For a non-null database the instanceof test is true, so the query is routed through
            // SQLiteInstrumentation with the same table, selection and ordering.
            c = !(connectionsDB instanceof SQLiteDatabase) ? connectionsDB.query(TABLE_NAME, projection,
                    GROUP_ID_KEY + "=?", selectionArgs, null, null, MESSAGE_TIMESTAMP + " ASC ") :
                    SQLiteInstrumentation.query(connectionsDB, TABLE_NAME, projection, GROUP_ID_KEY + "=?", selectionArgs, null, null, MESSAGE_TIMESTAMP + " ASC ");

            connectionsDB.setTransactionSuccessful();

        } finally {
            connectionsDB.endTransaction();
        }


        ArrayList<ConnectChatMessage> list = new ArrayList<>();

        if (c != null && c.moveToFirst()) {

            // Column indexes are resolved once before the loop rather than per row.
            int colID = c.getColumnIndex(ID_KEY);
            int colMessageID = c.getColumnIndex(MESSAGE_ID_KEY);
            int colGroupID = c.getColumnIndex(GROUP_ID_KEY);
            int colUserID = c.getColumnIndex(USER_ID_KEY);
            int colUserName = c.getColumnIndex(USERNAME_KEY);
            int colUserPhoto = c.getColumnIndex(PROFILE_PHOTO_URL);
            int colContent = c.getColumnIndex(MESSAGE_CONTENT);
            int colLocationName = c.getColumnIndex(MESSAGE_LOCATION_NAME);
            int colLatitude = c.getColumnIndex(MESSAGE_LATITUDE);
            int colLongitude = c.getColumnIndex(MESSAGE_LONGITUDE);
            int colTimestamp = c.getColumnIndex(MESSAGE_TIMESTAMP);
            int colImageUrl = c.getColumnIndex(MESSAGE_IMAGE_URL);
            int colIsSystem = c.getColumnIndex(MESSAGE_SYSTEM);
            int colStatus = c.getColumnIndex(MESSAGE_STATUS);

            if (c != null && c.moveToFirst()) {
                do {
                    // The row type is chosen in this order: system flag, then image URL, then
                    // location name, else TEXT. For example, a non-system row with both an image
                    // URL and a location name loads as IMAGE, whereas the create overloads would
                    // make that message LOCATION. Status strings go through Status.getStatus, so
                    // null or unknown values become SENT.
                    ConnectChatMessage message = new ConnectChatMessage(c.getInt(colID), c.getString(colMessageID),
                            c.getString(colGroupID), c.getString(colUserID), c.getString(colUserName),
                            c.getString(colUserPhoto), c.getString(colContent), c.getString(colImageUrl),
                            c.getString(colLocationName), c.getDouble(colLatitude),
                            c.getDouble(colLongitude), c.getLong(colTimestamp),
                            c.getInt(colIsSystem) > 0 ? Type.SYSTEM :
                                    c.getString(colImageUrl) != null ? Type.IMAGE :
                                            c.getString(colLocationName) != null ? Type.LOCATION : Type.TEXT,
                            true, c.getInt(colIsSystem) > 0, Status.getStatus(c.getString(colStatus)));
                    list.add(message);
                } while (c.moveToNext());
            }

        }

        // The cursor is closed only here; an exception while reading rows would leave it open.
        if (c != null) {
            c.close();
        }

        return list;
    }

    /**
     * Maps a SQLite rowid, such as the value returned by insert, to the _id column. Because _id
     * aliases rowid the two are equal whenever a row exists; -1 is returned when no row matches.
     * It opens no transaction of its own, so insert calls it inside its own transaction.
     */
    public static int getIdKey(SQLiteDatabase connectionsDB, long rowid) {

        Cursor c = null;

        String[] projection = new String[]{ID_KEY};
        try {

            String[] selectionArgs = {String.valueOf(rowid)};

            c = !(connectionsDB instanceof SQLiteDatabase) ? connectionsDB.query(TABLE_NAME, projection,
                    "rowid =?", selectionArgs, null, null, null) : SQLiteInstrumentation.query(connectionsDB, TABLE_NAME, projection,
                    "rowid =?", selectionArgs, null, null, null);

            // No matching row, for example when insert returned -1 after a failure, yields -1.
            if (!(c != null && c.moveToFirst())) {
                return -1;
            }

            int colID = c.getColumnIndex(ID_KEY);

            if (!(c != null && c.moveToFirst())) {
                return -1;
            }

            return c.getInt(colID);

        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Returns the largest stored timestamp for the group, or 0 when the group has no messages.
     */
    public static long getLastGroupMessageTimestamp(String groupId) {

        SQLiteDatabase connectionsDB = ConnectApplication.getChattyGroupDB();

        Cursor c = null;

        String[] projection = new String[]{MESSAGE_TIMESTAMP};

        long last = 0;

        connectionsDB.beginTransaction();

        try {

            String[] selectionArgs = {groupId};

            // Descending order with a limit of "1" returns only the newest row; getLong(0) reads
            // the single projected column.
            c = !(connectionsDB instanceof SQLiteDatabase) ? connectionsDB.query(TABLE_NAME, projection,
                    GROUP_ID_KEY + "=?", selectionArgs, null, null, MESSAGE_TIMESTAMP + " DESC", "1") :
                    SQLiteInstrumentation.query(connectionsDB, TABLE_NAME, projection, GROUP_ID_KEY + "=?", selectionArgs, null, null, MESSAGE_TIMESTAMP + " DESC", "1");

            connectionsDB.setTransactionSuccessful();

        } finally {
            connectionsDB.endTransaction();
        }

        if (c != null && c.moveToFirst()) {
            last = c.getLong(0);
        }

        if (c != null) {
            c.close();
        }

        return last;
    }

    /**
     * Mirror of getLastGroupMessageTimestamp with ascending order, so it returns the oldest
     * timestamp for the group, or 0 when there is none.
     */
    public static long getFirstGroupMessageTimestamp(String groupId) {

        SQLiteDatabase connectionsDB = ConnectApplication.getChattyGroupDB();

        Cursor c = null;

        String[] projection = new String[]{MESSAGE_TIMESTAMP};

        long first = 0;

        connectionsDB.beginTransaction();

        try {

            String[] selectionArgs = {groupId};

            c = !(connectionsDB instanceof SQLiteDatabase) ? connectionsDB.query(TABLE_NAME, projection,
                    GROUP_ID_KEY + "=?", selectionArgs, null, null, MESSAGE_TIMESTAMP + " ASC", "1") :
                    SQLiteInstrumentation.query(connectionsDB, TABLE_NAME, projection, GROUP_ID_KEY + "=?", selectionArgs, null, null, MESSAGE_TIMESTAMP + " ASC", "1");

            connectionsDB.setTransactionSuccessful();

        } finally {
            connectionsDB.endTransaction();
        }

        if (c != null && c.moveToFirst()) {
            first = c.getLong(0);
        }

        if (c != null) {
            c.close();
        }

        return first;
    }

    /**
     * Walks messages in their current order and puts a SYSTEM separator before each message whose
     * date label differs from the previous label. The input list is rewritten in place and the
     * same list is returned, so callers holding it see the change.
     */
    public static ArrayList<ConnectChatMessage> addInfoMessages(ArrayList<ConnectChatMessage> messages) {
        ArrayList<ConnectChatMessage> newMessages = new ArrayList<>();
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setLenient(false);
        String dateBefore= "";
        for(ConnectChatMessage m: messages) {
            // Each stamp is formatted via TimeUtils in info mode. A stamp containing AM or PM is
            // labelled Today; any other stamp is used as its own label. For example, stamps 9:00
            // AM, 4:30 PM and D give the list Today, msg, msg, D, msg.
            String date = m.getTimeStamp(true).contains("PM") || m.getTimeStamp(true).contains("AM") ? "Today" : m.getTimeStamp(true);
            if(!date.equals(dateBefore)) {
                // The separator carries the label as its content, timestamp 0, type SYSTEM, read
                // and system set, and status SENT. deleteInfoMessages relies on that timestamp-0
                // SYSTEM combination.
                ConnectChatMessage infoMessage = new ConnectChatMessage(0, "",  "",  "",  "",  "", date,
                        null, 0, Type.SYSTEM, true, true, Status.SENT);
                newMessages.add(infoMessage);
                dateBefore = date;
            }
            newMessages.add(m);
        }
        // Replaces the caller's contents rather than returning the new list.
        messages.clear();
        messages.addAll(newMessages);
        return messages;
    }

    /**
     * Undoes addInfoMessages by removing, in place, every message with timestamp 0 and type
     * SYSTEM, then returns the same list.
     */
    public static ArrayList<ConnectChatMessage> deleteInfoMessages(ArrayList<ConnectChatMessage> messages) {
        ArrayList<ConnectChatMessage> newMessages = new ArrayList<>();
        Iterator<ConnectChatMessage> iterator;
        for(iterator = messages.iterator(); iterator.hasNext();) {
            ConnectChatMessage message = iterator.next();
            // Removal goes through the iterator so the list can shrink while it is being walked;
            // any other SYSTEM message stored with timestamp 0 is removed as well.
            if(message.getTimeStamp() == 0 && message.getMessageType().equals(Type.SYSTEM))
               iterator.remove();
        }

        return messages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the Parcel constructor's read order. Booleans are written as
     * int 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(groupId);
        dest.writeString(connectUserId);
        dest.writeString(username);
        dest.writeString(profilePhotoUrl);
        dest.writeString(messageContent);
        dest.writeString(messageId);
        dest.writeString(messageLocationName);
        dest.writeString(imageUrl);
        dest.writeLong(timeStamp);
        dest.writeInt(read ? 1 : 0);
        dest.writeInt(system ? 1 : 0);
        // Latitude and longitude are written as values, so a message without a location keeps
        // them null.
        dest.writeValue(messageLatitude);
        dest.writeValue(messageLongitude);
    }

    /**
     * Lets Android rebuild messages from a Parcel through the private Parcel constructor.
     */
    public static final Parcelable.Creator<ConnectChatMessage> CREATOR = new Parcelable.Creator<ConnectChatMessage>() {
        @Override
        public ConnectChatMessage createFromParcel(Parcel in) {
            return new ConnectChatMessage(in);
        }

        @Override
        public ConnectChatMessage[] newArray(int size) {
            return new ConnectChatMessage[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Double getMessageLatitude() {
        return messageLatitude;
    }

    public void setMessageLatitude(Double messageLatitude) {
        this.messageLatitude = messageLatitude;
    }

    public Double getMessageLongitude() {
        return messageLongitude;
    }

    public void setMessageLongitude(Double messageLongitude) {
        this.messageLongitude = messageLongitude;
    }

    public String getMessageLocationName() {
        return messageLocationName;
    }

    public void setMessageLocationName(String messageLocationName) {
        this.messageLocationName = messageLocationName;
    }

    public Bitmap getImagePreview() {
        return imagePreview;
    }

    public void setImagePreview(Bitmap imagePreview) {
        this.imagePreview = imagePreview;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getConnectUserId() {
        return connectUserId;
    }

    public void setConnectUserId(String connectUserId) {
        this.connectUserId = connectUserId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getProfilePhotoUrl() {
        return profilePhotoUrl;
    }

    public void setProfilePhotoUrl(String profilePhotoUrl) {
        this.profilePhotoUrl = profilePhotoUrl;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    /**
     * Formats this message's timestamp through TimeUtils; the info form is what addInfoMessages
     * uses for its Today check.
     */
    public String getTimeStamp(boolean isInfo) {
        return TimeUtils.getTimeStamp(timeStamp, isInfo);
    }

    /**
     * Returns the same value as getTimeStamp(); insert and update use it for the timestamp column.
     */
    public long getLongTimeStamp() {
        return getTimeStamp();
    }

    /**
     * Sets the same field as setMessageType.
     */
    public void setType(Type type) {
        this.messageType = type;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    /**
     * Compares ids, sender, content, image, location and timestamp field by field, with two nulls
     * counting as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConnectChatMessage that = (ConnectChatMessage) o;

        if (messageId != null ? !messageId.equals(that.messageId) : that.messageId != null) return false;
        if (groupId != null ? !groupId.equals(that.groupId) : that.groupId != null) return false;
        if (connectUserId != null ? !connectUserId.equals(that.connectUserId) : that.connectUserId != null)
            return false;
        if (username != null ? !username.equals(that.username) : that.username != null) return false;
        if (profilePhotoUrl != null ? !profilePhotoUrl.equals(that.profilePhotoUrl) : that.profilePhotoUrl != null)
            return false;
        if (messageContent != null ? !messageContent.equals(that.messageContent) : that.messageContent != null)
            return false;
        if (imageUrl != null ? !imageUrl.equals(that.imageUrl) : that.imageUrl != null) return false;
        if (timeStamp != that.timeStamp) return false;
        if (messageLocationName != null ? !messageLocationName.equals(that.messageLocationName) : that.messageLocationName != null) {
            return false;
        }
        if (messageLongitude != null ? !messageLongitude.equals(that.messageLongitude) : that.messageLongitude != null) {
            return false;
        }
        if (messageLatitude != null ? !messageLatitude.equals(that.messageLatitude) : that.messageLatitude != null) {
            return false;
        }
        // Statuses are compared by their string value; equal when both are null, unequal when only
        // one is null.
        return !(status != null ? that.status == null || !status.getValue().equals(that.status.getValue()) : that.status != null);

    }

    /**
     * Hashes the same fields equals compares, with the usual 31 multiplier, so equal messages
     * share a hash code.
     */
    @Override
    public int hashCode() {
        int result = 31 + (messageId != null ? messageId.hashCode() : 0);
        result = 31 * result + (groupId != null ? groupId.hashCode() : 0);
        result = 31 * result + (connectUserId != null ? connectUserId.hashCode() : 0);
        result = 31 * result + (username != null ? username.hashCode() : 0);
        result = 31 * result + (profilePhotoUrl != null ? profilePhotoUrl.hashCode() : 0);
        result = 31 * result + (messageContent != null ? messageContent.hashCode() : 0);
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        result = 31 * result + (messageLocationName != null ? messageLocationName.hashCode() : 0);
        result = 31 * result + (messageLatitude != null ? messageLatitude.hashCode() : 0);
        result = 31 * result + (messageLongitude != null ? messageLongitude.hashCode() : 0);
        // The long timestamp is hashed through its boxed Long.
        result = 31 * result + Long.valueOf(getTimeStamp()).hashCode();
        result = 31 * result + (status != null ? status.getValue().hashCode() : 0);
        return result;
    }

    /**
     * The label id shows messageId, not the local row id.
     */
    @Override
    public String toString() {
        return "ConnectChatMessage{" +
                "id='" + messageId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", userName='" + username + '\'' +
                ", profilePhoto='" + profilePhotoUrl + '\'' +
                ", text='" + messageContent + '\'' +
                ", image='" + imageUrl + '\'' +
                ", locationName='" + messageLocationName + '\'' +
                ", locationLongitude=" + messageLongitude +
                ", locationLatitude=" + messageLatitude +
                ", created=" + timeStamp +
                ", status='" + (status != null ? status.getValue() : null) + '\'' +
                '}';
    }

    /*

        SQLITE FUNCTIONS

     */

    public int insert() {
        // Writes every stored column except _id, which SQLite assigns. The message type and read
        // flag are not persisted.
        ContentValues values = new ContentValues();

        values.put(MESSAGE_ID_KEY, getMessageId());
        values.put(GROUP_ID_KEY, getGroupId());
        values.put(USER_ID_KEY, getConnectUserId());
        values.put(USERNAME_KEY, getUsername());
        values.put(PROFILE_PHOTO_URL, getProfilePhotoUrl());
        values.put(MESSAGE_CONTENT, getMessageContent());
        values.put(MESSAGE_LOCATION_NAME, getMessageLocationName());
        values.put(MESSAGE_LATITUDE, getMessageLatitude());
        values.put(MESSAGE_LONGITUDE, getMessageLongitude());
        values.put(MESSAGE_IMAGE_URL, getImageUrl());
        values.put(MESSAGE_IMAGE_NAME, getImageName());
        values.put(MESSAGE_TIMESTAMP, getLongTimeStamp());
        values.put(MESSAGE_SYSTEM, isSystem() ? 1 : 0);
        // getStatus() must be non-null here, or this line throws before the database is touched.
        values.put(MESSAGE_STATUS, getStatus().getValue());

        SQLiteDatabase connectionsDB = ConnectApplication.getChattyGroupDB();

        try {
            connectionsDB.beginTransaction();

            // A duplicate message id replaces the existing row because of the table's ON CONFLICT
            // REPLACE, and the new row gets a new rowid.
            long rowId = !(connectionsDB instanceof SQLiteDatabase)
                    ? connectionsDB.insert(ConnectChatMessage.TABLE_NAME, null, values) : SQLiteInstrumentation.insert(connectionsDB, ConnectChatMessage.TABLE_NAME, null, values);

            // The rowid is turned into _id inside the same transaction and stored on this instance
            // before commit. The id is returned even when it is -1.
            id = getIdKey(connectionsDB, rowId);

            connectionsDB.setTransactionSuccessful();

            return id;

        } finally {
            connectionsDB.endTransaction();
        }

    }

    /**
     * Rewrites every stored column of the row whose rowid equals this message's id. It returns 1
     * when exactly one row changed and -1 otherwise.
     */
    public int update() {

        ContentValues values = new ContentValues();

        // Writes _id back with its current value so the row keeps its key.
        values.put(ID_KEY, id);

        values.put(MESSAGE_ID_KEY, getMessageId());
        values.put(GROUP_ID_KEY, getGroupId());
        values.put(USER_ID_KEY, getConnectUserId());
        values.put(USERNAME_KEY, getUsername());
        values.put(PROFILE_PHOTO_URL, getProfilePhotoUrl());
        values.put(MESSAGE_CONTENT, getMessageContent());
        values.put(MESSAGE_LOCATION_NAME, getMessageLocationName());
        values.put(MESSAGE_LATITUDE, getMessageLatitude());
        values.put(MESSAGE_LONGITUDE, getMessageLongitude());
        values.put(MESSAGE_IMAGE_URL, getImageUrl());
        values.put(MESSAGE_IMAGE_NAME, getImageName());
        values.put(MESSAGE_TIMESTAMP, getLongTimeStamp());
        values.put(MESSAGE_SYSTEM, isSystem() ? 1 : 0);
        values.put(MESSAGE_STATUS, getStatus().getValue());

        SQLiteDatabase connectionsDB = ConnectApplication.getChattyGroupDB();

        try {

            connectionsDB.beginTransaction();

            String[] selectionArgs = {String.valueOf(id)};

            // Selects on rowid, which equals _id, so an id of 0 or -1 matches no row.
            int numRows = !(connectionsDB instanceof SQLiteDatabase) ? connectionsDB.update(ConnectChatMessage.TABLE_NAME, values, "rowid =?"
                    , selectionArgs) : SQLiteInstrumentation.update(connectionsDB, ConnectChatMessage.TABLE_NAME, values, "rowid =?"
                    , selectionArgs);

            // Returning here skips setTransactionSuccessful, so endTransaction in finally rolls
            // the update back.
            if (numRows != 1)
                return -1;

            connectionsDB.setTransactionSuccessful();

        } finally {
            connectionsDB.endTransaction();
        }

        return 1;
    }

    /**
     * Delivery state, persisted as each constant's string value.
     */
    public enum Status {
        SENT("SENT"),
        SENDING("SENDING"),
        NOT_SENT("NOT_SENT");

        private String value;

        Status(String value) {
            this.value = value;
        }

        /**
         * Maps a stored string back to a constant. Null and unrecognised strings both fall back to
         * SENT, so rows written without a status load as sent.
         */
        public static Status getStatus(String value) {
            if (value == null)
                return SENT;
            switch (value) {
                case "SENT":
                    return SENT;
                case "SENDING":
                    return SENDING;
                case "NOT_SENT":
                    return NOT_SENT;
            }

            return SENT;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Display category of a message; each constant carries a numeric value exposed through
     * getValue.
     */
    public enum Type {
        TEXT(1),
        IMAGE(2),
        SYSTEM(3),
        LOCATION(4);

        private int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Returns the type chosen at construction or by the setters.
     */
    public Type getMessageType() {
        return messageType;
    }

    public void setMessageType(Type messageType) {
        this.messageType = messageType;
    }

    public String getEvent() {
        return event;
    }
}
