package com.alvalix.connectcom.groups;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alvalix.connectcom.ConnectApplication;
import com.alvalix.connectcom.chat.ConnectChatMessage;
import com.alvalix.connectcom.chat.MessagesHashes;
import com.alvalix.connectcom.people.DBDeserializer;
import com.alvalix.connectcom.people.PayloadMapping;
import com.alvalix.connectcom.util.ObjectHashes;
import com.google.inject.Inject;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

import roboguice.util.Ln;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 *
 * Data access for ChattyGroups group entities
 *
 */

public class ChattyGroupDAO {
    public static final String CHATTY_GROUP_DB_NAME = "chatty_group_db";
    /**
     * Injected in-memory hash and unread-count store for groups; storeGroup, storeGroups and
     * removeOldGroups wait for asyncLoadGroups() to emit before consulting it.
     */
    @Inject
    private GroupsHashes groupsHashes;
    /**
     * Message counterpart of groupsHashes: storeMessage and storeMessages wait for asyncLoad() and
     * use checkForMessage to skip messages already stored unchanged, recording written ones with
     * didWriteToDatabase.
     */
    @Inject
    private MessagesHashes mHashes;

    @Inject
    public ChattyGroupDAO() {
    }

    /**
     * Collects the image keys of one group's wall posts, oldest first by wall_post_created_key.
     * Rows with a null or empty key are dropped in the loop. Any failure is logged and the list
     * built so far is returned, so callers get a possibly partial but never null list.
     */
    public ArrayList<String> getGroupSharedImagesInWall(String groupId) {

        SQLiteDatabase database = ConnectApplication.getChattyGroupDB();
        String [] wallImageColumn =  {"wall_post_image_key"};
        String qry = "wall_post_group_id_key = ? and wall_post_image_key != 'NULL'";
        String[] qryArgs = {groupId};
        // A null limit makes the query unbounded.
        String limit = null;

        Cursor cursor = null;
        // The read runs inside a transaction; setTransactionSuccessful follows the query and
        // endTransaction sits in finally, so the transaction is closed even when the cursor loop
        // throws.
        database.beginTransaction();
        ArrayList<String> imageUrlsInWall = new ArrayList<>();
        try {
            // Both branches issue the same query; for any non-null SQLiteDatabase the instanceof
            // test holds, so the else branch runs and the query goes through
            // SQLiteInstrumentation.query with the same table, columns, selection and ordering.
            if(!(database instanceof SQLiteDatabase)) {
                cursor =  database.query("wall_post_table",
                        wallImageColumn,
                        qry,
                        qryArgs,
                        null,
                        null,
                        "wall_post_created_key",
                        limit);
            } else {
                cursor = SQLiteInstrumentation.query(database,
                        "wall_post_table",
                        wallImageColumn,
                        qry,
                        qryArgs,
                        null,
                        null,
                        "wall_post_created_key",
                        limit);
            }
            database.setTransactionSuccessful();
            // On an empty result the cursor is already after the last row, so the loop is skipped
            // and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String urlPath = cursor.getString(0);

                if(urlPath != null && !urlPath.isEmpty()){
                    imageUrlsInWall.add(urlPath);
                }
                cursor.moveToNext();
            }

        } catch (Throwable throwable) {
            // Catching Throwable covers query and cursor errors alike; the partial list is still
            // returned below.
            Ln.e(throwable, "ChattyGroupDAO.getGroupSharedImagesInWall() : error ");
        } finally {
            if(cursor != null){
                cursor.close();
            }
            database.endTransaction();
        }
        return imageUrlsInWall;
    }

    /**
     * Same flow as getGroupSharedImagesInWall, over message_image_url in group_message_table for
     * one group, ordered by _id ascending. Null or empty URLs are skipped, errors are logged and
     * the list built so far is returned.
     */
    public ArrayList<String> getGroupSharedImagesInChat(String groupId) {

        SQLiteDatabase database = ConnectApplication.getChattyGroupDB();
        String [] wallImageColumn =  {"message_image_url"};
        String qry = "group_id_key = ? and message_image_url != 'NULL'";
        String[] qryArgs = {groupId};
        String limit = null;

        Cursor cursor = null;
        database.beginTransaction();
        ArrayList<String> imageUrlsInChat = new ArrayList<>();
        try {
            if(!(database instanceof SQLiteDatabase)) {
                cursor =  database.query("group_message_table",
                        wallImageColumn,
                        qry,
                        qryArgs,
                        null,
                        null,
                        "_id asc ",
                        limit);
            } else {
                cursor = SQLiteInstrumentation.query(database,
                        "group_message_table",
                        wallImageColumn,
                        qry,
                        qryArgs,
                        null,
                        null,
                        "_id asc ",
                        limit);
            }
            database.setTransactionSuccessful();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // getString(0) is read up to three times per row; each read returns the same
                // column of the current row.
                if(cursor.getString(0) != null && !cursor.getString(0).isEmpty())
                    imageUrlsInChat.add(cursor.getString(0));
                cursor.moveToNext();
            }

        } catch (Throwable throwable) {
            Ln.e(throwable, "ChattyGroupDAO.getGroupSharedImagesInChat() : error ");
        } finally {
            if(cursor != null){
                cursor.close();
            }
            database.endTransaction();
        }
        return imageUrlsInChat;
    }

    /**
     * Emits the group once its row and member rows are stored, or once the hash shows nothing to
     * store. Work waits for asyncLoadGroups() to emit and then runs on the io scheduler. Both
     * HASH_CHANGED and HASH_NOT_FOUND record the new hash and write the group; any other result
     * writes nothing. The whole write is one transaction, committed by setTransactionSuccessful
     * and closed in finally.
     */
    public Observable<ConnectGroup> storeGroup(final ConnectGroup group) {
        return groupsHashes.asyncLoadGroups()
                .flatMap(new Func1<Boolean, Observable<ConnectGroup>>() {
                    @Override
                    public Observable<ConnectGroup> call(final Boolean bHashesDidLoad) {
                        if (bHashesDidLoad) {
                            return Observable.create(new Observable.OnSubscribe<ConnectGroup>() {
                                @Override
                                public void call(Subscriber<? super ConnectGroup> subscriber) {
                                    SQLiteDatabase chattyGroupDB = ConnectApplication.getChattyGroupDB();
                                    chattyGroupDB.beginTransaction();
                                    try {
                                        switch (ChattyGroupDAO.this.groupsHashes.checkHash(group)) {
                                            case ObjectHashes.HASH_CHANGED:
                                                // The hash is stored before the write; if the write
                                                // throws, the catch below removes this group's hash
                                                // so the cache and the rolled-back tables agree.
                                                ChattyGroupDAO.this.groupsHashes.putHash(group);

                                                // Replace-based write of the group row plus one row
                                                // per member, all inside chattyGroupDB's open
                                                // transaction.
                                                boolean didWriteToDb = writePayloadToDiskWithExtremePrejudice(PayloadMapping.buildSimpleGroupValues(group),
                                                        PayloadMapping.buildGroupMembersValues(group.getMembers()), chattyGroupDB);
                                                if (didWriteToDb) {
                                                }
                                                break;
                                            case ObjectHashes.HASH_NOT_FOUND:
                                                ChattyGroupDAO.this.groupsHashes.putHash(group);

                                                if (writePayloadToDiskWithExtremePrejudice(PayloadMapping.buildSimpleGroupValues(group),
                                                        PayloadMapping.buildGroupMembersValues(group.getMembers()), chattyGroupDB)) {
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        // Reached for every hash result, including the default
                                        // where nothing was written, so the group is emitted even
                                        // when unchanged.
                                        chattyGroupDB.setTransactionSuccessful();
                                    } catch (Exception e) {
                                        Ln.e(e);
                                        // Dropping the cached hash matches the rollback that
                                        // endTransaction performs; the return skips onNext and
                                        // onCompleted after onError.
                                        ChattyGroupDAO.this.groupsHashes.removeGroup(group.getGroupId());
                                        subscriber.onError(e);
                                        return;
                                    } finally {
                                        chattyGroupDB.endTransaction();
                                    }
                                    subscriber.onNext(group);
                                    subscriber.onCompleted();
                                }
                            }).subscribeOn(Schedulers.io());
                        } else {
                            return null;
                        }
                    }
                });

    }


    /**
     * Batch version of storeGroup: every group in the list is written inside one transaction on
     * the io scheduler after group hashes load, and the whole list is emitted once. A null list
     * writes nothing and only completes.
     */
    public Observable<? extends ArrayList<ConnectGroup>> storeGroups(final ArrayList<ConnectGroup> connectGroupResponse) {

        return groupsHashes.asyncLoadGroups()
                .flatMap(new Func1<Boolean, Observable<ArrayList<ConnectGroup>>>() {
                    @Override
                    public Observable<ArrayList<ConnectGroup>> call(final Boolean bHashesDidLoad) {
                        if (bHashesDidLoad) {
                            return Observable.create(new Observable.OnSubscribe<ArrayList<ConnectGroup>>() {
                                @Override
                                public void call(Subscriber<? super ArrayList<ConnectGroup>> subscriber) {
                                    if (connectGroupResponse != null) {
                                        SQLiteDatabase chattyGroupDB = ConnectApplication.getChattyGroupDB();
                                        chattyGroupDB.beginTransaction();
                                        try {
                                            for (ConnectGroup group : connectGroupResponse) {
                                                // Reads the stored copy through the same open
                                                // transaction, so it sees rows written earlier in
                                                // this loop.
                                                ConnectGroup myGroup = ConnectGroup.getGroupInDbTransaction(group.getGroupId(), chattyGroupDB);
                                                // Example: stored group has 5 members and the
                                                // response has 4, so this branch runs and all 5
                                                // member rows are replaced by the 4. A group not yet
                                                // stored, a response with null members, or an equal
                                                // or larger member count goes through the hash check
                                                // instead, which only replaces rows.
                                                if(myGroup != null &&
                                                        group.getMembers() != null &&
                                                        group.getMembers().size() < myGroup.getMembers().size()) {
                                                    //a user has left the group and my version of the group list has him still on it, so delete everything
                                                    //and rewrite to both db and hash
                                                    String query = "group_member_group_id_key = ?";
                                                    if(!(chattyGroupDB instanceof SQLiteDatabase)) {
                                                        // Deletes only this group's member rows; the group
                                                        // row itself is overwritten by replace below.
                                                        chattyGroupDB.delete("group_member_table", query, new String[]{group.getGroupId()});
                                                    } else {
                                                        SQLiteInstrumentation.delete(chattyGroupDB, "group_member_table", query, new String[]{group.getGroupId()});
                                                    }

                                                    // The hash is updated without checkHash, because the
                                                    // smaller member count already shows the group
                                                    // changed.
                                                    ChattyGroupDAO.this.groupsHashes.putHash(group);
                                                    boolean didWriteToDb = writePayloadToDiskWithExtremePrejudice(PayloadMapping.buildSimpleGroupValues(group),
                                                            PayloadMapping.buildGroupMembersValues(group.getMembers()), chattyGroupDB);
                                                    if (didWriteToDb) {
                                                    }
                                                } else {
                                                    switch (ChattyGroupDAO.this.groupsHashes.checkHash(group)) {
                                                        case ObjectHashes.HASH_CHANGED:
                                                            ChattyGroupDAO.this.groupsHashes.putHash(group);

                                                            boolean didWriteToDb = writePayloadToDiskWithExtremePrejudice(PayloadMapping.buildSimpleGroupValues(group),
                                                                    PayloadMapping.buildGroupMembersValues(group.getMembers()), chattyGroupDB);

                                                            if (didWriteToDb) {
                                                            }
                                                            break;
                                                        case ObjectHashes.HASH_NOT_FOUND:
                                                            ChattyGroupDAO.this.groupsHashes.putHash(group);

                                                            if (writePayloadToDiskWithExtremePrejudice(PayloadMapping.buildSimpleGroupValues(group),
                                                                    PayloadMapping.buildGroupMembersValues(group.getMembers()), chattyGroupDB)) {
                                                            }
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                }
                                            }

                                            subscriber.onNext(connectGroupResponse);
                                            chattyGroupDB.setTransactionSuccessful();
                                        } catch (Exception e) {
                                            Ln.e(e);
                                            // Every group's hash is removed, not only the failing
                                            // one, because the rollback undoes the writes of all
                                            // groups in the batch, including those written before
                                            // the failure.
                                            for (ConnectGroup rolledBack : connectGroupResponse) {
                                                ChattyGroupDAO.this.groupsHashes.removeGroup(rolledBack.getGroupId());
                                            }
                                            subscriber.onError(e);
                                            return;
                                        } finally {
                                            chattyGroupDB.endTransaction();
                                        }

                                    }
                                    subscriber.onCompleted();
                                }
                            }).subscribeOn(Schedulers.io());
                        } else {
                            return null;
                        }
                    }
                });
    }


    /**
     * Deletes local groups the server list no longer contains. After group hashes load it runs on
     * the io scheduler, reads every stored group for sUserCuid via ConnectGroup.getGroups(false,
     * ...) and calls removeGroup for each one whose id is absent from the response. A null
     * response deletes nothing and only completes. Each deletion is its own transaction and
     * removeGroup's boolean result is not checked, so a failed delete does not stop the loop and
     * earlier deletions stay committed.
     */
    public Observable<? extends ArrayList<ConnectGroup>> removeOldGroups(final ArrayList<ConnectGroup> connectGroupResponse, final String sUserCuid) {

        return groupsHashes.asyncLoadGroups()
                .flatMap(new Func1<Boolean, Observable<ArrayList<ConnectGroup>>>() {
                    @Override
                    public Observable<ArrayList<ConnectGroup>> call(final Boolean bHashesDidLoad) {
                        if (bHashesDidLoad) {
                            return Observable.create(new Observable.OnSubscribe<ArrayList<ConnectGroup>>() {
                                @Override
                                public void call(Subscriber<? super ArrayList<ConnectGroup>> subscriber) {

                                    if (connectGroupResponse != null) {
                                        ArrayList<ConnectGroup> allGroupsInDatabase = ConnectGroup.getGroups(false, sUserCuid);
                                        for (ConnectGroup groupInDB : allGroupsInDatabase) {

                                            boolean isMyGroup = false;
                                            // Linear search by group id; with 20 stored groups and
                                            // 15 in the response it makes at most 300 equals
                                            // checks. An empty response leaves isMyGroup false for
                                            // every stored group, so all of them are removed.
                                            for (ConnectGroup groupResponse : connectGroupResponse) {
                                                isMyGroup = groupInDB.getGroupId().equals(groupResponse.getGroupId());
                                                if (isMyGroup) {
                                                    break;
                                                }
                                            }

                                            if (!isMyGroup) {
                                                removeGroup(groupInDB.getGroupId());
                                            }
                                        }
                                        // The response is emitted unchanged, not the list of
                                        // removed groups.
                                        subscriber.onNext(connectGroupResponse);
                                    }
                                    subscriber.onCompleted();
                                }
                            }).subscribeOn(Schedulers.io());
                        } else {
                            return null;
                        }
                    }
                });
    }

    /**
     * Writes each post and its comments, then emits a new response holding the posts that were
     * written. No hash check is done, so every post is rewritten with replace. Each post gets its
     * own transaction inside writePostPayloadToDiskWithExtremePrejudice, so a failure on one post
     * keeps the posts written before it. When getPosts() is null or newPosts is empty, only
     * onCompleted is sent.
     */
    public Observable<? extends WallPostListResponse> storePosts(final WallPostListResponse connectPostsListResponse) {
        return Observable.create(new Observable.OnSubscribe<WallPostListResponse>() {
            @Override
            public void call(Subscriber<? super WallPostListResponse> subscriber) {

                if (connectPostsListResponse.getPosts() != null){
                    ArrayList<WallPost> newPosts  = new ArrayList<WallPost>();
                    for(WallPost post : connectPostsListResponse.getPosts()) {
                        boolean didWriteToDb = writePostPayloadToDiskWithExtremePrejudice(PayloadMapping.buildSimplePostValues(post),
                                PayloadMapping.buildPostCommentsValues(post));

                        // writePostPayloadToDiskWithExtremePrejudice returns true or throws, so
                        // every post that reaches this check is added.
                        if (didWriteToDb) {
                            newPosts.add(post);
                        }
                    }

                    if(!newPosts.isEmpty()) {
                        subscriber.onNext(new WallPostListResponse(newPosts));
                    }
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }



    /**
     * Stores a batch of chat messages in one transaction after message hashes load, skipping those
     * whose hash shows them already stored. It emits the list of messages actually written and
     * then completes; a null input only completes. On failure the error is sent and no hash is
     * recorded for any message in the batch. No subscribeOn is applied here, so the write runs on
     * whichever thread asyncLoad() emits on.
     */
    public Observable<? extends ArrayList<ConnectChatMessage>> storeMessages(final ArrayList<ConnectChatMessage> connectMessagesListResponse) {

        return mHashes.asyncLoad()
                .flatMap(new Func1<Boolean, Observable<ArrayList<ConnectChatMessage>>>() {
                    @Override
                    public Observable<ArrayList<ConnectChatMessage>> call(final Boolean bHashesDidLoad) {
                        if (bHashesDidLoad) {
                            return Observable.create(new Observable.OnSubscribe<ArrayList<ConnectChatMessage>>() {
                                @Override
                                public void call(Subscriber<? super ArrayList<ConnectChatMessage>> subscriber) {
                                    if (connectMessagesListResponse != null) {
                                        ArrayList<ConnectChatMessage> newMessages = new ArrayList<ConnectChatMessage>();
                                        SQLiteDatabase chattyGroupDB = ConnectApplication.getChattyGroupDB();
                                        chattyGroupDB.beginTransaction();
                                        try {
                                            for (ConnectChatMessage message : connectMessagesListResponse) {

                                                // HASH_CHANGED and HASH_NOT_FOUND share one write;
                                                // any other result skips the message, so it is
                                                // neither written nor emitted.
                                                switch (ChattyGroupDAO.this.mHashes.checkForMessage(message)) {
                                                    case ObjectHashes.HASH_CHANGED:
                                                    case ObjectHashes.HASH_NOT_FOUND:
                                                        // The message hash is recorded once the batch is
                                                        // marked successful.
                                                        boolean didWriteToDb = writeMessagePayloadToDiskWithExtremePrejudice(PayloadMapping.buildSimpleMessageValues(message), chattyGroupDB);
                                                        if (didWriteToDb) {
                                                            newMessages.add(message);
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                            chattyGroupDB.setTransactionSuccessful();
                                            for (ConnectChatMessage written : newMessages) {
                                                ChattyGroupDAO.this.mHashes.didWriteToDatabase(written);
                                            }

                                            // newMessages may be empty when every message was
                                            // already stored; it is still emitted.
                                            subscriber.onNext(newMessages);
                                        } catch (Exception e) {
                                            Ln.e(e);
                                            subscriber.onError(e);
                                            return;
                                        } finally {
                                            chattyGroupDB.endTransaction();
                                        }
                                    }
                                    subscriber.onCompleted();
                                }
                            });
                        } else {
                            return null;
                        }
                    }
                });
    }

    /**
     * Writes a group row and its member rows with replace, so a row whose unique key already
     * exists is replaced rather than duplicated. It opens no transaction and relies on the
     * caller's. A null simpleGroupValues skips the group row but members are still written;
     * groupMembersValues must not be null since it is iterated directly. It returns true on every
     * path that does not throw, so callers learn of failure only through an exception.
     */
    private boolean writePayloadToDiskWithExtremePrejudice(ContentValues simpleGroupValues, ArrayList<ContentValues> groupMembersValues, SQLiteDatabase chattyGroupDB) {
            if(simpleGroupValues != null) {
                if (!(chattyGroupDB instanceof SQLiteDatabase)) {
                    chattyGroupDB.replace("connect_group_table", null,
                            simpleGroupValues);
                } else {
                    SQLiteInstrumentation.replace(chattyGroupDB, "connect_group_table", null,
                            simpleGroupValues);
                }
            }

            for (ContentValues cv : groupMembersValues) {
                if(!(chattyGroupDB instanceof SQLiteDatabase)) {
                    chattyGroupDB.replace("group_member_table",null,cv);
                } else {
                    SQLiteInstrumentation.replace(chattyGroupDB, "group_member_table",null,cv);
                }
            }
        return true;
    }

    /**
     * Unlike the group and message writers, this opens its own transaction on the shared database
     * for each post. There is no catch: an exception skips setTransactionSuccessful,
     * endTransaction in finally rolls back this post and its comments, and the exception
     * propagates to storePosts.
     */
    private boolean writePostPayloadToDiskWithExtremePrejudice(ContentValues simplePostValues, ArrayList<ContentValues> postCommentValues) {
        SQLiteDatabase chattyGroupDB = ConnectApplication.getChattyGroupDB();
        chattyGroupDB.beginTransaction();

        try {
            if(simplePostValues != null) {
                if (!(chattyGroupDB instanceof SQLiteDatabase)) {
                    chattyGroupDB.replace("wall_post_table", null,
                            simplePostValues);
                } else {
                    SQLiteInstrumentation.replace(chattyGroupDB, "wall_post_table", null,
                            simplePostValues);
                }
            }

            for (ContentValues cv : postCommentValues) {
                if(!(chattyGroupDB instanceof SQLiteDatabase)) {
                    chattyGroupDB.replace("post_comment_table",null,cv);
                } else {
                    SQLiteInstrumentation.replace(chattyGroupDB, "post_comment_table",null,cv);
                }
            }
            chattyGroupDB.setTransactionSuccessful();
            return true;

        } finally {

            chattyGroupDB.endTransaction();
        }

    }

    /**
     * Writes one message row with replace inside the caller's transaction; a null values object
     * writes nothing and still returns true.
     */
    private boolean writeMessagePayloadToDiskWithExtremePrejudice(ContentValues simpleMessageValues, SQLiteDatabase chattyGroupDB) {
        if(simpleMessageValues != null) {
            if(!(chattyGroupDB instanceof SQLiteDatabase)) {
                chattyGroupDB.replace("group_message_table", null,
                        simpleMessageValues);
            } else {
                SQLiteInstrumentation.replace(chattyGroupDB,"group_message_table", null,
                        simpleMessageValues);
            }
        }
        return true;
    }

    /**
     * Deletes the group row for groupId in its own transaction, then asynchronously drops the
     * group's hash and unread count once those caches load. The method returns as soon as the
     * delete is marked successful and both subscriptions are started, so the cache removals may
     * finish later on the main thread. Member rows in group_member_table are not deleted here.
     * Returns false if an exception escapes the delete or the subscription setup.
     */
    public boolean removeGroup(final String groupId) {

        SQLiteDatabase chattyGroupDB = ConnectApplication.getChattyGroupDB();
        chattyGroupDB.beginTransaction();

        try {
            String query = "connect_group_group_id_key=?";

            if(!(chattyGroupDB instanceof SQLiteDatabase)) {
                chattyGroupDB.delete("connect_group_table", query, new String[]{groupId});
            } else {
                SQLiteInstrumentation.delete(chattyGroupDB, "connect_group_table", query, new String[]{groupId});
            }
            chattyGroupDB.setTransactionSuccessful();

            // The load runs on the io scheduler and the removal on the main thread; load errors
            // are only logged and never reach the caller.
            groupsHashes.asyncLoadGroups()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Ln.e(e);
                        }

                        @Override
                        public void onNext(Boolean bDidHashesLoad) {

                            if (bDidHashesLoad) {
                                ChattyGroupDAO.this.groupsHashes.removeGroup(groupId);
                            }
                        }
                    });

            // Same pattern for the unread-count cache, which is loaded separately from the group
            // hashes.
            groupsHashes.asyncLoadUnseenCounts()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Ln.e(e);
                        }

                        @Override
                        public void onNext(Boolean bDidUnseenCountsLoad) {

                            if (bDidUnseenCountsLoad) {
                                ChattyGroupDAO.this.groupsHashes.removeGroupFromUnreadCounts(groupId);
                            }
                        }
                    });

        } catch (Exception e) {
            return false;
        } finally {
            chattyGroupDB.endTransaction();
        }
        return true;

    }

    /**
     * Deletes the listed members of one group in a single statement. The selection args are the
     * member ids followed by groupId, lining up with the IN placeholders and the final ?. Example:
     * ids [a, b, c] and group g give args [a, b, c, g]; the loop runs twice, producing "?, ?, ?",
     * so the query becomes group_member_id_key IN (?, ?, ?) AND group_member_group_id_key= ?.
     * Returns false if the delete throws, after rolling back.
     */
    public boolean removeGroupMembers(List<String> memberIdsList, String groupId) {

        // Initiate parameters to hold delete query, array to hold second part
        // (ones after ?'s) and tempGroupMemberIdsList as temporary list
        List<String> tempGroupMemberIdsList = new ArrayList<String>(memberIdsList);
        tempGroupMemberIdsList.add(groupId);
        String[] selectionArgs = tempGroupMemberIdsList.toArray(new String[tempGroupMemberIdsList.
                size()]);
        String selectionPlaceHolders = "?";

        // If more than one ?'s are required, expand the above String replacing
        // the rest of the ?'s required
        for (int i = 0; i < memberIdsList.size() - 1; i++) {
            selectionPlaceHolders = selectionPlaceHolders + ", ?";
        }

        SQLiteDatabase chattyGroupDB = ConnectApplication.getChattyGroupDB();
        chattyGroupDB.beginTransaction();

        try {
            // Selection query
            String query = "group_member_id_key IN (" +
                    selectionPlaceHolders + ") " + "AND " + "group_member_group_id_key" +
                    "= ?";

            int deletedRows = 0;
            if(!(chattyGroupDB instanceof SQLiteDatabase)) {
                deletedRows = chattyGroupDB.delete("group_member_table",
                        query, selectionArgs);
            } else {
                deletedRows = SQLiteInstrumentation.delete(chattyGroupDB,
                        "group_member_table", query, selectionArgs);
            }

            // The deleted-row count is only logged; deleting zero rows still returns true.
            Ln.d("DELETED: " + String.valueOf(deletedRows));
            chattyGroupDB.setTransactionSuccessful();

        } catch (Exception e) {
            return false;
        } finally {
            chattyGroupDB.endTransaction();
        }
        return true;
    }

    /**
     * Loads the group list from ConnectGroup.getGroups on the io scheduler and delivers it on the
     * main thread; isChat and sUserCuid are passed straight through.
     */
    public Observable<ArrayList<ConnectGroup>> getGroups(final boolean isChat, final String sUserCuid) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<ConnectGroup>>() {
            @Override
            public void call(Subscriber<? super ArrayList<ConnectGroup>> subscriber) {
                subscriber.onNext(ConnectGroup.getGroups(isChat, sUserCuid));
                subscriber.onCompleted();
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Emits one ConnectGroupPreview per stored group, ordered by lede message timestamp ascending,
     * through DBDeserializer.emitGroupPreviews. The database handle is taken when this method is
     * called, not at subscription. No scheduler is set, so the query runs on the subscribing
     * thread. The cursor is closed as soon as emitGroupPreviews returns, so all emitting must
     * finish inside that call.
     */
    public Observable<ConnectGroupPreview> getGroupsPreviews() {
        final SQLiteDatabase chattyGroupDB = ConnectApplication.getChattyGroupDB();

        return Observable.create(new Observable.OnSubscribe<ConnectGroupPreview>() {
            @Override
            public void call(Subscriber<? super ConnectGroupPreview> subscriber) {
                Cursor cursor = null;
                chattyGroupDB.beginTransaction();

                try {
                    // Null columns and selection return every column of every group row.
                    if(!(chattyGroupDB instanceof SQLiteDatabase)) {
                        cursor = chattyGroupDB.query("connect_group_table",
                                null,
                                null,
                                null,
                                null,
                                null,
                                "connect_group_preview_lede_message_timestamp_key ASC");

                    } else {
                        cursor = SQLiteInstrumentation.query(chattyGroupDB,
                                "connect_group_table",
                                null,
                                null,
                                null,
                                null,
                                null,
                                "connect_group_preview_lede_message_timestamp_key ASC");
                    }

                    chattyGroupDB.setTransactionSuccessful();
                    DBDeserializer.emitGroupPreviews(subscriber, cursor);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    chattyGroupDB.endTransaction();
                }
            }
        });
    }

    /**
     * Writes the given members through addGroupMembers on the io scheduler and emits the same list
     * on success. A failed write is not reported as an error: the stream only completes, with no
     * onNext.
     */
    public Observable<List<GroupMember>> storeMembers(final List<GroupMember> membersList) {
        return Observable.create(new Observable.OnSubscribe<List<GroupMember>>() {
            @Override
            public void call(Subscriber<? super List<GroupMember>> subscriber) {
                boolean didWriteToDb = ChattyGroupDAO.this.addGroupMembers(
                        PayloadMapping.buildGroupMembersValues(membersList));
                if (didWriteToDb) {
                    subscriber.onNext(membersList);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Replaces each member row in one transaction, so the batch is all or nothing: an exception
     * returns false before setTransactionSuccessful, and endTransaction rolls back every row. An
     * empty list commits an empty transaction and returns true.
     */
    public boolean addGroupMembers(List<ContentValues> groupMembersValues) {

        // Initiate the database
        SQLiteDatabase chattyGroupDB = ConnectApplication.getChattyGroupDB();
        chattyGroupDB.beginTransaction();

        try {

            for (ContentValues cv : groupMembersValues) {
                if(!(chattyGroupDB instanceof SQLiteDatabase)) {
                    chattyGroupDB.replace("group_member_table",
                            null,
                            cv);
                } else {
                    SQLiteInstrumentation.replace(chattyGroupDB,"group_member_table",null,cv);
                }
            }
            chattyGroupDB.setTransactionSuccessful();

        } catch (Exception e) {
            return false;
        } finally {
            chattyGroupDB.endTransaction();
        }

        return true;
    }

    /**
     * Only the in-memory group and message caches are cleared; database rows are untouched.
     */
    public void clearHashes() {
        groupsHashes.clear();
        mHashes.clear();
    }

    /**
     * Single-message version of storeMessages, run on the io scheduler after message hashes load.
     * A new or changed message is recorded in the hash cache, written with replace inside a
     * transaction and emitted; a message the hash check skips is not emitted and the stream just
     * completes. A null msg only completes.
     */
    public Observable<? extends ConnectChatMessage> storeMessage(final ConnectChatMessage msg) {
        return mHashes.asyncLoad()
                .flatMap(new Func1<Boolean, Observable<ConnectChatMessage>>() {
                    @Override
                    public Observable<ConnectChatMessage> call(final Boolean bHashesDidLoad) {
                        if (bHashesDidLoad) {
                            return Observable.create(new Observable.OnSubscribe<ConnectChatMessage>() {
                                @Override
                                public void call(Subscriber<? super ConnectChatMessage> subscriber) {
                                    if (msg != null) {
                                        SQLiteDatabase chattyGroupDB = ConnectApplication.getChattyGroupDB();
                                        chattyGroupDB.beginTransaction();
                                        try {
                                            switch (ChattyGroupDAO.this.mHashes.checkForMessage(msg)) {
                                                case ObjectHashes.HASH_CHANGED:
                                                case ObjectHashes.HASH_NOT_FOUND:
                                                    ChattyGroupDAO.this.mHashes.didWriteToDatabase(msg);
                                                    boolean didWriteToDb = writeMessagePayloadToDiskWithExtremePrejudice(PayloadMapping.buildSimpleMessageValues(msg), chattyGroupDB);
                                                    if (didWriteToDb) {
                                                        subscriber.onNext(msg);
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                            chattyGroupDB.setTransactionSuccessful();
                                        } catch (Exception e) {
                                            Ln.e(e);
                                            subscriber.onError(e);
                                        } finally {
                                            chattyGroupDB.endTransaction();
                                        }
                                    }
                                    subscriber.onCompleted();
                                }
                            })
                                    .subscribeOn(Schedulers.io());
                        } else {
                            return null;
                        }
                    }
                });
    }

    /**
     * Sums the unread counts of every group returned by ConnectGroup.getGroups(true, sUserCuid)
     * once the unread-count cache loads. Example: three groups with 2, 0 and 5 unread emit 7. A
     * failed load or a null sUserCuid emits 0 instead of an error. No scheduler is set, so the
     * database read runs on the thread the load emits on.
     */
    public Observable<Integer> getTotalUnreadMessagesCount(final String sUserCuid) {
        return groupsHashes.asyncLoadUnseenCounts().flatMap(new Func1<Boolean, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(Boolean bUnseenCountsDidLoad) {

                int total = 0;
                if(bUnseenCountsDidLoad) {
                    if(sUserCuid != null) {
                        ArrayList<ConnectGroup> allGroups = ConnectGroup.getGroups(true, sUserCuid);
                        for(ConnectGroup group : allGroups) {
                            total += groupsHashes.getUnreadCountForGroup(group);
                        }
                    }
                }
                return Observable.just(total);
            }
        });
    }

    /**
     * Loads the unread-count cache on the io scheduler and then sets this group's count without
     * waiting; nothing is returned, and load errors are only logged.
     */
    public void setUnreadCountForGroup(final String groupId, final int unread) {
        groupsHashes.asyncLoadUnseenCounts().subscribeOn(Schedulers.io()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Ln.e(e);
            }

            @Override
            public void onNext(Boolean bUnseenCountsDidLoad) {
                if(bUnseenCountsDidLoad) {
                    groupsHashes.setUnreadCountForGroup(groupId, unread);
                }
            }
        });
    }

    /**
     * Same pattern as setUnreadCountForGroup, removing the group's entry instead of setting it;
     * removeGroup performs the same removal as part of deleting a group.
     */
    public void removeGroupFromUnseenCounts(final String groupId) {
        groupsHashes.asyncLoadUnseenCounts().subscribeOn(Schedulers.io()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Ln.e(e);
            }

            @Override
            public void onNext(Boolean bUnseenCountsDidLoad) {
                if(bUnseenCountsDidLoad && bUnseenCountsDidLoad) {
                    groupsHashes.removeGroupFromUnreadCounts(groupId);
                }
            }
        });
    }

}
