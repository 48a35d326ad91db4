/*
 * Feeds a RecyclerView photo-picker grid from one of three sources, chosen in priority order:
 * search results, then place photos, then 15 built-in stock covers. getItemCount and
 * onBindViewHolder check the sources in the same order, so a position always indexes the list that
 * set the count. The no-images state reports zero items whatever the lists hold. Each holder
 * remembers the PhotoResult it last bound, and a tap writes that result into the view model's
 * selectedPhoto.
 */
package com.alvalix.fawkes.widgets

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alvalix.fawkes.R
import com.alvalix.fawkes.core.PhotoResult
import com.alvalix.fawkes.databinding.RowPhotoUnsplashBinding
import com.alvalix.fawkes.utils.extensions.setThumbnailAndMaybeDisplayGif
import com.alvalix.fawkes.viewmodels.PhotoSearchViewModel

class PhotoGridAdapter(private val viewModel: PhotoSearchViewModel) : RecyclerView.Adapter<PhotoGridAdapter.PhotoGridViewHolder>() {

  class PhotoGridViewHolder(v: View, private val viewModel: PhotoSearchViewModel) : RecyclerView.ViewHolder(v), View.OnClickListener {

    val binding = RowPhotoUnsplashBinding.bind(v)
    /**
     * Set in onBindViewHolder and null before the first bind, in which case a tap sets
     * selectedPhoto to null.
     */
    var photoResult: PhotoResult? = null

    init {
      binding?.root?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
      viewModel.selectedPhoto = photoResult
    }

    companion object {
      fun create(v: ViewGroup, viewModel: PhotoSearchViewModel): PhotoGridViewHolder {
        val view = LayoutInflater.from(v.context).inflate(R.layout.row_photo_unsplash, v, false)
        return PhotoGridViewHolder(view, viewModel)
      }
    }
  }

  /**
   * Built on first access; the range 1..15 yields 15 cover URLs.
   */
  private val stockPhotos: List<StockPhotoResult> by lazy {
    (1..15).map { "https://static-prod.covers.example/events/covers/$it.png" }.map { StockPhotoResult(it) }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoGridViewHolder {
    return PhotoGridViewHolder.create(parent, viewModel)
  }

  override fun onBindViewHolder(viewHolder: PhotoGridAdapter.PhotoGridViewHolder, position: Int) {
    var photoResult: PhotoResult? = null
    // This must follow the same priority as getItemCount, or position would index a different list
    // than the one that set the count.
    if (viewModel.searchResultsPhotos.isNotEmpty()) {
      photoResult = viewModel.searchResultsPhotos[position]
    } else if (viewModel.placePhotos.isNotEmpty()) {
      photoResult = viewModel.placePhotos[position]
    } else if (stockPhotos.isNotEmpty()) {
      photoResult = stockPhotos[position]
    }
    photoResult?.let {
      viewHolder.binding?.thumbnail.setThumbnailAndMaybeDisplayGif(it.photoUrlRegular, it.photoUrlThumbnail)
      // The aspect ratio is changed only when the result supplies one; otherwise the thumbnail
      // keeps its current ratio.
      it.aspectRatio?.let { viewHolder.binding?.thumbnail?.aspectRatio = it }
      viewHolder.photoResult = it
    }
  }

  override fun getItemCount(): Int {
    return when {
      // This is checked first, so it hides the grid even when search or place photos exist.
      viewModel.isShowingNoImagesState -> 0
      viewModel.searchResultsPhotos.size > 0 -> viewModel.searchResultsPhotos.size
      viewModel.placePhotos.size > 0 -> viewModel.placePhotos.size
      else -> stockPhotos.size
    }
  }

  /**
   * A single URL serves for every size, and the ratio is fixed at 4/3, about 1.333.
   */
  class StockPhotoResult(val url: String?): PhotoResult {
    override val photoUrlThumbnail: String? = url
    override val photoUrlRegular: String? = url
    override val photoUrlSmall: String? = url
    override val photoUrlHD: String? = url
    override val aspectRatio: Float? = 4.toFloat() / 3
  }

}
