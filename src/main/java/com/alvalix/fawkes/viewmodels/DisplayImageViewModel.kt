/*
 * Holds one image URL for a data-bound view: assigning imageUrl stores it, then notifies binding
 * observers through BR.imageUrl. deserialize restores nothing, so the URL comes only from
 * assignments.
 */
package com.alvalix.fawkes.viewmodels

import android.content.Context
import com.alvalix.fawkes.BR
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.dagger.scopes.EventDetailsScope
import javax.inject.Inject

@EventDetailsScope
class DisplayImageViewModel @Inject constructor(
        @Transient val dataRepository: DataRepository,
        context: Context,
        userSessionManager: UserSessionManager,
        connectivityNinja: ConnectivityNinja) :
        ViewModel(context, userSessionManager, connectivityNinja) {

    var imageUrl: String? = null
        set(imageUrl) {
            field = imageUrl
            // Notifying after the write lets observers reading imageUrl see the new value.
            notifyPropertyChanged(BR.imageUrl)
        }

    override fun deserialize(viewModelJsonString: String) {
        // Nothing yet
    }
}
