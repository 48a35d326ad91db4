package com.alvalix.fawkes.utils

/**
 * A width and a height in pixels.
 */
data class Dimensions(val width: Int, val height: Int)
