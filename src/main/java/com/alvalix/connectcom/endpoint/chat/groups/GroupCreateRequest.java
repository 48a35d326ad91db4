/*
 * Builds the JSON body sent to create a group: a group with an optional name and a member list,
 * plus an optional first message. The static create that takes people does the real work. It turns
 * people into member entries, adds the other members of an existing group and then the caller's
 * own id, and finally chooses which private constructor to use. getLedeMessage rebuilds that first
 * message in response form, filling in details the request does not carry.
 */
package com.alvalix.connectcom.endpoint.chat.groups;

import com.alvalix.connectcom.endpoint.chat.messages.MessageForRequest;
import com.alvalix.connectcom.endpoint.chat.messages.MessageFromResponse;
import com.alvalix.connectcom.groups.GroupMember;
import com.alvalix.connectcom.people.ConnectPerson;
import com.alvalix.connectcom.people.ContactInfo;
import com.alvalix.connectcom.util.ConnectPhoneNumberUtils;
import com.google.gson.annotations.SerializedName;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GroupCreateRequest {

    @SerializedName("group")
    GroupForRequest group;

    @SerializedName("message")
    private MessageForRequest message;

    /**
     * The public constructor leaves message null, so getLedeMessage returns null for requests
     * built this way.
     */
    public GroupCreateRequest(GroupForRequest group) {
        this.group = group;
    }

    public GroupForRequest getGroup() {
        return group;
    }

    public void setGroup(GroupForRequest group) {
        this.group = group;
    }

    public MessageForRequest getMessage() {
        return message;
    }

    /**
     * createdAt is the device clock at the moment of this call, and the author fields come from
     * the arguments rather than from the request.
     */
    public MessageFromResponse getLedeMessage(String groupId, String username, String userId, String pictureUrl) {
        MessageFromResponse ledeMessage = null;

        if(message != null){
            ledeMessage = new MessageFromResponse();
            ledeMessage.setTextContent(message.getTextContent());
            ledeMessage.setLocation(message.getLocation());
            ledeMessage.setImageUrl(message.getImageUrl());
            // set other information that's only available clientside
            ledeMessage.setGroupId(groupId);
            ledeMessage.setCreatedAt(new Date().getTime());
            GroupsUser user = new GroupsUser();
            user.setId(userId);
            user.setUsername(username);
            user.setPictureUrl(pictureUrl);
            ledeMessage.setUser(user);
        }

        return ledeMessage;
    }

    private GroupCreateRequest(String name, List<GroupMemberForRequest> members) {
        group = GroupForRequest.create(name, members);
    }

    private GroupCreateRequest(List<GroupMemberForRequest> members, MessageForRequest message) {
        group = GroupForRequest.create(members);
        this.message = message;
    }

    private GroupCreateRequest(List<GroupMemberForRequest> members) {
        this.setGroup(GroupForRequest.create(members));
    }

    public static GroupCreateRequest create(String groupName, List<GroupMemberForRequest> members) {
        return new GroupCreateRequest(groupName, members);
    }

    public static GroupCreateRequest create(List<GroupMemberForRequest> members, MessageForRequest message) {
        return new GroupCreateRequest(members, message);
    }

    public static GroupCreateRequest create(List<GroupMemberForRequest> members) {
        return new GroupCreateRequest(members);
    }

    /**
     * Member order, for example with person A (who has a connection id), person B (who has a user
     * id and a phone) and an existing group: A's connection id, B's entry, the group's other
     * members, then cuid last.
     */
    public static GroupCreateRequest create(String cuid, List<ConnectPerson> people, MessageForRequest message, String groupId, String groupName) {


        List<GroupMemberForRequest> groupMembers = new ArrayList<>();

        for (ConnectPerson p : people) {
            GroupMemberForRequest member;
            // A connection id alone identifies the member; otherwise the entry uses the user id
            // and also carries the name, the first phone, the first email and the picture.
            if (p.getConnectionId() != null && !p.getConnectionId().isEmpty())
            {
                member = GroupMemberForRequest.create(p.getConnectionId());
            }
            else
            {
                ContactInfo contactInfo = p.getContactInfos();

                Phonenumber.PhoneNumber phone = null;
                if(contactInfo.getPhones() != null && !contactInfo.getPhones().isEmpty()) {
                    phone = contactInfo.getPhones().get(0);
                }

                String email = null;
                if(contactInfo.getEmails() != null && !contactInfo.getEmails().isEmpty()) {
                    email = contactInfo.getEmails().get(0);
                }

                member = GroupMemberForRequest.create(p.getUserId());
                member.setName(p.getName());

                if (phone != null) {
                    // Phones are sent in the form that ConnectPhoneNumberUtils.internationalFormat
                    // produces.
                    member.setPhone(ConnectPhoneNumberUtils.internationalFormat(phone));
                }

                if (email != null) {
                    member.setEmail(email);
                }

                if (p.getProfilePictureUrl() != null && !"".equals(p.getProfilePictureUrl())) {
                    member.setPictureUrl(p.getProfilePictureUrl());
                }

                // A person with neither a phone nor an email ends the loop at once. The request
                // then holds only the members gathered so far plus this one, without the remaining
                // people, the existing group's members, cuid, name or message.
                if (phone == null && email == null) {
                    groupMembers.add(member);
                    return GroupCreateRequest.create(groupMembers);
                }
            }
            groupMembers.add(member);
        }

        if (groupId != null && !groupId.isEmpty())
        {
            List<GroupMember> groupMemberList = GroupMember.getOthersGroupMembers(groupId, cuid, false);
            for (GroupMember m : groupMemberList)
            {
                // For existing members the user id wins and the connection id is the fallback, the
                // reverse of the order used for people above.
                boolean connectUser = (m.getUserId() != null && !m.getUserId().isEmpty());
                GroupMemberForRequest member;
                if (connectUser)
                {
                    member = GroupMemberForRequest.create(m.getUserId());
                }
                else
                {
                    member = GroupMemberForRequest.create(m.getConnectionId());
                }

                groupMembers.add(member);
            }

        }

        // On this path the caller's own id is always appended last.
        groupMembers.add(GroupMemberForRequest.create(cuid));

        // A name takes precedence over a message, so a request with both sends the name and drops
        // the message; with neither, only the members are sent.
        if (groupName != null && !groupName.isEmpty())
        {
            return GroupCreateRequest.create(groupName, groupMembers);
        }
        else if (message != null)
        {
            return GroupCreateRequest.create(groupMembers, message);
        }
        else
        {
            return GroupCreateRequest.create(groupMembers);
        }
    }
}
