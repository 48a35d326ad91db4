/*
 * Colors the fragment's status bar from a generated Palette, reaching the fragment through the
 * image-loaded callback it holds; a null palette or any exception is only logged.
 */
package com.alvalix.fawkes.fragments

import android.graphics.Color
import android.support.v7.graphics.Palette
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.utils.extensions.setStatusBarColor
import timber.log.Timber

class PaletteListener(private val callback: EventImageLoadedCallback) : Palette.PaletteAsyncListener {
    override fun onGenerated(palette: Palette?) {
        try {
            if (palette == null) {
                Timber.w("[PALETTE] Palette was null")
            } else {
                var color = palette.getDarkVibrantColor(Constants.COLOR_STATUS_BAR_DEFAULT)
                // Pure black counts as unusable, so the muted swatch is tried next; each lookup
                // returns the default constant when its swatch is missing.
                if (color == Color.BLACK) {
                    color = palette.getMutedColor(Constants.COLOR_STATUS_BAR_DEFAULT)
                }
                callback.fragment.setStatusBarColor(color)
            }
        } catch (t: Throwable) {
            Timber.e(t, "[PALETTE] Error using Palette to color the status bar")
        }
    }

}
