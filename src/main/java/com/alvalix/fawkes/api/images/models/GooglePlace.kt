/*
 * Models a place-details response whose result carries an address, a phone number, an id and photo
 * entries, and each photo entry serves as a PhotoResult. Only the height, width and photo
 * reference come from the response. The four URLs start null and stay null until the matching
 * setter is called, so they must be filled in before they are read.
 */
package com.alvalix.fawkes.api.images.models

import com.alvalix.fawkes.core.PhotoResult
import com.google.gson.annotations.SerializedName

data class GooglePlace(val result: Result? = null) {
    data class Result(val formattedAddress: String? = null,
                      val formattedPhoneNumber: String? = null,
                      val id: String? = null,
                      val photos: List<ResultPhoto>? = null)

    data class ResultPhoto(
            val height: Int? = null,
            @SerializedName("photo_reference")
            val photoReference: String? = null,
            val width: Int? = null) : PhotoResult {

        /**
         * These back the four URL getters. Because they are declared in the class body rather than
         * the constructor, the data class's equals, hashCode, toString and copy leave them out.
         */
        private var photoUrlHDValue: String? = null
        private var photoUrlRegularValue: String? = null
        private var photoUrlSmallValue: String? = null
        private var photoUrlThumbnailValue: String? = null

        override val photoUrlThumbnail: String? get() {
            return photoUrlThumbnailValue
        }

        fun setPhotoUrlThumbnail(photoUrlThumbnail: String?) {
            this.photoUrlThumbnailValue = photoUrlThumbnail
        }

        override val photoUrlRegular: String? get() {
            return photoUrlRegularValue
        }

        fun setPhotoUrlRegular(photoUrlRegular: String?) {
            this.photoUrlRegularValue = photoUrlRegular
        }

        override val photoUrlSmall: String? get() {
            return photoUrlSmallValue
        }

        fun setPhotoUrlSmall(photoUrlSmall: String?) {
            this.photoUrlSmallValue = photoUrlSmall
        }

        override val photoUrlHD: String? get() {
            return photoUrlHDValue
        }

        fun setPhotoUrlHD(photoUrlHD: String?) {
            this.photoUrlHDValue = photoUrlHD
        }

        override val aspectRatio: Float? get() {
            // Returns width over height, so 400 by 300 gives about 1.33. The result is null when
            // either dimension is absent.
            if (height == null || width == null) {
                return null
            }
            return width.toFloat() / height.toFloat()
        }
    }
}
