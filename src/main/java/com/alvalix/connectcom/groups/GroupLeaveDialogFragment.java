package com.alvalix.connectcom.groups;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alvalix.connectcom.R;

/**
 * Confirmation dialog for leaving either a chat or a group. Only the positive button reaches the
 * host activity.
 */
public class GroupLeaveDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    private OnGroupLeaveFragmentListener hostActivity;

    private static final String EXTRA_CHAT = "bundle_extra_chat";

    /**
     * Restored in onCreateDialog and written back in onSaveInstanceState, so a recreated dialog
     * keeps the chat or group wording.
     */
    private boolean isChat; // if true, this is a chat, otherwise it's a group


    /**
     * The flag goes into the arguments rather than a field, because arguments survive when the
     * framework recreates the fragment through the empty constructor.
     */
    public static GroupLeaveDialogFragment newInstance(boolean isChat) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_CHAT, isChat);

        GroupLeaveDialogFragment fragment = new GroupLeaveDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /** Interface that will be implement by the Host activity. */
    public interface OnGroupLeaveFragmentListener {
        public void onGroupLeaveButtonClicked();
    }

    public GroupLeaveDialogFragment(){}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Cast the host activity to our defined
        // listener so we can get the needed data.
        try {
            // Fails at attach time if the host cannot receive the click, rather than later inside
            // onClick.
            hostActivity = (OnGroupLeaveFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnGroupLeaveFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so the detached fragment does not keep a reference to the activity.
        hostActivity = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(EXTRA_CHAT, isChat);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String dialogTitle;
        String dialogBody;
        String dialogActionButtonText;

        // Saved state, when present, takes precedence over the arguments.
        if(savedInstanceState == null) {
            // We dont have a state. This is being created from scratch
            isChat = getArguments().getBoolean(EXTRA_CHAT);
        }
        else {
            // We have a state. This is being recreated from a state
            isChat = savedInstanceState.getBoolean(EXTRA_CHAT);
        }

        // Are we dealing with a chat or a group
        if(isChat){
            dialogTitle = getString(R.string.leave_chat_title);
            dialogBody = getString(R.string.leave_chat_message);
            dialogActionButtonText = getString(R.string.leave_chat_leave_action);
        } else {
            dialogTitle = getString(R.string.leave_group_title);
            dialogBody = getString(R.string.leave_group_message);
            dialogActionButtonText = getString(R.string.leave_group_leave_action);
        }

        // The negative button has no listener, so cancelling only dismisses the dialog and the
        // host is not told.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(dialogTitle)
                .setMessage(dialogBody)
                .setPositiveButton(dialogActionButtonText, this)
                .setNegativeButton(R.string.leave_group_cancel_action, null);

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Only the positive button is routed here, so any call means the user confirmed leaving.
        hostActivity.onGroupLeaveButtonClicked();
    }
}
