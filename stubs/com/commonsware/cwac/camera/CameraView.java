// Stand-in for CWAC-Camera (not served): a FrameLayout showing the camera preview in a SurfaceView.
// The camera is opened in onResume and released in onPause; takePicture hands the JPEG to the
// transaction's host.
package com.commonsware.cwac.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

public class CameraView extends FrameLayout implements SurfaceHolder.Callback {

    private static final String TAG = "CameraView";

    private final SurfaceView preview;
    private SimpleCameraHost host;
    private Camera camera;
    private SurfaceHolder surface;

    public CameraView(Context context) {
        super(context);
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setHost(SimpleCameraHost host) {
        this.host = host;
    }

    public void onResume() {
        if (camera != null || host == null) {
            return;
        }
        int cameraId = host.getCameraId();
        if (cameraId < 0) {
            Log.w(TAG, "No camera facing the wanted way");
            return;
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "Cannot open camera " + cameraId, e);
            return;
        }
        startPreview();
    }

    public void onPause() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void takePicture(final PictureTransaction xact) {
        if (camera == null) {
            Log.w(TAG, "takePicture without an open camera");
            return;
        }
        try {
            // The real CWAC-Camera view throws IllegalStateException when no preview has started;
            // this stub only needs an open camera and logs otherwise.
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera taken) {
                    xact.getHost().saveImage(xact, data);
                    if (camera != null && !xact.getHost().useSingleShotMode()) {
                        camera.startPreview();
                    }
                }
            });
        } catch (RuntimeException e) {
            Log.e(TAG, "Cannot take a picture", e);
        }
    }

    public void restartPreview() {
        startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    private void startPreview() {
        if (camera == null || surface == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surface);
            camera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "Cannot start the preview", e);
        }
    }
}
