/*
 * Pairs a group id with a MemberToAdd, bound to the "group" and "user" keys. Both constructors
 * route the id through setGroupId, so a null id stores no container.
 */
package com.alvalix.connectcom.endpoint.chat.members;

import com.alvalix.connectcom.endpoint.chat.IdContainer;
import com.google.gson.annotations.SerializedName;

public class MemberContainer {

    @SerializedName("group")
    private IdContainer group;
    @SerializedName("user")
    private MemberToAdd user;

    /**
     * Leaves user null; call setUser to attach one later.
     */
    public MemberContainer(String groupId) {
        setGroupId(groupId);
    }

    public MemberContainer(String groupId, MemberToAdd user) {
        setGroupId(groupId);
        setUser(user);
    }

    public String getGroupId() {
        return group != null ? group.getId() : null;
    }

    public void setGroupId(String groupId) {
        this.group = groupId != null ? new IdContainer(groupId) : null;
    }

    public MemberToAdd getUser() {
        return user;
    }

    public void setUser(MemberToAdd user) {
        this.user = user;
    }
}
