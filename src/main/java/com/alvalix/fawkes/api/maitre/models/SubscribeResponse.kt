package com.alvalix.fawkes.api.maitre.models

import com.google.gson.annotations.SerializedName

/**
 * Answer of the Maitre waitlist subscribe call. status is "ok" or "error"; on error, code says
 * why (e.g. "subscriber_already_exists"); on success, data.code is the subscriber's referral code.
 */
data class SubscribeResponse(
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("data")
    val data: Data? = null
) {
    data class Data(
        @SerializedName("code")
        val code: String? = null,
        @SerializedName("email")
        val email: String? = null
    )
}
