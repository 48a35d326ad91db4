/*
 * Zip combiner for GooglePlacesPhotoUrlsFunc. It keeps the string results, has the store set them
 * on the photos, and emits the same photo list.
 */
package com.alvalix.fawkes.core

import com.alvalix.fawkes.api.images.models.GooglePlace

import rx.functions.FuncN

internal class ZipPhotoUrlsFunc(val func: GooglePlacesPhotoUrlsFunc,
                               val placesPhotos: List<GooglePlace.ResultPhoto>) : FuncN<List<GooglePlace.ResultPhoto>> {
  override fun call(vararg urls: Any?): List<GooglePlace.ResultPhoto> {
    // Non-string values are dropped, so this list can be shorter than placesPhotos.
    val listOfUrlsCastedToStrings = urls.map({ if (it is String) it else null }).filterNotNull()
    // Set the resolved urls on the photos.
    func.store.updateUrls(placesPhotos, listOfUrlsCastedToStrings)
    return placesPhotos
  }
}
