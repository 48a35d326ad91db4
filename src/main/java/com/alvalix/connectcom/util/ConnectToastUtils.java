/*
 * Builds the text of in-app toasts for incoming chat messages and for being added to a chat, then
 * passes a photo URL, title, user line, content and a show-title flag to ConnectToast.create and
 * shows the result. showToastForMessage is an instance method because it reads the injected
 * GroupsHashes and UserRepository. showToastForNewChat is static and uses only the group and
 * member lookups. Both methods treat a chat as a named group only when ConnectGroup.getGroup finds
 * it and it has a non-null name. Any field left unset reaches ConnectToast as null.
 */
package com.alvalix.connectcom.util;

import android.content.Context;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.chat.ConnectChatMessage;
import com.alvalix.connectcom.groups.ConnectGroup;
import com.alvalix.connectcom.groups.GroupMember;
import com.alvalix.connectcom.groups.GroupsHashes;
import com.alvalix.connectcom.profile.UserRepository;
import com.google.inject.Inject;

import roboguice.util.Ln;

public class ConnectToastUtils {

    /**
     * Its getGroupsSharingRTL() set is checked for the message's group id, to extend the text of
     * member-added events.
     */
    @Inject
    GroupsHashes hashesGroups;

    /**
     * Supplies the logged-in user. That user's cuid marks the user's own system events, and that
     * user's name is replaced in system text.
     */
    @Inject
    UserRepository userRepository;

    /**
     * Empty constructor for Guice, which fills the two annotated fields only after this
     * constructor returns, so they are still null inside it.
     */
    @Inject
    public ConnectToastUtils() {}



    /**
     * Chooses the title, optional user line and content from the message and its group. Example: a
     * TEXT message in a group named "Team" gives title "Team", the sender's username as the user
     * line and the text as content. The same message with no group gives the sender's username as
     * title, no user line and the text as content.
     */
    public void showToastForMessage(Context context, ConnectChatMessage msg) {
        String sProfilePhotoURL = null, sTitle, sUser = null, sContent = null;
        boolean bShowTitle = true;
        ConnectGroup chatGroup;

        // The sender is looked up as a group member only to reuse their profile photo. If no
        // member is found, the toast gets a null photo URL.
        GroupMember member = GroupMember.getGroupMember(msg.getConnectUserId());

        if (member != null) {
            sProfilePhotoURL = member.getProfilePhotoUrl();
        }
        // retrieve the group the message belongs to
        chatGroup = ConnectGroup.getGroup(msg.getGroupId());
        // A missing group, or a group without a name, is shown as a one-to-one chat: the sender's
        // username becomes the title and no separate user line is set.
        if (chatGroup == null || chatGroup.getGroupName() == null) {
            sTitle = msg.getUsername();
            // Only TEXT, IMAGE and LOCATION set content. Any other type leaves it null unless the
            // expiry check below overrides it.
            if (msg.getMessageType() == ConnectChatMessage.Type.TEXT) {
                sContent = msg.getMessageContent();
            }
            else if (msg.getMessageType() == ConnectChatMessage.Type.IMAGE) {
                sContent = "Sent a photo";
            }
            else if (msg.getMessageType() == ConnectChatMessage.Type.LOCATION) {
                sContent = "Sent a location";
            }

            // This check comes after the type branch, so an expired-RTL event replaces whatever
            // content the type produced with the localized string.
            if (msg.getEvent().equals("realtime.expired")) {
                sContent = context.getString(R.string.notification_rtl_expired);
            }

            // System messages keep the title value, but ConnectToast is told not to display it.
            if (msg.isSystem()) {
                bShowTitle = false;
            }
        }
        else {
            sTitle = chatGroup.getGroupName();
            if (msg.isSystem()) {
                // A system message whose sender id equals the logged-in user's cuid is about this
                // user. The expiry event gets the localized string; for other events, the user's
                // own name in the text is swapped for "You".
                if (msg.getConnectUserId().equals(userRepository.getLoggedInUser().getCuid())) {
                    if (msg.getEvent().equals("realtime.expired")) {
                        sContent = context.getString(R.string.notification_rtl_expired);
                    }
                    else {
                        // String.replace swaps every occurrence of the name. For example, with
                        // name N, the content "N changed the group photo" becomes "You changed the
                        // group photo".
                        sContent = msg.getMessageContent().replace(userRepository.getLoggedInUser().getName(), "You");
                    }
                }
                else if (msg.getEvent().equals("member.added") && hashesGroups.getGroupsSharingRTL().contains(msg.getGroupId())) {
                    // The suffix is appended only when this group's id is in the set of groups
                    // where the user shares RTL.
                    sContent = msg.getMessageContent() + " where you are sharing your RTL";
                }
                else if (msg.getEvent().equals("member.removed")) {
                    // Uses the same name replacement as above, but with lowercase "you".
                    sContent = msg.getMessageContent().replace(userRepository.getLoggedInUser().getName(), "you");
                }
                else {
                    sContent = msg.getMessageContent();
                }
            }
            else {
                // Non-system group messages show the sender's username as its own line under the
                // group title.
                sUser = msg.getUsername();
                // Uses the same type mapping as the unnamed-chat branch, but without the expiry
                // override.
                if (msg.getMessageType() == ConnectChatMessage.Type.TEXT) {
                    sContent = msg.getMessageContent();
                }
                else if (msg.getMessageType() == ConnectChatMessage.Type.IMAGE) {
                    sContent = "Sent a photo";
                }
                else if (msg.getMessageType() == ConnectChatMessage.Type.LOCATION) {
                    sContent = "Sent a location";
                }
            }
        }

        ConnectToast.create(context, sProfilePhotoURL, sTitle, sUser, sContent, bShowTitle).show();
    }

