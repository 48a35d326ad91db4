/*
 * Downscales a photo on disk to fit a target size and saves the result as a JPEG temp file. It
 * also builds the camera and gallery intents and rewrites remote image addresses to go through the
 * Cloudinary fetch prefix. On the resize path, autoResizeImage calls decodeDownsampledBitmap,
 * which defers decodeDownsampledBitmapBlocking. That function reads the image bounds, picks a
 * power-of-two sample size, decodes, computes cover dimensions, scales and saves. The intent and
 * URL helpers stand alone and share only APP_TAG and the imported constants.
 */
package com.alvalix.fawkes.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapFactory.Options
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.alvalix.fawkes.utils.extensions.executeOnBackground
import extensions.DEFAULT_PREFIX
import extensions.IMAGE_INTENT_TYPE
import extensions.JPG_EXTENSION
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import rx.Observable
import timber.log.Timber

/**
 * Appended to the source file name to form the temp-file prefix of a resized image.
 */
const val SUFFIX_IMAGE_NAME = "_scaled"
/**
 * Names both the subfolder under the app's external Pictures directory and the log tag for photo
 * caching; only this file can reassign it.
 */
var APP_TAG: String = "ACCESS_CAMERA"
  private set

/**
 * Followed directly by the width value and a slash, then the full image address; see
 * toCloudinaryUrl.
 */
private var CLOUDINARY_PREFIX = "http://res.cloudinary.com/YOUR_CLOUD_NAME/image/fetch/w_"


/**
 * The target size comes from the 3:2 entry of ImageDimensions; the Observable emits either a new
 * temp path or sourcePath itself when no downscale is needed.
 */
fun autoResizeImage(sourcePath: String, tempDirectory: String): Observable<String> {
  return decodeDownsampledBitmap(sourcePath, tempDirectory, ImageDimensions.AR_3_2.actualWidth, ImageDimensions.AR_3_2.actualHeight)
}

private fun decodeDownsampledBitmap(sourcePath: String, tempDirectory: String, requiredWidth: Int, requiredHeight: Int): Observable<String> {
  // These checks throw at call time, before any Observable exists, so bad arguments never reach a
  // subscriber.
  if (requiredWidth <= 0 || requiredHeight <= 0 || sourcePath.isEmpty()) {
    throw IllegalArgumentException()
  }
  // defer postpones the decode and the file write until subscription, so each subscriber repeats
  // the work and gets its own temp file.
  return Observable.defer {
    val resultingPath = decodeDownsampledBitmapBlocking(sourcePath, tempDirectory, requiredWidth, requiredHeight)
    Observable.just(resultingPath)
  }.executeOnBackground()
}

@Throws(IOException::class, IllegalArgumentException::class)
private fun save(bitmap: Bitmap, fileName: String, directory: File): String {
  if (fileName.isEmpty()) {
    throw IllegalArgumentException("fileName is empty")
  }
  var stream: FileOutputStream? = null
  try {
    // Kotlin's createTempFile inserts a random part and, with a null suffix, uses the default .tmp
    // ending, so repeated saves of the same source never overwrite each other.
    val outputFile = createTempFile(fileName, null, directory)
    stream = FileOutputStream(outputFile)
    // JPEG at quality 90; compress returns false instead of throwing, so a failure is turned into
    // an IOException here.
    val wasCompressedSuccessfully: Boolean = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)
    if (!wasCompressedSuccessfully) {
      throw IOException()
    }
    Timber.d("[PHOTO] The size of the resized image is ${outputFile.length()}")
    return outputFile.absolutePath

  } finally {
    // Closing in finally releases the stream both after success and when compression or logging
    // throws.
    stream?.close()
  }
}

/**
 * BlockingThread. All actions are done on the same thread. Best to run it on the background thread
 * @throws IllegalArgumentException, NullPointerException if input parameters aren't valid, or IOException if
 * an error happens during the bitmap saving process
 */
