/*
 * Shows a picked picture through Picasso, making the frame visible when a bitmap arrives and
 * hiding it when loading fails.
 */
package com.alvalix.connectcom.groups;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Picasso Target showing the picked picture of a new wall post; hidden until a picture loads.
 */
public class WallPreviewImage extends FrameLayout implements Target {

    private ImageView imageView;

    public WallPreviewImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // imageView is used without a null check, so setImageView must run before any load
        // completes.
        imageView.setImageBitmap(bitmap);
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        setVisibility(View.GONE);
    }

    /**
     * Nothing happens while loading, so the frame keeps its current visibility until a result
     * arrives.
     */
    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