    /**
     * Builds the toast for being added to chat sGroupId by the user sAddedById. When sAddedById is
     * null, the adder is never looked up and the text leaves out their name.
     */
    public static void showToastForNewChat (Context context, String sGroupId, String sAddedById) {
        Ln.d("PUSHER %s - group: %s, addedBy: %s", context.toString(), sGroupId, sAddedById);
        String sProfilePhotoURL = null, sTitle = null, sUser = null, sContent = null;
        boolean bShowTitle = true;

        ConnectGroup chatGroup = ConnectGroup.getGroup(sGroupId);
        // When the group is not cached locally, the toast falls back to generic text with no
        // title, photo or user line.
        if (chatGroup == null) {
            sContent = "You were added to a chat";
            bShowTitle = false; // we don't show a title for 1-to-1 chat notification
        }
        else {
            GroupMember memberAddedBy = null;
            if (sAddedById != null) {
                // The loop does not stop at a match, so if several members share the id, the last
                // one wins. No match leaves memberAddedBy null.
                for (GroupMember member : chatGroup.getMembers()) { // go through all the group members to find 'addedById' user
                    if (member.getUserId().equals(sAddedById)) {
                        memberAddedBy = member;
                    }
                }
            }

            // A group without a name is presented like a one-to-one chat, with the title hidden.
            if (chatGroup.getGroupName() == null) {
                if (memberAddedBy == null) {
                    sContent = "You were added to a chat";
                }
                else {
                    sContent = memberAddedBy.getUsername() + " added you to a chat";
                }
                bShowTitle = false; // we don't show a title for 1-to-1 chat notification
            }
            else {
                if (memberAddedBy == null) {
                    sContent = "You were added to the group";
                }
                else {
                    sContent = memberAddedBy.getUsername() + " added you to the group";
                    // Only the named-group path shows the adder's photo. The unnamed path uses the
                    // adder's name alone.
                    sProfilePhotoURL = memberAddedBy.getProfilePhotoUrl();
                }

                sTitle = chatGroup.getGroupName();
            }
        }
        // sUser is never assigned in this method, so ConnectToast always gets a null user line
        // from here.
        ConnectToast.create(context, sProfilePhotoURL, sTitle, sUser, sContent, bShowTitle).show();
    }
}
