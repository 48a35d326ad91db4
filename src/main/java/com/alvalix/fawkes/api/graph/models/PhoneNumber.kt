package com.alvalix.fawkes.api.graph.models

import com.google.gson.annotations.SerializedName

/**
 * A phone contact of the searching user that matched the search.
 */
data class PhoneNumber(
    @SerializedName("number")
    var number: String? = null,
    @SerializedName("name")
    var name: String? = null
)
