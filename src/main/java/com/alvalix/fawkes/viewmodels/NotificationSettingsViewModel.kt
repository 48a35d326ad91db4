/*
 * Lets the current user pick a push-notification setting for an event and saves it on their
 * invite. The choice is held in the bindable selectedSetting. updateNotificationSettings then
 * finds the user's invite among the event's invites, rewrites its muted-notification list and
 * sends the invite through the data repository. The outcome is emitted as true or false on
 * wereNotificationSettingsUpdatedObservable. selectedSetting must be set before
 * updateNotificationSettings is called, or the call reports false.
 */
package com.alvalix.fawkes.viewmodels

import android.content.Context
import android.databinding.Bindable

import com.alvalix.fawkes.BR
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.NotificationSetting
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.models.RealmInvite
import com.alvalix.fawkes.models.RealmMutedNotification
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.toplevel.EventDetailsTopLevelViewModel

import io.realm.RealmList

import rx.Observable
import rx.subjects.PublishSubject

import timber.log.Timber

class NotificationSettingsViewModel(private val eventDetailsTopLevelViewModel: EventDetailsTopLevelViewModel,
                                    @Transient val dataRepository: DataRepository,
                                    context: Context,
                                    userSessionManager: UserSessionManager,
                                    connectivityNinja: ConnectivityNinja): ViewModel(appContext = context,
                                                                                     userSessionManager = userSessionManager,
                                                                                     connectivityNinja = connectivityNinja) {
    // region Public Variables
    var eventId: Int? = null

    /**
     * The setter notifies data binding with BR.selectedSetting so bound views refresh when the
     * choice changes.
     */
    @get:Bindable
    var selectedSetting: NotificationSetting? = null
        set(value) {
            field = value
            notifyPropertyChanged(BR.selectedSetting)
        }

    /**
     * A PublishSubject only delivers to current subscribers, so observers must subscribe before
     * updateNotificationSettings runs or they miss its result.
     */
    private val wereNotificationSettingsUpdatedSubject: PublishSubject<Boolean> = PublishSubject.create()
    val wereNotificationSettingsUpdatedObservable: Observable<Boolean> = wereNotificationSettingsUpdatedSubject.asObservable()

    /**
     * Scans the event's invites in order and returns the first one whose inviteeId matches the
     * session's personsApiId; an empty list or no match gives null.
     */
    fun getInviteForCurrentUser(): RealmInvite? {
        val invites = eventDetailsTopLevelViewModel.event.invites
        invites.forEach {
            if (it.inviteeId == userSessionManager.personsApiId) {
                return it
            }
        }
        return null
    }

    /**
     * Each branch first removes every push-type entry, so at most one push entry remains
     * afterwards and entries of other types are untouched. For example, a list holding a push/all
     * entry becomes one holding only push/chat under MUTE_CHAT_PUSH_NOTIFICATIONS. A value
     * matching none of the branches leaves the list unchanged.
     */
    private fun applyNotificationSetting(notificationSetting: NotificationSetting,
                                         mutedNotifications: RealmList<RealmMutedNotification>) {
        when(notificationSetting) {
            NotificationSetting.MUTE_ALL_PUSH_NOTIFICATIONS -> {
                mutedNotifications.removeAll { it.type == NotificationSetting.TYPE_PUSH }
                val mutedNotification = RealmMutedNotification(NotificationSetting.TYPE_PUSH,
                        NotificationSetting.SETTING_ALL, null)
                mutedNotifications.add(mutedNotification)
            }
            NotificationSetting.MUTE_CHAT_PUSH_NOTIFICATIONS -> {
                mutedNotifications.removeAll { it.type == NotificationSetting.TYPE_PUSH }
                val mutedNotification = RealmMutedNotification(NotificationSetting.TYPE_PUSH,
                        NotificationSetting.SETTING_CHAT, null)
                mutedNotifications.add(mutedNotification)
            }
            NotificationSetting.ENABLE_ALL_PUSH_NOTIFICATIONS -> {
                mutedNotifications.removeAll { it.type == NotificationSetting.TYPE_PUSH }
            }
        }
    }

    fun updateNotificationSettings() {
        try {
            // requireNotNull throws IllegalArgumentException for a missing setting or invite, and
            // the catch block below turns that into a false result.
            val selectedSetting = requireNotNull(this.selectedSetting)

            val inviteForCurrentUser = requireNotNull(getInviteForCurrentUser()) { "inviteForCurrentUser" }
            // A missing list is replaced with an empty one and assigned back, so the edits below
            // land on the invite that gets sent.
            val mutedNotifications = inviteForCurrentUser.mutedNotifications ?: RealmList()
            inviteForCurrentUser.mutedNotifications = mutedNotifications

            applyNotificationSetting(selectedSetting, mutedNotifications)

            // Failures of the request itself arrive through onError rather than the catch block,
            // and are reported the same way: false on the subject, then handleError.
            dataRepository.putEventInvite(invite = inviteForCurrentUser).subscribeWithNamedParams(
                    onNext = {
                        Timber.d("[SETTINGS] Updated notification settings for the user. Response: $it")
                        wereNotificationSettingsUpdatedSubject.onNext(true)
                    },
                    onError = {
                        Timber.e(it, "[SETTINGS] Error updating the notification settings")
                        wereNotificationSettingsUpdatedSubject.onNext(false)
                        handleError(it)
                    }
            )
        } catch (t: Throwable) {
            Timber.e(t, "[SETTINGS] Error updating the notification settings")
            wereNotificationSettingsUpdatedSubject.onNext(false)
            handleError(t)
        }
    }
    // endregion

    // region Serialization
    override fun deserialize(viewModelJsonString: String) {}
    // endregion
}
