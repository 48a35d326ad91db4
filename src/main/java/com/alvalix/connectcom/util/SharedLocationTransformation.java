/*
 * Picasso Transformation that turns a picture into a map marker bitmap. The picture is scaled and
 * cropped to a 190-pixel circle, then drawn onto a 220 by 260 marker drawable chosen by the
 * LocationToken type. The input bitmap is recycled and the composite is returned, as Picasso
 * expects when a transformation creates a new bitmap.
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

public class SharedLocationTransformation implements Transformation {
    public static final int MAP_PROFILE_PICTURE_DIAMETER = 190;
    public static final int MAP_MARKER_WIDTH = 220;
    public static final int MAP_MARKER_HEIGHT = 260;
    /**
     * Used only to decode the marker drawable from resources.
     */
    private Context context;
    private LocationToken locationToken;

    public SharedLocationTransformation(Context context, LocationToken locationToken) {
        this.context = context;
        this.locationToken = locationToken;
    }

    // Scales the bitmap to the given size and crops it to a circle
    public static Bitmap drawInCircle(Bitmap bitmap, int width, int height) {
        // Centre and radius come from the integer halves of width and height, so with 190 both are
        // 95. SRC_IN then keeps the scaled picture only where the white circle was drawn, which
        // leaves the corners transparent.
        Bitmap targetBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(targetBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(android.graphics.Color.WHITE);
        canvas.drawCircle((float)(width / 2),
                          (float)(height / 2),
                          (float)(width / 2), paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        Rect destinationRect = new Rect(0, 0, width, height);
        canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, width, height, false), null, destinationRect, paint);

        return targetBitmap;
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {

        Bitmap circleBitmap = drawInCircle(bitmap, MAP_PROFILE_PICTURE_DIAMETER, MAP_PROFILE_PICTURE_DIAMETER);
        // The RTL type gets icon_map_marker_blue, and every other type gets icon_map_marker_pink.
        Bitmap markerBitmap = BitmapFactoryInstrumentation.decodeResource(context.getResources(),
                                                           (locationToken.type.equals(LocationToken.Type.RTL) ?
                                                            R.drawable.icon_map_marker_blue :
                                                            R.drawable.icon_map_marker_pink));
        Bitmap compositeBitmap = Bitmap.createScaledBitmap(markerBitmap, MAP_MARKER_WIDTH, MAP_MARKER_HEIGHT, false);
        if (compositeBitmap == markerBitmap) {
            // Already 220x260: the decoded resource is immutable, so draw on a mutable copy.
            compositeBitmap = markerBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        Canvas canvas = new Canvas(compositeBitmap);
        Rect destinationRect = new Rect(0,
                                        0,
                                        circleBitmap.getWidth(),
                                        circleBitmap.getHeight());
        // Centres the circle horizontally and lifts it 22 pixels above the vertical centre. x =
        // (220 - 190) / 2 = 15 and y = 130 - 95 - 22 = 13, so the circle fills the rectangle from
        // (15, 13) to (205, 203).
        destinationRect.offset((compositeBitmap.getWidth() - circleBitmap.getWidth()) / 2,
                               compositeBitmap.getHeight() / 2
                                - circleBitmap.getHeight() / 2
                                - 22);

        canvas.drawBitmap(circleBitmap, null, destinationRect, null);
        // Recycled only after drawInCircle has drawn from it. Picasso requires the source to be
        // recycled when a different bitmap is returned.
        bitmap.recycle();
        return compositeBitmap;
    }

    /**
     * Key includes the token type, so Picasso's cache keeps separate entries for each marker
     * colour.
     */
    @Override
    public String key() {
        return "SharedLocationTransformation(" + locationToken.type + ")";
    }
}
