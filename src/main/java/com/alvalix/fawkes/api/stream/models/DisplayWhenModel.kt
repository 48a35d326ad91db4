package com.alvalix.fawkes.api.stream.models

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

import java.util.Date

/**
 * When a stream item happens, with the same meaning as the fields of RealmWhenItem:
 * userSelectedType is a RealmWhenItemType type and roughTimeRange a RoughTimeRange.
 */
open class DisplayWhenModel : RealmObject() {
    @SerializedName("userSelectedType")
    var userSelectedType: String? = null

    @SerializedName("roughTimeRange")
    var roughTimeRange: String? = null

    @SerializedName("startDate")
    var startDate: Date? = null

    @SerializedName("endDate")
    var endDate: Date? = null

    @SerializedName("hasStartTime")
    var hasStartTime: Boolean? = null

    @SerializedName("hasEndTime")
    var hasEndTime: Boolean? = null

    override fun toString(): String {
        return "DisplayWhenModel(userSelectedType=$userSelectedType, roughTimeRange=$roughTimeRange, " +
            "startDate=$startDate, endDate=$endDate, hasStartTime=$hasStartTime, hasEndTime=$hasEndTime)"
    }
}
