/*
 * Wraps a GoogleApiClient bound to the fused location provider and republishes its events as Rx
 * subjects. connectClient starts the connection only when a location permission is granted.
 * onConnected then emits the cached last location, if there is one, and requests periodic updates.
 * onLocationChanged stores each update in lastKnownLocation and emits it on locationSubject.
 * Connection failures are pushed to connectionSubject, while a suspension terminates that subject
 * with an error. Because the subjects do not replay earlier values, callers should subscribe
 * before connecting; lastKnownLocation holds the latest fix for anyone who subscribes late.
 */
package com.alvalix.fawkes.core

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import rx.lang.kotlin.PublishSubject

class FusedLocationApiManager(val context: Context) : GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener
//======================================================================================================================
{
    // ----------------------------------------------------------------------------------------------------------------
    companion object
    {
        val DEFAULT_RTL_INTERVAL = 5000L    // ms
        // Desired update period of 30 s, used by requestLocationUpdates when no interval is
        // passed.
        val DEFAULT_INTERVAL = 30000L       // ms
        // Upper bound on the delivery rate: fixes obtained for other requests may arrive as often
        // as every 5 s, but not faster.
        val DEFAULT_FASTEST_INTERVAL = 5000L    // ms
    }
    //==================================================================================================================


    // ----------------------------------------------------------------------------------------------------------------
    // Set location
    // ----------------------------------------------------------------------------------------------------------------
    var lastKnownLocation: Location? = null

    //------------------------------------------------------------------------------------------------------------------
    val locationSubject = PublishSubject<Location>()

    //------------------------------------------------------------------------------------------------------------------
    val connectionSubject = PublishSubject<ConnectionResult>()
    // ----------------------------------------------------------------------------------------------------------------
    // Set location [END]
    // ----------------------------------------------------------------------------------------------------------------
    //==================================================================================================================


    // ----------------------------------------------------------------------------------------------------------------
    private val client = GoogleApiClient.Builder(this.context)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API).build()
    // ----------------------------------------------------------------------------------------------------------------
    //==================================================================================================================


    // ----------------------------------------------------------------------------------------------------------------
    fun connectClient()
    {
        // Either fine or coarse permission is enough. With neither, connect is skipped and no
        // callback runs, so the subjects stay silent and lastKnownLocation keeps its previous
        // value.
        if (ActivityCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            //
            // Connect the client
            //
            client.connect()
        }
    }
    // ----------------------------------------------------------------------------------------------------------------
    //==================================================================================================================


    // ----------------------------------------------------------------------------------------------------------------
    fun disconnectClient()
    {
        // Ends the session. A later connectClient reconnects, and onConnected then requests
        // updates again with the default settings.
        client.disconnect()
    }
    // ----------------------------------------------------------------------------------------------------------------
    //==================================================================================================================


    // ----------------------------------------------------------------------------------------------------------------
    fun requestLocationUpdates(priority: Int = LocationRequest.PRIORITY_HIGH_ACCURACY, interval: Long = DEFAULT_INTERVAL, fastestInterval: Long = DEFAULT_FASTEST_INTERVAL)
    {
        // The defaults give high accuracy, a 30 s interval and a 5 s fastest interval; a caller
        // can instead pass, for example, a lower-power priority with a longer interval. The client
        // must already be connected, which is why onConnected is the place that calls this.
        val locationRequest = LocationRequest()
        locationRequest.priority = priority
        locationRequest.interval = interval
        locationRequest.fastestInterval = fastestInterval

        // This object is passed as the listener, so every fix lands in onLocationChanged.
        LocationServices.FusedLocationApi.requestLocationUpdates(client, locationRequest, this)
    }
    // ----------------------------------------------------------------------------------------------------------------
    //==================================================================================================================


    // ----------------------------------------------------------------------------------------------------------------
    override fun onConnected(connectionHint: Bundle?)
    {
        // The provider may have no cached fix yet. In that case nothing is emitted, and
        // subscribers wait for the first update instead.
        val lastLocation = LocationServices.FusedLocationApi.getLastLocation(client)
        if (lastLocation != null)
        {
            lastKnownLocation = lastLocation
            locationSubject.onNext(lastLocation)
        }

        //
        // Request updates
        //
        requestLocationUpdates()
    }
    // ----------------------------------------------------------------------------------------------------------------
    //==================================================================================================================


    // ----------------------------------------------------------------------------------------------------------------
    override fun onConnectionSuspended(cause: Int)
    {
        // The cause code becomes the exception message. onError terminates the subject, so results
        // later sent by onConnectionFailed no longer reach subscribers.
        connectionSubject.onError(Exception(cause.toString()))
    }
    // ----------------------------------------------------------------------------------------------------------------
    //==================================================================================================================


    // ----------------------------------------------------------------------------------------------------------------
    override fun onConnectionFailed(result: ConnectionResult)
    {
        // Emits the failure result as a normal value rather than an error, so subscribers can
        // inspect its error code or resolution and the subject stays open.
        connectionSubject.onNext(result)
    }
    // ----------------------------------------------------------------------------------------------------------------
    //==================================================================================================================


    // ----------------------------------------------------------------------------------------------------------------
    override fun onLocationChanged(location: Location?)
    {
        // Null fixes are dropped, so neither the cache nor subscribers receive a null location
        // from this path.
        if (null != location)
        {
            lastKnownLocation = location
            locationSubject.onNext(location)
        }
    }
    // ----------------------------------------------------------------------------------------------------------------
    //==================================================================================================================

}
