/*
 * Fetches the user's notifications from DataRepository and exposes them to data binding and to
 * notificationsObservable. It also sends read-state updates for single notifications. Each
 * assignment to notifications emits the list and notifies bindings.
 */
package com.alvalix.fawkes.viewmodels

import android.content.Context

import com.alvalix.fawkes.BR
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.models.RealmNotification
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams

import rx.lang.kotlin.PublishSubject

import timber.log.Timber

class InboxListViewModel(
    @Transient val dataRepository: DataRepository,
    context: Context,
    userSessionManager: UserSessionManager,
    connectivityNinja: ConnectivityNinja
) : ViewModel(context, userSessionManager, connectivityNinja) {

    @Transient
    private val notificationsSubject = PublishSubject<List<RealmNotification>>()
    val notificationsObservable = notificationsSubject.asObservable()

    @Transient
    var notifications: List<RealmNotification> = emptyList()
        set(value) {
            field = value
            notificationsSubject.onNext(value)
            notifyPropertyChanged(BR.notifications)
        }

    /**
     * No reload check is made, so every call fetches. hasLoadedData tracks whether the list is
     * non-empty. On error, whatever list was loaded before decides its value.
     */
    fun getNotificationsFromApi() {
        Timber.d("[INBOX] ${hasLoadedData}")
        dataRepository.getNotifications().subscribeWithNamedParams(
            onError = {
                Timber.e("[NOTIFICATIONS] Error on the notification list: $it")
                handleError(it)
                this.hasLoadedData = notifications.isNotEmpty()
            },
            progressBarControlProvider = this,
            onNext = {
                this.notifications = it
                this.hasLoadedData = notifications.isNotEmpty()
            }
        )
    }

    fun markAsRead(realmNotification: RealmNotification?) {
        try {
            // requireNotNull throws IllegalArgumentException for a null argument, which the catch
            // below logs, so no update is sent. On success the result is only logged, and the
            // local notifications list is left unchanged.
            dataRepository.updateNotification(requireNotNull(realmNotification))
                .subscribeWithNamedParams(
                    onError = {
                        Timber.e("[NOTIFICATION] Error on updating notification: ${it}")
                        handleError(it)
                    },
                    onNext = {
                        Timber.d("UPDATED NOTIFICATION " + it)
                    }
                )
        } catch (e: IllegalArgumentException) {
            Timber.e("[NOTIFICATION] Null notification: ${e}")
        }
    }

    override fun deserialize(viewModelJsonString: String) {}
}
