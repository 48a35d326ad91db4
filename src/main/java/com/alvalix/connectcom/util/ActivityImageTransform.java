package com.alvalix.connectcom.util;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Scales an activity picture down, keeping its proportions, so that it fits in the given width and
 * height; a picture that already fits is kept as it is.
 */
public class ActivityImageTransform implements Transformation {

    private final int maxWidth;
    private final int maxHeight;

    public ActivityImageTransform(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        float scale = Math.min((float) maxWidth / source.getWidth(), (float) maxHeight / source.getHeight());
        if (scale >= 1f) {
            return source;
        }
        Bitmap result = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "activity_image_" + maxWidth + "x" + maxHeight;
    }
}
