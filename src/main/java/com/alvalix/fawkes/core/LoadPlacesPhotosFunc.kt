/*
 * Pulls the photo list from a Google Place lookup, and gives null when the result or its photos
 * are missing.
 */
package com.alvalix.fawkes.core

import com.alvalix.fawkes.api.images.models.GooglePlace

import rx.functions.Func1

internal object LoadPlacesPhotosFunc : Func1<GooglePlace, List<GooglePlace.ResultPhoto>?> {
  override fun call(googlePlaceSearch: GooglePlace): List<GooglePlace.ResultPhoto>? {
    return googlePlaceSearch.result?.photos
  }
}
