package extensions

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

import java.io.File
import java.io.FileOutputStream

import timber.log.Timber

/**
 * Prefix and extension of the photo files the app makes, and the MIME type it asks pickers for.
 */
const val DEFAULT_PREFIX = "IMG_"
const val JPG_EXTENSION = ".jpg"
const val IMAGE_INTENT_TYPE = "image/*"

/**
 * The file system path of the picture behind this Uri: a file Uri's own path, or for content
 * (and document) Uris the path the media store gives. A content Uri without such a path is copied
 * into the cache directory and the copy's path is returned. Null when nothing can be read.
 */
@JvmName("uriGetRealPath")
fun Uri?.getRealPath(context: Context?): String? {
    val uri = this ?: return null
    try {
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            return uri.path
        }
        if (context == null || ContentResolver.SCHEME_CONTENT != uri.scheme) {
            return null
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            documentPath(context, uri)?.let { return it }
        } else {
            queryDataColumn(context, uri, null, null)?.let { return it }
        }
        return copyToCache(context, uri)
    } catch (t: Throwable) {
        Timber.e(t, "[PHOTO] Error getting the path of $uri")
        return null
    }
}

fun getRealPath(uri: Uri?, context: Context?): String? = uri.getRealPath(context)

/**
 * Saves the bitmap as a JPEG file in the cache directory and returns its Uri; null on failure.
 */
fun Bitmap.save(context: Context?): Uri? {
    if (context == null) return null
    return try {
        val file = File.createTempFile(DEFAULT_PREFIX, JPG_EXTENSION, context.cacheDir)
        FileOutputStream(file).use { stream ->
            if (!compress(Bitmap.CompressFormat.JPEG, 90, stream)) {
                throw IllegalStateException("The bitmap could not be compressed")
            }
        }
        Uri.fromFile(file)
    } catch (t: Throwable) {
        Timber.e(t, "[PHOTO] Error saving a bitmap")
        null
    }
}

/**
 * A copy of this drawable tinted with the color; the drawable itself is left as it was.
 */
@JvmName("drawableWithTint")
fun Drawable.withTint(color: Int): Drawable {
    val tinted = constantState?.newDrawable()?.mutate() ?: mutate()
    tinted.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    return tinted
}

fun withTint(drawable: Drawable, color: Int): Drawable = drawable.withTint(color)

private fun documentPath(context: Context, uri: Uri): String? {
    val documentId = DocumentsContract.getDocumentId(uri)
    return when (uri.authority) {
        "com.android.externalstorage.documents" -> {
            val parts = documentId.split(":")
            if (parts.size == 2 && "primary".equals(parts[0], ignoreCase = true)) {
                Environment.getExternalStorageDirectory().absolutePath + "/" + parts[1]
            } else null
        }
        "com.android.providers.downloads.documents" -> {
            documentId.toLongOrNull()?.let { id ->
                val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id)
                queryDataColumn(context, contentUri, null, null)
            }
        }
        "com.android.providers.media.documents" -> {
            val parts = documentId.split(":")
            val contentUri = when (parts.getOrNull(0)) {
                "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                else -> null
            }
            contentUri?.let { queryDataColumn(context, it, "_id=?", arrayOf(parts.getOrElse(1) { "" })) }
        }
        else -> queryDataColumn(context, uri, null, null)
    }
}

@Suppress("DEPRECATION")
private fun queryDataColumn(context: Context, uri: Uri, selection: String?, selectionArgs: Array<String>?): String? {
    val column = MediaStore.MediaColumns.DATA
    context.contentResolver.query(uri, arrayOf(column), selection, selectionArgs, null)?.use { cursor ->
        val index = cursor.getColumnIndex(column)
        if (index >= 0 && cursor.moveToFirst()) {
            return cursor.getString(index)
        }
    }
    return null
}

private fun copyToCache(context: Context, uri: Uri): String? {
    val input = context.contentResolver.openInputStream(uri) ?: return null
    return input.use { source ->
        val file = File.createTempFile(DEFAULT_PREFIX, JPG_EXTENSION, context.cacheDir)
        FileOutputStream(file).use { target -> source.copyTo(target) }
        file.absolutePath
    }
}
