/*
 * Loads, posts and disables a user's calendar integration through DataRepository, keeping the
 * selected calendars and the automatic sync flag in the shared SettingsTopLevelViewModel rather
 * than in this object. Each operation reports its outcome as true or false on its own
 * PublishSubject, and errors also go to handleError. loadCalendarIntegrationInfo fills the shared
 * state that postSettings later sends, so postSettings fails while the flag is still null.
 * disableCalendarIntegration clears that state on success, so a reload is needed before settings
 * can be posted again.
 */
package com.alvalix.fawkes.viewmodels

import android.content.Context

import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.toplevel.SettingsTopLevelViewModel

import rx.subjects.PublishSubject

import timber.log.Timber

class CalendarSettingsForSyncedUsersViewModel(

        @Transient
        val settingsTopLevelViewModel: SettingsTopLevelViewModel,

        @Transient
        val dataRepository: DataRepository,

        context: Context,
        userSessionManager: UserSessionManager,
        connectivityNinja: ConnectivityNinja

): ViewModel(context, userSessionManager, connectivityNinja) {

    /**
     * Has no backing field, so it reads and writes the shared top-level value that other view
     * models holding the same SettingsTopLevelViewModel also see; null means the flag was never
     * loaded or was cleared by a disable.
     */
    var isAutomaticSyncEnabled: Boolean?
        get() = settingsTopLevelViewModel.isAutomaticSyncingEnabled
        set(value) {
            settingsTopLevelViewModel.isAutomaticSyncingEnabled = value
        }

    /**
     * A PublishSubject does not replay, so the UI must subscribe before the matching call is made
     * or it misses the result.
     */
    private val wasCalendarInformationLoadedSubject = PublishSubject.create<Boolean>()
    val wasCalendarInformationLoadedObservable = wasCalendarInformationLoadedSubject.asObservable()

    private val wasCalendarIntegrationDisabledSubject = PublishSubject.create<Boolean>()
    val wasCalendarIntegrationDisabledObservable = wasCalendarIntegrationDisabledSubject.asObservable()

    private val wereCalendarOptionsSyncedSubject = PublishSubject.create<Boolean>()
    val wereCalendarOptionsSyncedObservable = wereCalendarOptionsSyncedSubject.asObservable()

    /**
     * The try/catch only covers exceptions thrown while the request is built and subscribed;
     * failures of the request itself arrive through onError, and both paths emit false.
     */
    fun disableCalendarIntegration() {
        try {
            dataRepository
                .disableCalendarIntegrationForUser()
                .subscribeWithNamedParams(
                        onNext = {
                            Timber.d("[CRONOFY] Disabled calendar integration")

                            settingsTopLevelViewModel.selectedCalendars.clear()
                            settingsTopLevelViewModel.isAutomaticSyncingEnabled = null

                            wasCalendarIntegrationDisabledSubject.onNext(true)
                        },
                        onError = { error ->
                            Timber.e(error, "[CRONOFY] Error disabling calendar integration")

                            wasCalendarIntegrationDisabledSubject.onNext(false)
                            handleError(error)
                        },
                        progressBarControlProvider = this
                )
        }
        catch (t: Throwable) {
            Timber.e(t, "[CRONOFY] Error Disabling calendar integration")

            wasCalendarIntegrationDisabledSubject.onNext(false)
            handleError(t)
        }
    }

    fun postSettings() {
        try {
            // requireNotNull throws IllegalArgumentException when the flag is null, for example
            // after a disable; the catch below turns that into a false emission and handleError.
            val isAutomaticSyncSelected = requireNotNull(isAutomaticSyncEnabled)
            val currentlySyncedCalendars = settingsTopLevelViewModel.selectedCalendars

            // This only logs; the request below is still sent with the empty list.
            if(currentlySyncedCalendars.isEmpty()) {
                Timber.e("[ASSERTION] Sending an empty list of calendars while updating auto syncing flag on the backend. This is likely an error.")
            }

            dataRepository.updateActiveCalendarsForUser(currentlySyncedCalendars, isAutomaticSyncSelected).subscribeWithNamedParams(
                    onNext = {
                        Timber.d("[CRONOFY] Updated calendars for the user. Response: $it")

                        wereCalendarOptionsSyncedSubject.onNext(true)
                    },

                    onError = { error ->
                        Timber.e(error, "[CRONOFY] Error updating calendars for the logged in user")

                        wereCalendarOptionsSyncedSubject.onNext(false)
                        handleError(error)
                    })
        }
        catch (t: Throwable) {
            Timber.e(t, "[CRONOFY] Error sending the user calendar selection to the backend")

            wereCalendarOptionsSyncedSubject.onNext(false)
            handleError(t)
        }
    }

    fun loadCalendarIntegrationInfo() {
        try {
            // The selection is cleared before the request, so a failed or unsynced load leaves it
            // empty instead of keeping the previous list.
            settingsTopLevelViewModel.selectedCalendars.clear()

            dataRepository.getCalendarIntegrationInfoForUser()
                    .subscribeWithNamedParams(
                            onNext = { res ->
                                val isSynced = res?.enabled ?: false

                                if (isSynced) {
                                    // Each id in activeCalendars is matched to an entry in
                                    // info.calendars; ids with no match become null and are
                                    // dropped, and the order follows activeCalendars. For example,
                                    // active ids [a, b, c] with info holding only a and c give [a,
                                    // c].
                                    settingsTopLevelViewModel.selectedCalendars =
                                            res?.settings?.activeCalendars?.map { calendarId ->
                                                res.info?.calendars?.find { it?.calendarId == calendarId }
                                            }?.filterNotNull()
                                                    ?.toMutableList() ?: mutableListOf()
                                    // Goes through the delegating setter into the top-level view
                                    // model; a missing fullSync is stored as false.
                                    isAutomaticSyncEnabled = res?.settings?.fullSync ?: false
                                } else {
                                    // In this branch the selection stays empty and the flag keeps
                                    // its previous value, yet the loaded subject below still emits
                                    // true.
                                    Timber.e("Displayed the CalendarSettingsForSyncedUsersFragment but the user has not synced their calendar")
                                }

                                wasCalendarInformationLoadedSubject.onNext(true)
                            },
                            onError = { t ->
                                Timber.e(
                                        t,
                                        "[CALENDAR_LIST] Error fetching the calendar settings"
                                )

                                wasCalendarInformationLoadedSubject.onNext(false)
                                handleError(t)
                            },
                            progressBarControlProvider = this
                    )
        }
        catch (t: Throwable) {
            Timber.e(t, "[CALENDAR_LIST] Error fetching the calendar settings")
            handleError(t)
        }
    }

    /**
     * The override is empty, so no state is restored from the given JSON.
     */
    override fun deserialize(viewModelJsonString: String) {
    }
}
