/*
 * Shows the post options menu. Its close button hands control back to MainActivity, and its
 * location button starts PostActivity in check-in mode and waits for a result. When that result is
 * OK, the menu content is hidden.
 */
package com.alvalix.connectcom.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvalix.connectcom.MainActivity;
import com.alvalix.connectcom.R;
import com.alvalix.connectcom.posting.PostActivity;

import roboguice.fragment.RoboFragment;

public class AddPostsFragment extends RoboFragment {
    /**
     * Tags the PostActivity request so onActivityResult can recognise its reply.
     */
    public static final int REQUEST_CODE = 1233;
    private View contentView;

    public static AddPostsFragment create() {
        return new AddPostsFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from this request hides the content. INVISIBLE keeps the layout
        // space it takes.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            contentView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.post_options_menu, container, false);

        setupButtons();

        return contentView;
    }

    private void setupButtons() {
        ImageView exButton = (ImageView) contentView.findViewById(R.id.close_button);
        exButton.setImageDrawable(getResources().getDrawable(R.drawable.source_circle_plus));
        // The host must be MainActivity, or this cast fails when the button is clicked.
        exButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).onCloseAddPostsButtonClicked();
            }
        });

        // The result of this launch comes back to onActivityResult with REQUEST_CODE.
        contentView.findViewById(R.id.post_location_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), PostActivity.class).putExtra("initialMode", "check_in"), REQUEST_CODE);
            }
        });
    }
}
