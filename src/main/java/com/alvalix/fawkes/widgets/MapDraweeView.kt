/*
 * Shows a blurred road-map image from the Google Static Maps API, centred on a geo point and sized
 * to the view's own pixel width and height. Setting geoPoint and every global layout pass both
 * build the same request URL from the point's lat/lng and the view size. Each wraps it in a Fresco
 * request with a blur postprocessor and installs a new controller built on top of the old one.
 * Width and height stay zero until layout, so the setter alone cannot load anything before then,
 * and the listener registered in init covers that case.
 */
package com.alvalix.fawkes.widgets

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.ViewTreeObserver
import com.alvalix.fawkes.models.RealmGeoPoint
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequestBuilder
import jp.wasabeef.fresco.processors.BlurPostprocessor

class MapDraweeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SimpleDraweeView(context, attrs, defStyleAttr) {

  init {
    // Layout callbacks are where the view learns its real size, so the map is rebuilt on each
    // layout pass once width and height are nonzero.
    viewTreeObserver.addOnGlobalLayoutListener(MapGlobalLayoutListener())
  }

  var geoPoint: RealmGeoPoint? = null
    set(value) {
      field = value
      refreshImage()
    }

  private fun refreshImage() {
    // A 0x0 size cannot be requested, so before layout this returns and leaves the current image
    // as it is, whereas the listener clears it.
    if (width == 0 || height == 0 || geoPoint == null) return
    val center = geoPoint
    // For example a 360x200 view gives size=360x200, and scale=2 asks the service for twice the
    // pixels per side, 720x400.
    val mapImageSize = "${width}x${height}"
    val centerLatLngString = "${center?.lat},${center?.lng}"
    val staticMapUrl = ("https://maps.googleapis.com/maps/api/staticmap?" +
        "center=${centerLatLngString}" +
        "&zoom=18" +
        "&size=${mapImageSize}" +
        "&maptype=roadmap" +
        "&scale=2" +
        "&markers=color:blue%7Clabel:S%7C${centerLatLngString}")
    val imageUri = Uri.parse(staticMapUrl)
    val blurPostprocessor = BlurPostprocessor(context)
    val request = ImageRequestBuilder.newBuilderWithSource(imageUri).setPostprocessor(blurPostprocessor).build()
    // Passing the current controller lets Fresco reuse it rather than start from a fresh one.
    val controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(controller).build()
    this.controller = controller
  }

  inner class MapGlobalLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
      val imageUri = geoPoint?.let {
        if (width == 0 || height == 0) return@let null
        val mapImageSize = "${width}x${height}"
        val centerLatLngString = "${it.lat},${it.lng}"
        val staticMapUrl = ("https://maps.googleapis.com/maps/api/staticmap?" +
            "center=${centerLatLngString}" +
            "&zoom=18" +
            "&size=${mapImageSize}" +
            "&maptype=roadmap" +
            "&scale=2" +
            "&markers=color:blue%7Clabel:S%7C${centerLatLngString}")
        Uri.parse(staticMapUrl)
      }
      imageUri?.let {
        val blurPostprocessor = BlurPostprocessor(context)
        val request = ImageRequestBuilder.newBuilderWithSource(it).setPostprocessor(blurPostprocessor).build()
        val controller = Fresco.newDraweeControllerBuilder()
            .setImageRequest(request)
            .setOldController(this@MapDraweeView.controller).build()
        this@MapDraweeView.controller = controller
      } ?: run {
        // Reached when there is no point or no size yet, so the view shows no image instead of a
        // map for an older point.
        setImageURI(null as Uri?, null)
      }
    }
  }
}
