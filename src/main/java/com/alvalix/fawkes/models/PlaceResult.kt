/*
 * Holds one place as a value whose every field is optional, so a caller fills in only what its
 * source supplies. The address, photo, rating and price level are var, so they can be set after
 * the object is built. The companion builds the special current-location entry that is named by a
 * shared constant.
 */
package com.alvalix.fawkes.models

import android.graphics.Bitmap
import android.location.Location
import com.alvalix.fawkes.utils.extensions.getCoordinates
import com.google.android.gms.maps.model.LatLng

@Suppress("unused", "MemberVisibilityCanBePrivate")
data class PlaceResult(
    val coordinates: LatLng? = null,
    val name: String? = null,
    var address: String? = null,
    val city: String? = null,
    val state: String? = null,
    val country: String? = null,
    val distance: Float? = null,
    val photoUrl: String? = null,
    var photo: Bitmap? = null,
    val venueId: String? = null,
    val category: Int? = null,
    val eventId: Long? = null,
    var rating: Float? = null,
    var priceLevel: Int? = null,
    val placeId: String? = null
) {
    companion object {
        val CURRENT_LOCATION: String = "Current Location"

        /**
         * A null location still gives a result, named CURRENT_LOCATION, with null coordinates
         * through the safe call; every other field is left null.
         */
        fun CreateCurrentLocationResult(location: Location?): PlaceResult {
            return PlaceResult(
                name = CURRENT_LOCATION,
                coordinates = location?.getCoordinates()
            )
        }
    }
}
