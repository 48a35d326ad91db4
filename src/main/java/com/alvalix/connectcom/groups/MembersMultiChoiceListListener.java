/*
 * Drives the contextual action mode of a member list. Each check change retitles the bar with the
 * checked count. The remove action collects the checked rows, maps each person to a stored
 * GroupMember and sends one removal request for the group. The members are deleted from local
 * storage through the DAO, and the people removed from the adapter, only after the server answers.
 * On an error the list and the store are left as they were and a toast is shown.
 */
package com.alvalix.connectcom.groups;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.endpoint.chat.members.MembersResponse;
import com.alvalix.connectcom.people.ConnectPerson;
import com.alvalix.connectcom.people.PeopleListAdapter;
import com.alvalix.connectcom.people.PeopleListFragment;
import com.alvalix.connectcom.profile.UserRepository;

import java.util.ArrayList;
import java.util.List;

import roboguice.util.Ln;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Modal multi-choice callbacks for a group's member list, used when the user may manage the
 * group (open group or admin). The contextual bar gets a "Remove" action that takes the checked
 * members out of the group on the server, then from the stored group and the list. Removal is not
 * offered in a one-to-one chat, and the logged-in user is never removed this way (leaving is a
 * separate action).
 */
public class MembersMultiChoiceListListener implements AbsListView.MultiChoiceModeListener {

    /**
     * Item id of the remove action, added to the contextual bar in code.
     */
    public static final int ACTION_REMOVE_MEMBERS = 1001;

    /**
     * Provides the removeFromGroup observable that removeCheckedMembers subscribes to.
     */
    private final RefreshGroupObservableProvider refreshGroupObservableProvider;
    private final ChattyGroupDAO chattyGroupDAO;
    private final UserRepository userRepository;
    private final PeopleListFragment fragment;
    private final int contextMenu;
    private final ListView list;
    private final PeopleListAdapter adapter;
    private final String groupId;
    private final boolean isOneToOneChat;

    public MembersMultiChoiceListListener(RefreshGroupObservableProvider refreshGroupObservableProvider,
                                          ChattyGroupDAO chattyGroupDAO,
                                          UserRepository userRepository,
                                          PeopleListFragment fragment,
                                          int menu,
                                          ListView list,
                                          PeopleListAdapter adapter,
                                          String groupId,
                                          boolean isOneToOneChat) {
        this.refreshGroupObservableProvider = refreshGroupObservableProvider;
        this.chattyGroupDAO = chattyGroupDAO;
        this.userRepository = userRepository;
        this.fragment = fragment;
        this.contextMenu = menu;
        this.list = list;
        this.adapter = adapter;
        this.groupId = groupId;
        this.isOneToOneChat = isOneToOneChat;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // Counts all checked rows, not only this one, so the title stays correct when rows are
        // unchecked.
        int selected = list.getCheckedItemCount();
        mode.setTitle(String.valueOf(selected) + " " + fragment.getResources().getString(R.string.selected));
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(contextMenu, menu);
        // The item is added only if the inflated menu has no item with id 1001, so it never
        // appears twice. One-to-one chats never get it.
        if (!isOneToOneChat && menu.findItem(ACTION_REMOVE_MEMBERS) == null) {
            menu.add(Menu.NONE, ACTION_REMOVE_MEMBERS, Menu.NONE, "Remove")
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework that the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Checked again here, so a one-to-one chat cannot remove members even if the id came from
        // the inflated menu.
        if (item.getItemId() == ACTION_REMOVE_MEMBERS && !isOneToOneChat) {
            removeCheckedMembers(mode);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }

    /**
     * Looks up the group member behind each checked person. Members go to the server by user id,
     * pending invites by connection id.
     */
    private void removeCheckedMembers(final ActionMode mode) {
        final List<ConnectPerson> people = new ArrayList<>();
        final List<String> serverIds = new ArrayList<>();
        final List<String> memberIds = new ArrayList<>();
        // Null when nobody is logged in; in that case no member is skipped as the user's own.
        String ownCuid = userRepository.getLoggedInUser() != null ? userRepository.getLoggedInUser().getCuid() : null;

        SparseBooleanArray checked = list.getCheckedItemPositions();
        // The array can list positions that were later unchecked (value false) and positions past
        // the end of the adapter, so both kinds are skipped.
        for (int i = 0; checked != null && i < checked.size(); i++) {
            int position = checked.keyAt(i);
            if (!checked.valueAt(i) || position >= adapter.getCount()) {
                continue;
            }
            ConnectPerson person = adapter.getItem(position);
            GroupMember member = findMember(person);
            if (member == null) {
                continue;
            }
            // An empty user id counts as missing, so that member is sent by connection id instead.
            boolean hasUserId = member.getUserId() != null && !member.getUserId().isEmpty();
            String serverId = hasUserId ? member.getUserId() : member.getConnectionId();
            // Skips members that have neither id, and skips the logged-in user, matched by cuid.
            if (serverId == null || serverId.equals(ownCuid)) {
                continue;
            }
            people.add(person);
            serverIds.add(serverId);
            // The three lists are filled together, so index i in each one refers to the same
            // member.
            memberIds.add(member.getMemberId());
        }

        // Nothing removable was checked, for example only the user's own row, so the mode closes
        // without a request.
        if (serverIds.isEmpty()) {
            mode.finish();
            return;
        }

        refreshGroupObservableProvider.removeFromGroup(groupId, serverIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MembersResponse>() {
                    @Override
                    public void call(MembersResponse membersResponse) {
                        // Local changes happen only after a successful response and on the main
                        // thread, because observeOn moves the callback there before the adapter is
                        // touched.
                        chattyGroupDAO.removeGroupMembers(memberIds, groupId);
                        for (ConnectPerson person : people) {
                            adapter.remove(person);
                        }
                        // Clears the check marks before finishing, since the removed rows shift
                        // the remaining positions.
                        list.clearChoices();
                        mode.finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the action mode stays open with the selection intact, so the
                        // user can try again.
                        Ln.e(throwable, "Error removing members from group %s", groupId);
                        Activity activity = fragment.getActivity();
                        if (activity != null) {
                            Toast.makeText(activity, "The members could not be removed. Please try again.",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Tries the connection id, then the cuid, then the user id, and returns the first stored
     * member found for this group. Null or empty ids are skipped, and null is returned when none
     * match.
     */
    private GroupMember findMember(ConnectPerson person) {
        if (person == null) {
            return null;
        }
        String[] ids = {person.getConnectionId(), person.getCuid(), person.getUserId()};
        for (String id : ids) {
            if (id != null && !id.isEmpty()) {
                GroupMember member = GroupMember.getGroupMember(groupId, id);
                if (member != null) {
                    return member;
                }
            }
        }
        return null;
    }
}
