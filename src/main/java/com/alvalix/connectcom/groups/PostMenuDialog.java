/*
 * Shows a small popup menu for a post with edit, delete and cancel buttons, and reports the choice
 * to the hosting activity through OnPostMenuListener. The post id and numeric id travel in the
 * fragment arguments and are copied into fields in onCreate. The click handlers that
 * onCreateDialog installs read those fields, and each handler dismisses the dialog after it calls
 * the listener.
 */
package com.alvalix.connectcom.groups;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvalix.connectcom.R;

import roboguice.fragment.RoboDialogFragment;

public class PostMenuDialog extends RoboDialogFragment {
    private OnPostMenuListener postMenuListener;
    private static final String POST_ID_ARG = "post_arg";
    private static final String ID_ARG = "id_arg";
    private String postId;
    private long Id;

    public interface OnPostMenuListener {
        void OnEditPost(String postId);
        void OnDeletePost(String postId, long id);
    }

    public static PostMenuDialog newInstance(String post, long id) {
        PostMenuDialog fragment = new PostMenuDialog();
        Bundle args = new Bundle();
        args.putString(POST_ID_ARG, post);
        args.putLong(ID_ARG, id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores only the numeric id, so postId reads back as null in onCreate, and the edit and
     * delete callbacks then receive a null post id.
     */
    public static PostMenuDialog newInstance(long post) {
        PostMenuDialog fragment = new PostMenuDialog();
        Bundle args = new Bundle();
        args.putLong(ID_ARG, post);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host activity implements
        // OnPostMenuListener.
        this.postMenuListener = (OnPostMenuListener) activity;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.PopupTheme_NoActionBar);
        dialog.setContentView(R.layout.dialog_post_menu);
        TextView editPost = (TextView) dialog.findViewById(R.id.edit_post_button);
        editPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postMenuListener.OnEditPost(postId);
                dismiss();
            }
        });
        TextView deletePost = (TextView) dialog.findViewById(R.id.delete_post_button);
        deletePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postMenuListener.OnDeletePost(postId, Id);
                dismiss();
            }
        });
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel_post_menu_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateDialog, so these fields are set before any button can be
        // clicked.
        postId  = getArguments().getString(POST_ID_ARG);
        Id  = getArguments().getLong(ID_ARG);
    }

}
