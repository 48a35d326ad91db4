/*
 * Shows a live camera preview with buttons to take a photo, pick one from the gallery, and switch
 * between front and rear cameras. The camera choice comes from the create argument; flipping does
 * not change this fragment but asks PostActivity to show one with the opposite choice.
 * drawCameraWithCameraRearFacing builds the camera host and the PictureTransaction that each
 * capture reuses, and the host saves each shot to a new JPEG in the public Pictures directory,
 * recording its path in currentPhotoPath. The preview is resumed and paused along with the
 * fragment.
 */
package com.alvalix.connectcom.posting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.commonsware.cwac.camera.CameraView;
import com.commonsware.cwac.camera.PictureTransaction;
import com.commonsware.cwac.camera.SimpleCameraHost;
import com.alvalix.connectcom.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import roboguice.fragment.RoboFragment;
import roboguice.util.Ln;

public class PhotoCaptureFragment extends RoboFragment {
    private CameraView cameraView;
    private PictureTransaction pictureTransaction;
    public static final String USING_BACK_CAMERA = "using_back_camera";
    /**
     * Request code for the gallery pick started below.
     */
    public static final int GALERY_REQUEST_CODE = 3422;
    private ViewGroup cameraHolder;
    private boolean usingRearCamera;
    /**
     * Set by the camera host each time it creates a photo file, as a "file:" URI string.
     */
    private String currentPhotoPath;


    /**
     * The flag is stored in the arguments, so onCreateView reads it back after recreation too.
     */
    public static PhotoCaptureFragment create(boolean rearCamerFlipActivated) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(PhotoCaptureFragment.USING_BACK_CAMERA, rearCamerFlipActivated);
        PhotoCaptureFragment fragment = new PhotoCaptureFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results, including gallery picks, are not handled here.
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.post_photo_capture, container, false);


        // Arguments come from create; a fragment built another way has none and fails here.
        usingRearCamera = getArguments().getBoolean(USING_BACK_CAMERA);


        cameraView = new CameraView(getActivity());
        // Sets the host before the view is added to the layout, and builds pictureTransaction,
        // which the capture button needs.
        drawCameraWithCameraRearFacing(usingRearCamera);
        setupInitialButtons(contentView);
        cameraHolder = ((ViewGroup) contentView.findViewById(R.id.camera_holder));
        cameraHolder.addView(cameraView);


        return contentView;
    }

    @Override
    public void onResume() {
        // Forwarding the lifecycle lets the camera view take the camera while the fragment runs
        // and give it up on pause.
        cameraView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        cameraView.onPause();
        super.onPause();
    }


    private void setupInitialButtons(final View contentView) {
        contentView.findViewById(R.id.photo_capture_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every capture reuses the transaction built with the current host. Single-shot mode
                // leaves the preview stopped after the previous shot, so start it again first.
                cameraView.restartPreview();
                cameraView.takePicture(pictureTransaction);
            }
        });
        contentView.findViewById(R.id.photo_library_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The result comes back to onActivityResult with GALERY_REQUEST_CODE.
                startActivityForResult(intent, GALERY_REQUEST_CODE);
            }
        });

        contentView.findViewById(R.id.camera_flip_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PostActivity) getActivity()).showRearCamera(!usingRearCamera);

            }
        });

    }


    private void drawCameraWithCameraRearFacing(boolean cameraShouldBeBackFacing) {
        SimpleCameraHost cameraHost = new ConnectCameraHost(getActivity(), cameraShouldBeBackFacing);
        cameraView.setHost(cameraHost);
        // Bound to this host, so a new host needs a new transaction.
        pictureTransaction = new PictureTransaction(cameraHost);
    }

    /**
     * Non-static so that createImageFile can record the file path in the fragment's
     * currentPhotoPath.
     */
    private class ConnectCameraHost extends SimpleCameraHost {
        private final boolean cameraShouldBeBackFacing;

        public ConnectCameraHost(Context _ctxt, boolean cameraShouldBeBackFacing) {
            super(_ctxt);
            this.cameraShouldBeBackFacing = cameraShouldBeBackFacing;
        }

        @Override
        public void saveImage(PictureTransaction xact, byte[] image) {
            super.saveImage(xact, image);
        }

        @Override
        public boolean useSingleShotMode() {
            return true;
        }

        @Override
        public boolean useFullBleedPreview() {
            return true;
        }

        @Override
        protected File getPhotoPath() {

            // If creating the file fails, the error is logged and null is returned to the camera
            // library.
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
                Ln.e("Error creating photo path");
            }


            return photoFile;
        }

        @Override
        protected boolean useFrontFacingCamera() {
            // The constructor flag means back-facing, so it is negated here.
            return !cameraShouldBeBackFacing;
        }

        private File createImageFile() throws IOException {
            // Create an image file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // With the pattern above the prefix is "IMG_", eight date digits, "_", six time digits
            // and a trailing "_".
            String imageFileName = "IMG_" + timeStamp + "_";
            File storageDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES);
            // createTempFile adds a unique part between prefix and ".jpg", so two shots in the
            // same second still get different files; it throws IOException if the file cannot be
            // made.
            File image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );

            // Kept with a "file:" prefix, while the plain File goes to the camera library.
            currentPhotoPath = "file:" + image.getAbsolutePath();
            return image;
        }

    }
}
