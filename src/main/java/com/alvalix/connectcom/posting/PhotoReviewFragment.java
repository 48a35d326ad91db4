/*
 * Shows the post's picture for review, reading its path from PostActivity's post and loading it
 * into an ImageView as a parsed URI.
 */
package com.alvalix.connectcom.posting;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.commonsware.cwac.camera.CameraView;
import com.alvalix.connectcom.R;

import roboguice.fragment.RoboFragment;

public class PhotoReviewFragment extends RoboFragment {
    private CameraView cameraView;
    private String pictureCachePath;

    public static PhotoReviewFragment create() {
        return new PhotoReviewFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.photo_review_fragment, container, false);
        String picturePath = ((PostActivity) getActivity()).getPost().getPicture();

        // With no picture yet, the image view keeps whatever the layout gives it.
        if(picturePath != null) {
            ((ImageView) contentView.findViewById(R.id.camera_review)).setImageURI(Uri.parse(picturePath));

        }


        return contentView;
    }
}
