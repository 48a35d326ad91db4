package com.alvalix.fawkes.viewmodels.toplevel

import android.content.Context

import com.alvalix.fawkes.api.calendar.models.Calendar
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.dagger.scopes.SettingsScope

@SettingsScope
class SettingsTopLevelViewModel(@Transient val dataRepository: DataRepository,
                                context: Context,
                                userSessionManager: UserSessionManager,
                                connectivityNinja: ConnectivityNinja)
    : ViewModel(context, userSessionManager, connectivityNinja) {

    /**
     * Null means the syncing setting is not known yet, as opposed to off.
     */
    var isAutomaticSyncingEnabled: Boolean? = null

    /**
     * Starts empty. The list is shared with the calendar screens, which edit it in place or
     * assign a new one.
     */
    var selectedCalendars: MutableList<Calendar> = mutableListOf<Calendar>()

    override fun deserialize(viewModelJsonString: String) {
    }
}