private fun decodeDownsampledBitmapBlocking(sourcePath: String, tempDirectory: String, requiredWidth: Int, requiredHeight: Int): String {
  if (sourcePath.isEmpty()) {
    throw IllegalArgumentException("Path is empty")
  }
  val options: Options = Options()
  options.inJustDecodeBounds = true // Give us only the width and height
  // With inJustDecodeBounds set, this returns no bitmap and only fills outWidth and outHeight; for
  // an unreadable file they are -1, so the check below fails and the original path is returned.
  BitmapFactory.decodeFile(sourcePath, options)

  // Scale it if it makes sense. Otherwise, just return the original path
  if (options.outHeight > requiredHeight && options.outWidth > requiredWidth) {

    // Both sides must exceed the target; an image larger in only one direction is returned as is.
    // E.g. a 4000 x 3000 photo with a 1200 x 800 target gets sample size 2.
    options.inSampleSize = calculateInSampleSize(options, requiredWidth, requiredHeight)
    // Must be cleared, or the second decodeFile would again return only bounds.
    options.inJustDecodeBounds = false

    Timber.d("[PHOTO] Original image: ${options.outWidth} x ${options.outHeight}")
    val decodedBitmap: Bitmap = BitmapFactory.decodeFile(sourcePath, options)
    // After a sampled decode, outWidth and outHeight hold the reduced size, e.g. 2000 x 1500 for
    // sample size 2.
    Timber.d("[PHOTO] Pre-scaled image: ${options.outWidth} x ${options.outHeight}")

    val (finalWidth, finalHeight) = decodedBitmap.calculateFinalDimensions(requiredWidth, requiredHeight, ScaleType.CENTER_CROP)
    // Scales to the cover size without trimming, so in the example above the saved image is 1200 x
    // 900 rather than 1200 x 800.
    val scaledBitmap = decodedBitmap.scaleToExactDimensions(finalWidth, finalHeight)

    Timber.d("[PHOTO] Final scaled image: ${scaledBitmap.width} x ${scaledBitmap.height}")

    val name = File(sourcePath).name
    // The temp-file prefix is the source file name plus _scaled, and the file is placed in
    // tempDirectory.
    return save(scaledBitmap, name + SUFFIX_IMAGE_NAME, File(tempDirectory))
  } else {
    Timber.d("[PHOTO] Skipping extra scaling as it's not necessary")
    return sourcePath
  }
}

private fun Bitmap.calculateFinalDimensions(requiredWidth: Int, requiredHeight: Int, scaleType: ScaleType): Dimensions {
  // Only CENTER_CROP is handled; any other ScaleType throws NotImplementedError.
  when (scaleType) {
    ScaleType.CENTER_CROP -> return this.calculateFinalDimensionsCenterCrop(requiredWidth, requiredHeight)
    else -> throw NotImplementedError()
  }
}

/**
 * The capture output Uri is stored in the intent extras, where a caller can read it back after the
 * camera app returns.
 */
fun Context.getTakePhotoIntent(): Intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, this.getCachedPhotoUri())

fun Context.getCachedPhotoUri(): Uri {
  var photoFile: File? = null
  try {
    // A failure to create the APP_TAG folder is only logged; createTempFile below then throws.
    val dir: File = File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), APP_TAG)
    // create a non-existing folder
    if (!dir.exists() && !dir.mkdirs()) {
      // was unable to create folder
      Timber.tag(APP_TAG).d("Failed to create directory")
    }
    // create the photo file
    photoFile = File.createTempFile(DEFAULT_PREFIX, JPG_EXTENSION, dir)
    // The temp file only reserves a unique name: finally deletes it before the caller gets the
    // Uri, so the Uri names a file that does not exist yet.
    return Uri.fromFile(photoFile)
  } finally {
    photoFile?.delete()
  }
}

fun getSelectPhotoIntent(): Intent {
  val intent: Intent
  // Below KitKat, the generic content picker is used and limited to local files; from KitKat on,
  // the document picker with CATEGORY_OPENABLE returns only items that can be opened as streams.
  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
    intent = Intent(Intent.ACTION_GET_CONTENT).apply {
      type = IMAGE_INTENT_TYPE
      putExtra(Intent.EXTRA_LOCAL_ONLY, true)
    }
  } else {
    intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
      type = IMAGE_INTENT_TYPE
      addCategory(Intent.CATEGORY_OPENABLE)
    }
  }
  return intent
}

/**
 * Returns a size with the image's aspect ratio in which one side equals the target and the other
 * reaches at least the target, so the image covers the whole target box.
 */
