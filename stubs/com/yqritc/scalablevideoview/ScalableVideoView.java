// Stand-in for ScalableVideoView (not served): a TextureView that plays a video with a MediaPlayer
// drawing into the view's surface (no scaling modes).
package com.yqritc.scalablevideoview;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Makes its MediaPlayer on first use and joins it to the view's Surface in whichever order the two
 * appear; a destroyed texture detaches the player and frees the Surface. Size changes are ignored.
 * Detaching from the window releases the player, which a later call recreates.
 */
public class ScalableVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    protected MediaPlayer mediaPlayer;
    private Surface surface;

    public ScalableVideoView(Context context) {
        this(context, null);
    }

    public ScalableVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScalableVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSurfaceTextureListener(this);
    }

    public void setRawData(int id) throws IOException {
        AssetFileDescriptor afd = getResources().openRawResourceFd(id);
        try {
            player().setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        } finally {
            afd.close();
        }
    }

    public void prepareAsync(MediaPlayer.OnPreparedListener listener) {
        MediaPlayer player = player();
        player.setOnPreparedListener(listener);
        player.prepareAsync();
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        player().setOnCompletionListener(listener);
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        player().setOnErrorListener(listener);
    }

    public void start() {
        player().start();
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private MediaPlayer player() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
        }
        return mediaPlayer;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }
}
