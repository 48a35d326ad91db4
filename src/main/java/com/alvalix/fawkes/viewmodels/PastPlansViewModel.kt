/*
 * A ViewModel for past plans that so far adds only an injected data repository to the base class.
 * Its deserialize is empty, so no state is restored.
 */
package com.alvalix.fawkes.viewmodels

import android.content.Context

import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.dagger.scopes.EventDetailsScope

import javax.inject.Inject

/**
 * Under Dagger, this scope annotation makes one instance shared by everything injected within the
 * same EventDetailsScope component.
 */
@EventDetailsScope
class PastPlansViewModel @Inject constructor(@Transient val dataRepository: DataRepository,
                                             context: Context,
                                             userSessionManager: UserSessionManager,
                                             connectivityNinja: ConnectivityNinja): ViewModel(
                                             appContext = context,
                                             userSessionManager = userSessionManager,
                                             connectivityNinja = connectivityNinja) {
    // region Serialization
    override fun deserialize(viewModelJsonString: String) {}
    // endregion
}
