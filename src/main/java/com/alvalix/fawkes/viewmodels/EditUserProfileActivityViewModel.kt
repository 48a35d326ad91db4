/*
 * Holds no state of its own: it passes the context, session manager and connectivity helper up to
 * ViewModel and keeps a private dataRepository.
 */
package com.alvalix.fawkes.viewmodels

import android.content.Context
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel

class EditUserProfileActivityViewModel (
        @Transient private val dataRepository: DataRepository,
        context: Context,
        userSessionManager: UserSessionManager,
        connectivityNinja: ConnectivityNinja) :
        ViewModel(context, userSessionManager, connectivityNinja) {

    /**
     * The JSON is ignored, so nothing is restored.
     */
    override fun deserialize(viewModelJsonString: String) {
        // Nothing yet
    }
}
