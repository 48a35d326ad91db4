/*
 * Holds the group part of a create request: a name and a member list that Gson writes under the
 * keys name and members.
 */
package com.alvalix.connectcom.endpoint.chat.groups;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupForRequest {
    @SerializedName("name")
    private String name;
    @SerializedName("members")
    private List<GroupMemberForRequest> members;

    private GroupForRequest(String name, List<GroupMemberForRequest> members) {
        this.name = name;
        // The member list is stored as given, not copied.
        this.members = members;
    }

    private GroupForRequest(List<GroupMemberForRequest> members) {
        this.members = members;
    }

    public static GroupForRequest create(String groupName, List<GroupMemberForRequest> members) {
        return new GroupForRequest(groupName, members);
    }

    /**
     * Leaves name null, which Gson by default leaves out of the JSON instead of writing null.
     */
    public static GroupForRequest create(List<GroupMemberForRequest> members) {
        return new GroupForRequest(members);
    }

    public String getName() {
        return name;
    }

    public List<GroupMemberForRequest> getMembers() {
        return members;
    }
}
