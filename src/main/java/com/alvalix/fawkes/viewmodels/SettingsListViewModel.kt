/*
 * Decides which calendar settings screen to open from the settings list and preloads the data that
 * decision needs. hasCalendarIntegrationBeenSetup queries dataRepository, copies the calendars and
 * the sync flag into settingsTopLevelViewModel when integration is enabled, and yields the enabled
 * flag. prefetchCalendarIntegrationInformation caches that flag in isCalendarIntegrationEnabled.
 * onNavigateToCalendarSettingsFragment uses the cache when it is set and otherwise runs the query,
 * then emits the target fragment type on navigateToFragmentSubject. Once the prefetch has
 * delivered a value, navigation needs no second query.
 */
package com.alvalix.fawkes.viewmodels

import android.content.Context

import com.alvalix.fawkes.activities.SettingsActivity.SettingsFragmentType
import com.alvalix.fawkes.activities.SettingsActivity.SettingsFragmentType.Companion.CALENDAR_SETTINGS
import com.alvalix.fawkes.activities.SettingsActivity.SettingsFragmentType.Companion.CALENDAR_SETTINGS_FOR_SYNCED_USERS_FRAGMENT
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
@SuppressWarnings("TooGenericExceptionCaught")
class SettingsListViewModel constructor(
    @field:Transient
    val settingsTopLevelViewModel: SettingsTopLevelViewModel,
    @field:Transient
    val dataRepository: DataRepository,
    context: Context,
    userSessionManager: UserSessionManager,
    connectivityNinja: ConnectivityNinja
) : ViewModel(context, userSessionManager, connectivityNinja) {

    private val navigateToFragmentSubject = PublishSubject.create<SettingsFragmentType>()
    val navigateToFragmentObservable: Observable<SettingsFragmentType> =
        navigateToFragmentSubject.asObservable()

    /**
     * Null means not yet fetched, or the fetch failed. It is only set by the prefetch and never
     * cleared in this class, so later navigation keeps using the cached value.
     */
    var isCalendarIntegrationEnabled: Boolean? = null

    override fun deserialize(viewModelJsonString: String) {}

    fun prefetchCalendarIntegrationInformation() {
        try {
            // Failures are only logged and leave the cache null, so navigation later falls back to
            // a fresh query.
            hasCalendarIntegrationBeenSetup().subscribeWithNamedParams(
                onNext = { isCalendarIntegrationEnabled = it },
                onError = {
                    Timber.e(it, "[CALENDAR_LIST] Error prefetching the calendar settings")
                }
            )
        } catch (t: Throwable) {
            Timber.e(t, "[CALENDAR_LIST] Error fetching the calendar settings")
        }
    }

    fun onNavigateToCalendarSettingsFragment() {
        try {
            // A cached value navigates at once; with null the query runs and navigation waits for
            // its emitted value. Example: the prefetch gave false, so CALENDAR_SETTINGS is emitted
            // without touching dataRepository or clearing selectedCalendars.
            isCalendarIntegrationEnabled?.let {
                broadcastNavigationEvent(it)
            } ?: hasCalendarIntegrationBeenSetup().subscribeWithNamedParams(
                onNext = { setupCompleted ->
                    broadcastNavigationEvent(setupCompleted)
                },
                onError = {
                    Timber.e(it, "[CALENDAR_LIST] Error fetching the calendar settings")
                }
            )
        } catch (t: Throwable) {
            Timber.e(t, "[CALENDAR_LIST] Error fetching the calendar settings")
            handleError(t)
        }
    }

    private fun broadcastNavigationEvent(
        isCalendarIntegrationEnabled: Boolean
    ) {
        if (isCalendarIntegrationEnabled) {
            navigateToFragmentSubject.onNext(CALENDAR_SETTINGS_FOR_SYNCED_USERS_FRAGMENT)
        } else {
            navigateToFragmentSubject.onNext(CALENDAR_SETTINGS)
        }
    }

    private fun hasCalendarIntegrationBeenSetup(): Observable<Boolean> {
        return try {
            // This runs when the Observable is built, not when it emits. The shared list is
            // therefore empty until the mapping runs, and stays empty if integration is disabled
            // or the query fails.
            settingsTopLevelViewModel.selectedCalendars.clear()
            dataRepository
                .getCalendarIntegrationInfoForUser()
                .map { calendarUser ->
                    val isCalendarSyncingEnabled = calendarUser?.enabled ?: false
                    // Calendars and fullSync are copied only when enabled; otherwise
                    // isAutomaticSyncingEnabled keeps its previous value.
                    if (isCalendarSyncingEnabled) {
                        settingsTopLevelViewModel.selectedCalendars =
                            calendarUser
                                ?.info
                                ?.calendars?.toMutableList() ?: mutableListOf()

                        settingsTopLevelViewModel.isAutomaticSyncingEnabled =
                            calendarUser
                                ?.settings
                                ?.fullSync ?: false
                    }
                    isCalendarSyncingEnabled
                }
        } catch (t: Throwable) {
            Timber.e(t, "[CALENDAR_LIST] Error fetching the calendar settings")
            handleError(t)
            // An exception thrown while building the query goes to handleError and is then
            // returned as an error Observable, so subscribers receive it through onError.
            Observable.error(t)
        }
    }
}
