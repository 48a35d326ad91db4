/*
 * Stores comments and hearts on group posts as rows in one SQLite table of the group database, and
 * reads them back. Each instance mirrors one row: create builds it, insertDB writes it with
 * replace, and the static readers query by post id to return the rows in creation order, whether a
 * user hearted a post, or a count per type. Every read and write gets the shared database from
 * ConnectApplication and wraps its statement in a transaction that is ended in a finally block.
 * Cursors are read and closed only after that transaction has ended.
 */
package com.alvalix.connectcom.groups;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alvalix.connectcom.ConnectApplication;
import com.alvalix.connectcom.util.TimeUtils;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;

public class PostComment {

    public static final String TABLE_NAME = "post_comment_table";
    public static final String ID_KEY = "_id";
    /**
     * Declared unique in the table, so storing a row whose comment id is already present replaces
     * the old row through insertDB's replace.
     */
    public static final String COMMENT_ID_KEY = "post_comment_id_key";
    public static final String COMMENT_TYPE_KEY = "post_comment_type_key";
    public static final String COMMENT_TEXT_KEY = "post_comment_text_key";
    public static final String POST_ID_KEY = "post_comment_post_id_key";
    public static final String USER_ID_KEY = "post_comment_user_id_key";
    public static final String COMMENT_CREATED_KEY = "post_comment_created_key";

    /**
     * Values kept in the type column; findUserHeart filters on TYPE_HEART, and
     * getPostCommentsNumber takes either one as its type argument.
     */
    public static final String TYPE_COMMENT = "comment";
    public static final String TYPE_HEART = "heart";

    /**
     * The composite UNIQUE on created time and user id with ON CONFLICT REPLACE means one user
     * cannot have two rows with the same timestamp: the later insert removes the earlier row, even
     * when the comment ids differ.
     */
    public static final String COMMENT_CREATE_STATEMENT = "CREATE TABLE " + TABLE_NAME + " ("
            + ID_KEY + " integer primary key autoincrement, "
            + COMMENT_ID_KEY + " text unique, "
            + COMMENT_TYPE_KEY + " text, "
            + COMMENT_TEXT_KEY + " text, "
            + POST_ID_KEY + " text, "
            + USER_ID_KEY + " text, "
            + COMMENT_CREATED_KEY + " long, "
            + "UNIQUE ("
            + COMMENT_CREATED_KEY + ", "
            + USER_ID_KEY + ") ON CONFLICT REPLACE);";

    private String commentId;
    private String type;
    private String postId;
    private String text;
    private String userId;
    private long created;

    /**
     * Private, so instances come only from create or from rows read in getPostComments.
     */
    private PostComment(String commentId, String type, String postId, String text, String userId, long created) {
        this.commentId = commentId;
        this.type = type;
        this.postId = postId;
        this.text = text;
        this.userId = userId;
        this.created = created;
    }

    public static PostComment create(String commentId, String type, String postId, String text, String userId, long created) {
        return new PostComment(commentId, type, postId, text, userId, created);
    }

