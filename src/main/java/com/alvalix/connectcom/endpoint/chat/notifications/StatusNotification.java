/*
 * Gson model of one notification entry. The group id is wrapped in an IdContainer, with getGroupId
 * and setGroupId converting to and from the plain id. Both constructors route the id through
 * setGroupId, so a null id leaves group null.
 */
package com.alvalix.connectcom.endpoint.chat.notifications;

import com.alvalix.connectcom.endpoint.chat.IdContainer;
import com.google.gson.annotations.SerializedName;

/**
 * Read status of one group's messages or posts, from GET /notifications. Post notifications carry
 * no unread count, so theirs stays 0.
 */
public class StatusNotification {

    @SerializedName("group")
    private IdContainer group;
    @SerializedName("status")
    private String status;
    /**
     * Primitive int, so it reads as 0 whenever the entry has no unread key.
     */
    @SerializedName("unread")
    private int unread;

    public StatusNotification(String groupId, String status) {
        // Used for entries without a count; it delegates with unread set to 0.
        this(groupId, status, 0);
    }

    public StatusNotification(String groupId, String status, int unread) {
        setGroupId(groupId);
        this.status = status;
        this.unread = unread;
    }

    public String getGroupId() {
        return group != null ? group.getId() : null;
    }

    public void setGroupId(String groupId) {
        this.group = groupId != null ? new IdContainer(groupId) : null;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    @Override
    public String toString() {
        return "StatusNotification{" +
                "group=" + getGroupId() +
                ", status='" + status + '\'' +
                ", unread=" + unread +
                '}';
    }
}
