package com.alvalix.connectcom.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversions and sizes for images.
 */
public class ConnectImageUtils {

    private ConnectImageUtils() {
    }

    /**
     * Density-independent pixels to pixels, rounded; 10dp on a 2x screen gives 20.
     */
    public static int dipToPixels(Context context, float dip) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Pixels to density-independent pixels, rounded; 240px on a 2x screen gives 120.
     */
    public static int pixelsToDip(Context context, int pixels) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(pixels / (density > 0 ? density : 1f));
    }

    /**
     * The height that keeps the aspect ratio when an actualWidth x actualHeight image is scaled to
     * bitmapWidth; at least 1. A 400x300 image scaled to 200 wide gives 150. An image of unknown
     * size keeps the new width as its height.
     */
    public static int getToFitHeightFromWidth(int actualHeight, int actualWidth, int bitmapWidth) {
        if (actualWidth <= 0 || actualHeight <= 0) {
            return Math.max(bitmapWidth, 1);
        }
        return Math.max(Math.round((float) actualHeight * bitmapWidth / actualWidth), 1);
    }
}
