/*
 * Receives push messages and routes them. Payloads carrying an "ll" key go to the Localytics base
 * handler. All others are copied into a plain map and passed to PushChannelManager. Injection runs
 * in onCreate, before any message can arrive.
 */
package com.alvalix.fawkes.gcm

import android.os.Bundle

import com.alvalix.fawkes.core.Injector
import com.localytics.android.GcmListenerService

import javax.inject.Inject

import timber.log.Timber

class ConnectGcmListenerService : GcmListenerService() {

    @Inject
    internal lateinit var pushChannelManager: PushChannelManager

    override fun onCreate() {
        super.onCreate()
        Injector.obtain(application).inject(this)
    }

    override fun onMessageReceived(from: String?, data: Bundle?) {
        try {
            if (data == null) {
                Timber.w("[GCM] Received a push notification with no data payload. Aborting...")
            } else {
                val dataMap = HashMap<String, Any>()
                for (key in data.keySet()) {
                    // A key mapped to null makes !! throw; the catch below then logs the error and
                    // drops the whole message.
                    dataMap.put(key, data.get(key)!!)
                }
                Timber.d("[GCM] Received a push notification from: $from, with payload\n $dataMap")
                if (data.containsKey("ll")) {
                    Timber.d("[GCM] Handling Localytics push notification...")
                    super.onMessageReceived(from, data)
                } else {
                    pushChannelManager.onMessageReceived(this, from, dataMap)
                }
            }
        } catch (t: Throwable) {
            // Catching Throwable keeps a bad payload from crashing the service, but that message
            // is then lost.
            Timber.e("[GCM] Error while processing incoming push notification: $t")
        }
    }
}
