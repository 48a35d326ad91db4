/*
 * Scoped, injected view model for the event details screen that holds the current RealmEvent and
 * the flags that decide which dialogs to show. Its name generator, image uploader and data
 * repository are handed in and exposed to callers. Most fields are @Transient, which marks them
 * transient on the JVM so field-based serializers such as Gson skip them. deserialize is empty, so
 * nothing is restored from JSON here.
 */
package com.alvalix.fawkes.viewmodels.toplevel

import android.content.Context

import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.DefaultChatGroupNameGenerator
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.dagger.scopes.EventDetailsScope
import com.alvalix.fawkes.models.RealmEvent
import com.alvalix.fawkes.utils.ImageUploader

import javax.inject.Inject

@EventDetailsScope
class EventDetailsTopLevelViewModel @Inject constructor(
        @Transient val chatGroupNameGenerator: DefaultChatGroupNameGenerator,
        @Transient val imageUploader: ImageUploader,
        @Transient val dataRepository: DataRepository,
        context: Context,
        userSessionManager: UserSessionManager,
        connectivityNinja: ConnectivityNinja
) : ViewModel(context, userSessionManager, connectivityNinja) {

    /**
     * Starts as an empty RealmEvent, so eventId reads the empty event's id until a real event is
     * assigned.
     */
    @Transient
    var event: RealmEvent = RealmEvent()

    // Backed by the id of the current event
    var eventId: Int?
        get() = event.id
        set(value) {
            // The property has no backing field of its own, so the id lives only in the current
            // event, and assigning a new event replaces the value eventId returns.
            event.id = value
        }

    var shouldShowPitchMessageDialog: Boolean = false

    @Transient
    var showPitchMessageDialog: Boolean = false

    @Transient
    var showNonRegisteredUsersDialog: Boolean = false

    @Transient
    var showSmsInviteeDialog: Boolean = false

    @Transient
    var pitchMessage : String? = null

    override fun deserialize(viewModelJsonString: String) {

    }
}
