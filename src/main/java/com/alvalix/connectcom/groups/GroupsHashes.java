package com.alvalix.connectcom.groups;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alvalix.connectcom.ConnectApplication;
import com.alvalix.connectcom.util.HashEntry;
import com.alvalix.connectcom.util.ObjectHashes;
import com.google.inject.Singleton;

import java.util.HashSet;
import java.util.Set;

import roboguice.util.Ln;

import rx.Observable;

/**
 * Hash Manager for chat groups. Besides the group hashes (table groups_hashes) it keeps each
 * group's unread message count (table groups_unseen_counts, whose hash column holds the count).
 * Both tables live in the chatty group database.
 */
@Singleton
public class GroupsHashes extends ObjectHashes {

    private static final String GROUPS_HASHES_TABLE_NAME = "groups_hashes";
    private static final String GROUPS_UNSEEN_COUNTS_TABLE_NAME = "groups_unseen_counts";

    public static final String GROUPS_HASHES_CREATE_STATEMENT = "CREATE TABLE " + GROUPS_HASHES_TABLE_NAME +
            " (id TEXT PRIMARY_KEY,hash INTEGER);";

    public static final String GROUPS_UNSEEN_COUNTS_CREATE_STATEMENT = "CREATE TABLE " + GROUPS_UNSEEN_COUNTS_TABLE_NAME +
            " (id TEXT PRIMARY_KEY,hash INTEGER);";

    private final UnseenCounts unseenCounts = new UnseenCounts();

    /**
     * Constructor
     */
    public GroupsHashes() {
    }

    /**
     * Clears the group hashes and the unread counts held in memory.
     */
    public void clear() {
        mapObjectHashes.clear();
        unseenCounts.clear();
    }

    /**
     * Loads the group hashes from the DB asynchronously into memory
     */
    public Observable<Boolean> asyncLoadGroups() {
        return asyncLoad(ConnectApplication.getChattyGroupDB(), GROUPS_HASHES_TABLE_NAME);
    }

    /**
     * Writes the changed group hashes in the background.
     */
    public void saveGroups() {
        save(ConnectApplication.getChattyGroupDB(), GROUPS_HASHES_TABLE_NAME);
    }

    /**
     * Stores the hash of a group, keyed by its group id.
     */
    public void putHash(ConnectGroup connectGroup) {
        String groupId = connectGroup.getGroupId();
        if (mapObjectHashes.containsKey(groupId)) {
            HashEntry hashEntry = mapObjectHashes.get(groupId);
            hashEntry.setHashCode(connectGroup.hashCode());
            hashEntry.setDirty(true);
        } else {
            mapObjectHashes.put(groupId, new HashEntry(connectGroup.hashCode(), true));
        }
    }

    /**
     * @return HASH_NOT_FOUND (30) for an unknown group, HASH_EQUAL (10) when the stored hash
     * matches and HASH_CHANGED (20) when it differs.
     */
    public int checkHash(ConnectGroup connectGroup) {
        HashEntry hashEntry = mapObjectHashes.get(connectGroup.getGroupId());
        if (hashEntry == null) {
            return HASH_NOT_FOUND;
        }
        return hashEntry.getHashCode() == connectGroup.hashCode() ? HASH_EQUAL : HASH_CHANGED;
    }

    /**
     * Forgets a group's hash, so the next time it arrives it is written again.
     */
    public void removeGroup(String groupId) {
        mapObjectHashes.remove(groupId);
    }

    /**
     * Loads the unread counts from the DB asynchronously into memory
     */
    public Observable<Boolean> asyncLoadUnseenCounts() {
        return unseenCounts.load();
    }

    /**
     * @return the unread count stored for the group, 0 when none is stored.
     */
    public int getUnreadCountForGroup(ConnectGroup connectGroup) {
        return unseenCounts.get(connectGroup.getGroupId());
    }

    /**
     * Stores the count in memory and writes it to the DB in the background.
     */
    public void setUnreadCountForGroup(String groupId, int unread) {
        unseenCounts.set(groupId, unread);
    }

    public void removeGroupFromUnreadCounts(String groupId) {
        unseenCounts.remove(groupId);
    }

    /**
     * Ids of the stored groups in which the user shares their real-time location, read from the
     * groups table each time.
     */
    public Set<String> getGroupsSharingRTL() {
        Set<String> groupIds = new HashSet<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = ConnectApplication.getChattyGroupDB();
            cursor = db.query(ConnectGroup.TABLE_NAME, new String[]{ConnectGroup.GROUP_ID_KEY},
                    ConnectGroup.RTL_KEY + " = 1", null, null, null, null);
            while (cursor.moveToNext()) {
                String groupId = cursor.getString(0);
                if (groupId != null) {
                    groupIds.add(groupId);
                }
            }
        } catch (Exception e) {
            Ln.e(e, "GroupsHashes.getGroupsSharingRTL() : error reading groups");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groupIds;
    }

    /**
     * Unread counts per group id, kept with the same load and save logic as the hashes.
     */
    private static class UnseenCounts extends ObjectHashes {

        Observable<Boolean> load() {
            return asyncLoad(ConnectApplication.getChattyGroupDB(), GROUPS_UNSEEN_COUNTS_TABLE_NAME);
        }

        void clear() {
            mapObjectHashes.clear();
        }

        int get(String groupId) {
            HashEntry hashEntry = mapObjectHashes.get(groupId);
            return hashEntry != null ? hashEntry.getHashCode() : 0;
        }

        void set(String groupId, int unread) {
            if (mapObjectHashes.containsKey(groupId)) {
                HashEntry hashEntry = mapObjectHashes.get(groupId);
                hashEntry.setHashCode(unread);
                hashEntry.setDirty(true);
            } else {
                mapObjectHashes.put(groupId, new HashEntry(unread, true));
            }
            save(ConnectApplication.getChattyGroupDB(), GROUPS_UNSEEN_COUNTS_TABLE_NAME);
        }

        /**
         * save() only writes entries, so the row is deleted here as well.
         */
        void remove(String groupId) {
            mapObjectHashes.remove(groupId);
            try {
                ConnectApplication.getChattyGroupDB().delete(GROUPS_UNSEEN_COUNTS_TABLE_NAME,
                        COLUMN_ID + " = ?", new String[]{groupId});
            } catch (Exception e) {
                Ln.e(e, "GroupsHashes.removeGroupFromUnreadCounts() : error deleting count");
            }
        }
    }
}
