/*
 * Publishes network connectivity changes as booleans. The nested receiver injects itself with the
 * singleton on each broadcast and pushes the current isConnected result into the shared subject. A
 * PublishSubject does not replay values, so subscribers only see states emitted after they
 * subscribe.
 */
package com.alvalix.fawkes.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import rx.Observable
import rx.subjects.PublishSubject
import timber.log.Timber
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ConnectivityNinja @Inject constructor() {

    /**
     * Internal so that the receiver can emit, while other callers get the read-only view from
     * asObservable().
     */
    internal val connectivitySubject : PublishSubject<Boolean> = PublishSubject.create()

    val connectivityObservable : Observable<Boolean>
        get() = connectivitySubject.asObservable()

    fun isConnected(context : Context) : Boolean {

        try {

            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Reports false when there is no active network.
            return cm.activeNetworkInfo?.isConnected ?: false
        } catch (t : Throwable) {

            Timber.e(t, "[CONNECTIVITY_NINJA] Error determining if the phone is connected to the internet")
            // The failure is logged and then rethrown, so callers still see the exception.
            throw t
        }
    }

    class ConnectivityBroadcastReceiver : BroadcastReceiver() {

        @Inject
        lateinit var connectivityNinja: ConnectivityNinja
        override fun onReceive(context: Context?, intent: Intent?) {

            if (context == null) {

                Timber.e("The context was null on onReceive in the ConnectivityNinja!")
            } else {

                // The system creates the receiver, so its lateinit field has to be injected here
                // before it is read.
                val component = Injector.obtain(context)

                component.inject(this)

                Timber.d("Connectivity state changed to ${connectivityNinja.isConnected(context)}")

                connectivityNinja.connectivitySubject.onNext(connectivityNinja.isConnected(context))
            }
        }
    }

}
