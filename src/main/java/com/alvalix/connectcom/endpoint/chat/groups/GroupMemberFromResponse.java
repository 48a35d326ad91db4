/*
 * Models a group membership record read by Gson: ids, the nested user, who added the member, push
 * settings, message and post status, timestamps and unread counts. Group and adder are stored as
 * IdContainer objects and exposed through their ids.
 */
package com.alvalix.connectcom.endpoint.chat.groups;

import com.alvalix.connectcom.endpoint.chat.IdContainer;
import com.alvalix.connectcom.endpoint.chat.PushSettings;
import com.google.gson.annotations.SerializedName;

public class GroupMemberFromResponse  {

    /**
     * The JSON "id" key lands in the field named cuid, so getCuid and setCuid carry that id.
     */
    @SerializedName("id")
    String cuid;
    @SerializedName("type")
    String type;
    @SerializedName("group")
    IdContainer group;
    @SerializedName("user")
    GroupsUser user;
    @SerializedName("added_by")
    IdContainer addedBy;
    @SerializedName("settings")
    PushSettings settings;
    @SerializedName("status")
    GroupStatus status;
    /**
     * Created and updated times are boxed Longs here and stay null when their keys are absent.
     */
    @SerializedName("created")
    Long createdAt;
    @SerializedName("updated")
    Long updatedAt;
    @SerializedName("unread")
    GroupUnread unread;

    public String getCuid() {
        return cuid;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGroupId() {
        return group != null ? group.getId() : null;
    }

    /**
     * Takes a plain group id and wraps it, storing null for a null id, so it pairs with
     * getGroupId.
     */
    public void setGroup(String groupId) {
        this.group = groupId != null ? new IdContainer(groupId) : null;
    }

    public GroupsUser getUser() {
        return user;
    }

    public void setUser(GroupsUser user) {
        this.user = user;
    }

    /**
     * Returns only the adder's id, or null when absent, while setAddedBy takes the whole
     * IdContainer, so the getter and setter do not use the same type.
     */
    public String getAddedBy() {
        return addedBy != null ? addedBy.getId() : null;
    }

    public void setAddedBy(IdContainer addedBy) {
        this.addedBy = addedBy;
    }

    public PushSettings getSettings() {
        return settings;
    }

    public void setSettings(PushSettings settings) {
        this.settings = settings;
    }

    public GroupStatus getStatus() {
        return status;
    }

    public void setStatus(GroupStatus status) {
        this.status = status;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public GroupUnread getUnread() {
        return unread;
    }

    public void setUnread(GroupUnread unread) {
        this.unread = unread;
    }

}
