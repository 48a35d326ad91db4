package com.alvalix.fawkes.api.chat.models.messages

import com.alvalix.fawkes.api.chat.models.IdContainer
import com.alvalix.fawkes.api.chat.models.UserLocation
import com.alvalix.fawkes.api.chat.models.groups.GroupsUser
import timber.log.Timber
import java.util.Comparator

data class Message(
        var type: String? = null,
        var id: String? = null,
        var cid: String? = null,
        var group: IdContainer? = null,
        var text: String? = null,
        var system: Boolean? = null,
        var image: String? = null,
        var created: Long? = null,
        var user: GroupsUser? = null,
        var location: UserLocation? = null,
        var event: String? = null
) {
    // Two messages are the same when they share a non-null cid or a non-null id
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other?.javaClass != javaClass -> false
            else -> {
                other as Message
                when {
                    // cid is checked before id, and either match alone makes two messages equal.
                    cid != null && other.cid != null && cid == other.cid -> true
                    id != null && other.id != null && id == other.id -> true
                    else -> false
                }
            }
        }
    }

    /**
     * A matching cid or a matching id alone makes two messages equal, so no hash of either field
     * can agree with equals; every message shares hash 0.
     */
    override fun hashCode(): Int {
        return 0
    }

    companion object {
        // Orders by creation time; messages missing a timestamp are logged and sorted first
        val COMPARATOR_TIMESTAMP = Comparator<Message> { lhs, rhs ->
            when {
                // Reached when either message or either timestamp is null. Returns 1 only when lhs
                // has a timestamp, so a dated lhs sorts after an undated rhs; two undated ones tie.
                lhs == null || rhs == null || lhs.created == null || rhs.created == null -> {
                    if (lhs != null && lhs.created != null) {
                        Timber.e("Tried to compare a message without a timestamp!")
                        1
                    } else {
                        Timber.e("Tried to compare a message without a timestamp!")
                        if (rhs != null && rhs.created != null) -1 else 0
                    }
                }
                else -> lhs.created!!.compareTo(rhs.created!!)
            }
        }
    }
}
