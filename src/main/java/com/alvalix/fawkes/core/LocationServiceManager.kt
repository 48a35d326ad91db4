/*
 * Publishes device locations through locationSubject from one platform provider, chosen at
 * construction. requestLocationUpdates registers this object as the listener on the main looper
 * and immediately emits the last known location. After that, each onLocationChanged updates
 * lastKnownLocation and emits it again. stopLocationUpdates unregisters the listener.
 */
package com.alvalix.fawkes.core

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.support.v4.app.ActivityCompat

import javax.inject.Inject

import rx.subjects.PublishSubject

class LocationServiceManager @Inject constructor(
    private val context: Context,
    private val locationManager: LocationManager
) : LocationListener {

  companion object {
    /**
     * 1000 * 60 = 60000 ms, so updates come at most once a minute.
     */
    private var MIN_TIME_BETWEEN_UPDATES: Long = 1000 * 60 // minute (in milliseconds)
    private var MIN_DIST_CHANGE_BETWEEN_UPDATES: Long = 10 // meters
  }

  private var provider: String? = null
  var lastKnownLocation: Location? = null
  val locationSubject = PublishSubject.create<Location?>()

  /**
   * GPS is preferred over network, checked only once; if neither is enabled, provider stays null
   * and requestLocationUpdates does nothing.
   */
  init {
    when {
      locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) -> {
        this.provider = LocationManager.GPS_PROVIDER
      }
      locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) -> {
        this.provider = LocationManager.NETWORK_PROVIDER
      }
    }
  }

  fun requestLocationUpdates() {
    // Either the fine or the coarse permission is enough; without both, the call is silently
    // skipped.
    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      val provider = this.provider ?: return
      locationManager.requestLocationUpdates(
          provider, MIN_TIME_BETWEEN_UPDATES, MIN_DIST_CHANGE_BETWEEN_UPDATES.toFloat(),
          this, Looper.getMainLooper())

      // The last known location may be null, which is why the subject carries Location?.
      lastKnownLocation = locationManager.getLastKnownLocation(provider)
      this.locationSubject.onNext(lastKnownLocation)
    }
  }

  fun stopLocationUpdates() {
    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      locationManager.removeUpdates(this)
    }
  }

  override fun onProviderDisabled(provider: String) = Unit
  override fun onProviderEnabled(provider: String) = Unit
  override fun onStatusChanged(provider: String, status: Int, extras: Bundle) = Unit
  override fun onLocationChanged(location: Location) {
    this.lastKnownLocation = location
    this.locationSubject.onNext(lastKnownLocation)
  }
}
