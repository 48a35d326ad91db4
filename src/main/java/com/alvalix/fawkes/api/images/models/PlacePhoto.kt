package com.alvalix.fawkes.api.images.models

import com.alvalix.fawkes.core.PhotoResult

// TODO: Do phototype stuff
data class PlacePhoto(
    var photoUrl: String? = null
): PhotoResult {

    /**
     * Every size getter returns the same single URL, so all sizes show one image.
     */
    override fun getPhotoUrlThumbnail(): String? {
        return photoUrl
    }

    override fun getPhotoUrlRegular(): String? {
        return photoUrl
    }

    override fun getPhotoUrlSmall(): String? {
        return photoUrl
    }

    override fun getPhotoUrlHD(): String? {
        return photoUrl
    }

    /**
     * Fixed value, never read from the photo; always 0.50 whatever photoUrl holds.
     */
    override fun getAspectRatio(): Float? {
        return 0.50f
    }
}
