/*
 * Data class over six non-null strings, with value-based equality and copy; base_city and
 * profile_url map to the Kotlin names.
 */
package com.alvalix.fawkes.api.chat.models.groups

import com.google.gson.annotations.SerializedName

data class GroupsConnection (
        var connectId: String,
        var name: String,
        @SerializedName("base_city") var baseCity: String,
        @SerializedName("profile_url") var profileUrl: String,
        var phone: String,
        var email: String)
