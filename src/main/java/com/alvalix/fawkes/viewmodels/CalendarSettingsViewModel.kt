/*
 * Settings-scoped view model that only holds the shared SettingsTopLevelViewModel and the
 * DataRepository for the calendar settings screen. It has no behavior of its own, and its
 * deserialize ignores the JSON string it receives.
 */
package com.alvalix.fawkes.viewmodels

import android.content.Context

import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.dagger.scopes.SettingsScope
import com.alvalix.fawkes.viewmodels.toplevel.SettingsTopLevelViewModel

@SettingsScope
class CalendarSettingsViewModel(
        @Transient
        val settingsTopLevelViewModel: SettingsTopLevelViewModel,

        @Transient
        val dataRepository: DataRepository,

        context: Context,
        userSessionManager: UserSessionManager,
        connectivityNinja: ConnectivityNinja
): ViewModel(context, userSessionManager, connectivityNinja) {

    override fun deserialize(viewModelJsonString: String) {
    }
}