private fun Bitmap.calculateFinalDimensionsCenterCrop(requiredWidth: Int, requiredHeight: Int): Dimensions {
  val currentWidth = this.width
  val currentHeight = this.height

  val imageAR = currentWidth.toDouble() / currentHeight.toDouble()
  val requiredAR = requiredWidth.toDouble() / requiredHeight.toDouble()

  // A target wider than the image fixes the width; e.g. an image of 2000 x 1500 (1.33) and a
  // target of 1200 x 800 (1.5) give 1200 x 900.
  if (requiredAR > imageAR) {
    // Case 1
    val finalWidth = requiredWidth
    val finalHeight = (finalWidth / imageAR).toInt()
    return Dimensions(finalWidth, finalHeight)
  } else {
    // Case2
    val finalHeight = requiredHeight
    // Otherwise the height is fixed; e.g. a 3000 x 1000 image (3.0) with the same target gives
    // 2400 x 800. toInt drops any fraction.
    val finalWidth = (finalHeight * imageAR).toInt()
    return Dimensions(finalWidth, finalHeight)
  }
}

private fun Bitmap.scaleToExactDimensions(width: Int, height: Int): Bitmap {
  // Passing true for filter makes the scaling use bilinear filtering.
  return Bitmap.createScaledBitmap(this, width, height, true)
}

/**
 * Doubles the sample size while half the raw height and half the raw width, each divided by it,
 * both stay above the target. E.g. for 4000 x 3000 with a 1200 x 800 target, 1500/1 > 800 and
 * 2000/1 > 1200 give 2, then 750 is not above 800, so the result is 2. Returns 1 when the image is
 * no larger in either direction.
 */
private fun calculateInSampleSize(options: Options, requiredWidth: Int, requiredHeight: Int): Int {
  // Raw height and width of image
  val height = options.outHeight
  val width = options.outWidth
  var inSampleSize = 1

  if (height > requiredHeight || width > requiredWidth) {

    val halfHeight = height / 2
    val halfWidth = width / 2

    // Calculate the largest inSampleSize value that is a power of 2 and keeps both
    // height and width larger than the requested height and width.
    while (halfHeight / inSampleSize > requiredHeight
        && halfWidth / inSampleSize > requiredWidth) {
      inSampleSize *= 2
    }
  }
  return inSampleSize
}

/**
 * This method is intended to convert a image url link to a cloudinary url
 * http://res.cloudinary.com/{cloud_name}/image/fetch/w_{width}/{image_url}
 */
fun String?.toCloudinaryUrl(imageWidth: ImageWidth = ImageWidth.LARGE): String? {
  // Returns the receiver unchanged for null, empty, non-http(s) or whitelisted input, and whenever
  // anything throws.
  try {
    if (this != null && this.isNotEmpty()) {
      var uri = Uri.parse(this)
      val host = uri.host
      val schema = uri.scheme

      if (schema == "http" || schema == "https") {
        // A host is skipped only on an exact match with a WhiteListedHost entry; subdomains do not
        // match.
        val isWhiteListedHost = WhiteListedHost.values().filter { it.host == host }.isNotEmpty()
        if (!isWhiteListedHost) {
          if (host == ImageHost.BING.host) {
            // Bing images - we have to get the referrer if it exists
            val referrer = uri.getQueryParameter("r") ?: return this
            Timber.d("[CLOUDINARY] Found a referrer for Bing: $referrer")
            uri = Uri.parse(referrer)
          }

          // The image is a http or https, and it's not hosted in a domain containing a whitelisted url
          val result = "$CLOUDINARY_PREFIX${imageWidth.value}/$uri"
          Timber.d("[CLOUDINARY] Returning this converted string: $result")
          return result
        } else {
          Timber.d("[CLOUDINARY] Not transforming a whitelisted url: " + this)
        }
      } else {
        Timber.d("[CLOUDINARY] Not transforming a non-http url: " + this)
      }
    }
  } catch(t: Throwable) {
    // Any failure, including a parse error, is logged and falls through to return the original
    // string.
    Timber.e(t, "[IMAGE] Error converting an url to a cloudinary url")
  }
  return this
}
