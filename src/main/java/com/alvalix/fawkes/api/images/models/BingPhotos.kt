/*
 * Models an image search response as a list of items, and each item presents its URLs and size
 * through PhotoResult.
 */
package com.alvalix.fawkes.api.images.models

import com.alvalix.fawkes.core.PhotoResult

data class BingPhotos(val value: List<Item>) {
    /**
     * Maps two URLs onto four sizes: thumbnail and small both return thumbnailUrl, while regular
     * and HD both return contentUrl.
     */
    data class Item(var contentUrl: String? = null,
                    var width: Int? = null,
                    var height: Int? = null,
                    var thumbnailUrl: String? = null) : PhotoResult {

        override val aspectRatio: Float? get() {
            // Returns width over height, so 1600 by 900 gives about 1.78. The result is null when
            // either dimension is missing.
            if (height == null || width == null) {
                return null
            }
            return width!!.toFloat() / height!!.toFloat()
        }

        override val photoUrlThumbnail: String? get() {
            return thumbnailUrl
        }

        override val photoUrlRegular: String? get() {
            return contentUrl
        }

        override val photoUrlSmall: String? get() {
            return thumbnailUrl
        }

        override val photoUrlHD: String? get() {
            return contentUrl
        }
    }
}
