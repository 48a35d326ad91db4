/*
 * Supplies the About Connect screen with the shared base ViewModel dependencies. Its deserialize
 * does nothing, so restoring it from a JSON string leaves its state unchanged.
 */
package com.alvalix.fawkes.viewmodels

import android.content.Context

import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.dagger.scopes.AboutConnectScope

@AboutConnectScope
class AboutConnectViewModel(
    context: Context,
    userSessionManager: UserSessionManager,
    connectivityNinja: ConnectivityNinja
) :
        ViewModel(context, userSessionManager, connectivityNinja) {

    override fun deserialize(viewModelJsonString: String) {

    }

}
