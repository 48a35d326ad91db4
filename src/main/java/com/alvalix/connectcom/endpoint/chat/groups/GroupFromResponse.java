/*
 * Holds a group as Gson parses it from the chat server and converts it into the app's ConnectGroup
 * model. getConnectGroup gathers the parts. getMembers merges joined members and pending invites
 * into one GroupMember list, and getLedeMessage turns the embedded message into a
 * ConnectChatMessage. The status strings come from GroupStatus, and realtime becomes a boolean.
 * The converting getters build new objects on each call, so repeated calls return separate lists
 * and messages.
 */
package com.alvalix.connectcom.endpoint.chat.groups;

import com.alvalix.connectcom.chat.ConnectChatMessage;
import com.alvalix.connectcom.endpoint.chat.messages.MessageFromResponse;
import com.alvalix.connectcom.groups.ConnectGroup;
import com.alvalix.connectcom.groups.GroupMember;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GroupFromResponse {
    @SerializedName("id")
    String id;
    @SerializedName("type")
    String type;
    @SerializedName("name")
    String name;
    @SerializedName("open")
    boolean open;
    @SerializedName("admin")
    String admin;
    @SerializedName("chat")
    boolean chatActive;
    @SerializedName("wall")
    boolean wallActive;
    /**
     * These are primitives, so a missing created or updated key leaves them at 0.
     */
    @SerializedName("created")
    long createdAt;
    @SerializedName("updated")
    long updatedAt;
    @SerializedName("members")
    ArrayList<GroupMemberFromResponse> members;
    @SerializedName("message")
    MessageFromResponse ledeMessage;
    @SerializedName("status")
    GroupStatus status;
    /**
     * Kept as a boxed Integer so that an absent key stays null; getRealtime and getConnectGroup
     * treat null and any value below 1 as false.
     */
    @SerializedName("realtime")
    Integer realtime;
    @SerializedName("invites")
    ArrayList<GroupInvite> invites;
    /**
     * Parsed from the response, but getConnectGroup does not pass settings into ConnectGroup.
     */
    @SerializedName("settings")
    SettingsContainer settings;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public boolean isChatActive() {
        return chatActive;
    }

    public void setChatActive(boolean chatActive) {
        this.chatActive = chatActive;
    }

    public boolean isWallActive() {
        return wallActive;
    }

    public void setWallActive(boolean wallActive) {
        this.wallActive = wallActive;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Joined members come first in response order, then invites, which use the GroupMember.create
     * overload that takes connection details and invite timestamps. For example, two members and
     * one invite give a list of three with the invite last. A null or empty list on either side
     * simply adds nothing.
     */
    public ArrayList<GroupMember> getMembers() {
        ArrayList<GroupMember> ret = new ArrayList<>();
        if (this.members != null && this.members.size() > 0) {
            for(GroupMemberFromResponse member: this.members){
                ret.add(
                        GroupMember.create(
                                member.getType(),
                                member.getCuid(),
                                member.getGroupId(),
                                member.getUser().getId(),
                                member.getUser().getPictureUrl(),
                                member.getUser().getType(),
                                member.getUser().getUsername(),
                                member.getAddedBy(),
                                member.getSettings().isMessages(),
                                member.getSettings().isPosts(),
                                member.getCreatedAt(),
                                member.getUser().getBaseCity()
                        )
                );
            }
        }
        if (this.invites != null && this.invites.size() > 0) {
            for (GroupInvite invite : this.invites) {
                // sentAt and expiresOn are boxed numbers; when either is missing, null is passed
                // on in its place.
                ret.add(
                        GroupMember.create(
                                invite.getType(),
                                invite.getId(),
                                invite.getGroupId(),
                                invite.getUserId(),
                                invite.getConnection().getProfileUrl(),
                                invite.getConnection().getId(),
                                invite.getConnection().getName(),
                                invite.getConnection().getBaseCity(),
                                invite.getConnection().getPhone(),
                                invite.getConnection().getEmail(),
                                invite.getSentAt() == null ? null : invite.getSentAt().longValue(),
                                invite.getExpiresOn() == null ? null : invite.getExpiresOn().longValue()
                        )
                );
            }
        }
        return ret;
    }

    public void setMembers(ArrayList<GroupMemberFromResponse> members) {
        this.members = members;
    }

    public ArrayList<GroupInvite> getInvites() {
        return invites;
    }

    public void setInvites(ArrayList<GroupInvite> invites) {
        this.invites = invites;
    }

    /**
     * Returns null when the response has no message. A missing location makes its name, latitude
     * and longitude all null, and a missing system flag becomes false.
     */
    public ConnectChatMessage getLedeMessage() {
        return ledeMessage != null ? ConnectChatMessage.create(
                ledeMessage.getId(),
                ledeMessage.getGroupId(),
                ledeMessage.getUser().getId(),
                ledeMessage.getUser().getUsername(),
                ledeMessage.getUser().getPictureUrl(),
                ledeMessage.getTextContent(),
                ledeMessage.getImageUrl(),
                ledeMessage.getLocation() != null ? ledeMessage.getLocation().getName(): null,
                ledeMessage.getLocation() != null ? ledeMessage.getLocation().getLatitude(): null,
                ledeMessage.getLocation() != null ? ledeMessage.getLocation().getLongitude(): null,
                ledeMessage.getCreatedAt(),
                ledeMessage.getSystem() != null ? ledeMessage.getSystem(): false
        ) : null;
    }

    public void setLedeMessage(MessageFromResponse ledeMessage) {
        this.ledeMessage = ledeMessage;
    }

    public GroupStatus getStatus() {
        return status;
    }

    /**
     * Both status getters return null when the response had no status object.
     */
    public String getStatusMessages() {
        return status != null ? status.getMessages(): null;
    }

    public String getStatusPosts() {
        return status != null ? status.getPosts(): null;
    }

    public void setStatus(GroupStatus status) {
        this.status = status;
    }

    /**
     * For example, realtime 1 gives true, 0 or a negative value gives false, and an absent key
     * gives false.
     */
    public boolean getRealtime() {
        return realtime != null && realtime > 0;
    }

    /**
     * The setter takes a primitive, so it can set the field to a number but never back to null.
     */
    public void setRealtime(int realtime) {
        this.realtime = realtime;
    }

    /**
     * The fourteenth argument is always null here, and the last one repeats the getRealtime test;
     * getMembers and getLedeMessage run again on every call.
     */
    public ConnectGroup getConnectGroup() {
        return ConnectGroup.create(id, name, getMembers(), getLedeMessage(), type, open, admin, chatActive, wallActive, createdAt, updatedAt, getStatusMessages(), getStatusPosts(), null, realtime != null ? realtime > 0: false);
    }

    public SettingsContainer getSettings() {
        return settings;
    }

    public void setSettings(SettingsContainer settings) {
        this.settings = settings;
    }
}
