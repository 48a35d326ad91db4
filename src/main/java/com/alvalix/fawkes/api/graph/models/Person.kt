package com.alvalix.fawkes.api.graph.models

import com.google.gson.annotations.SerializedName

/**
 * A person found by the graph search. Phone numbers come only as hashes; relationship says how the
 * person relates to the searching user.
 */
class Person {
    @SerializedName("id")
    var id: Int? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("surname")
    var surname: String? = null

    @SerializedName("pictureUrl")
    var pictureUrl: String? = null

    @SerializedName("registered")
    var registered: Boolean? = null

    @SerializedName("platform")
    var platform: String? = null

    @SerializedName("hashedPhoneNumbers")
    var hashedPhoneNumbers: List<String>? = null

    @SerializedName("relationship")
    var relationship: Relates? = null

    override fun toString(): String {
        return "Person(id=$id, name=$name, surname=$surname, pictureUrl=$pictureUrl, registered=$registered, " +
            "platform=$platform, hashedPhoneNumbers=$hashedPhoneNumbers, relationship=$relationship)"
    }
}
