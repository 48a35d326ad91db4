/*
 * Extracts the Bing item list from a photos response by returning its value field unchanged.
 */
package com.alvalix.fawkes.core

import com.alvalix.fawkes.api.images.models.BingPhotos

import rx.functions.Func1

internal object BingPhotosItemsFunc : Func1<BingPhotos, List<BingPhotos.Item>> {

  override fun call(bing: BingPhotos): List<BingPhotos.Item> {
    return bing.value
  }
}
