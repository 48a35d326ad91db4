/*
 * Converts Android locations and Google Places results into map coordinates, bounds and
 * PlaceResult models. Metre offsets become degree offsets by dividing by RADIUS_OF_EARTH to get
 * radians and then converting to degrees; the bounds helper uses this to pad around a center
 * point.
 */
package com.alvalix.fawkes.utils.extensions

import android.location.Location
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.models.PlaceResult
import com.google.android.gms.location.places.AutocompletePrediction
import com.google.android.gms.location.places.PlaceLikelihood
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

/**
 * An empty set leaves the builder with no points, so the first build() fails.
 */
val Set<Location>.latLngBounds: LatLngBounds
    get() {
        val builder = LatLngBounds.Builder()
        for (point in this) {
            builder.include(LatLng(point.latitude, point.longitude))
        }

        // Since all points might be on exactly the same location, pad the bounds up to
        // a given amount. Create new bounds around a center point
        val tempBounds = builder.build()
        // The builder still holds every original point, so the corners only widen the box; for one
        // repeated spot the result reaches BOUNDS_PADDING_IN_M to each side of it.
        val center = tempBounds.center
        val topRightCorner = center.getLatLngShiftedBy(Constants.BOUNDS_PADDING_IN_M, Constants.BOUNDS_PADDING_IN_M)
        val botLeftCorner = center.getLatLngShiftedBy(-Constants.BOUNDS_PADDING_IN_M, -Constants.BOUNDS_PADDING_IN_M)
        builder.include(topRightCorner)
        builder.include(botLeftCorner)

        return builder.build()
    }

/**
 * The east shift depends on the starting latitude: a distance of RADIUS_OF_EARTH times π/180 moves
 * one degree north, but two degrees east at latitude 60, where cos is 0.5.
 */
fun LatLng.getLatLngShiftedBy(metersNorth: Double, metersEast: Double): LatLng {
    val latDelta = metersNorth.toLatitude()
    val lonDelta = metersEast.toLongitude(this.latitude)

    return LatLng(this.latitude + latDelta, this.longitude + lonDelta)
}

fun Double.toLatitude(): Double {
    return (this / Constants.RADIUS_OF_EARTH).toDegrees()
}

fun Double.toLongitude(latitude: Double): Double {
    val latArc = latitude.toRadians()
    val radius = Constants.RADIUS_OF_EARTH * Math.cos(latArc)
    return (this / radius).toDegrees()
}

fun Double.toRadians(): Double {
    return Math.PI * this / 180.0
}

fun Double.toDegrees(): Double {
    return 180.0 / Math.PI * this
}

fun PlaceLikelihood.toPlaceWithCurrentDist(currentLocation: Location): PlaceResult {
    val place = this.place
    // split does not trim, so "1 Main St, Springfield" gives city " Springfield" with its leading
    // space, and getOrNull leaves state and country null.
    val addressTokens = place.address.split(",")

    val address = addressTokens.getOrNull(0)
    val city = addressTokens.getOrNull(1)
    val state = addressTokens.getOrNull(2)
    val country = addressTokens.getOrNull(3)

    val category = place.placeTypes.getOrNull(0)

    val location = Location("")
    location.latitude = place.latLng.latitude
    location.longitude = place.latLng.longitude

    // Android reports this distance in metres.
    val distance = currentLocation.distanceTo(location)

    return PlaceResult(place.latLng, place.name.toString(), address, city, state, country,
            distance, venueId = place.id, category = category)
}

fun AutocompletePrediction.toPlaceResult(): PlaceResult {
    // Uses the same comma split, but the result carries no coordinates or distance.
    val addressTokens = this.getSecondaryText(null).split(",")

    val address = addressTokens.getOrNull(0)
    val city = addressTokens.getOrNull(1)
    val state = addressTokens.getOrNull(2)
    val country = addressTokens.getOrNull(3)

    return PlaceResult(null, this.getPrimaryText(null).toString(), address, city, state, country,
            null, placeId = this.placeId)
}

fun Location.getCoordinates(): LatLng {
        return LatLng(this.latitude, this.longitude)
    }

val Location.bounds: LatLngBounds
    get() {
        val coordinates = this.getCoordinates();
        return LatLngBounds(coordinates, coordinates)
    }
