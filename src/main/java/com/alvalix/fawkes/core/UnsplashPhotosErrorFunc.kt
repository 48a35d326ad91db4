/*
 * Maps any throwable to an empty Unsplash photo list, so an error can become no photos.
 */
package com.alvalix.fawkes.core

import com.alvalix.fawkes.api.unsplash.models.UnsplashPhoto

import kotlin.collections.emptyList

import rx.functions.Func1

internal object UnsplashPhotosErrorFunc : Func1<Throwable, List<UnsplashPhoto>> {

  override fun call(it: Throwable): List<UnsplashPhoto> {
    return emptyList()
  }
}
