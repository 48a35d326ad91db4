/*
 * Maps any throwable to an empty Bing item list, so an error can become no results.
 */
package com.alvalix.fawkes.core

import com.alvalix.fawkes.api.images.models.BingPhotos

import kotlin.collections.emptyList

import rx.functions.Func1

internal object BingPhotosErrorFunc : Func1<Throwable, List<BingPhotos.Item>> {

  override fun call(it: Throwable): List<BingPhotos.Item> {
    return emptyList()
  }
}
