/*
 * Picasso transformation that turns a profile photo into a map marker. It crops the photo to a
 * circle and draws that circle onto a scaled marker graphic, blue for RTL tokens and pink
 * otherwise. Sizes come from dimension resources read once in the constructor.
 */
package com.alvalix.connectcom.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.location.map.LocationToken;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.squareup.picasso.Transformation;

public class LocationMapFragmentTransformation implements Transformation {
    private int currentHeight;
    private int currentWidth;
    private int currentProfilePictureDiameter;
    private int offsetY;
    private final LocationToken.Type type;
    private final Context context;

    public LocationMapFragmentTransformation(LocationToken.Type type, Context context) {
        this.type = type;
        this.context = context;
        // getDimension returns pixels already scaled for the screen; the cast truncates the
        // fraction.
        this.currentHeight = (int) context.getResources().getDimension(R.dimen.map_marker_graphic_large_height);
        this.currentWidth = (int) context.getResources().getDimension(R.dimen.map_marker_graphic_large_width);
        this.currentProfilePictureDiameter = (int) context.getResources()
                .getDimension(R.dimen.map_marker_selected_photo_diameter);
        // The marker offset is stored as a plain integer, so it is multiplied by the density here
        // to become pixels.
        this.offsetY = (int) ((float) context.getResources().getInteger(R.integer.marker_offset)
                * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Paints an opaque white circle, then draws the scaled photo with SRC_IN so that only pixels
     * inside the circle survive. The radius is width / 2, so a non-square size gives a circle
     * fitted to the width. The input is recycled only when scaling produced a new bitmap, because
     * createScaledBitmap can return the input itself when the size already matches.
     */
    public static Bitmap drawInCircle(final Bitmap input, final int width, final int height) {

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xffffffff);
        canvas.drawCircle(width / 2, height / 2, width / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        final Rect rect = new Rect(0, 0, width, height);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(input, width, height, false);
        if ((input != scaledBitmap) && (null != input) && !input.isRecycled()) {
            input.recycle();
        }
        canvas.drawBitmap(scaledBitmap, null, rect, paint);
        return output;
    }

    @Override
    public Bitmap transform(final Bitmap source) {

        // The source may already be recycled inside drawInCircle, so the isRecycled check keeps it
        // from being recycled twice.
        final Bitmap circleSource = drawInCircle(source,
                this.currentProfilePictureDiameter,
                this.currentProfilePictureDiameter);
        if (!source.isRecycled()) {
            source.recycle();
        }

        Bitmap bitmap = BitmapFactoryInstrumentation.decodeResource(context.getResources(), this.type.equals(LocationToken.Type.RTL) ? R.drawable.icon_map_marker_blue : R.drawable.icon_map_marker_pink);

        final Bitmap scaledArrow = Bitmap.createScaledBitmap(bitmap,
                this.currentWidth,
                this.currentHeight, false);
        // Canvas needs a mutable bitmap, and a decoded resource is not one, so when scaling hands
        // back the same instance it is copied as mutable ARGB_8888.
        final Bitmap locationArrow = scaledArrow != bitmap ? scaledArrow
                : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap != locationArrow && null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        final Canvas canvas = new Canvas(locationArrow);
        final Rect rect = new Rect(0, 0, circleSource.getWidth(), circleSource.getHeight());
        // This centres the circle horizontally and raises it by offsetY from the vertical centre.
        // For example, a 100x120 marker with a 60 px circle and an offsetY of 10 gives left 20 and
        // top 60 - 30 - 10 = 20.
        rect.offset((locationArrow.getWidth() - circleSource.getWidth()) / 2, (locationArrow.getHeight() / 2) - (circleSource.getHeight() / 2) - offsetY);
        canvas.drawBitmap(circleSource, null, rect, null);
        if ((null != circleSource) && !circleSource.isRecycled()) {
            circleSource.recycle();
        }
        return locationArrow;
    }

    @Override
    public String key() {
        // Picasso caches transformed results by this key, so including the type keeps blue and
        // pink markers of the same photo apart.
        return "LocationMapFragmentTransformation" + this.type;
    }
}
