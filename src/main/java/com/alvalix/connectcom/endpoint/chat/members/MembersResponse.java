/*
 * Turns a Gson-parsed "members" array into GroupMember objects, choosing which fields to use by
 * each entry's type.
 */
package com.alvalix.connectcom.endpoint.chat.members;

import com.alvalix.connectcom.groups.GroupMember;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MembersResponse {
    @SerializedName("members")
    private List<MemberFromResponse> members;

    /**
     * Gson calls this no-argument constructor and then sets only the keys that are present, so a
     * response without "members" keeps this empty list.
     */
    public MembersResponse() {
        members = new ArrayList<>();
    }

    /**
     * Builds a fresh list on each call and returns it empty when members is null or empty.
     */
    public List<GroupMember> getMembers() {
        List<GroupMember> membersArrayList = new ArrayList<>();
        if (members != null && members.size() > 0) {
            for (MemberFromResponse member : members) {
                // Type "member" takes the user-and-settings overload of GroupMember.create.
                // Neither the type nor the user is checked, so the type must be non-null and these
                // entries must carry a user. The push flags become null when settings are absent.
                if (member.getType().equals("member")) {
                    membersArrayList.add(GroupMember.create(member.getType(), member.getCuid(),
                            member.getGroupId(), member.getUser().getId(), member.getUser().getPictureUrl(),
                            member.getUser().getType(), member.getUser().getUsername(), member.getAddedBy(),
                            member.getSettings() != null ? member.getSettings().isMessages() : null,
                            member.getSettings() != null ? member.getSettings().isPosts() : null,
                            member.getCreatedAt()));
                } else {
                    // Any other type uses the connection overload. Each connection field becomes
                    // null when no connection is present, and so does the user id when no user is
                    // present. Sent and expires pass through unchanged.
                    membersArrayList.add(GroupMember.create(member.getType(), member.getCuid(),
                            member.getGroupId(), member.getUser() != null ? member.getUser().getId() : null,
                            member.getConnection() != null ? member.getConnection().getProfileUrl() : null,
                            member.getConnection() != null ? member.getConnection().getId() : null,
                            member.getConnection() != null ? member.getConnection().getName() : null,
                            member.getConnection() != null ? member.getConnection().getBaseCity() : null,
                            member.getConnection() != null ? member.getConnection().getPhone() : null,
                            member.getConnection() != null ? member.getConnection().getEmail() : null,
                            member.getSent(), member.getExpires()));
                }
            }
        }
        return membersArrayList;
    }
}
