/*
 * Pairs aspect ratios with pixel widths and derives each pixel height.
 */
package com.alvalix.fawkes.utils

enum class ImageDimensions(val canonicalWidth: Float, val canonicalHeight: Float, val actualWidth: Int) {
    AR_16_9(16f, 9f, 720),
    AR_4_3(4f, 3f, 720),
    AR_1_1(1f, 1f, 480),
    AR_3_2(3f, 2f, 720);

    /**
     * AR_16_9 gives 720 * (9 / 16) = 405, truncated to an Int.
     */
    val actualHeight : Int
        get() = (actualWidth * (canonicalHeight / canonicalWidth)).toInt()
}