    /**
     * Returns every row for the post, oldest first by created time; an unknown post id gives an
     * empty list, never null. The transaction covers only the query call, and the rows are pulled
     * from the cursor after it ends.
     */
    public static ArrayList<PostComment> getPostComments(String postId) {
        SQLiteDatabase db = ConnectApplication.getChattyGroupDB();
        Cursor cursor;
        db.beginTransaction();
        try {
            String selection = POST_ID_KEY + "=?";
            String orderBy = COMMENT_CREATED_KEY + " ASC ";
            String args[] = { postId };
            cursor = SQLiteInstrumentation.query(db, TABLE_NAME, null, selection,
                    args, null, null, orderBy);
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }
        ArrayList<PostComment> list = new ArrayList<PostComment>();
        // The cursor is closed before the early return, so nothing is left open when no row
        // matched.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return list;
        }
        // Indexes are looked up by column name once, so the loop does not depend on the table's
        // column order.
        int postIdIdx = cursor.getColumnIndex(POST_ID_KEY);
        int commentIdIdx = cursor.getColumnIndex(COMMENT_ID_KEY);
        int userIdIdx = cursor.getColumnIndex(USER_ID_KEY);
        int textIdx = cursor.getColumnIndex(COMMENT_TEXT_KEY);
        int typeIdx = cursor.getColumnIndex(COMMENT_TYPE_KEY);
        int createdIdx = cursor.getColumnIndex(COMMENT_CREATED_KEY);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                PostComment pI = new PostComment(cursor.getString(commentIdIdx),cursor.getString(typeIdx), cursor.getString(postIdIdx),
                        cursor.getString(textIdx),cursor.getString(userIdIdx),cursor.getLong(createdIdx));
                list.add(pI);
            }
            while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }


    /**
     * True when at least one heart row exists for this user on this post. Only the presence of a
     * first row is checked, so duplicate hearts still give true.
     */
    public static boolean findUserHeart(String cuid, String post) {
        SQLiteDatabase db = ConnectApplication.getChattyGroupDB();
        db.beginTransaction();
        Cursor cursor;
        try {
            String selection = POST_ID_KEY + " = ?" + " AND " + COMMENT_TYPE_KEY + " = ?" + " AND " + USER_ID_KEY + " = ?";
            String args[] = {post,TYPE_HEART,cuid};
            cursor = SQLiteInstrumentation.query(db, TABLE_NAME, null, selection, args, null, null,
                    null);
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }
        boolean hearted = false;
        if (cursor != null && cursor.moveToFirst()) {
            hearted = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return hearted;
    }

    /**
     * Counts the rows of one type on a post; for example, passing TYPE_HEART gives the number of
     * hearts. COUNT(*) always yields exactly one row, so a post with no matches returns 0 read
     * from that row rather than from the early return.
     */
    public static int getPostCommentsNumber(String post, String type) {
        SQLiteDatabase db = ConnectApplication.getChattyGroupDB();

        int columns = 1;
        String[] projection = new String[columns];
        String aggregate = "COUNT(*)";
        projection[0] = aggregate;

        Cursor cursor;

        db.beginTransaction();
        try {
            String selection =  POST_ID_KEY + " = ?" + " AND " + COMMENT_TYPE_KEY + " = ?";
            String orderBy = COMMENT_CREATED_KEY + " ASC";
            String args[] = { post,type };
            cursor = SQLiteInstrumentation.query(db, TABLE_NAME, projection, selection,
                    args, null, null,orderBy);
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }

        int total = 0;
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return total;
        }
        // The count sits in column 0, the only projected column.
        int idx = cursor.getInt(0);
        total = (cursor != null && cursor.moveToFirst()) ? idx : 0;
        if (cursor != null) {
            cursor.close();
        }

        return total;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getTimeStamp(boolean isInfo) {
        return TimeUtils.getTimeStamp(this.created, isInfo);
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Writes all six fields with replace, so a conflict on the unique comment id, or on the
     * created-and-user pair, swaps the old row for this one instead of failing.
     */
    public void insertDB() {
        SQLiteDatabase db = ConnectApplication.getChattyGroupDB();
        ContentValues values = new ContentValues();
        values.put(COMMENT_ID_KEY, this.getCommentId());
        values.put(COMMENT_TYPE_KEY, this.getType());
        values.put(POST_ID_KEY, this.getPostId());
        values.put(COMMENT_TEXT_KEY, this.getText());
        values.put(USER_ID_KEY, this.getUserId());
        values.put(COMMENT_CREATED_KEY, this.getCreated());

        db.beginTransaction();

        try {
            SQLiteInstrumentation.replace(db, TABLE_NAME, null, values);
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes by post id only, so it removes every comment and heart stored for this comment's
     * post, not just this row.
     */
    public void deleteDB() {
        SQLiteDatabase db = ConnectApplication.getChattyGroupDB();
        db.beginTransaction();
        try {
            String whereClause = POST_ID_KEY + " = ?";
            String[] whereArgs = {this.getPostId() };
            SQLiteInstrumentation.delete(db, TABLE_NAME, whereClause, whereArgs);
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }
    }
}
