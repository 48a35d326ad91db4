/*
 * Turns Google Places photo references into one observable. Each photo gets a URL-resolving
 * observable from the store, and ZipPhotoUrlsFunc combines these to write the URLs back onto the
 * same photos.
 */
package com.alvalix.fawkes.core

import com.alvalix.fawkes.api.images.models.GooglePlace

import kotlin.collections.emptyList

import rx.Observable
import rx.functions.Func1

internal class GooglePlacesPhotoUrlsFunc(val store: OnlineStore) : Func1<List<GooglePlace.ResultPhoto>?, Observable<*>> {

  override fun call(placesPhotos: List<GooglePlace.ResultPhoto>?): Observable<*> {
    // A null photo list short-circuits to a single empty list.
    return if (placesPhotos == null) {
      Observable.just(emptyList<PhotoResult>())
    } else {
      val resolveUrlObservables = placesPhotos.map {
        val photoId = store.buildPhotoUrlFromGooglePlacesAPIResponseModel(it)
        store.getUrlFromPhotoReference(photoId)
      }
      Observable.zip(resolveUrlObservables, ZipPhotoUrlsFunc(this, placesPhotos))
    }
  }
}
