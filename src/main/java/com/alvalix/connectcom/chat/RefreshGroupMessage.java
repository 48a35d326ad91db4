/*
 * Carries a list of groups, with REFRESH_GROUPS as its key. The no-argument constructor gives an
 * empty list, and the other keeps the caller's list object, which getGroups returns unchanged.
 */
package com.alvalix.connectcom.chat;

import com.alvalix.connectcom.groups.ConnectGroup;

import java.util.ArrayList;

public class RefreshGroupMessage {

    public final static String REFRESH_GROUPS = "REFRESH_GROUPS";
    final ArrayList<ConnectGroup> groups;

    public RefreshGroupMessage() {
        this.groups = new ArrayList<>();
     }

    public RefreshGroupMessage(final ArrayList<ConnectGroup> messages) {
        this.groups = messages;
    }

    public ArrayList<ConnectGroup> getGroups() {
        return groups;
    }
}
