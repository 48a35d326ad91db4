package com.alvalix.fawkes.core

import android.content.Context
import android.location.Location

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

import javax.inject.Inject

import rx.Observable

import timber.log.Timber

/**
 * This is a simple Facade class that encapsulates the usage logic for finding out which of the two location manager endpoints are available on this device.

 * Clients subscribe to getLocationObservable and use startRequestingLocationUpdates and stopLocationUpdates to control the updates.
 */
class CoreLocationManager @Inject constructor(
        private val context: Context,
        private val fusedLocationApiManager: FusedLocationApiManager,
        private val locationServiceManager: LocationServiceManager) {

    /**
     * Determine if we should use FusedLocationApiManager or the LocationServiceManager and return either of their location subjects based on this result
     *
     * @return location observable
     */
    fun getLocationObservable(): Observable<Location> {
        // Subscribing alone does not start updates. Call startRequestingLocationUpdates on this
        // same instance.
        return if (isUsingGoogleApi) {
            Timber.d("[LOCATION] getFusedLocationAPIManager.locationSubject")
            fusedLocationApiManager.locationSubject
        } else {
            Timber.d("[LOCATION] getlocationServiceManager.locationSubject")
            locationServiceManager.locationSubject
        }

    }

    /**
     * Get the last known location using either of the described location manager APIs
     *
     * @return location
     */
    fun getLastKnownLocation(): Location? {
        return if (isUsingGoogleApi) {
            // May be null, so callers must handle a missing location.
            fusedLocationApiManager.lastKnownLocation
        } else {
            locationServiceManager.lastKnownLocation
        }
    }

    /**
     * Start requesting the location updates.
     */
    fun startRequestingLocationUpdates() {
        if (isUsingGoogleApi) {
            fusedLocationApiManager.connectClient()
        } else {
            locationServiceManager.requestLocationUpdates()
        }

    }

    /**
     * Stop polling for location updates
     */
    fun stopLocationUpdates() {
        if (isUsingGoogleApi) {
            fusedLocationApiManager.disconnectClient()
        } else {
            locationServiceManager.stopLocationUpdates()
        }
    }

    /**
     * Whether Google Play Services are available, so that the fused location API is used. Checked once, on first use.
     */
    private val isUsingGoogleApi: Boolean by lazy {
        // Evaluated only on first access. If Play Services availability changes later, this
        // instance keeps its original choice, so stop always targets the manager that was started.
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }

}
