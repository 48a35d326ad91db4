/*
 * Immutable Gson-mapped holder for a share-link reply: the JSON keys status and share_url fill the
 * two fields, which are only read through getters.
 */
package com.alvalix.connectcom.groups;

import com.google.gson.annotations.SerializedName;

public class ShareGroupLinkResponse {

    @SerializedName("status") private final String status;
    @SerializedName("share_url") private final String shareUrl;

    public ShareGroupLinkResponse(String status, String shareUrl) {
        this.status = status;
        this.shareUrl = shareUrl;
    }

    public String getStatus() {
        return status;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
