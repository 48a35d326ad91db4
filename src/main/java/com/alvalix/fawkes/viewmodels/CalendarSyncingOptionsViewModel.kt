/*
 * Lets the user choose whether calendars sync automatically and then posts that choice, along with
 * the calendars selected in the shared SettingsTopLevelViewModel, through
 * updateActiveCalendarsForUser. The flag is a local bindable property that starts as false, and
 * the outcome of each post is emitted as true or false on a PublishSubject.
 */
package com.alvalix.fawkes.viewmodels

import android.content.Context

import com.alvalix.fawkes.BR
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.toplevel.SettingsTopLevelViewModel

import rx.subjects.PublishSubject

import timber.log.Timber

class CalendarSyncingOptionsViewModel(

        @Transient
        val settingsTopLevelViewModel: SettingsTopLevelViewModel,

        @Transient
        val dataRepository: DataRepository,

        context: Context,
        userSessionManager: UserSessionManager,
        connectivityNinja: ConnectivityNinja

): ViewModel(context, userSessionManager, connectivityNinja) {

    //region Selected Option properties

    var isAutomaticSyncEnabled = false
        set(value) {
            // The field is set before the notification so that bound views re-reading
            // automaticSyncEnabled get the new value.
            field = value
            notifyPropertyChanged(BR.automaticSyncEnabled)
        }

    //endregion

    private val wereCalendarOptionsSyncedSubject = PublishSubject.create<Boolean>()
    /**
     * Emits true when the repository's onNext runs and false on any error; there is no replay, so
     * observers must subscribe before calling postCalendarSelection.
     */
    val wereCalendarOptionsSyncedObservable = wereCalendarOptionsSyncedSubject.asObservable()

    /**
     * Synchronous exceptions are caught here and asynchronous ones arrive through onError; both
     * emit false and call handleError, while the progress bar is driven through this view model.
     */
    fun postCalendarSelection() {
        try {
            val isAutomaticSyncSelected = isAutomaticSyncEnabled
            val selectedCalendars = settingsTopLevelViewModel.selectedCalendars

            dataRepository
                    .updateActiveCalendarsForUser(selectedCalendars, isAutomaticSyncSelected)
                    .subscribeWithNamedParams(
                            onNext = {
                                Timber.d("[CRONOFY] Updated calendars for the user. Response: $it")

                                wereCalendarOptionsSyncedSubject.onNext(true)
                            },
                            onError = { error ->
                                Timber.e(error, "[CRONOFY] Error updating calendars for the logged in user")
                                wereCalendarOptionsSyncedSubject.onNext(false)
                                handleError(error)
                            },
                            progressBarControlProvider = this)
        }
        catch (t: Throwable) {
            Timber.e(t, "[CRONOFY] Error sending the user calendar selection to the backend")
            wereCalendarOptionsSyncedSubject.onNext(false)
            handleError(t)
        }
    }

    /**
     * Left empty, so nothing, including the sync flag, is restored from the JSON.
     */
    override fun deserialize(viewModelJsonString: String) {
    }
}
