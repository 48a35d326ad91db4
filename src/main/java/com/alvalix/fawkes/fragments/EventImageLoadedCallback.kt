package com.alvalix.fawkes.fragments

import android.graphics.Bitmap
import android.support.v7.graphics.Palette

class EventImageLoadedCallback(val fragment: EventDetailsFragment) : (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        // A null bitmap leaves the status bar untouched; Palette reports asynchronously to
        // PaletteListener.
        if (bitmap != null) {
            // Create the Palette object and pass the listener that colors the status bar
            Palette.from(bitmap)
                    .generate(PaletteListener(this))
        }
    }
}
