package com.alvalix.fawkes.fragments

import android.graphics.Bitmap
import android.support.v7.graphics.Palette

import com.alvalix.fawkes.utils.extensions.resetStatusBarColor

/**
 * Tints the status bar from the loaded event image, or resets it when there is no image.
 */
internal class LoadEventImageAction(val fragment: CaptureFragment) : (Bitmap?) -> Unit {

    override fun invoke(bitmap: Bitmap?) {
        if (bitmap == null) {
            fragment.resetStatusBarColor()
        } else {
            // The colours are extracted asynchronously, so the status bar changes only when the
            // listener is called.
            Palette.from(bitmap).generate(PaletteGeneratedListener(this))
        }
    }
}
