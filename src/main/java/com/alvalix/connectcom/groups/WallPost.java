/*
 * Moves a wall post's data between three forms: rows of the group database from
 * ConnectApplication.getChattyGroupDB, Parcels, and server JSON. Posts come in through create, the
 * Deserializer or fromCursor. insertDB must run before updateDB or removePost can find the row,
 * because both match on the local id that insertDB sets. getGroupPosts reads rows and then
 * attaches comments and hearts by server id, so a post without a postId comes back with an empty
 * list. Rows and Parcels both drop imageName and the comments, and the Deserializer always marks a
 * post as sent.
 */
package com.alvalix.connectcom.groups;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvalix.connectcom.ConnectApplication;
import com.alvalix.connectcom.util.TimeUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;

import roboguice.util.Ln;

/**
 * A post on a group's wall. It is kept as a row of wall_post_table (its comments and hearts as
 * rows of post_comment_table), passed between screens as a Parcelable, and read from the chat
 * server through the Deserializer below.
 *
 * id is the local row id (0 until inserted) and postId the server's id (null until the server has
 * the post). status is "Sending", "Sent" or "Not Sent"; posts read from the server are "Sent".
 */
@JsonAdapter(WallPost.Deserializer.class)
public class WallPost implements Parcelable {

    /**
     * fromCursor and toContentValues must use the same keys. deleteDB also matches
     * PostComment.POST_ID_KEY in the comment table against the same server id.
     */
    public static final String TABLE_NAME = "wall_post_table";
    public static final String ID_KEY = "wall_post_local_id";
    public static final String POST_ID_KEY = "wall_post_id_key";
    public static final String TEXT_KEY = "wall_post_text_key";
    public static final String GROUP_ID_KEY = "wall_post_group_id_key";
    public static final String USER_ID_KEY = "wall_post_user_id_key";
    public static final String IMAGE_KEY = "wall_post_image_key";
    public static final String STATUS_KEY = "wall_post_status_key";
    public static final String CREATED_KEY = "wall_post_created_key";
    public static final String LATITUDE_KEY = "wall_post_location_latitude_key";
    public static final String LONGITUDE_KEY = "wall_post_location_longitude_key";
    public static final String LOCATION_NAME_KEY = "wall_post_location_name_key";

    /**
     * fromCursor turns a null status column into STATUS_SENT, so rows written without a status
     * read back as sent.
     */
    public static final String STATUS_SENDING = "Sending";
    public static final String STATUS_SENT = "Sent";
    public static final String STATUS_NOT_SENT = "Not Sent";

    /**
     * Stays 0 until insertDB succeeds or the post is read from a row. updateDB and removePost
     * select rows by this value.
     */
    private long id;
    private String postId;
    private String groupId;
    private String userId;
    private String text;
    /**
     * A local file path until the image is uploaded, then its URL.
     */
    private String image;
    /**
     * Key for the upload; only set for posts made on this device.
     */
    private String imageName;
    private String locationName;
    /**
     * Boxed so that a missing coordinate stays null instead of becoming 0.0; the Parcel flag, the
     * nullable column and the JSON reader all keep that null.
     */
    private Double locationLatitude;
    private Double locationLongitude;
    /**
     * In milliseconds; 0 when the server sends no usable "created" value.
     */
    private long created;
    private String status;
    /**
     * Starts empty in every constructor, including the Parcel one, so a parceled post has an empty
     * list rather than null.
     */
    private ArrayList<PostComment> comments = new ArrayList<>();
    /**
     * Cached by WallPostAdapter; not stored or parceled.
     */
    private transient GroupMember groupMember;

    /**
     * Leaves id at 0 and postId null. fromCursor and the Deserializer set them after construction.
     */
    private WallPost(String text, String image, String imageName, String userId, String groupId, String locationName,
                     Double locationLatitude, Double locationLongitude, long created, String status) {
        this.text = text;
        this.image = image;
        this.imageName = imageName;
        this.userId = userId;
        this.groupId = groupId;
        this.locationName = locationName;
        this.locationLatitude = locationLatitude;
        this.locationLongitude = locationLongitude;
        this.created = created;
        this.status = status;
    }

