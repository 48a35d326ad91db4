/*
 * Canonical dimensions set the UCrop aspect ratio, and actual dimensions cap the result size.
 */
package com.alvalix.fawkes.utils.extensions

import com.alvalix.fawkes.utils.ImageDimensions
import com.yalantis.ucrop.UCrop

fun UCrop.withImageDimensions(imageDimensions: ImageDimensions): UCrop {
    return this
            .withAspectRatio(imageDimensions.canonicalWidth, imageDimensions.canonicalHeight)
            .withMaxResultSize(imageDimensions.actualWidth, imageDimensions.actualHeight)
}
