package com.alvalix.fawkes.api.stream.models

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.util.Date

/**
 * One item of a user's stream. At most one of diditItem, whereItem and connectItem is expected;
 * displayModel says how to show it. Documents are the same item when their streamId is the same,
 * and they sort by streamTime (documents without one first).
 */
open class StreamDocument : RealmObject(), Comparable<StreamDocument> {
    @PrimaryKey
    @SerializedName("streamId")
    var streamId: String? = null

    @SerializedName("reason")
    var reason: String? = null

    @SerializedName("streamTime")
    var streamTime: Date? = null

    @SerializedName("displayModel")
    var displayModel: DisplayModel? = null

    @SerializedName("whereItem")
    var whereItem: WhereItem? = null

    @SerializedName("diditItem")
    var diditItem: DiditItem? = null

    @SerializedName("connectItem")
    var connectItem: ConnectItem? = null

    /**
     * The reason as a StreamItemReason; null when the reason is missing or unknown.
     */
    val itemReason: StreamItemReason?
        get() = StreamItemReason.fromValue(reason)

    override fun compareTo(other: StreamDocument): Int {
        val time = streamTime
        val otherTime = other.streamTime
        return when {
            time == null && otherTime == null -> 0
            time == null -> -1
            otherTime == null -> 1
            else -> time.compareTo(otherTime)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StreamDocument) return false
        return streamId != null && streamId == other.streamId
    }

    override fun hashCode(): Int = streamId?.hashCode() ?: 0

    override fun toString(): String {
        return "StreamDocument(streamId=$streamId, reason=$reason, streamTime=$streamTime, displayModel=$displayModel, " +
            "whereItem=$whereItem, diditItem=$diditItem, connectItem=$connectItem)"
    }
}