    /**
     * A new post made on this device. It has no ids yet: insertDB gives it a local id and the
     * server's reply gives it a post id.
     */
    public static WallPost create(String text, String image, String imageName, String userId, String groupId,
                                  String locationName, Double locationLatitude, Double locationLongitude,
                                  long created, String status) {
        return new WallPost(text, image, imageName, userId, groupId, locationName, locationLatitude,
                locationLongitude, created, status);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or moving a field in
     * only one of the two shifts every later read.
     */
    private WallPost(Parcel in) {
        id = in.readLong();
        postId = in.readString();
        groupId = in.readString();
        userId = in.readString();
        text = in.readString();
        image = in.readString();
        imageName = in.readString();
        locationName = in.readString();
        // Each coordinate is a flag int (1 present, 0 absent), followed by the double only when it
        // is present. For example, latitude null and longitude 2.5 are read as 0, then 1, then
        // 2.5.
        locationLatitude = in.readInt() == 1 ? in.readDouble() : null;
        locationLongitude = in.readInt() == 1 ? in.readDouble() : null;
        created = in.readLong();
        status = in.readString();
    }

    public static final Parcelable.Creator<WallPost> CREATOR = new Parcelable.Creator<WallPost>() {
        @Override
        public WallPost createFromParcel(Parcel source) {
            return new WallPost(source);
        }

        @Override
        public WallPost[] newArray(int size) {
            return new WallPost[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Comments are not parceled; a parceled post comes back without them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(postId);
        dest.writeString(groupId);
        dest.writeString(userId);
        dest.writeString(text);
        dest.writeString(image);
        dest.writeString(imageName);
        dest.writeString(locationName);
        writeNullableDouble(dest, locationLatitude);
        writeNullableDouble(dest, locationLongitude);
        dest.writeLong(created);
        dest.writeString(status);
    }

    /**
     * Writes 1 and then the value, or only 0 for null. The reader must take the flag before
     * deciding whether to read a double.
     */
    private static void writeNullableDouble(Parcel dest, Double value) {
        dest.writeInt(value != null ? 1 : 0);
        if (value != null) {
            dest.writeDouble(value);
        }
    }

    /**
     * Posts of a group newest first (byGroupId true), or the post with the given server id
     * (byGroupId false). Each post comes with its comments and hearts. Empty when nothing matches.
     */
    public static ArrayList<WallPost> getGroupPosts(String id, boolean byGroupId) {
        ArrayList<WallPost> posts = new ArrayList<>();
        // The query runs inside try, so a failed query or a missing column is logged and the posts
        // read so far are returned instead of an exception being thrown.
        SQLiteDatabase db = ConnectApplication.getChattyGroupDB();
        Cursor cursor = null;
        try {
            // The same argument is matched against either the group column or the server-id
            // column. Results are ordered by created, newest first, even when a single post is
            // looked up.
            String selection = (byGroupId ? GROUP_ID_KEY : POST_ID_KEY) + " = ?";
            cursor = db.query(TABLE_NAME, null, selection, new String[]{id}, null, null,
                    CREATED_KEY + " DESC");
            while (cursor.moveToNext()) {
                posts.add(fromCursor(cursor));
            }
        } catch (Exception e) {
            Ln.e(e, "WallPost.getGroupPosts() : error reading posts");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Comments are loaded after the cursor is closed, with one PostComment query per post.
        // Posts without a server id get none and keep their empty list.
        for (WallPost post : posts) {
            if (post.postId != null) {
                post.comments = PostComment.getPostComments(post.postId);
            }
        }
        return posts;
    }

    private static WallPost fromCursor(Cursor cursor) {
        // The coordinate indexes are looked up once because each is used twice, for isNull and for
        // getDouble.
        int latitudeIndex = cursor.getColumnIndex(LATITUDE_KEY);
        int longitudeIndex = cursor.getColumnIndex(LONGITUDE_KEY);
        // imageName is passed as null because it has no column, so a post read back from the
        // database has no upload key.
        WallPost post = new WallPost(
                cursor.getString(cursor.getColumnIndex(TEXT_KEY)),
                cursor.getString(cursor.getColumnIndex(IMAGE_KEY)),
                null,
                cursor.getString(cursor.getColumnIndex(USER_ID_KEY)),
                cursor.getString(cursor.getColumnIndex(GROUP_ID_KEY)),
                cursor.getString(cursor.getColumnIndex(LOCATION_NAME_KEY)),
                cursor.isNull(latitudeIndex) ? null : cursor.getDouble(latitudeIndex),
                cursor.isNull(longitudeIndex) ? null : cursor.getDouble(longitudeIndex),
                cursor.getLong(cursor.getColumnIndex(CREATED_KEY)),
                cursor.getString(cursor.getColumnIndex(STATUS_KEY)));
        post.id = cursor.getLong(cursor.getColumnIndex(ID_KEY));
        post.postId = cursor.getString(cursor.getColumnIndex(POST_ID_KEY));
        // Rows saved without a status are taken as sent.
        if (post.status == null) {
            post.status = STATUS_SENT;
        }
        return post;
    }

    /**
     * The local id column is not put, so insertDB leaves it to the database and updateDB never
     * changes it. imageName and the comments are not written either.
     */
    private ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(POST_ID_KEY, postId);
        values.put(GROUP_ID_KEY, groupId);
        values.put(USER_ID_KEY, userId);
        values.put(TEXT_KEY, text);
        values.put(IMAGE_KEY, image);
        // ContentValues stores a null Double as SQL NULL, which fromCursor reads back as null
        // through isNull.
        values.put(LATITUDE_KEY, locationLatitude);
        values.put(LONGITUDE_KEY, locationLongitude);
        values.put(LOCATION_NAME_KEY, locationName);
        values.put(CREATED_KEY, created);
        values.put(STATUS_KEY, status);
        return values;
    }

    /**
     * Inserts this post as a new row and takes the row's id.
     */
    public void insertDB() {
        SQLiteDatabase db = ConnectApplication.getChattyGroupDB();
        db.beginTransaction();
        try {
            // CONFLICT_REPLACE removes any existing row that conflicts with these values before
            // inserting, so a conflict does not make the insert fail. The call returns -1 on
            // error.
            long rowId = db.insertWithOnConflict(TABLE_NAME, null, toContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
            // On -1 the id keeps its old value (0 for a new post), so later updateDB and
            // removePost calls match no row for this post.
            if (rowId != -1) {
                id = rowId;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Rewrites the row with this post's local id. A row that the poller already stored under the
     * same server id is replaced, so the post is kept once.
     */
    public void updateDB() {
        SQLiteDatabase db = ConnectApplication.getChattyGroupDB();
        db.beginTransaction();
        try {
            // Matches on the local id. All other columns, including postId and status, are
            // overwritten with this object's current values.
            db.updateWithOnConflict(TABLE_NAME, toContentValues(), ID_KEY + " = ?",
                    new String[]{String.valueOf(id)}, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes a post by its local row id, for posts the server never got.
     */
    public static void removePost(long id) {
        SQLiteDatabase db = ConnectApplication.getChattyGroupDB();
        db.beginTransaction();
        try {
            // Deletes only the post row. Unlike deleteDB, it leaves any comments stored under the
            // post's server id.
            db.delete(TABLE_NAME, ID_KEY + " = ?", new String[]{String.valueOf(id)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes a post by its server id, together with its comments and hearts.
     */
    public static void deleteDB(String postId) {
        SQLiteDatabase db = ConnectApplication.getChattyGroupDB();
        db.beginTransaction();
        try {
            // Both deletes run in one transaction. If the second one throws, endTransaction runs
            // without setTransactionSuccessful and the first delete is rolled back too.
            db.delete(TABLE_NAME, POST_ID_KEY + " = ?", new String[]{postId});
            db.delete(PostComment.TABLE_NAME, PostComment.POST_ID_KEY + " = ?", new String[]{postId});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public boolean hasImage() {
        // An empty string counts as no image.
        return image != null && !image.isEmpty();
    }

    /**
     * A post has a location when it has a non-empty name and both coordinates.
     */
    public boolean hasLocation() {
        // For example, name "Park" with latitude 1.0 and longitude null gives false.
        return locationName != null && !locationName.isEmpty()
                && locationLatitude != null && locationLongitude != null;
    }

    public int getCommentsNumber() {
        return countComments(PostComment.TYPE_COMMENT);
    }

    public int getHeartsNumber() {
        return countComments(PostComment.TYPE_HEART);
    }

    /**
     * Counts the entries in comments whose type equals the given one. The list holds comments and
     * hearts together, so one comment and two hearts give 1 for comments and 2 for hearts. An
     * entry with a null type counts for neither.
     */
    private int countComments(String type) {
        int count = 0;
        if (comments != null) {
            for (PostComment comment : comments) {
                if (type.equals(comment.getType())) {
                    count++;
                }
            }
        }
        return count;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public Double getLocationLatitude() {
        return locationLatitude;
    }

    public void setLocationLatitude(Double locationLatitude) {
        this.locationLatitude = locationLatitude;
    }

    public Double getLocationLongitude() {
        return locationLongitude;
    }

    public void setLocationLongitude(Double locationLongitude) {
        this.locationLongitude = locationLongitude;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    /**
     * Creation time in milliseconds, for sorting.
     */
    public long getTimeStamp() {
        // Returns the same value as getCreated.
        return created;
    }

    /**
     * Creation time as text, see TimeUtils.getTimeStamp; "" when the post has no time.
     */
    public String getTimeStamp(boolean isInfo) {
        return TimeUtils.getTimeStamp(created, isInfo);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Comments and hearts together; never null.
     */
    public ArrayList<PostComment> getComments() {
        return comments;
    }

    public void setComments(ArrayList<PostComment> comments) {
        // A null argument is replaced by an empty list, so getComments and toString's
        // comments.size() never see null through this setter.
        this.comments = comments != null ? comments : new ArrayList<PostComment>();
    }

    public GroupMember getGroupMember() {
        return groupMember;
    }

    public void setGroupMember(GroupMember groupMember) {
        this.groupMember = groupMember;
    }

    @Override
    public String toString() {
        // Prints the comment count rather than the comments, and leaves out imageName and the
        // coordinates.
        return "WallPost{" +
                "id=" + id +
                ", postId='" + postId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", userId='" + userId + '\'' +
                ", text='" + text + '\'' +
                ", image='" + image + '\'' +
                ", locationName='" + locationName + '\'' +
                ", created=" + created +
                ", status='" + status + '\'' +
                ", comments=" + comments.size() +
                '}';
    }

    /**
     * Set as a view tag on a post's menu button: the server id and the local row id of the post.
     */
    public class PostTag {
        /**
         * PostTag is an inner (non-static) class, so it can only be built from a WallPost instance
         * as post.new PostTag(...), and it holds a reference to that post.
         */
        private final String tagPostId;
        private final long tagId;

        public PostTag(String tagPostId, long tagId) {
            this.tagPostId = tagPostId;
            this.tagId = tagId;
        }

        public String getTagPostId() {
            return tagPostId;
        }

        public long getTagId() {
            return tagId;
        }
    }

    /**
     * Reads a post from the chat server, bare or wrapped under "post": "id", "group" ({"id"}),
     * "user" ({"id"}), "text", "image", "location" ({"name", "latitude", "longitude"}), "created"
     * (ms), and "comments" / "hearts" arrays whose entries may be wrapped under "comment" or
     * "heart". Missing keys leave the field null (0 for created).
     */
    public static class Deserializer implements JsonDeserializer<WallPost> {

        @Override
        public WallPost deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // A non-object element, including JSON null, becomes a null post rather than an error.
            if (json == null || !json.isJsonObject()) {
                return null;
            }
            JsonObject jsonObject = json.getAsJsonObject();
            // Unwraps {"post": {...}}. If "post" is present but is not an object, the outer object
            // is read as the post.
            if (jsonObject.has("post") && jsonObject.get("post").isJsonObject()) {
                jsonObject = jsonObject.getAsJsonObject("post");
            }

            String locationName = null;
            Double latitude = null;
            Double longitude = null;
            JsonElement locationElement = jsonObject.get("location");
            // Location fields are read only from an object. A "location" of any other shape leaves
            // all three values null, so hasLocation is false.
            if (locationElement != null && locationElement.isJsonObject()) {
                JsonObject locationObject = locationElement.getAsJsonObject();
                locationName = getString(locationObject, "name");
                latitude = getDouble(locationObject, "latitude");
                longitude = getDouble(locationObject, "longitude");
            }

            // Read as a boxed Long so that a missing or non-numeric value can become 0 before it
            // reaches the primitive constructor argument.
            Long created = getLong(jsonObject, "created");
            // getId accepts either an object with "id" or a bare value, so "user": {"id": "u7"}
            // and "user": "u7" both give "u7".
            WallPost post = new WallPost(getString(jsonObject, "text"), getString(jsonObject, "image"), null,
                    getId(jsonObject, "user"), getId(jsonObject, "group"), locationName, latitude, longitude,
                    created != null ? created : 0L, STATUS_SENT);
            // postId is set before addComments runs, because addComments uses it as each comment's
            // fallback post id.
            post.postId = getString(jsonObject, "id");

            // Hearts are appended to the same list after the comments. The default type applies
            // only when neither the entry nor its wrapper names a type.
            addComments(post, jsonObject.get("comments"), PostComment.TYPE_COMMENT);
            addComments(post, jsonObject.get("hearts"), PostComment.TYPE_HEART);
            return post;
        }

        private static void addComments(WallPost post, JsonElement element, String defaultType) {
            // A missing or non-array value adds nothing, and entries in the array that are not
            // objects are skipped.
            if (element == null || !element.isJsonArray()) {
                return;
            }
            JsonArray array = element.getAsJsonArray();
            for (JsonElement entry : array) {
                if (!entry.isJsonObject()) {
                    continue;
                }
                JsonObject commentObject = entry.getAsJsonObject();
                // Type precedence, from lowest to highest: the array's default, the outer entry's
                // "type", the wrapper key ("comment" or "heart"), then a "type" inside the wrapped
                // object. For example, {"heart": {"id": "h1"}} inside "comments" becomes
                // TYPE_HEART, not the default TYPE_COMMENT.
                String type = getString(commentObject, "type");
                if (commentObject.has("comment") && commentObject.get("comment").isJsonObject()) {
                    commentObject = commentObject.getAsJsonObject("comment");
                    type = PostComment.TYPE_COMMENT;
                } else if (commentObject.has("heart") && commentObject.get("heart").isJsonObject()) {
                    commentObject = commentObject.getAsJsonObject("heart");
                    type = PostComment.TYPE_HEART;
                }
                if (getString(commentObject, "type") != null) {
                    type = getString(commentObject, "type");
                }
                // A comment's own "post" id, as an object or a bare value, wins. Otherwise the
                // comment takes the enclosing post's postId, which is null if the post had no
                // "id".
                String postId = getId(commentObject, "post");
                Long created = getLong(commentObject, "created");
                post.comments.add(PostComment.create(
                        getString(commentObject, "id"),
                        type != null ? type : defaultType,
                        postId != null ? postId : post.postId,
                        getString(commentObject, "text"),
                        getId(commentObject, "user"),
                        created != null ? created : 0L));
            }
        }

        private static String getId(JsonObject jsonObject, String key) {
            JsonElement element = jsonObject.get(key);
            // JSON null is treated as missing.
            if (element == null || element.isJsonNull()) {
                return null;
            }
            if (element.isJsonObject()) {
                return getString(element.getAsJsonObject(), "id");
            }
            // Arrays give null. A number primitive comes back as its text, so 42 becomes "42".
            return element.isJsonPrimitive() ? element.getAsString() : null;
        }

        private static String getString(JsonObject jsonObject, String key) {
            JsonElement element = jsonObject.get(key);
            // Any primitive is returned as text, so numbers and booleans become strings. Objects,
            // arrays and JSON null give null.
            return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
        }

        private static Double getDouble(JsonObject jsonObject, String key) {
            JsonElement element = jsonObject.get(key);
            if (element == null || !element.isJsonPrimitive()) {
                return null;
            }
            // A string primitive is parsed as a number. Text that does not parse gives null rather
            // than an exception, so a bad coordinate just removes the location.
            try {
                return element.getAsDouble();
            } catch (NumberFormatException e) {
                return null;
            }
        }

        private static Long getLong(JsonObject jsonObject, String key) {
            JsonElement element = jsonObject.get(key);
            if (element == null || !element.isJsonPrimitive()) {
                return null;
            }
            // Works like getDouble but for whole numbers. A value whose text is not a whole
            // number, such as "12.5" or a boolean, gives null.
            try {
                return element.getAsLong();
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }
}
