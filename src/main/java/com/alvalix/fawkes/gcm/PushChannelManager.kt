/*
 * Connects GCM push messaging to the rest of the app. It fetches the device token off the calling
 * thread and can delete the instance ID. On the inbound path, onMessageReceived first optionally
 * shows a notification through ConnectNotificationManager, then emits the payload to pushStream
 * subscribers on the main thread. Because the class is a singleton, the subject and the display
 * flag are shared by every caller.
 */
package com.alvalix.fawkes.gcm

import android.content.Context
import com.alvalix.fawkes.R
import com.alvalix.fawkes.utils.extensions.executeOnBackground
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.google.android.gms.iid.InstanceID
import javax.inject.Inject
import javax.inject.Singleton
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.PublishSubject
import timber.log.Timber

@Singleton
class PushChannelManager @Inject constructor(val context: Context,
                                             val connectNotificationManager: ConnectNotificationManager) {

    /**
     * A PublishSubject replays nothing, so subscribers only see messages that arrive after they
     * subscribe.
     */
    private val pushSubject = PublishSubject.create<HashMap<String, Any>>()

    // Other parts of the app can listen to this stream to learn about new push notifications
    val pushStream: Observable<HashMap<String, Any>> = pushSubject.asObservable().observeOn(AndroidSchedulers.mainThread())

    var showNotificationOnPushMessageReceived = true

    // --- Public API

    fun getGcmToken(): Observable<String?> {
        // defer postpones the blocking token lookup until subscription rather than running it at
        // call time. A failed lookup is logged and emits null instead of an error.
        return Observable.defer { Observable.just(getGcmTokenBlocking()) }.executeOnBackground()
    }

    private fun getGcmTokenBlocking(): String? {
        var token: String? = null
        try {
            val instanceID = InstanceID.getInstance(context)
            token = instanceID.getToken(context.getString(R.string.gcm_defaultSenderId), "GCM")
        } catch (t: Throwable) {
            Timber.e(t, "[GCM] Error getting a GCM token")
        }
        return token
    }

    // --- Internal API

    fun onMessageReceived(context: Context, from: String?, data: HashMap<String, Any>) {
        try {
            if (showNotificationOnPushMessageReceived) {
                showPushNotification(context, data)
            }
            pushSubject.onNext(data)
        } catch (t: Throwable) {
            Timber.e(t, "[GCM] Exception on onMessageReceived")
        }

    }

    fun unregisterGcm() {
        Timber.d("[GCM] Unregistering GCM")

        Observable.defer {
            deleteGcmInstanceId()
            Observable.empty<Unit>()
        }
                .executeOnBackground()
                .subscribeWithNamedParams()
    }

    fun deleteGcmInstanceId() {
        InstanceID.getInstance(context).deleteInstanceID()
    }

    private fun showPushNotification(context: Context, data: HashMap<String, Any>) {
        connectNotificationManager.showNotification(context, data)
    }
}
