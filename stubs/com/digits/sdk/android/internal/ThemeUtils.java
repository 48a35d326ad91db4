// Stand-in for the Digits SDK (phone sign-in, not served): colour helpers.
package com.digits.sdk.android.internal;

import android.graphics.Color;

public class ThemeUtils {

    /** True when the colour's perceived brightness is above half. */
    public static boolean isLightColor(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5;
    }

    /** The overlay colour drawn with the given opacity over the primary colour. */
    public static int calculateOpacityTransform(double opacity, int overlayColor, int primaryColor) {
        int red = (int) Math.round(opacity * Color.red(overlayColor) + (1 - opacity) * Color.red(primaryColor));
        int green = (int) Math.round(opacity * Color.green(overlayColor) + (1 - opacity) * Color.green(primaryColor));
        int blue = (int) Math.round(opacity * Color.blue(overlayColor) + (1 - opacity) * Color.blue(primaryColor));
        return Color.rgb(red, green, blue);
    }
}
