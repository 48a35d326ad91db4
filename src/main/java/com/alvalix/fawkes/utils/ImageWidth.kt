/*
 * Pixel widths passed to toCloudinaryUrl, each roughly half the one before.
 */
package com.alvalix.fawkes.utils

enum class ImageWidth(val value: Int) {
  LARGE(420), MEDIUM(210), SMALL(105), TINY(55)
}
