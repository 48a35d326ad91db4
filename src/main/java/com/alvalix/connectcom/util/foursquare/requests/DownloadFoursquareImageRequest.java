/*
 * Turns a downloaded bitmap into a 200x200 circular image. The constructor hands a BitmapStyler to
 * the ImageDownloader superclass. Its styleBitmap paints a white disc, then draws the source over
 * the whole square with SRC_IN, so only the pixels inside the disc remain.
 */
package com.alvalix.connectcom.util.foursquare.requests;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.alvalix.connectcom.util.ImageDownloader;

/**
 * Downloads and styles a foursquare photo to a circular cropped version of the original
 */
public class DownloadFoursquareImageRequest extends ImageDownloader
{
    public DownloadFoursquareImageRequest()
    {
        super(new BitmapStyler());
    }

    private static class BitmapStyler implements BitmapStylerInterface
    {
        private static final int IMAGE_WIDTH = 200;
        private static final int IMAGE_HEIGHT = 200;

        @Override
        public Bitmap styleBitmap(Bitmap newBitmap)
        {
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            Bitmap output = Bitmap.createBitmap(IMAGE_WIDTH, IMAGE_HEIGHT, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(output);

            final Rect rect = new Rect(0, 0, IMAGE_WIDTH, IMAGE_HEIGHT);

            // This centres a radius-100 disc at (100,100), filling the square's inscribed circle.
            // It must be drawn before the xfermode is set, because SRC_IN keeps source pixels only
            // where the destination already has alpha.
            canvas.drawCircle(IMAGE_WIDTH / 2, IMAGE_HEIGHT / 2, IMAGE_WIDTH / 2, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // A null source rect scales the whole bitmap into the 200x200 rect, so a non-square
            // photo is stretched rather than cropped.
            canvas.drawBitmap(newBitmap, null, rect, paint);

            return output;
        }
    }
}
