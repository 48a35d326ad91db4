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
         * These start null and change only through the setters below. They sit outside the primary
         * constructor, so the data class's equals, hashCode, copy and toString ignore them.
         */
        private var photoUrlHD: String? = null
        private var photoUrlRegular: String? = null
        private var photoUrlSmall: String? = null
        private var photoUrlThumbnail: String? = null

        override fun getPhotoUrlThumbnail(): String? {
            return photoUrlThumbnail
        }

        fun setPhotoUrlThumbnail(photoUrlThumbnail: String?) {
            this.photoUrlThumbnail = photoUrlThumbnail
        }

        override fun getPhotoUrlRegular(): String? {
            return photoUrlRegular
        }

        fun setPhotoUrlRegular(photoUrlRegular: String?) {
            this.photoUrlRegular = photoUrlRegular
        }

        override fun getPhotoUrlSmall(): String? {
            return photoUrlSmall
        }

        fun setPhotoUrlSmall(photoUrlSmall: String?) {
            this.photoUrlSmall = photoUrlSmall
        }

        override fun getPhotoUrlHD(): String? {
            return photoUrlHD
        }

        fun setPhotoUrlHD(photoUrlHD: String?) {
            this.photoUrlHD = photoUrlHD
        }

        /**
         * Same ratio as BingPhotos: width over height, null when either is missing. Both are vals,
         * so the null check lets them be used without !!.
         */
        override fun getAspectRatio(): Float? {
            if (height == null || width == null) {
                return null
            }
            return width.toFloat() / height.toFloat()
        }
    }
}
