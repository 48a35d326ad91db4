package com.alvalix.fawkes.utils

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

/**
 * Converts density-independent pixels to whole pixels with the context's display metrics (the
 * system's when there is no context), rounding to the nearest pixel.
 */
fun fromDpToPx(context: Context?, dp: Float): Int {
    val metrics = context?.resources?.displayMetrics ?: Resources.getSystem().displayMetrics
    return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics))
}

@JvmName("contextFromDpToPx")
fun Context?.fromDpToPx(dp: Float): Int = fromDpToPx(this, dp)
