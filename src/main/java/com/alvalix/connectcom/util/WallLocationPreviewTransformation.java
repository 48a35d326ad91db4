/*
 * A Picasso transformation that copies the source image into a mutable bitmap and draws the arrow
 * and drop markers near its center. It then cuts 100 pixels off the bottom. The intermediate
 * bitmaps are recycled, so only the cropped result stays alive.
 */
package com.alvalix.connectcom.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.squareup.picasso.Transformation;

import roboguice.util.Ln;

public class WallLocationPreviewTransformation implements Transformation {

    public final Bitmap locationArrow;
    public final Bitmap locationDrop;

    public WallLocationPreviewTransformation(Bitmap locationArrow, Bitmap locationDrop) {
        this.locationArrow = locationArrow;
        this.locationDrop = locationDrop;
    }

    @Override
    public Bitmap transform(Bitmap source) {

        if (source == null){
            Ln.e("Trying to transform null bitmap");
        }
        else
        {
            // The copy is mutable so that a Canvas can draw on it. The source is recycled once
            // copied, as Picasso expects when a transformation returns a new bitmap.
            Bitmap result = source.copy(source.getConfig(), true);

            if (source != null && source != result) {
                if (!source.isRecycled()) {
                    source.recycle();
                }
            }
            Canvas canvas = new Canvas(result);

            android.graphics.Rect locationMarkerRect = new Rect(0,0,locationArrow.getWidth(),locationArrow.getHeight());

            // For a 400x300 image and a 40x60 arrow, x is (360/2)+1 = 181 and y is 150-60+8 = 98.
            // The arrow then spans 181..221 by 98..158, and the drop's top-left sits at 200,117.
            int locationMarkerWidthOffset = ((result.getWidth() - locationArrow.getWidth())/2) + 1;
            int locationMarkerHeightOffset = (result.getHeight()/2) - locationArrow.getHeight() + 8;

            locationMarkerRect.offset(locationMarkerWidthOffset, locationMarkerHeightOffset);

            canvas.drawBitmap(locationArrow,null,locationMarkerRect,null);

            android.graphics.Rect locationDropRect = new Rect(0,0,locationDrop.getWidth(),locationDrop.getHeight());
            locationDropRect.offset(locationMarkerWidthOffset + 19, locationMarkerHeightOffset + 19);

            canvas.drawBitmap(locationDrop,null,locationDropRect,null);

            // The image height must exceed 100 pixels, since createBitmap rejects a zero or
            // negative height.
            source = cropBottom(result); // crop off the bottom 100 pixels

        }

        // Null input comes back as null after logging.
        return source;
    }

    private static Bitmap cropBottom(Bitmap srcBmp){
        Bitmap dstBmp = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight()-100);
        if (dstBmp != srcBmp && srcBmp != null) {
            if(!srcBmp.isRecycled()) {
                srcBmp.recycle();
            }
        }
        return dstBmp;
    }

    @Override
    public String key() {
        // Constant, so Picasso treats every instance as the same transformation when building
        // cache keys.
        return "WallLocationPreviewTransformation";
    }
}
