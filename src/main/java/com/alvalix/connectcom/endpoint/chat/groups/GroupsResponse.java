/*
 * Receives the "groups" array from a Gson-parsed response and turns each entry into a
 * ConnectGroup.
 */
package com.alvalix.connectcom.endpoint.chat.groups;

import com.alvalix.connectcom.groups.ConnectGroup;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GroupsResponse {

    @SerializedName("groups")
    private ArrayList<GroupFromResponse> groups;

    public GroupsResponse() {
    }

    public void setGroups(ArrayList<GroupFromResponse> groups) {
        this.groups = groups;
    }

    /**
     * Builds a new list on each call, copying every group's fields and the two values from its
     * status into ConnectGroup.create, with null in the next-to-last position. Both the groups
     * list and each group's status are dereferenced without checks, so they must be non-null.
     */
    public ArrayList<ConnectGroup> getGroups() {
        ArrayList<ConnectGroup> groupsArrayList = new ArrayList<>();
        for (GroupFromResponse group : this.groups) {
            groupsArrayList.add(ConnectGroup.create(group.getId(), group.getName(), group.getMembers(),
                    group.getLedeMessage(), group.getType(), group.isOpen(), group.getAdmin(),
                    group.isChatActive(), group.isWallActive(), group.getCreatedAt(), group.getUpdatedAt(),
                    group.getStatus().getMessages(), group.getStatus().getPosts(), null,
                    group.getRealtime()));
        }
        return groupsArrayList;
    }

    @Override
    public String toString() {
        return "ConnectGroupResponse{" +
                "groups=" + groups +
                '}';
    }
}
