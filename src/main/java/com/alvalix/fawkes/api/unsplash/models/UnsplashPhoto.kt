/*
 * Maps one Unsplash search result from JSON and presents it as a PhotoResult, so callers read its
 * image URLs and aspect ratio the same way as other photo sources. Every field is nullable, and
 * each derived value is null whenever its source is missing.
 */
package com.alvalix.fawkes.api.unsplash.models

import com.alvalix.fawkes.core.PhotoResult
import com.google.gson.annotations.SerializedName

/**
 * A photo found on Unsplash, with the URLs of its sizes.
 */
data class UnsplashPhoto(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("width")
    val width: Int? = null,
    @SerializedName("height")
    val height: Int? = null,
    @SerializedName("color")
    val color: String? = null,
    @SerializedName("urls")
    val urls: Urls? = null
) : PhotoResult {

    /**
     * The URLs of the photo's sizes; a missing Urls object makes all four URL getters null.
     */
    data class Urls(
        @SerializedName("raw")
        val raw: String? = null,
        @SerializedName("full")
        val full: String? = null,
        @SerializedName("regular")
        val regular: String? = null,
        @SerializedName("small")
        val small: String? = null,
        @SerializedName("thumb")
        val thumb: String? = null
    )

    override val photoUrlThumbnail: String?
        get() = urls?.thumb

    override val photoUrlRegular: String?
        get() = urls?.regular

    override val photoUrlSmall: String?
        get() = urls?.small

    /**
     * The HD URL is Unsplash's "full" size; "raw" is never exposed.
     */
    override val photoUrlHD: String?
        get() = urls?.full

    /**
     * Width over height; null when either is unknown or the height is 0.
     */
    override val aspectRatio: Float?
        get() {
            val w = width ?: return null
            val h = height ?: return null
            // Float division keeps the fraction: 1600 by 900 gives about 1.78 rather than the
            // integer 1. Checking for 0 first avoids returning Infinity.
            return if (h == 0) null else w.toFloat() / h.toFloat()
        }
}
