package com.alvalix.fawkes.api.graph.models

import com.google.gson.annotations.SerializedName

/**
 * A user blocked by the current user.
 */
data class Blockee(
    @SerializedName("id")
    var id: Long? = null
)
