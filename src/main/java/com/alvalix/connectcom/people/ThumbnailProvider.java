/*
 * Declares a single method that returns a thumbnail Bitmap.
 */
package com.alvalix.connectcom.people;

import android.graphics.Bitmap;

public interface ThumbnailProvider {
    public Bitmap getThumbnail();
}
