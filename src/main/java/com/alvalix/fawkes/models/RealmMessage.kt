/*
 * Defines the stored chat message record, identified by cid, which is its primary key and the only
 * value that equality and hashing compare. Messages sort synced before unsynced, then by creation
 * time. Each message can be classified as system, own or third-party relative to the logged-in
 * user.
 */
package com.alvalix.fawkes.models

import com.alvalix.fawkes.models.MessageType.*
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import timber.log.Timber

open class RealmMessage(open var groupId: Int? = null,
                        open var id: String? = null,
                        @PrimaryKey open var cid: String? = null,
                        open var type: String? = null,
                        open var text: String? = null,
                        open var isSystem: Boolean? = false,
                        open var image: String? = null,
                        open var groupsUser: RealmGroupsUser? = null,
                        open var userLocation: RealmUserLocation? = null,
                        open var created: Long = System.currentTimeMillis()) : RealmObject(), Comparable<RealmMessage> {

    /**
     * Not a constructor parameter, so new instances and clones start as false; both compareTo and
     * getMessageType read it.
     */
    open var isSynced: Boolean = false


    companion object {
        /**
         * Names come from property references, so they follow the property names; for example,
         * FIELD_GROUP_ID is "groupId".
         */
        val FIELD_GROUP_ID = RealmMessage::groupId.name
        val FIELD_IS_SYNCED = RealmMessage::isSynced.name
        val FIELD_CID = RealmMessage::cid.name
    }

    /**
     * For example, a synced message created at 200 sorts before an unsynced one created at 100,
     * while two messages with the same sync state compare by created.
     */
    override fun compareTo(other: RealmMessage): Int {
        when {
            // not synced messages goes last
            isSynced && !other.isSynced -> return -1
            !isSynced && other.isSynced -> return 1
            else -> return created.compareTo(other.created)
        }
    }

    /**
     * Builds a new instance with the nested user cloned and the location copied; isSynced is not
     * carried over, so the copy reads as unsynced.
     */
    fun clone(): RealmMessage {
        return RealmMessage(groupId,
                id,
                cid,
                type,
                text,
                isSystem,
                image,
                groupsUser?.clone(),
                userLocation?.copy(),
                created)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RealmMessage

        if (cid != other.cid) return false

        return true
    }

    override fun hashCode(): Int = cid?.hashCode() ?: 0

    override fun toString(): String =
            "RealmMessage(groupId=$groupId, id=$id, cid=$cid, type=$type, text=$text, isSystem=$isSystem, " +
                    "image=$image, groupsUser=$groupsUser, userLocation=$userLocation, created=$created, " +
                    "isSynced=$isSynced)"

    fun getMessageType(loggedInUserId: Long): MessageType {
        try {
            // A system flag decides the type before the sender or the sync state is looked at, and
            // a null flag counts as false.
            if (isSystem ?: false) return MESSAGE_SYSTEM
            // Any throwable raised here, including one from toLong, is caught below, logged, and
            // turns into MESSAGE_UNKNOWN.
            val userId = this.groupsUser?.id?.toLong()
            return when {
                // messages that are not synced yet were written by the logged in user
                userId == loggedInUserId || !isSynced -> MESSAGE_SELF
                userId != loggedInUserId -> MESSAGE_THIRD_PARTY
                else -> MESSAGE_UNKNOWN
            }
        } catch (t: Throwable) {
            Timber.e(t, "[CHAT] Error calculating a message type for user: $loggedInUserId")
            return MESSAGE_UNKNOWN
        }
    }
}
