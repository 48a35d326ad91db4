package com.alvalix.fawkes.api.stream.models

import com.google.gson.annotations.SerializedName

import io.realm.RealmList
import io.realm.RealmObject

/**
 * Answer of GET users/{id}/stream: one page of stream documents.
 */
open class GetStreamResponse : RealmObject() {
    @SerializedName("data")
    var data: RealmList<StreamDocument> = RealmList()

    override fun toString(): String = "GetStreamResponse(data=$data)"
}
