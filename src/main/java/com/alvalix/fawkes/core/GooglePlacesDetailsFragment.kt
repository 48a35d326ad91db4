/*
 * Fetches Google Places details for one place id and hands the resulting Place to the subclass
 * through onPlaceDetailsFetched. A subclass calls setGooglePlaceIdAndFetchPlaceDetails, which
 * stores the id and tries to fetch at once. If the client is not yet connected, it starts
 * connecting, and onConnected retries with the stored id. A fetched Place is cached, which blocks
 * later requests; an exception in the callback clears the cache.
 */
package com.alvalix.fawkes.core

import android.os.Bundle

import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.places.Place
import com.google.android.gms.location.places.PlaceBuffer
import com.google.android.gms.location.places.Places

import timber.log.Timber

abstract class GooglePlacesDetailsFragment : GoogleApiClientFragment() {

  /**
   * Kept so that onConnected can resume a fetch that was requested before the client finished
   * connecting.
   */
  private var googlePlaceId: String? = null
  /**
   * Once this is set, maybeFetchPlacesDetails returns without a request, even if a different id is
   * set later.
   */
  private var place: Place? = null

  private fun setGooglePlaceId(googlePlaceId: String?) {
    this.googlePlaceId = googlePlaceId
    googlePlaceId?.let {
      if (it.isNotEmpty()) {
        maybeFetchPlacesDetails(it)
      }
    }
  }

  protected abstract fun onPlaceDetailsFetched(place: Place)

  /**
   * The client is only built here and is not connected; the first fetch attempt triggers
   * connect().
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    googleApiClient = GoogleApiClient.Builder(context)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .addApi(Places.GEO_DATA_API)
        .addApi(Places.PLACE_DETECTION_API)
        .build()
  }

  override fun onConnected(connectionHint: Bundle?) {
    super.onConnected(connectionHint)
    Timber.d("[GOOGLE_PLACES] Google API client connected")
    // An id that is null or empty means no fetch was requested, so connecting alone does nothing
    // more.
    this@GooglePlacesDetailsFragment.googlePlaceId?.let {
      if (it.isNotEmpty()) {
        maybeFetchPlacesDetails(it)
      }
    }
  }

  private fun maybeFetchPlacesDetails(googlePlaceId: String) {
    when {
      // While a connection is in progress, the pending onConnected performs the fetch, so nothing
      // is started here.
      googleApiClient.isConnecting -> return
      !googleApiClient.isConnected -> {
        // The fetch is retried from onConnected once the client is ready
        googleApiClient.connect()
        return
      }
      place != null -> return
      googlePlaceId.isEmpty() -> return
    }

    Timber.d("[GOOGLE_PLACES] Fetching details for a place with id: $googlePlaceId")
    val placesResult = Places.GeoDataApi.getPlaceById(googleApiClient, googlePlaceId)
    placesResult.setResultCallback(object : ResultCallback<PlaceBuffer> {
      override fun onResult(places: PlaceBuffer) {
        try {
          when {
            // A failed status or an empty buffer is only logged; onPlaceDetailsFetched is not
            // called, and place stays null so a later attempt can fetch again.
            !places.status.isSuccess || places.count <= 0 -> {
              Timber.d("[GOOGLE_PLACES] Couldn't get the places information for a place")
            }
            else -> places.firstOrNull().let { place ->
              place?.let {
                this@GooglePlacesDetailsFragment.place = it
                Timber.d("[GOOGLE_PLACES] Place fetched: $it")
                onPlaceDetailsFetched(it)
              }
            }
          }
        } catch (t: Throwable) {
          // This also catches exceptions thrown by the subclass's onPlaceDetailsFetched, so the
          // cached place is dropped and the next attempt fetches again.
          this@GooglePlacesDetailsFragment.place = null
          Timber.e(t, "[GOOGLE_PLACES] Error fetching the details for place with id $googlePlaceId")
        } finally {
          // The buffer is released on every path, including after an exception.
          places.release()
        }
      }
    })
  }

  protected fun setGooglePlaceIdAndFetchPlaceDetails(googlePlaceId: String) {
    Timber.d("[GOOGLE_PLACES] Setting this google place id: $googlePlaceId")
    setGooglePlaceId(googlePlaceId)
  }
}
