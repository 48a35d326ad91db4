/*
 * Fetches the user's calendars through the data repository and tracks which of them the user has
 * selected. The userCalendars setter pushes each fetched list to calendarsObservable and also
 * raises a data-binding change. The selection list lives on the settings top-level view model, so
 * selections made here read and write that shared object. Subscribers must attach before
 * loadUserCalendars runs, since the subject does not replay.
 */
package com.alvalix.fawkes.viewmodels

import android.content.Context
import com.alvalix.fawkes.BR
import com.alvalix.fawkes.api.calendar.models.Calendar
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.dagger.scopes.SettingsScope
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.toplevel.SettingsTopLevelViewModel
import rx.Observable
import rx.subjects.PublishSubject
import timber.log.Timber

@SettingsScope
class LinkMyCalendarViewModel(@Transient val settingsTopLevelViewModel: SettingsTopLevelViewModel,
                              @Transient val dataRepository: DataRepository,
                              context: Context,
                              userSessionManager: UserSessionManager,
                              connectivityNinja: ConnectivityNinja):
        ViewModel(context, userSessionManager, connectivityNinja) {


    /**
     * Private so that only the userCalendars setter can emit; outside code sees it only through
     * asObservable.
     */
    private val calendarsSubject = PublishSubject.create<List<Calendar>>()
    val calendarsObservable: Observable<List<Calendar>> = calendarsSubject.asObservable()

    var userCalendars: List<Calendar> = emptyList()
        set(value) {
            field = value
            calendarsSubject.onNext(value)

            notifyPropertyChanged(BR.userCalendars)
        }

    var selectedCalendars: MutableList<Calendar>
        get() = settingsTopLevelViewModel.selectedCalendars
        set(value) {
            settingsTopLevelViewModel.selectedCalendars = value
            notifyPropertyChanged(BR.selectedCalendars)
        }


    /**
     * Captured once at construction, so a later token change on the session manager is not
     * reflected here.
     */
    val sessionToken: String? = userSessionManager.accessToken
    /**
     * These two methods change the shared list in place, so the selectedCalendars setter and its
     * binding notification do not run. The contains check, which relies on Calendar equality,
     * keeps the list free of duplicates.
     */
    fun onCalendarSelected(calendar: Calendar) {
        if (!selectedCalendars.contains(calendar)) {
            selectedCalendars.add(calendar)
        }
    }

    /**
     * Removes the first equal element and does nothing if the calendar is absent.
     */
    fun onCalendarDeselected(calendar: Calendar) {
        selectedCalendars.remove(calendar)
    }

    override fun deserialize(viewModelJsonString: String) {

    }

    /**
     * On error, handleError deals with the failure and userCalendars keeps its previous value.
     */
    fun loadUserCalendars() {
        dataRepository.getCalendarsForUser().subscribeWithNamedParams(
                onNext = {
                    Timber.d("[CRONOFY] Fetched calendars for the user: $it")
                    userCalendars = it
                },
                onError = {
                    Timber.e(it, "[CRONOFY] Error fetching calendars for the logged in user")
                    handleError(it)
                },
                progressBarControlProvider = this
        )

    }



}
