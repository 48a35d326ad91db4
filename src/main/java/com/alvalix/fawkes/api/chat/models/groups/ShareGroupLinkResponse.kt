package com.alvalix.fawkes.api.chat.models.groups

import com.google.gson.annotations.SerializedName

/**
 * Private setters keep callers read-only; Gson fills the fields through reflection.
 */
class ShareGroupLinkResponse {
    /**
     * link on which can be clicked to open the group
     */
    @SerializedName("share_url")
    var shareUrl: String? = null
        private set
    /**
     * status of the response
     */
    var status: String? = null
        private set
}
