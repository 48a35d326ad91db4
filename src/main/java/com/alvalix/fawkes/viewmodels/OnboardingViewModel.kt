/*
 * Holds onboarding-screen state as a single bindable flag, friendsSynced, whose setter notifies
 * bound views through BR.friendsSynced. deserialize is empty, so nothing is restored from a
 * serialized string, and the flag starts as false on each new instance.
 */
package com.alvalix.fawkes.viewmodels

import android.content.Context
import android.databinding.Bindable

import com.alvalix.fawkes.BR
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel

import javax.inject.Inject

/**
 * Built by injection; it passes the context, session manager and connectivity helper straight to
 * the base ViewModel.
 */
class OnboardingViewModel @Inject constructor(context: Context,
                                              userSessionManager: UserSessionManager,
                                              connectivityNinja: ConnectivityNinja): ViewModel(appContext = context,
                                                                                               userSessionManager = userSessionManager,
                                                                                               connectivityNinja = connectivityNinja) {
    // region Public Variables
    @get:Bindable
    var friendsSynced: Boolean = false
        set(value) {
            field = value
            notifyPropertyChanged(BR.friendsSynced)
        }
    // endregion

    // region Serialization
    override fun deserialize(viewModelJsonString: String) {}
    // endregion
}
