/*
 * Request body for adding members to a group: Gson writes only the "members" array, because
 * groupId is transient and is kept only for callers through getGroupId.
 */
package com.alvalix.connectcom.groups;

import com.alvalix.connectcom.endpoint.chat.members.MemberContainer;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAddRequest {

	private final transient String groupId;

	@SerializedName("members")
	private final List<MemberContainer> groupMemberContainers;

	public GroupMemberAddRequest(String groupId) {
		this.groupId = groupId;
		// Starts empty and is filled by addNewGroupMemberRequest.
		this.groupMemberContainers = new ArrayList<MemberContainer>();
	}

	/**
	 * This is for adding a group member request that can serialize easily to
	 * GSON
	 */
	public void addNewGroupMemberRequest(MemberContainer memberContainer) {
		groupMemberContainers.add(memberContainer);
	}

	public String getGroupId() {
		return groupId;
	}

}
