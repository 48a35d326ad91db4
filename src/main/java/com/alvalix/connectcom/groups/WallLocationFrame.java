/*
 * Shows the progress and result of a Picasso map-image load in views handed to it through setters,
 * beside a place-name view and a LocationToken that it only stores. Picasso calls onPrepareLoad
 * first, which makes the frame and its progress bar visible. It then calls onBitmapLoaded or
 * onBitmapFailed, and each of these hides the progress bar again.
 */
package com.alvalix.connectcom.groups;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvalix.connectcom.location.map.LocationToken;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Picasso Target for the map preview of a wall post's location, with the place name beside it.
 */
public class WallLocationFrame extends FrameLayout implements Target {

    /**
     * These are set from outside after the view is built. Every callback checks them for null, so
     * a load that finishes before a setter runs changes only the views already set.
     */
    private ImageView imageView;
    private ProgressBar progressBar;
    private TextView textView;
    private LocationToken locationToken;

    public WallLocationFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public LocationToken getLocationToken() {
        return locationToken;
    }

    public void setLocationToken(LocationToken locationToken) {
        this.locationToken = locationToken;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        if (imageView != null) {
            // Clearing the bitmap on failure stops an earlier image from staying on screen for a
            // location whose map failed to load.
            imageView.setImageBitmap(null);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // The frame itself is made visible here, so a frame hidden earlier appears with its
        // spinner as soon as loading starts.
        setVisibility(View.VISIBLE);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
