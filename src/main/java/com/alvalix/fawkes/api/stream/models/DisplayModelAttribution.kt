/*
 * Stores in Realm who recommends a stream item, which Gson fills from the name, pictureUrl, bio
 * and message keys. The class is open because Realm must be able to extend it. Two records are
 * equal when all four strings match, with null matching only null, and hashCode hashes the same
 * four fields.
 */
package com.alvalix.fawkes.api.stream.models

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

/**
 * Who recommends a stream item (an influencer): name, picture, a short bio and their message.
 */
open class DisplayModelAttribution : RealmObject() {
    @SerializedName("name")
    var name: String? = null

    @SerializedName("pictureUrl")
    var pictureUrl: String? = null

    @SerializedName("bio")
    var bio: String? = null

    @SerializedName("message")
    var message: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as DisplayModelAttribution
        return name == other.name && pictureUrl == other.pictureUrl && bio == other.bio && message == other.message
    }

    override fun hashCode(): Int = java.util.Objects.hash(name, pictureUrl, bio, message)

    override fun toString(): String {
        return "DisplayModelAttribution(name=$name, pictureUrl=$pictureUrl, bio=$bio, message=$message)"
    }
}
