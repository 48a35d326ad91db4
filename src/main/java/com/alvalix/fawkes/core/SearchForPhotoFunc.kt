/*
 * Combines Unsplash and Bing results into one PhotoResult list with Unsplash first. A null list
 * counts as empty, so 3 Unsplash and 2 Bing photos give 5 items, and two nulls give an empty list.
 */
package com.alvalix.fawkes.core

import com.alvalix.fawkes.api.images.models.BingPhotos
import com.alvalix.fawkes.api.unsplash.models.UnsplashPhoto

import kotlin.collections.emptyList

import rx.functions.Func2

internal object SearchForPhotoFunc : Func2<List<UnsplashPhoto>?, List<BingPhotos.Item>?, List<PhotoResult>> {

  override fun call(unsplashPhotos: List<UnsplashPhoto>?, bingPhotos: List<BingPhotos.Item>?): List<PhotoResult> {
    return (unsplashPhotos ?: emptyList<UnsplashPhoto>()) + (bingPhotos ?: emptyList<BingPhotos.Item>())
  }
}
