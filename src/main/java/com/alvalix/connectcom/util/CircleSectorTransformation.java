package com.alvalix.connectcom.util;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Base of the half- and quarter-moon transformations of the group pictures: cuts the image to a
 * circle (as {@link CircleTransform}) and keeps one half or quarter of it, given as the fractions
 * of the circle's side where the kept piece starts and how much of it is kept.
 */
abstract class CircleSectorTransformation implements Transformation {

    private final float left;
    private final float top;
    private final float width;
    private final float height;
    private final String key;

    CircleSectorTransformation(float left, float top, float width, float height, String key) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.key = key;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap circle = new CircleTransform().transform(source);
        int size = circle.getWidth();
        Bitmap piece = Bitmap.createBitmap(circle, (int) (left * size), (int) (top * size),
                Math.max(1, (int) (width * size)), Math.max(1, (int) (height * size)));
        if (piece != circle) {
            circle.recycle();
        }
        return piece;
    }

    @Override
    public String key() {
        return key;
    }
}
