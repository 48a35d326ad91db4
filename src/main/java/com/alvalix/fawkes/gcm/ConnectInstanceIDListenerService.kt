/*
 * Logs each token refresh after the Localytics base class has handled it.
 */
package com.alvalix.fawkes.gcm

import com.localytics.android.InstanceIDListenerService

import timber.log.Timber

class ConnectInstanceIDListenerService : InstanceIDListenerService() {

    override fun onTokenRefresh() {
        super.onTokenRefresh()
        Timber.d("Token was refreshed")
    }
}
