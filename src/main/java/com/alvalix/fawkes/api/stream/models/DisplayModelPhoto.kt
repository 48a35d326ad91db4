package com.alvalix.fawkes.api.stream.models

import com.google.gson.annotations.SerializedName

import io.realm.RealmList
import io.realm.RealmObject

/**
 * A photo of a display model. urlTemplate is filled out with fillOutUrlTemplate before use;
 * htmlAttributions are the credits the photo's source asks for.
 */
open class DisplayModelPhoto : RealmObject() {
    @SerializedName("urlTemplate")
    var urlTemplate: String? = null

    @SerializedName("htmlAttributions")
    var htmlAttributions: RealmList<RealmString> = RealmList()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as DisplayModelPhoto
        return urlTemplate == other.urlTemplate && htmlAttributions == other.htmlAttributions
    }

    override fun hashCode(): Int = java.util.Objects.hash(urlTemplate, htmlAttributions)

    override fun toString(): String = "DisplayModelPhoto(urlTemplate=$urlTemplate, htmlAttributions=$htmlAttributions)"
}
