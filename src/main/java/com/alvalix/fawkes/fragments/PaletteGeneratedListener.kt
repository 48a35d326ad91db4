/*
 * Receives the palette generated for LoadEventImageAction's image and tints that action's fragment
 * status bar from it.
 */
package com.alvalix.fawkes.fragments

import android.graphics.Color
import android.support.v7.graphics.Palette

import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.utils.extensions.setStatusBarColor

internal class PaletteGeneratedListener(private val action: LoadEventImageAction) : Palette.PaletteAsyncListener {

    override fun onGenerated(palette: Palette) {
        var color = palette.getDarkVibrantColor(
                Constants.COLOR_STATUS_BAR_DEFAULT)
        // Fall back to the muted colour if the dark vibrant one is black.
        if (color == Color.BLACK) {
            color = palette.getMutedColor(Constants.COLOR_STATUS_BAR_DEFAULT)
        }
        // Either lookup returns the default status bar colour when the palette lacks that swatch.
        action.fragment.setStatusBarColor(color)
    }
}
