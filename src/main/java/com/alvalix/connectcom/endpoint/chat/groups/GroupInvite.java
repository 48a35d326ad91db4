/*
 * Holds one group invite as Gson reads or writes it, each field bound to the JSON key in its
 * annotation. Group and user are kept wrapped in IdContainer objects, but callers see and pass
 * plain id strings through the getters and setters.
 */
package com.alvalix.connectcom.endpoint.chat.groups;

import com.alvalix.connectcom.endpoint.chat.IdContainer;
import com.google.gson.annotations.SerializedName;

public class GroupInvite {

    @SerializedName("type")
    String type;
    @SerializedName("id")
    String id;
    @SerializedName("group")
    IdContainer group;
    @SerializedName("user")
    IdContainer user;
    @SerializedName("connection")
    GroupsConnection connection;
    /**
     * Sent and expiry times are boxed Doubles, so a key missing from the JSON leaves them null
     * rather than zero.
     */
    @SerializedName("sent")
    Double sentAt;
    @SerializedName("expires")
    Double expiresOn;


    public String getType() {
        return type;
    }

    public void setType(String invite) {
        this.type = invite;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Unwraps the stored container and returns null when no group was read or set.
     */
    public String getGroupId() {
        return group != null ? group.getId() : null;
    }

    /**
     * A null id clears the field instead of wrapping null in a container.
     */
    public void setGroupId(String groupId) {
        this.group = groupId != null ? new IdContainer(groupId) : null;
    }

    public String getUserId() {
        return user != null ? user.getId() : null;
    }

    public void setUserId(String userId) {
        this.user = userId != null ? new IdContainer(userId) : null;
    }

    public GroupsConnection getConnection() {
        return connection;
    }

    public void setConnection(GroupsConnection connection) {
        this.connection = connection;
    }

    public Double getSentAt() {
        return sentAt;
    }

    public void setSentAt(Double sentAt) {
        this.sentAt = sentAt;
    }

    public Double getExpiresOn() {
        return expiresOn;
    }

    public void setExpiresOn(Double expiresOn) {
        this.expiresOn = expiresOn;
    }

}
