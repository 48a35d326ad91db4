/*
 * Scoped view model for the about/connect screen that passes its context, session manager and
 * connectivity helper to the ViewModel base and keeps no state of its own.
 */
package com.alvalix.fawkes.viewmodels.toplevel

import android.content.Context

import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.dagger.scopes.AboutConnectScope

@AboutConnectScope
class AboutConnectTopLevelViewModel(
        context: Context,
        userSessionManager: UserSessionManager,
        connectivityNinja: ConnectivityNinja
) : ViewModel(context, userSessionManager, connectivityNinja) {


    /**
     * With no fields of its own there is nothing to restore, so the JSON string is ignored.
     */
    override fun deserialize(viewModelJsonString: String) {

    }
}
