/*
 * Models one entry of a member listing. An ordinary member carries a user, an adder and push
 * settings, while other entries carry a connection with sent and expiry times. MembersResponse
 * reads these fields to build GroupMember objects and uses the type value to pick which set. Group
 * and adder ids are kept in IdContainer objects and exposed as strings.
 */
package com.alvalix.connectcom.endpoint.chat.members;

import com.alvalix.connectcom.endpoint.chat.IdContainer;
import com.alvalix.connectcom.endpoint.chat.PushSettings;
import com.alvalix.connectcom.endpoint.chat.groups.GroupsConnection;
import com.google.gson.annotations.SerializedName;

public class MemberFromResponse {

    @SerializedName("id")
    String cuid;
    @SerializedName("type")
    String type;
    @SerializedName("group")
    IdContainer group;
    @SerializedName("user")
    MemberUser user;
    @SerializedName("added_by")
    IdContainer addedBy;
    @SerializedName("settings")
    PushSettings settings;
    @SerializedName("created")
    Long createdAt;
    @SerializedName("connection")
    GroupsConnection connection;
    /**
     * Sent and expires are boxed Longs that stay null when their keys are absent; the constructor
     * does not set them.
     */
    @SerializedName("sent")
    Long sent;
    @SerializedName("expires")
    Long expires;


    /**
     * Fills only the member-style fields, leaving connection, sent and expires null. The primitive
     * createdAt is boxed on assignment, so a record built here always has a creation time. Gson
     * finds no no-argument constructor and creates instances without calling this one, so this
     * path applies only to records built in code.
     */
    public MemberFromResponse(String cuid, String type, String groupId, MemberUser user, String addedBy,
                              PushSettings settings, long createdAt) {
        this.cuid = cuid;
        this.type = type;
        setGroupId(groupId);
        this.user = user;
        setAddedBy(addedBy);
        this.settings = settings;
        this.createdAt = createdAt;
    }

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

    public void setGroupId(String groupId) {
        this.group = groupId != null ? new IdContainer(groupId) : null;
    }

    public MemberUser getUser() {
        return user;
    }

    public void setUser(MemberUser user) {
        this.user = user;
    }

    public String getAddedBy() {
        return addedBy != null ? addedBy.getId() : null;
    }

    public void setAddedBy(String addedBy) {
        this.addedBy = addedBy != null ? new IdContainer(addedBy) : null;
    }

    public PushSettings getSettings() {
        return settings;
    }

    public void setSettings(PushSettings settings) {
        this.settings = settings;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public GroupsConnection getConnection() {
        return connection;
    }

    public void setConnection(GroupsConnection connection) {
        this.connection = connection;
    }

    public Long getSent() {
        return sent;
    }

    public void setSent(Long sent) {
        this.sent = sent;
    }

    public Long getExpires() {
        return expires;
    }

    public void setExpires(Long expires) {
        this.expires = expires;
    }
}
