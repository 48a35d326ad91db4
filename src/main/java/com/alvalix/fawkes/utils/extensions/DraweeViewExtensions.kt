/*
 * Points a Fresco SimpleDraweeView at a URI string in four ways: with a postprocessor that passes
 * each decoded bitmap to a callback, with success and failure callbacks, with a GIF-aware choice
 * between thumbnail and full-size URI, or plainly with animation autoplay. Each builds a new
 * controller with the view's current one as the old controller and installs it. In the first two,
 * null or empty input clears the image. All four catch and log any throwable instead of
 * propagating it.
 */
package com.alvalix.fawkes.utils.extensions

import android.graphics.Bitmap
import android.graphics.drawable.Animatable
import android.net.Uri

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.BasePostprocessor
import com.facebook.imagepipeline.request.ImageRequestBuilder

import timber.log.Timber

fun SimpleDraweeView.setImageURIWithPostProcessor(
  uri: String?,
  onBitmapLoaded: ((Bitmap) -> Unit)
) {
  try {
    // Null or empty clears the image; the extra null check on the other branch only lets the
    // compiler treat uri as non-null for Uri.parse.
    if (uri.isNullOrEmpty()) {
      setImageURI(null as Uri?, null)
    } else if (uri != null) {
      val parsedUri = Uri.parse(uri)
      // Fresco calls process with the decoded bitmap before it is displayed, so onBitmapLoaded
      // sees each bitmap this request produces, and in-place changes to it show in the view.
      val palettePostProcessor = object : BasePostprocessor() {
        override fun process(bitmap: Bitmap) {
          Timber.d("[FRESCO] Calling on bitmap loaded: $bitmap")
          onBitmapLoaded.invoke(bitmap)
        }
      }

      val request = ImageRequestBuilder.newBuilderWithSource(parsedUri)
        .setPostprocessor(palettePostProcessor)
        .build()

      val controller = Fresco.newDraweeControllerBuilder()
        .setAutoPlayAnimations(true)
        .setImageRequest(request)
        .setOldController(this.controller)
        .build()

      setController(controller)
    }
  } catch (t: Throwable) {
    Timber.e(t,"[FRESCO] Error setting an url with a postprocessor")
  }
}

fun SimpleDraweeView.setImageURIWithFailureListener(
  uri: String?,
  onFailure: ((Throwable) -> Unit),
  onSuccess: () -> Unit
) {
  try {
    if (uri.isNullOrEmpty()) {
      setImageURI(null as Uri?, null)
    } else {
      val controllerListener = object : BaseControllerListener<ImageInfo>() {
        // Runs once the final image is set; intermediate images don't trigger onSuccess.
        override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
          onSuccess.invoke()
        }

        override fun onFailure(id: String, throwable: Throwable) {
          onFailure.invoke(throwable)
        }
      }

      val controller = Fresco.newDraweeControllerBuilder()
        .setOldController(this.controller)
        .setControllerListener(controllerListener)
        .setUri(uri)
        .build()

      setController(controller)
    }
  } catch (t: Throwable) {
    Timber.e(t,"[FRESCO] Error setting an url with a failure listener")
  }
}

fun SimpleDraweeView?.setThumbnailAndMaybeDisplayGif(fullSizeUriString: String?,
                                                             thumbnailUriString: String?) {
  if (this != null) {
    val thumbnailUrl = thumbnailUriString ?: fullSizeUriString
    try {
      // Any full-size URI containing the text gif anywhere is rendered at full size so the
      // animation plays; otherwise the thumbnail is used, falling back to the full-size URI when
      // no thumbnail is given. Example: thumbnail null and full-size a.jpg renders a.jpg;
      // thumbnail t.jpg and full-size x.gif renders x.gif.
      val renderUrl = if (fullSizeUriString != null && fullSizeUriString.contains("gif")) {
        fullSizeUriString
      } else {
        thumbnailUrl
      }

      val oldController = this.controller
      val controller = Fresco.newDraweeControllerBuilder()
        .setOldController(oldController)
        .setAutoPlayAnimations(true)
        .setUri(renderUrl)
        .build()
      this@setThumbnailAndMaybeDisplayGif.controller = controller

    } catch (t: Throwable) {
      Timber.e(t,"[FRESCO] Error on setImageAndMaybeDisplayGif")
    }
  }
}

fun SimpleDraweeView?.setURIWithGifSupport(uri: String?) {
  if (this != null) {
    try {
      val oldController = this.controller

      val controller = Fresco.newDraweeControllerBuilder()
        .setOldController(oldController)
        .setAutoPlayAnimations(true)
        .setUri(uri)
        .build()
      this@setURIWithGifSupport.controller = controller
    } catch (t: Throwable) {
      Timber.e(t,"[FRESCO] Error setting an Uri with GIF support")
    }
  }
}
