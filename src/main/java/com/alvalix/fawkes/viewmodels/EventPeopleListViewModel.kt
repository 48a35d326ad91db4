/*
 * Exposes the invite list of the event held by EventDetailsTopLevelViewModel, removes invites and
 * sends a pitch chat message for that event. Reads and edits go straight to the event's live
 * invite RealmList, and changes are pushed to observers through Rx subjects. Removing an invite
 * updates the list and emits it before the repository call, then puts the invite back and emits
 * again if the delete fails. A successful pitch message emits the current invites on
 * pitchMessageSentObservable.
 */
package com.alvalix.fawkes.viewmodels

import android.content.Context

import com.alvalix.fawkes.analytics.AnalyticsEvent
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserDirectory
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.dagger.scopes.EventDetailsScope
import com.alvalix.fawkes.models.RealmInvite
import com.alvalix.fawkes.models.RealmMessage
import com.alvalix.fawkes.models.RealmPerson
import com.alvalix.fawkes.utils.extensions.executeOnBackground
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.toplevel.EventDetailsTopLevelViewModel

import io.realm.RealmList

import javax.inject.Inject

import rx.Observable
import rx.subjects.PublishSubject

import timber.log.Timber

@EventDetailsScope
class EventPeopleListViewModel @Inject constructor(
        val dataRepository: DataRepository,
        val eventDetailsTopLevelViewModel: EventDetailsTopLevelViewModel,
        val userDirectory: UserDirectory,
        context: Context,
        userSessionManager: UserSessionManager,
        connectivityNinja: ConnectivityNinja
) : ViewModel(context, userSessionManager, connectivityNinja) {

    /**
     * Emits the event's full invite list each time sendPitchMessage gets a success result from the
     * repository.
     */
    private val pitchMessageSentSubject: PublishSubject<List<RealmInvite>> = PublishSubject.create()
    val pitchMessageSentObservable: Observable<List<RealmInvite>> = pitchMessageSentSubject.asObservable()

    private val shouldShowPitchMessageDialogSubject: PublishSubject<Boolean> = PublishSubject.create()
    var shouldShowPitchMessageDialogObservable: Observable<Boolean> = shouldShowPitchMessageDialogSubject.asObservable()

    /**
     * Emits the live invite list after each local removal, and again after a restore when the
     * delete fails.
     */
    private val invitesSubject: PublishSubject<List<RealmInvite>> = PublishSubject.create()
    /**
     * Leaves out the logged-in user's own invite, using the top-level view model's user id.
     */
    fun getEventInvites(): List<RealmInvite> = eventDetailsTopLevelViewModel.event.invites.filter { it.inviteeId != eventDetailsTopLevelViewModel.getIdForLoggedInUser() }

    fun getInvitesObservable(): Observable<List<RealmInvite>> = invitesSubject.asObservable()

    /**
     * Returns the event's own list, not a copy, so removing or adding through it changes the
     * event.
     */
    fun getInvites(): RealmList<RealmInvite> = eventDetailsTopLevelViewModel.event.invites

    /**
     * Same filter as getEventInvites but with this view model's user id, and invites without an
     * invitee object are dropped.
     */
    fun getPeople(): List<RealmPerson> = eventDetailsTopLevelViewModel.event.invites.filter { it.inviteeId != getIdForLoggedInUser() }.mapNotNull { it.invitee }

    // This view model keeps no state to restore
    override fun deserialize(viewModelJsonString: String) {
    }

    /**
     * Removes an invitation from the interface and asks the
     * repository to delete it
     *
     * @param inviteId - Invite to remove
     */
    fun removeInvite(inviteId: Int) {

        // Only IllegalArgumentException is caught here, which covers the missing event id.
        try {
            // Retrieve event Id or throw exception if id is null
            val eventId = eventDetailsTopLevelViewModel.event.id ?: throw IllegalArgumentException("Event can't be null")
            // A non-null streamId marks the event as created from a stream; this source goes into
            // the analytics event below.
            val source = if (eventDetailsTopLevelViewModel.event.streamId != null) AnalyticsEvent.ParamCreatedSource.STREAM else AnalyticsEvent.ParamCreatedSource.GENERAL

            // Look for invite that matches the Id
            val invite = getInvites().find { it.id == inviteId }

            // Remove the invite from the interface before the delete request is made
            // In case there's a failure, we can add back the invitation.
            getInvites().remove(invite)
            // The list is emitted before the network call, so the UI drops the invite at once. If
            // no invite matches, find gives null and the list stays the same.
            invitesSubject.onNext(getInvites())

            // Request to delete invitation
            dataRepository.deleteInvite(eventId, inviteId)
                    .subscribeWithNamedParams(
                            onError = { throwable ->

                                // Add back the removed invitation.
                                getInvites().add(invite)
                                invitesSubject.onNext(getInvites())

                                // Handle error
                                handleError(throwable)
                            },
                            onNext = { wasDeleted ->
                                AnalyticsManager.trackEvent(AnalyticsEvent.PlanUpdated(wasPeopleupdated = true))
                                Timber.d("[INVITEES] Invite was removed: $wasDeleted")

                                if (getInvites().size == 1) {
                                    // Tracked when exactly one invite is left after the delete.
                                    // For example, with three invites before removal, two remain
                                    // and nothing is tracked.
                                    AnalyticsManager.trackEvent(AnalyticsEvent.TrayUpdatedToPrivate(eventId, source))
                                }
                            }
                    )

        } catch (t: IllegalArgumentException) {
            // The error is logged and also passed to handleError, so the user is told the removal
            // failed.
            Timber.e("[ASSERTION] Illegal argument: $t")
            handleError(t)
        }

    }

    fun sendPitchMessage(message: String) {
        try {

            // The event id is used as the chat group id for the message.
            val chatGroupId = eventDetailsTopLevelViewModel.eventId ?: throw IllegalArgumentException("eventId")

            dataRepository.sendMessage(RealmMessage(groupId = chatGroupId, text = message))
                    .executeOnBackground()
                    .subscribeWithNamedParams(
                            onError = { throwable -> Timber.e(throwable, "[CAPTURE] Error sending the pitch message")},
                            onNext = {
                                Timber.d("[CAPTURE] chat message was sent")
                                pitchMessageSentSubject.onNext(getInvites())
                            }
                    )

        } catch (t: Throwable) {
            // Synchronous failures here, such as a null eventId, are only logged and not passed to
            // handleError.
            Timber.e(t, "[EVENT_DETAILS] Error sending a pitch message")
        }
    }

    fun shouldShowPitchMessageDialog(): Boolean {
        val invites = eventDetailsTopLevelViewModel.event.invites.filter { it.inviteeId != eventDetailsTopLevelViewModel.getIdForLoggedInUser() }
        // True only if the event has no pitch message and exactly one other person is invited. For
        // example, invites for me and Ann give true, while me, Ann and Bob give false.
        return !(eventDetailsTopLevelViewModel.event.hasPitchMessage()) && invites.size == 1
    }
}
