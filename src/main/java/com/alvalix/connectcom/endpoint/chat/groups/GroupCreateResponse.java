/*
 * Gson wrapper for the create-group reply; its group object is parsed into GroupFromResponse.
 */
package com.alvalix.connectcom.endpoint.chat.groups;

import com.google.gson.annotations.SerializedName;

public class GroupCreateResponse {

    @SerializedName("group")
    GroupFromResponse group;

    public GroupFromResponse getGroup() {
        return group;
    }

    public void setGroup(GroupFromResponse group) {
        this.group = group;
    }
}
