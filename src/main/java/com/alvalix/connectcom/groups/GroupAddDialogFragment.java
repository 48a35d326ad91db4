/*
 * Shows a dialog that lists groups and lets the user open one, start a new group, or cancel.
 * newInstance packs two user ids, a display name and an isConnect flag into the arguments.
 * onCreateDialog reads them back, or reads the saved state after recreation, builds a Dialog with
 * a transparent background, and has configureUI fill its list from
 * ConnectGroup.getGroupsWithoutUser. Row taps pass the group id to the host's
 * OnChatListsFragmentInteractionListener, and the create-new-group option calls the host's
 * OnGroupAddFragmentListener. The host activity must therefore implement both interfaces.
 */
package com.alvalix.connectcom.groups;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.chat.ChatListAdapter;
import com.alvalix.connectcom.chat.ChatListFragment;

import java.util.ArrayList;

public class GroupAddDialogFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
    /**
     * These keys are shared by the arguments Bundle and the saved-state Bundle, so one set of
     * names serves both branches of onCreateDialog.
     */
    private static final String EXTRA_CUSER_ID = "bundle_extra_cuser_id";
    private static final String EXTRA_CUSER_NAME = "bundle_extra_cuser_name";
    private static final String EXTRA_USER_ID = "bundle_extra_user_id";
    private static final String EXTRA_IS_CONNECT = "extra_is_connect";

    private boolean isConnect;
    private String cuserId;
    private String userId;
    private String cuserName;
    private Dialog dialogAddToGroup;

    private ChatListFragment.OnChatListsFragmentInteractionListener chatListListener;
    private OnGroupAddFragmentListener hostActivity;

    /**
     * Implemented by the host activity and called when the create-new-group option is tapped; the
     * fragment itself does not dismiss the dialog on that path.
     */
    public interface OnGroupAddFragmentListener {
        public void onCreateGroupButtonClicked();
    }

    /**
     * Values go into arguments rather than constructor parameters, so they survive the framework
     * recreating the fragment with its no-argument constructor.
     */
    public static GroupAddDialogFragment newInstance(final String cuserId, final String cuserName, final String userId,final boolean isConnect) {
        final Bundle args = new Bundle();

        args.putString(EXTRA_CUSER_ID, cuserId);
        args.putString(EXTRA_CUSER_NAME, cuserName);
        args.putString(EXTRA_USER_ID, userId);
        args.putBoolean(EXTRA_IS_CONNECT, isConnect);

        final GroupAddDialogFragment fragment = new GroupAddDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // Both casts fail in onAttach, with a message naming the missing interface, instead of at
        // the first click.
        try {
            hostActivity = (OnGroupAddFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnGroupAddFragmentListener");
        }

        try {
            chatListListener = (ChatListFragment.OnChatListsFragmentInteractionListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnChatListsFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hostActivity = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(EXTRA_IS_CONNECT, isConnect);
        outState.putString(EXTRA_USER_ID, userId);
        outState.putString(EXTRA_CUSER_ID, cuserId);
        outState.putString(EXTRA_CUSER_NAME, cuserName);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A null savedInstanceState means first creation, so values come from the arguments.
        // Otherwise they come from onSaveInstanceState's bundle, except cuserId, which is still
        // read from the arguments.
        if (savedInstanceState == null) {
            isConnect = getArguments().getBoolean(EXTRA_IS_CONNECT);
            cuserId = getArguments().getString(EXTRA_CUSER_ID);
            cuserName = getArguments().getString(EXTRA_CUSER_NAME);
            userId = getArguments().getString(EXTRA_USER_ID);

        } else {
            isConnect = savedInstanceState.getBoolean(EXTRA_IS_CONNECT);
            userId = savedInstanceState.getString(EXTRA_USER_ID);
            cuserId = getArguments().getString(EXTRA_CUSER_ID);
            cuserName = savedInstanceState.getString(EXTRA_CUSER_NAME);
        }

        dialogAddToGroup = new Dialog(getActivity(), R.style.PopupTheme_NoActionBar);
        dialogAddToGroup.setContentView(R.layout.dialog_add_person_to_group);

        Window window = dialogAddToGroup.getWindow();
        // A transparent window background keeps the default dialog frame colour from showing
        // around the layout.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // configureUI looks views up in dialogAddToGroup, so it must run after setContentView.
        configureUI();
        return dialogAddToGroup;
    }

    private void configureUI () {
        ListView listView = (ListView)dialogAddToGroup.findViewById(R.id.dialog_group_listview);
        // The group query uses cuserId, userId and isConnect, so onCreateDialog must set them
        // before calling configureUI. The host activity is passed to the adapter as its chat-list
        // listener.
        ArrayList<ConnectGroup> groups = ConnectGroup.getGroupsWithoutUser(cuserId, userId, isConnect);
        ChatListAdapter adapter = new ChatListAdapter(getActivity(),  groups, (ChatListFragment.OnChatListsFragmentInteractionListener)getActivity(), cuserId, cuserName, listView,  false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Limit the list height to six and a half rows
        if(groups.size() > 6){
            // The first row is measured with unspecified sizes (measure(0,0)). With 7 or more
            // groups and a 100px row, the list gets 650px; with 6 or fewer it keeps the layout's
            // own height.
            View item = adapter.getView(0, null, listView);
            item.measure(0,0);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (item.getMeasuredHeight() * 6.5));
            listView.setLayoutParams(lp);
        }

        TextView createNewGroup = (TextView)dialogAddToGroup.findViewById(R.id.dialog_create_new_group);
        createNewGroup.setOnClickListener(this);

        TextView cancel = (TextView)dialogAddToGroup.findViewById(R.id.dialog_cancel_add_to_group);
        cancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Cancel is handled here by dismissing; create-new-group is delegated to the host.
        if(view.getId() == R.id.dialog_cancel_add_to_group){
            dismiss();
        }else if(view.getId() == R.id.dialog_create_new_group){
            hostActivity.onCreateGroupButtonClicked();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int postion, long id) {
        // The item at the tapped position is cast to ConnectGroup. Only its group id is passed on,
        // and the dialog is not dismissed here.
        ConnectGroup group = (ConnectGroup)adapterView.getItemAtPosition(postion);
        chatListListener.onChatListsFragmentItemClick(group.getGroupId());
    }
}
