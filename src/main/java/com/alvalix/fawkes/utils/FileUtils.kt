package com.alvalix.fawkes.utils

import android.content.Context
import android.net.Uri

import extensions.getRealPath

import java.io.File

/**
 * Deletes the files behind the given photo URIs.
 */
fun clearPhotoPaths(photoPaths: List<Uri?>, context: Context) {
    for (uri in photoPaths) {
        val pathName = uri?.getRealPath(context).toString()
        val file = File(pathName)
        // The result of delete() is ignored, so missing files are skipped silently.
        file.delete()
    }
}

// Receiver form used by some callers.
@JvmName("clearPhotoPathsOfListUri") fun List<Uri?>.clearPhotoPaths(context: Context): Unit = clearPhotoPaths(this, context)
