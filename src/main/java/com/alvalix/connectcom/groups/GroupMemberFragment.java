/*
 * Shows a group's members as plain text rows in a ListView built in code. The full reload reads
 * the stored members for the group id passed through create. Each member is shown by username or,
 * failing that, by connection name, and rows whose user id is in sharingUserIds get a bullet
 * appended. The overload that takes location entries rebuilds that set first and then reloads.
 */
package com.alvalix.connectcom.groups;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alvalix.connectcom.models.RealTimeLocationShareGETResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Members of a group, as stored locally, in the order they were added. Members who are sharing
 * their location right now are marked.
 */
public class GroupMemberFragment extends Fragment {

    private static final String ARG_GROUP_ID = "arg_group_id";
    private static final String ARG_OPEN = "arg_open";

    private ArrayAdapter<String> adapter;
    /**
     * Kept across reloads and replaced only by the list overload, so a plain reload keeps the last
     * known sharing marks.
     */
    private final Set<String> sharingUserIds = new HashSet<String>();

    public static GroupMemberFragment create(String groupId, Boolean open) {
        Bundle args = new Bundle();
        args.putString(ARG_GROUP_ID, groupId);
        // A null open flag is stored as false.
        args.putBoolean(ARG_OPEN, open != null && open);
        GroupMemberFragment fragment = new GroupMemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        updateMembersList();
        return list;
    }

    /** Reloads the members from the local store. */
    public void updateMembersList() {
        // The adapter does not exist before onCreateView, so calls made that early do nothing;
        // onCreateView loads the list itself.
        if (adapter == null) {
            return;
        }
        adapter.clear();
        for (GroupMember member : GroupMember.getGroupMembers(getArguments().getString(ARG_GROUP_ID), true)) {
            // Members without a username fall back to their connection name.
            String name = member.getUsername() != null ? member.getUsername() : member.getConnectionName();
            adapter.add(sharingUserIds.contains(member.getUserId()) ? name + " \u2022" : name);
        }
    }

    /** Marks the members in the given real-time location list as sharing, then reloads. */
    public void updateMembersList(List<RealTimeLocationShareGETResponse.Location> locations) {
        sharingUserIds.clear();
        if (locations != null) {
            for (RealTimeLocationShareGETResponse.Location location : locations) {
                sharingUserIds.add(location.getUser_id());
            }
        }
        updateMembersList();
    }
}
