/*
 * Rename dialog for either a chat or a group. newInstance stores the chat flag in the arguments,
 * and onCreateDialog builds an AlertDialog with a single-line text field and a title chosen by
 * that flag. The positive button sends the trimmed text to the activity attached in onAttach. The
 * flag is saved in onSaveInstanceState and read back from there when the dialog is recreated.
 */
package com.alvalix.connectcom.groups;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.alvalix.connectcom.R;

/**
 * Dialog asking for a new name for a chat or a group; the typed name goes to the host activity.
 */
public class GroupNameDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    private static final String EXTRA_CHAT = "bundle_extra_chat";

    /**
     * Set in onAttach and cleared in onDetach, so it is null while the fragment is detached;
     * onClick checks for that.
     */
    private OnGroupNameFragmentListener hostActivity;

    private boolean isChat;

    private EditText nameInput;

    public static GroupNameDialogFragment newInstance(boolean isChat) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_CHAT, isChat);

        GroupNameDialogFragment fragment = new GroupNameDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /** Implemented by the host activity. */
    public interface OnGroupNameFragmentListener {
        public void onChangeGroupNameButtonClicked(String name);
    }

    public GroupNameDialogFragment() {}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement the listener; otherwise attaching fails with a
            // ClassCastException that names the activity.
            hostActivity = (OnGroupNameFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnGroupNameFragmentListener");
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
        outState.putBoolean(EXTRA_CHAT, isChat);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // On recreation the saved state is used instead of the arguments; both hold the same flag
        // under the same key.
        isChat = savedInstanceState == null ? getArguments().getBoolean(EXTRA_CHAT)
                : savedInstanceState.getBoolean(EXTRA_CHAT);

        nameInput = new EditText(getActivity());
        nameInput.setSingleLine(true);

        // The dialog stays up after the button: the host dismisses it once the new name is saved.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(isChat ? R.string.rename_chat_title : R.string.rename_group_title)
                .setView(nameInput)
                .setPositiveButton(R.string.rename_group_action, this)
                .setNegativeButton(R.string.leave_group_cancel_action, null);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (hostActivity != null) {
            // Trimmed but not checked for emptiness, so a blank entry reaches the host as an empty
            // string.
            hostActivity.onChangeGroupNameButtonClicked(nameInput.getText().toString().trim());
        }
    }
}
