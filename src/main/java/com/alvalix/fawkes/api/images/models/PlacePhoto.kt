/*
 * Adapts a single photo URL to PhotoResult, returning that same photoUrl for every size variant,
 * together with a fixed aspect ratio.
 */
package com.alvalix.fawkes.api.images.models

import com.alvalix.fawkes.core.PhotoResult

// TODO: Do phototype stuff
data class PlacePhoto(
    var photoUrl: String? = null
): PhotoResult {

    override val photoUrlThumbnail: String? get() {
        return photoUrl
    }

    override val photoUrlRegular: String? get() {
        return photoUrl
    }

    override val photoUrlSmall: String? get() {
        return photoUrl
    }

    override val photoUrlHD: String? get() {
        return photoUrl
    }

    /**
     * Fixed at 0.5 whatever photoUrl holds.
     */
    override val aspectRatio: Float? get() {
        return 0.50f
    }
}
