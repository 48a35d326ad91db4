package com.alvalix.fawkes.utils

/**
 * Placeholders of the photo URL templates of stream documents.
 */
private const val WIDTH_PLACEHOLDER = "{width}"
private const val HEIGHT_PLACEHOLDER = "{height}"

/**
 * Fills the size placeholders of a photo URL template with the size of a cover photo (3:2),
 * e.g. ".../photo?w={width}&h={height}" becomes ".../photo?w=720&h=480". A URL without
 * placeholders comes back unchanged, and null stays null.
 */
fun String?.fillOutUrlTemplate(): String? {
    return this
        ?.replace(WIDTH_PLACEHOLDER, ImageDimensions.AR_3_2.actualWidth.toString())
        ?.replace(HEIGHT_PLACEHOLDER, ImageDimensions.AR_3_2.actualHeight.toString())
}
