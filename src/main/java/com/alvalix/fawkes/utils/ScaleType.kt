/*
 * Two scale modes, center crop or center inside, for callers.
 */
package com.alvalix.fawkes.utils

enum class ScaleType {
    CENTER_CROP,
    CENTER_INSIDE
}
