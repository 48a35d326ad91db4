/*
 * Multi-choice mode callbacks for the invite list: the listener inflates the contextual invite
 * menu and titles the action mode with the selection count. That count comes from InviteActivity's
 * selectedPeople map, not from the ListView's checked items, so the title follows the selection
 * made through row taps.
 */
package com.alvalix.connectcom.invite;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.people.ConnectPerson;
import com.alvalix.connectcom.profile.UserRepository;

import java.util.List;

public class InviteMultiChoiceListener implements AbsListView.MultiChoiceModeListener {



    private InviteActivity inviteActivity;
    private ActionMode actionMode;

    List<ConnectPerson> selectedIds;
    UserRepository userRepository;
    int contextMenu;
    private ListView list;

    public InviteMultiChoiceListener (InviteActivity inviteActivity, int menu, ListView list) {
        this.inviteActivity = inviteActivity;
        this.contextMenu = menu;
        this.list = list;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position,
                                          long id, boolean checked) {
        // Example: with two people selected, the title becomes "2 " plus the selected string;
        // invalidate then triggers onPrepareActionMode.
        final int selected=inviteActivity.getSelectedQuantity();
        mode.setTitle(String.valueOf(selected)+" "+ inviteActivity.getResources().getString(R.string.selected));
        mode.invalidate();
    }


    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.invite_list_contextual_bar, menu);
        // Keeps the current mode.
        actionMode = mode;
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        // Clearing first keeps repeated prepares from adding the menu items again; the menu
        // resource comes from the constructor.
        menu.clear();
        inflater.inflate(this.contextMenu, menu);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean valueToReturn = true;
        // The invite item is reported as handled; any other item returns false so the click is not
        // consumed here.
        switch (item.getItemId()) {
            case R.id.invite_menu:
                break;
            default:
                valueToReturn = false;
                break;
        }

        return valueToReturn;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }

}
