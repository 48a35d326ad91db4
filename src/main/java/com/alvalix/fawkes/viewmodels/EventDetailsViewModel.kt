/*
 * Backs the details screen of one event (a plan): it loads the event, edits its what, when and
 * where items, invites, RSVP, picture, push muting and calendar sync, and sends each change
 * through DataRepository. The event, its id and several dialog flags live in the injected
 * EventDetailsTopLevelViewModel, so every read and write here goes through that shared object.
 * Results reach the UI in two ways: notifyPropertyChanged with BR ids for data binding, and
 * PublishSubjects exposed as Observables for one-off signals such as dialogs and RSVP changes. The
 * listener callbacks (the methods ending in SelectionDone or starting with onRemove) return
 * Observables that the caller must subscribe to, while the other actions subscribe themselves and
 * route failures to handleError. loadEvent should run first, because its first accepted result
 * becomes previousEvent, which the analytics code uses as the earlier state.
 */
package com.alvalix.fawkes.viewmodels

import android.content.Context
import android.net.Uri
import com.alvalix.fawkes.BR
import com.alvalix.fawkes.analytics.AnalyticsEvent
import com.alvalix.fawkes.analytics.AnalyticsEvent.ParamCreatedSource
import com.alvalix.fawkes.analytics.AnalyticsEvent.RSVPStatusUpdated
import com.alvalix.fawkes.analytics.AnalyticsEvent.TrayIngredientDeleted
import com.alvalix.fawkes.analytics.AnalyticsEvent.TrayIngredientUpdated
import com.alvalix.fawkes.analytics.AnalyticsEvent.TrayStateUpdated
import com.alvalix.fawkes.analytics.AnalyticsEvent.TrayUpdatedToNoTime
import com.alvalix.fawkes.analytics.AnalyticsEvent.TrayUpdatedToTimelined
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.api.calendar.models.Calendar
import com.alvalix.fawkes.api.calendar.models.CalendarUser
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.NotificationSetting
import com.alvalix.fawkes.core.PhotoResult
import com.alvalix.fawkes.core.UserDirectory
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.dagger.scopes.EventDetailsScope
import com.alvalix.fawkes.models.RSVPStatusType
import com.alvalix.fawkes.models.RealmEvent
import com.alvalix.fawkes.models.RealmInvite
import com.alvalix.fawkes.models.RealmMutedNotification
import com.alvalix.fawkes.models.RealmPerson
import com.alvalix.fawkes.models.RealmTimeItem
import com.alvalix.fawkes.models.RealmWhatItem
import com.alvalix.fawkes.models.RealmWhenItem
import com.alvalix.fawkes.models.RealmWhenItemType
import com.alvalix.fawkes.models.RealmWhereItem
import com.alvalix.fawkes.utils.ImageUploader
import com.alvalix.fawkes.utils.extensions.executeOnBackground
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.dataholder.SelectWhenListener
import com.alvalix.fawkes.viewmodels.dataholder.SelectWhereListener
import com.alvalix.fawkes.viewmodels.listeners.PhotoSearchListener
import com.alvalix.fawkes.viewmodels.listeners.SelectWhoListener
import com.alvalix.fawkes.viewmodels.listeners.UserPhotoSelectedListener
import com.alvalix.fawkes.viewmodels.toplevel.EventDetailsTopLevelViewModel
import extensions.getRealPath
import io.realm.RealmList
import java.util.Date
import javax.inject.Inject
import rx.Observable
import rx.subjects.PublishSubject
import timber.log.Timber

@EventDetailsScope
class EventDetailsViewModel @Inject constructor(
        @Transient val dataRepository: DataRepository,
        @Transient val eventDetailsTopLevelViewModel: EventDetailsTopLevelViewModel,
        @Transient val imageUploader: ImageUploader,
        @Transient val userDirectory: UserDirectory,
        context: Context,
        userSessionManager: UserSessionManager,
        connectivityNinja: ConnectivityNinja
) : ViewModel(context, userSessionManager, connectivityNinja),
        SelectWhenListener,
        SelectWhereListener,
        PhotoSearchListener,
        SelectWhoListener,
        UserPhotoSelectedListener {

    /**
     * Chooses which calendar dialog the UI should open. broadcastNavigationEvent picks the value
     * from whether calendar integration is enabled for the user.
     */
    enum class CalendarDialogType {
        FOR_USERS_WITH_CALENDAR_SYNC_ENABLED,
        FOR_USERS_WITHOUT_CALENDAR_SYNC_ENABLED
    }

    /**
     * PublishSubjects replay nothing, so a subscriber added after an emission misses it; this
     * applies to every subject in this class.
     */
    private val isCollapsedSubject = PublishSubject.create<Boolean>()
    @Transient
    val imageUploadedSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()
    @Transient
    private val invitesSubject = PublishSubject.create<Boolean>()
    @Transient
    private val eventSubject = PublishSubject.create<Boolean>()
    /**
     * Emits after each successful save through updateEvent or updateEventWithObs, once the
     * server's pictureUrl has been copied back onto the event.
     */
    @Transient
    private val eventPictureUpdatedSubject = PublishSubject.create<Unit>()
    val eventPictureUpdatedObservable: Observable<Unit> = eventPictureUpdatedSubject.asObservable()

    /**
     * Emits true after the invite with the new muting has been saved, and false when the request
     * fails or when there is no invite for the current user.
     */
    private val wereNotificationSettingsUpdatedSubject = PublishSubject.create<Boolean>()

    val wereNotificationSettingsUpdatedObservable: Observable<Boolean> = wereNotificationSettingsUpdatedSubject.asObservable()
    @Transient
    private val eventInviteUpdatedSubject = PublishSubject.create<RSVPStatusType>()
    /**
     * Makes sure previousEvent is set only by the first event that loadEvent accepts, not by later
     * reloads.
     */
    private var eventLoaded: Boolean = false
    private val displayDialogSubject = PublishSubject.create<CalendarDialogType>()
    val displayDialogObservable: Observable<CalendarDialogType> = displayDialogSubject.asObservable()
    /**
     * Emits the syncCalendar value returned by the server after a sync request, or false on
     * failure.
     */
    private val wasSyncingActivatedForThisPlanSubject = PublishSubject.create<Boolean>()
    val wasSyncingActivatedForThisPlanObservable: Observable<Boolean> = wasSyncingActivatedForThisPlanSubject.asObservable()

    /**
     * Read fresh from the top-level view model on each access. While it is null, loadEvent does
     * nothing and the calls that need it fail at requireNotNull and are handled in their catch
     * blocks.
     */
    private val eventId: Int?
        get() = eventDetailsTopLevelViewModel.eventId
    /**
     * Filled by prefetchCalendarIntegrationInformation or by the dialog click when no cached flag
     * exists. activateCalendarSyncingForAllFuturePlans sends this list back unchanged.
     */
    var currentlySyncedCalendars: List<Calendar>? = null
    var showNonRegisteredUsersDialog: Boolean
        get() = eventDetailsTopLevelViewModel.showNonRegisteredUsersDialog
        set(value) {
            eventDetailsTopLevelViewModel.showNonRegisteredUsersDialog = value
        }
    /**
     * Keeps the first event that loadEvent accepted. The when and who analytics read it as the
     * state the plan had before this screen's edits.
     */
    private var previousEvent: RealmEvent? = null
    /**
     * Mirrors the fullSync flag from the user's calendar settings. When it is true, a
     * specific-time plan counts as synced even if the invite's own flag is off.
     */
    var isCalendarAlreadySynced: Boolean = false
    /**
     * Stays null until a prefetch succeeds. A non-null value lets
     * onDisplayCalendarSyncingOptionDialogClicked skip the network call.
     */
    var isCalendarIntegrationEnabled: Boolean? = null
    /**
     * Tracks the when item as of the last accepted load or the last onWhenSelectionDone, whichever
     * came later.
     */
    var initialWhenItem: RealmWhenItem? = null
    var whenIsClicked = false
    /**
     * Records whether initialWhenItem was null just before onWhenSelectionDone replaced it.
     */
    var initialWhenItemWasNull = true
    val invitesObservable: Observable<Boolean>
        get() = invitesSubject.asObservable()

    val eventObservable: Observable<Boolean>
        get() = eventSubject.asObservable()

    /**
     * The setter stores the value, pushes it to isCollapsedObservable subscribers and refreshes
     * the bound collapsed property, in that order.
     */
    var isCollapsed = false
        set(value) {
            field = value
            isCollapsedSubject.onNext(value)
            notifyPropertyChanged(BR.collapsed)
        }

    fun isCollapsedObservable(): Observable<Boolean> {
        return isCollapsedSubject.asObservable()
    }

    /**
     * Returns the first invite whose inviteeId equals the session's person id, or null when no
     * invite matches. Most RSVP, muting and sync code depends on this lookup.
     */
    val inviteForCurrentUser: RealmInvite?
        get() {
            return event.invites
                    .find { it.inviteeId == userSessionManager.personsApiId }
        }

    /**
     * Also true when the user has no invite, because a null status type does not equal
     * NO_RESPONSE.
     */
    val hasRSVPSet: Boolean
        get() {
            return inviteForCurrentUser?.rsvpStatusType != RSVPStatusType.NO_RESPONSE
        }

    /**
     * Gives the raw status string of the user's invite, or an empty string when there is no invite
     * or its status is null.
     */
    val rsvpStatus: String
        get() {
            return inviteForCurrentUser?.status ?: ""
        }

    val eventInviteUpdatedObservable: Observable<RSVPStatusType> get() = eventInviteUpdatedSubject.asObservable()

    val isCreator: Boolean
        get() {
            return getIdForLoggedInUser() == event.creatorId
        }

    val creatorId: Int?
        get() {
            return event.creatorId
        }

    /**
     * The event is owned by the top-level view model. Assigning a new one also refreshes every
     * binding that reads BR.event.
     */
    var event: RealmEvent
        get() {
            return eventDetailsTopLevelViewModel.event
        }
        set(value) {
            eventDetailsTopLevelViewModel.event = value
            notifyPropertyChanged(BR.event)
        }

    var whatItem: RealmWhatItem?
        get() {
            return event.whatItem
        }
        set(value) {
            // The incoming item takes the id of the item it replaces. Only when that has none does
            // it keep its own, such as the id the server gave a newly posted item.
            value?.id = event.whatItem?.id ?: value?.id
            event.whatItem = value
            notifyPropertyChanged(BR.event)
        }

    /**
     * This differs from whatItem and whereItem: an incoming item that already has an id keeps it,
     * and only an item without an id takes the current item's id. A replacement when item
     * therefore reuses the existing id, and postWhen sends it with putWhenItem instead of
     * postWhenItem. Assigning null just clears the item.
     */
    override var whenItem: RealmWhenItem?
        get() {
            return event.whenItem
        }
        set(value) {
            if (value != null && value.id == null) {
                value.id = event.whenItem?.id
            }
            event.whenItem = value
            notifyPropertyChanged(BR.event)
        }

    override var whereItem: RealmWhereItem?
        get() {
            return event.whereItem
        }
        set(value) {
            // Same rule as whatItem: the id of the replaced item overwrites the incoming one,
            // unless the replaced item has none.
            value?.id = event.whereItem?.id ?: value?.id
            event.whereItem = value
            notifyPropertyChanged(BR.event)
            // Where bindings listen to their own id as well as to the event, so both are
            // refreshed.
            notifyPropertyChanged(BR.whereItem)
        }

    /**
     * Assigning copies the regular and thumbnail URLs onto the event and refreshes bindings. The
     * event is saved later, in onPhotoSelectionDone.
     */
    override var selectedPhotoResult: PhotoResult? = null
        set(value) {
            event.pictureUrl = value?.photoUrlRegular
            event.thumbnailPictureUrl = value?.photoUrlThumbnail
            notifyPropertyChanged(BR.event)
        }
    /**
     * Puts the local path into the event's pictureUrl and starts a save at once. updateEvent then
     * replaces pictureUrl with the URL the server returns.
     */
    override var selectedPhotoPath: String? = null
        set(value) {
            event.pictureUrl = value
            notifyPropertyChanged(BR.event)
            updateEvent()
        }

    /**
     * Holds people picked in the who picker until onWhoSelectionDone copies and empties it.
     */
    override var invitees: RealmList<RealmPerson> = RealmList()

    /**
     * Builds one person per invite and puts an empty RealmPerson in place of a missing invitee, so
     * the result has as many entries as there are invites.
     */
    override val committedInvitees: List<RealmPerson> get() {
        return event.invites.map { it.invitee ?: RealmPerson() }
    }

    /**
     * Saves the whole event, including the picture URLs set through selectedPhotoResult, and drops
     * the returned event so that only completion is signalled.
     */
    override fun onPhotoSelectionDone(): Observable<Unit> {
        return updateEventWithObs()
                .map { }
    }

    fun isEventWithSpecificTime(): Boolean {
        return event.whenItem?.isSpecificTimeWhenItem() ?: false
    }

    /**
     * Shown only for specific-time plans that do not sync. A missing invite or a null syncCalendar
     * counts as not syncing. For example, syncCalendar null with isCalendarAlreadySynced false
     * gives true, and the same plan with full sync on gives false.
     */
    fun getShouldDisplayNotSyncedToCalendarIcon(): Boolean {

        val shouldSyncCalendar = inviteForCurrentUser?.syncCalendar

        val dontSyncCalendar = if (shouldSyncCalendar == null) true else !shouldSyncCalendar

        return dontSyncCalendar && isEventWithSpecificTime() && !isCalendarAlreadySynced
    }

    /**
     * The logical complement of the not-synced icon for specific-time plans, so exactly one of the
     * two icons shows for such a plan. For plans without a specific time, both are false.
     */
    fun getShouldDisplaySyncedToCalendarIcon(): Boolean {
        val shouldSync = inviteForCurrentUser?.syncCalendar ?: false
        return ((shouldSync || isCalendarAlreadySynced) && isEventWithSpecificTime())
    }

    /**
     * Derives the setting from the invite's push-type muted entries only. No entry means
     * everything is enabled. When there are several entries, an error is logged and the first one
     * is used. For example, a single entry with SETTING_CHAT gives MUTE_CHAT_PUSH_NOTIFICATIONS,
     * and an unknown setting string falls back to enabling all.
     */
    val currentNotificationSetting: NotificationSetting
        get() {
            val pushTypeSettings = inviteForCurrentUser?.mutedNotifications?.filter {
                it.type == NotificationSetting.TYPE_PUSH
            }

            if(pushTypeSettings.isNullOrEmpty()) {
                return NotificationSetting.ENABLE_ALL_PUSH_NOTIFICATIONS
            }

            if (pushTypeSettings!!.size > 1) {
                Timber.e("[NOTIFICATION_SETTINGS] Shouldn't have more than one notification setting per type")
            }

            val setting: String? = pushTypeSettings.firstOrNull()?.setting

            when (setting) {
                null -> return NotificationSetting.ENABLE_ALL_PUSH_NOTIFICATIONS
                NotificationSetting.SETTING_ALL -> return NotificationSetting.MUTE_ALL_PUSH_NOTIFICATIONS
                NotificationSetting.SETTING_CHAT -> return NotificationSetting.MUTE_CHAT_PUSH_NOTIFICATIONS
                else -> return NotificationSetting.ENABLE_ALL_PUSH_NOTIFICATIONS
            }
        }

    /**
     * Fetches the event off the main thread and replaces the current one only if isNewerEvent
     * accepts it. An accepted event has its invites sorted, becomes previousEvent on the first
     * load, and resets initialWhenItem. eventSubject and the RSVP, sync-icon and where bindings
     * fire for every loaded event, including one that was discarded as stale.
     */
    fun loadEvent() {
        if (eventId != null) {
            dataRepository.getEvent(eventId!!)
                    .executeOnBackground()
                    .subscribeWithNamedParams(
                            onComplete = { },
                            progressBarControlProvider = this,
                            onNext = { event ->
                                Timber.d("[PERF] Loaded one event for display")
                                if (isNewerEvent(event)) {
                                    event.invites
                                            .run { if (size > 1) sortBy { invite -> invite.updatedAt } }
                                    this.event = event
                                    // Keep the first loaded event as the snapshot used for plan editing
                                    if (!eventLoaded) {
                                        previousEvent = event
                                        eventLoaded = true
                                    }
                                    initialWhenItem = event.whenItem
                                }
                                this.eventSubject.onNext(true)
                                notifyPropertyChanged(BR.hasRSVPSet)
                                notifyPropertyChanged(BR.rsvpStatus)
                                notifyPropertyChanged(BR.shouldDisplaySyncedToCalendarIcon)
                                notifyPropertyChanged(BR.shouldDisplayNotSyncedToCalendarIcon)
                                notifyPropertyChanged(BR.whereItem)
                            },
                            onError = {
                                handleError(it)
                            })
        }
    }

    /**
     * Accepts when either timestamp is missing or the new one is strictly later. For example, an
     * old value of 10:00 and a new value of 10:00 give false, so a reload with an unchanged
     * updatedAt keeps the current object.
     */
    private fun isNewerEvent(newEvent: RealmEvent): Boolean {
        val oldDate = this.event.updatedAt
        val newDate = newEvent.updatedAt
        return oldDate == null || newDate == null || newDate.after(oldDate)
    }

    /**
     * Requires a what item whose name is non-null and non-empty. A failed check throws
     * IllegalArgumentException, which the catch logs and passes to handleError. The item is posted
     * when it has no id and put otherwise. The server's item is then assigned through the whatItem
     * setter, so a newly posted item keeps the id the server gave it. Across this class, each
     * PlanUpdated call sets one of its five flags: the first for where, the second for when, the
     * third for what, the fourth for an event save and the fifth for invites.
     */
    fun postWhat() {
        try {
            val whichWhatItem = requireNotNull(whatItem)
            val name = requireNotNull(whichWhatItem.name)
            require(name.isNotEmpty())
            whichWhatItem.eventId = eventId
            if (whichWhatItem.id == null) {
                dataRepository.postWhatItem(whichWhatItem)
                        .subscribeWithNamedParams(
                                onNext = {
                                    AnalyticsManager.trackEvent(AnalyticsEvent.PlanUpdated(false, false, true, false, false))
                                    whatItem = it
                                },
                                onError = {
                                    Timber.d(it, "[EVENT_DETAILS] Error updating an event")
                                    handleError(it)
                                })
            } else {
                dataRepository.putWhatItem(whichWhatItem)
                        .subscribeWithNamedParams(
                                onNext = {
                                    AnalyticsManager.trackEvent(AnalyticsEvent.PlanUpdated(false, false, true, false, false))
                                    whatItem = it
                                },
                                onError = {
                                    Timber.d(it, "[EVENT_DETAILS] Error updating an event")
                                    handleError(it)
                                }
                        )
            }
        } catch (t: Throwable) {
            Timber.e("[EVENT_DETAILS] Error posting/putting a what")
            handleError(t)
        }
    }

    /**
     * Turns a failed check or any synchronous exception into Observable.error instead of throwing.
     * Nothing is stored until the caller subscribes, at which point the server's when item
     * replaces the local one through the whenItem setter.
     */
    private fun postWhen(): Observable<Unit> {
        try {
            val whichWhenItem = requireNotNull(whenItem)
            requireNotNull(whichWhenItem.type)
            whichWhenItem.eventId = eventId
            return if (whichWhenItem.id == null) {
                dataRepository.postWhenItem(whichWhenItem)
                        .flatMap {
                            AnalyticsManager.trackEvent(AnalyticsEvent.PlanUpdated(false, true, false, false, false))
                            whenItem = it
                            Observable.just(Unit)
                        }
            } else {
                dataRepository.putWhenItem(whichWhenItem)
                        .flatMap {
                            AnalyticsManager.trackEvent(AnalyticsEvent.PlanUpdated(false, true, false, false, false))
                            whenItem = it
                            Observable.just(Unit)
                        }
            }
        } catch (t: Throwable) {
            Timber.e(t, "[EVENT_DETAILS] Error posting/putting a when")
            return Observable.error(t)
        }
    }

    /**
     * Works like postWhen, but requires a where item with a non-null name and stores the result
     * through the whereItem setter.
     */
    private fun postWhere(): Observable<Unit> {
        try {
            val whichWhereItem = requireNotNull(whereItem)
            requireNotNull(whichWhereItem.name)
            whichWhereItem.eventId = eventId
            return if (whichWhereItem.id == null) {
                dataRepository.postWhereItem(whichWhereItem)
                        .flatMap {
                            AnalyticsManager.trackEvent(AnalyticsEvent.PlanUpdated(true, false, false, false, false))
                            whereItem = it
                            Observable.just(Unit)
                        }
            } else {
                dataRepository.putWhereItem(whichWhereItem)
                        .flatMap {
                            AnalyticsManager.trackEvent(AnalyticsEvent.PlanUpdated(true, false, false, false, false))
                            whereItem = it
                            Observable.just(Unit)
                        }
            }
        } catch (t: Throwable) {
            Timber.e(t, "[EVENT_DETAILS] Error posting/putting a where")
            return Observable.error(t)
        }
    }

    /**
     * The staging list is copied and emptied before any request, whatever the request's outcome.
     * An empty selection completes at once without a request. The pitch-message dialog flag
     * becomes true only when no committed invitee other than the logged-in user exists yet. For
     * example, a plan whose only invite is its creator, with two contacts added, sets it to true.
     * A failed post resets both dialog flags.
     */
    override fun onWhoSelectionDone(pitchMessage: String?): Observable<Unit> {
        eventId?.let { AnalyticsManager.trackEvent(AnalyticsEvent.WhoIngredientUpdated(trayId = it)) }
        try {
            val loggedInUserId = getIdForLoggedInUser() ?: throw IllegalArgumentException("idForLoggedInUser")
            val iterableOfInvitees = invitees.toList()
            invitees.clear()
            return if (iterableOfInvitees.isEmpty())
                Observable.just(Unit)
            else {
                eventDetailsTopLevelViewModel.shouldShowPitchMessageDialog =
                        committedInvitees
                                .filterNot { it.id == loggedInUserId }
                                .isEmpty() &&
                                iterableOfInvitees.isNotEmpty()

                val newInvites = postNewInvitesToBackend(
                        invitees = iterableOfInvitees,
                        previousEvent = previousEvent,
                        pitchMessage = pitchMessage)

                newInvites.doOnError {
                    eventDetailsTopLevelViewModel.shouldShowPitchMessageDialog = false
                    eventDetailsTopLevelViewModel.showSmsInviteeDialog = false
                }
            }
        } catch (t: Throwable) {
            Timber.e(t, "[EVENT] Illegal argument")
            return Observable.error(t)
        }
    }

    /**
     * Sends the picked contacts and an optional pitch message. When the server answers, it sets
     * the SMS dialog flag, tracks analytics and appends the returned invites to the event. The
     * private or social branch reads the event's invite count before that append, so the count
     * does not include the invites just created. The created source is STREAM when the event has a
     * streamId and GENERAL otherwise.
     */
    private fun postNewInvitesToBackend(
            invitees: List<RealmPerson>,
            previousEvent: RealmEvent?,
            pitchMessage: String?): Observable<Unit> {
        try {

            val concreteEventId = eventId ?: throw IllegalArgumentException("eventId can't be null")
            val createdSource = when (event.streamId) {
                null -> ParamCreatedSource.GENERAL
                else -> ParamCreatedSource.STREAM
            }

            return dataRepository
                    .postInviteAndMaybeSendPitchMessage(
                            eventId = concreteEventId.toString(),
                            message = pitchMessage,
                            contactsToInvite = invitees)
                    .flatMap { invites ->

                        // The SMS dialog is shown when at least one invite was sent by SMS
                        eventDetailsTopLevelViewModel.showSmsInviteeDialog = invites.filter { it.isSMSInvitee() }.isNotEmpty()

                        AnalyticsManager.trackEvent(AnalyticsEvent.PlanUpdated(false, false, false, false, true))
                        AnalyticsManager.trackWhoIngredientAddedAnalyticsEvent(invites = invites)

                        if (this.event.invites.size == 0) {
                            AnalyticsManager.trackEvent(AnalyticsEvent.TrayUpdatedToPrivate(trayId = concreteEventId, createdSource = createdSource))
                            AnalyticsManager.trackEvent(AnalyticsEvent.TrayStateUpdated(
                                    trayId = concreteEventId,
                                    previousState = when {
                                        previousEvent != null && previousEvent.invites.size > 0 -> TrayStateUpdated.State.SOCIAL
                                        else -> TrayStateUpdated.State.PRIVATE
                                    },
                                    newState = TrayStateUpdated.State.PRIVATE,
                                    newTimelineState = when {
                                        this.event.whenItem != null -> TrayStateUpdated.State.TIMELINED
                                        else -> TrayStateUpdated.State.NOTIME

                                    },
                                    createdSource = createdSource
                            ))

                        } else {
                            AnalyticsManager.trackEvent(AnalyticsEvent.TrayUpdatedToSocial(trayId = concreteEventId, createdSource = createdSource))
                            AnalyticsManager.trackEvent(AnalyticsEvent.TrayStateUpdated(
                                    trayId = concreteEventId,
                                    previousState = when {
                                        previousEvent != null && previousEvent.invites.size > 1 -> TrayStateUpdated.State.SOCIAL
                                        else -> TrayStateUpdated.State.PRIVATE
                                    },
                                    newState = TrayStateUpdated.State.SOCIAL,
                                    newTimelineState = when {
                                        this.event.whenItem != null -> TrayStateUpdated.State.TIMELINED
                                        else -> TrayStateUpdated.State.NOTIME

                                    },
                                    createdSource = createdSource
                            ))
                        }

                        event.invites.addAll(invites)
                        Observable.just(Unit)
                    }
        } catch (t: Throwable) {
            Timber.e(t, "[EVENT_DETAILS_VIEW_MODEL] Error on postNewInvitesToBackend")
            return Observable.error(t)
        }
    }

    /**
     * Tracks the where update only when an event id exists. It then returns postWhere's Observable
     * for the caller to subscribe to.
     */
    override fun onWhereSelectionDone(): Observable<Unit> {
        eventId?.let { AnalyticsManager.trackEvent(AnalyticsEvent.WhereIngredientUpdated(trayId = it)) }
        return postWhere()
    }

    /**
     * Fails with Observable.error when there is no where item or no event id. The delete call is
     * given the event id, not the where item's id. The local item is cleared only after the server
     * responds.
     */
    override fun onRemoveWhereSelection(): Observable<Unit> {
        try {
            requireNotNull(whereItem)
            eventId?.let {
                AnalyticsManager.trackEvent(AnalyticsEvent.TrayIngredientDeleted(it, TrayIngredientDeleted.DeletedIngredent.WHERE.typeName))
            }
            return dataRepository.deleteWhereItem(id = requireNotNull(eventId))
                    .map {
                        AnalyticsManager.trackEvent(AnalyticsEvent.PlanUpdated(true, false, false, false, false))
                        whereItem = null
                    }
        } catch (t: Throwable) {
            Timber.e("[EVENT_DETAILS] Error deleting the where for event: $event")
            return Observable.error(t)
        }
    }

    /**
     * All analytics here are sent before the save, and they describe the when item already placed
     * on the event. A specific time counts as SPECIFICTIME, and any other non-null when counts as
     * ROUGHTIME. Losing a when that previousEvent had is reported as NoTime. In TrayStateUpdated,
     * a plan is SOCIAL only with more than one invite, so 1 invite gives PRIVATE and 2 give
     * SOCIAL.
     */
    override fun onWhenSelectionDone(): Observable<Unit> {
        val createdSource = when (event.streamId) {
            null -> ParamCreatedSource.GENERAL
            else -> ParamCreatedSource.STREAM
        }
        initialWhenItemWasNull = initialWhenItem == null
        initialWhenItem = event.whenItem
        whenIsClicked = true
        eventId?.let {
            AnalyticsManager.trackEvent(AnalyticsEvent.TrayIngredientUpdated(it, TrayIngredientUpdated.Ingredient.WHEN))
            AnalyticsManager.trackEvent(AnalyticsEvent.WhenIngredientUpdated(trayId = it))
            val currentEventHasSpecificTime = event.whenItem?.isSpecificTimeWhenItem() ?: false
            if (event.whenItem == null && previousEvent?.whenItem != null) {
                AnalyticsManager.trackEvent(AnalyticsEvent.TrayUpdatedToNoTime(trayId = it, previousState = TrayUpdatedToNoTime.PreviousState.TIMELINED, createdSource = createdSource))
            }
            if (currentEventHasSpecificTime) {
                AnalyticsManager.trackEvent(AnalyticsEvent.TrayUpdatedToTimelined(trayId = it, currentState = TrayUpdatedToTimelined.State.SPECIFICTIME, createdSource = createdSource))
            }
            if (!currentEventHasSpecificTime && event.whenItem != null) {
                AnalyticsManager.trackEvent(AnalyticsEvent.TrayUpdatedToTimelined(trayId = it, currentState = TrayUpdatedToTimelined.State.ROUGHTIME, createdSource = createdSource))
            }

            AnalyticsManager.trackEvent(AnalyticsEvent.TrayStateUpdated(
                    trayId = it,
                    previousState = when ((previousEvent?.invites?.size ?: 0) > 1) {
                        false -> TrayStateUpdated.State.PRIVATE
                        else -> TrayStateUpdated.State.SOCIAL
                    },
                    newState = when (event.invites.size > 1) {
                        false -> TrayStateUpdated.State.PRIVATE
                        else -> TrayStateUpdated.State.SOCIAL
                    },
                    newTimelineState = when {
                        this.event.whenItem != null -> TrayStateUpdated.State.TIMELINED
                        else -> TrayStateUpdated.State.NOTIME

                    },
                    createdSource = createdSource
            ))
        }
        return postWhen()
    }

    /**
     * Completes at once when there is no when item to remove. Otherwise it deletes by event id and
     * clears the local item once the server responds.
     */
    override fun onRemoveWhenSelection(): Observable<Unit> {
        try {
            return if (whenItem == null) {
                Observable.just(Unit)
            } else {
                eventId?.let {
                    AnalyticsManager.trackEvent(AnalyticsEvent.TrayIngredientDeleted(it, TrayIngredientDeleted.DeletedIngredent.WHEN.typeName))
                }
                dataRepository.deleteWhenItem(id = requireNotNull(eventId))
                        .map {
                            AnalyticsManager.trackEvent(AnalyticsEvent.PlanUpdated(false, true, false, false, false))
                            whenItem = null
                        }
            }
        } catch (t: Throwable) {
            Timber.e(t, "[EVENT_DETAILS] Error deleting the when item for event with id: $eventId")
            return Observable.error(t)
        }
    }

    /**
     * Updates optimistically: the new status is written on the local invite and the invites are
     * re-sorted before the request. On failure, the earlier status string is restored and
     * observers receive the earlier status type. On success, observers receive the status the
     * server returned. A missing invite throws at requireNotNull and is handled in the catch.
     */
    fun updateInvite(rsvpStatusType: RSVPStatusType) {
        try {
            val invite = requireNotNull(inviteForCurrentUser)
            val previousInviteStatus = invite.rsvpStatusType
            val previousInviteStatusType = previousInviteStatus?.type
            invite.status = rsvpStatusType.type
            event.invites.run { if (size > 1) sortBy { it.updatedAt } }
            dataRepository.putEventInvite(invite)
                    .subscribeWithNamedParams(
                            onError = {
                                Timber.e("[INVITE] Error updating an invite: $it")
                                invite.status = previousInviteStatusType
                                event.invites.run { if (size > 1) sortBy { item -> item.updatedAt } }
                                eventInviteUpdatedSubject.onNext(RSVPStatusType.fromType(previousInviteStatusType))
                                invitesSubject.onNext(true)
                                notifyPropertyChanged(BR.hasRSVPSet)
                                notifyPropertyChanged(BR.rsvpStatus)
                                handleError(it)
                            },
                            onNext = { userInvite ->
                                trackRSVPAnalyticsEvent(userInvite, previousInviteStatus)
                                eventInviteUpdatedSubject.onNext(userInvite.rsvpStatusType)
                                invitesSubject.onNext(true)
                                notifyPropertyChanged(BR.hasRSVPSet)
                                notifyPropertyChanged(BR.rsvpStatus)
                            })
        } catch (t: Throwable) {
            Timber.d("[ASSERTION] Invite for current user was null: $t")
            handleError(t)
        }
    }

    /**
     * Nothing sets this yet, so the IN button puts the user in the plan directly.
     */
    var isEventScrollLocked = false

    /**
     * Skips invites without an inviteeId and removes the logged-in user's id.
     */
    fun getAllUserIDsNotIncludingCurrentUser(): List<Int> =
            event.invites.mapNotNull { it.inviteeId }.filter { it != getIdForLoggedInUser() }

    fun makeCurrentUserMaybe() = updateInvite(RSVPStatusType.MAYBE)

    fun makeCurrentUserOut() = updateInvite(RSVPStatusType.OUT)

    /**
     * The time picked in the specific time dialog. postTime stores it as the plan's specific when;
     * deleteVote removes the plan's when.
     */
    var timeItem: RealmTimeItem? = null

    /**
     * Does nothing without a time item or its seconds value. The seconds are converted to
     * milliseconds for Date, so 1,500,000,000 seconds becomes Date(1,500,000,000,000). The
     * whenItem setter then passes on the current when id, if there is one, so the save goes
     * through onWhenSelectionDone's analytics and then postWhen.
     */
    fun postTime() {
        val seconds = timeItem?.epochTimeInSeconds ?: return
        whenItem = RealmWhenItem(RealmWhenItemType.SPECIFIC.type, startDate = Date(seconds * 1000), hasStartTime = true)
        onWhenSelectionDone().subscribeWithNamedParams(onError = { handleError(it) })
    }

    fun deleteVote() {
        onRemoveWhenSelection().subscribeWithNamedParams(onError = { handleError(it) })
    }

    /**
     * Only IN, MAYBE, OUT and LEFT produce an event; any other status is ignored. A missing status
     * or a missing eventId on the returned invite sends nothing, and any exception is logged and
     * swallowed so that analytics never disturb the RSVP flow.
     */
    private fun trackRSVPAnalyticsEvent(userInvite: RealmInvite, previousInviteStatus: RSVPStatusType?) {
        try {
            val userInviteStatus = requireNotNull(userInvite.rsvpStatusType)
            val previousRSVPStatus = RSVPStatusUpdated.RSVPStatusType.fromAnotherRSVPStatusType(previousInviteStatus)
            userInvite.eventId?.let {
                when (userInviteStatus) {
                    RSVPStatusType.IN -> AnalyticsManager.trackEvent(AnalyticsEvent.RSVPStatusUpdated(trayId = it, newStatus = RSVPStatusUpdated.RSVPStatusType.IN, previousStatus = previousRSVPStatus))
                    RSVPStatusType.MAYBE -> AnalyticsManager.trackEvent(AnalyticsEvent.RSVPStatusUpdated(trayId = it, newStatus = RSVPStatusUpdated.RSVPStatusType.MAYBE, previousStatus = previousRSVPStatus))
                    RSVPStatusType.OUT -> AnalyticsManager.trackEvent(AnalyticsEvent.RSVPStatusUpdated(trayId = it, newStatus = RSVPStatusUpdated.RSVPStatusType.OUT, previousStatus = previousRSVPStatus))
                    RSVPStatusType.LEFT -> AnalyticsManager.trackEvent(AnalyticsEvent.RSVPStatusUpdated(trayId = it, newStatus = RSVPStatusUpdated.RSVPStatusType.LEFT, previousStatus = previousRSVPStatus))
                    else -> {
                    }
                }
            }
        } catch (t: Throwable) {
            Timber.e(t, "[ANALYTICS] Error tracking an RSVP Analytics Event")
        }
    }

    /**
     * Reads the earlier RSVP status before the delete request, so analytics can report the change.
     * The repository answers with a Boolean: true emits LEFT, while false is only logged and shows
     * nothing to the user.
     */
    fun leaveEvent() {
        try {
            val eventId = eventDetailsTopLevelViewModel.event.id ?: throw IllegalArgumentException("Event can't be null")
            val idForInviteForCurrentUser = requireNotNull(inviteForCurrentUser?.id)
            val previousStatus = RSVPStatusUpdated.RSVPStatusType.fromAnotherRSVPStatusType(inviteForCurrentUser?.rsvpStatusType)
            dataRepository.deleteInvite(eventId, idForInviteForCurrentUser)
                    .subscribeWithNamedParams(
                            onError = {
                                Timber.e(it, "[EVENT] Error leaving an event")
                                handleError(it)
                            },
                            onNext = {
                                Timber.d("[INVITEES] Invite was removed: $it")
                                if (it) {
                                    AnalyticsManager.trackEvent(AnalyticsEvent.RSVPStatusUpdated(trayId = eventId, newStatus = RSVPStatusUpdated.RSVPStatusType.LEFT, previousStatus = previousStatus))
                                    eventInviteUpdatedSubject.onNext(RSVPStatusType.LEFT)
                                } else {
                                    Timber.e("[EVENT] Error leaving an event")
                                }
                            }
                    )
        } catch (t: Throwable) {
            Timber.e("[ASSERTION] Illegal argument: $t")
            handleError(t)
        }
    }

    /**
     * Subscribes by itself and writes the server's pictureUrl back onto the same event object it
     * sent. A failure during the request goes to handleError, but a throw while setting the
     * request up is only logged.
     */
    fun updateEvent() {
        try {
            Timber.d("[PHOTO] Updating event. Picture: ${event.pictureUrl}")
            this.event.let { eventToUpdate ->
                dataRepository.createOrUpdateEvent(eventToUpdate).subscribeWithNamedParams(
                        onError = {
                            handleError(it)
                        },
                        onNext = {
                            Timber.d("[PHOTO] The event was updated")
                            AnalyticsManager.trackEvent(AnalyticsEvent.PlanUpdated(false, false, false, true, false))
                            eventToUpdate.pictureUrl = it.pictureUrl
                            notifyPropertyChanged(BR.event)
                            eventPictureUpdatedSubject.onNext(Unit)
                            Timber.d("[PHOTO] ->: ${eventToUpdate.pictureUrl}")
                        })
            }
        } catch (t: Throwable) {
            Timber.e(t, "[ASSERTION] Null property")
        }
    }

    /**
     * Has the same side effects as updateEvent, attached with doOnNext, so they run only when the
     * caller subscribes. A synchronous failure becomes Observable.error.
     */
    fun updateEventWithObs(): Observable<RealmEvent> {
        try {
            Timber.d("[PHOTO] Updating event. Picture: ${event.pictureUrl}")
            val eventToUpdate = this.event
            return dataRepository.createOrUpdateEvent(eventToUpdate)
                    .doOnNext {
                        Timber.d("[PHOTO] The event was updated")
                        AnalyticsManager.trackEvent(AnalyticsEvent.PlanUpdated(false, false, false, true, false))
                        eventToUpdate.pictureUrl = it.pictureUrl
                        notifyPropertyChanged(BR.event)
                        eventPictureUpdatedSubject.onNext(Unit)
                        Timber.d("[PHOTO] ->: ${eventToUpdate.pictureUrl}")
                    }
        } catch (t: Throwable) {
            Timber.e(t, "[EVENT] Error updating the event")
            return Observable.error(t)
        }
    }

    /**
     * On success it emits LEFT, so observers handle a deleted plan the same way as a plan the user
     * left.
     */
    fun deleteEvent() {
        try {
            dataRepository.deleteEvent(requireNotNull(eventId))
                    .subscribeWithNamedParams(
                            onError = {
                                Timber.e(it, "[EVENT] Error deleting an event")
                                handleError(it)
                            },
                            onNext = {
                                Timber.d("[EVENT] The event was deleted")
                                eventInviteUpdatedSubject.onNext(RSVPStatusType.LEFT)
                            }

                    )
        } catch (t: Throwable) {
            Timber.e("[ASSERTION] Illegal argument")
            handleError(t)
        }
    }

    /**
     * Resolves the content Uri to a file path and uses the app cache directory as temporary
     * storage. A null path throws IllegalArgumentException and lands in the same catch as the
     * other setup failures.
     */
    fun uploadImage(context: Context, imageUri: Uri) {
        try {
            val imagePath = imageUri.getRealPath(context) ?: throw IllegalArgumentException("Image path can't be null")

            require(imagePath.isNotEmpty())

            // Once the transfer completes, the uploaded URL is put on the event and
            // imageUploadedSubject emits, which saves the event. A missing person id or an empty
            // path is only logged, with no handleError.
            imageUploader.uploadImage(
                    tempDirectory = context.cacheDir.absolutePath,
                    sourceImagePath = imagePath,
                    userId = userSessionManager.personsApiId!!)
                    .subscribeWithNamedParams(
                            onNext = ImageUploadObserverSetup(this, imagePath))
        } catch (t: Throwable) {
            Timber.e(t, "[EVENT] Illegal argument")
        }
    }

    /**
     * The Int event id is widened to Long for the repository. Failures are only logged, so the UI
     * is never interrupted.
     */
    fun markEventNotificationsAsRead() {
        try {

            val eventIdLong = requireNotNull(eventId?.toLong())

            dataRepository
                    .markEventNotificationsAsRead(eventIdLong)
                    .subscribeWithNamedParams(
                            onError = {
                                Timber.e(it, "[INBOX] Error marking event notifications as read")
                            },
                            onNext = {
                                Timber.d("[INBOX] Event notifications marked as read for event: $eventIdLong")
                            }
                    )

        } catch (t: Throwable) {
            Timber.e(t, "[INBOX] Error marking event notifications as read")
        }
    }

    /**
     * Caches the calendar list, the integration flag and fullSync, and then refreshes both sync
     * icons. A null response is treated as integration off and no full sync.
     */
    fun prefetchCalendarIntegrationInformation() {
        try {
            hasCalendarIntegrationBeenSetup()
                    .subscribeWithNamedParams(
                            onError = {
                                Timber.e(it, "[CALENDAR_LIST] Error fetching the calendar settings")
                            },
                            onNext = {
                                currentlySyncedCalendars = it?.info?.calendars
                                isCalendarIntegrationEnabled = it?.enabled ?: false
                                isCalendarAlreadySynced = it?.settings?.fullSync ?: false
                                notifyPropertyChanged(BR.shouldDisplaySyncedToCalendarIcon)
                                notifyPropertyChanged(BR.shouldDisplayNotSyncedToCalendarIcon)
                            }
                    )
        } catch (t: Throwable) {
            Timber.e(t, "[CALENDAR_LIST] Error fetching the calendar settings")
        }
    }

    /**
     * Uses the cached flag when a prefetch has stored one. The fallback fetch stores only the
     * calendar list, not the flag, so the next click fetches again.
     */
    fun onDisplayCalendarSyncingOptionDialogClicked() {
        try {
            if (isCalendarIntegrationEnabled != null) {
                broadcastNavigationEvent(isCalendarIntegrationEnabled!!)
            } else {
                hasCalendarIntegrationBeenSetup()
                        .subscribeWithNamedParams(
                                onError = {
                                    Timber.e(it, "[CALENDAR_LIST] Error fetching the calendar settings")
                                },
                                onNext = {
                                    currentlySyncedCalendars = it?.info?.calendars

                                    val isEnabled = it?.enabled ?: false
                                    broadcastNavigationEvent(isEnabled)

                                })
            }
        } catch (t: Throwable) {
            Timber.e(t, "[CALENDAR_LIST] Error fetching the calendar settings")
            handleError(t)
        }
    }

    private fun broadcastNavigationEvent(isCalendarIntegrationEnabled: Boolean) {
        if (isCalendarIntegrationEnabled) {
            displayDialogSubject.onNext(CalendarDialogType.FOR_USERS_WITH_CALENDAR_SYNC_ENABLED)
        } else {
            displayDialogSubject.onNext(CalendarDialogType.FOR_USERS_WITHOUT_CALENDAR_SYNC_ENABLED)
        }
    }

    /**
     * Converts a synchronous throw into Observable.error and also reports it through handleError.
     * Callers' onError blocks then see that same error.
     */
    private fun hasCalendarIntegrationBeenSetup(): Observable<CalendarUser> {
        try {
            return dataRepository
                    .getCalendarIntegrationInfoForUser()
        } catch (t: Throwable) {
            Timber.e(t, "[CALENDAR_LIST] Error fetching the calendar settings")
            handleError(t)
            return Observable.error(t)
        }
    }

    /**
     * updateSyncStatusForThisPlan sets syncCalendar to true on the local invite before the
     * request. The onError block below sets it back to false so the icons return to the not-synced
     * state.
     */
    fun activateCalendarSyncingForThisPlan() {
        try {
            activateCalendarSyncingForThisPlanInternal().subscribeWithNamedParams(
                    onError = {
                        Timber.e(it, "[CALENDAR] Error activating calendar syncing for a plan")

                        // Reset the sync status for the current invite to return the UI state as it was before
                        inviteForCurrentUser?.syncCalendar = false
                        notifyPropertyChanged(BR.shouldDisplayNotSyncedToCalendarIcon)
                        notifyPropertyChanged(BR.shouldDisplaySyncedToCalendarIcon)
                        wasSyncingActivatedForThisPlanSubject.onNext(false)

                        handleError(it)
                    },
                    onNext = {
                        Timber.d("[CALENDAR] Was syncing activated for this plan: $it")
                        wasSyncingActivatedForThisPlanSubject.onNext(it)
                        notifyPropertyChanged(BR.shouldDisplayNotSyncedToCalendarIcon)
                        notifyPropertyChanged(BR.shouldDisplaySyncedToCalendarIcon)
                    })
        } catch (t: Throwable) {
            Timber.e(t, "[ASSERTION] Error in activateCalendarSyncingForThisPlan")
            handleError(t)
        }
    }

    private fun activateCalendarSyncingForThisPlanInternal(): Observable<Boolean> {
        return updateSyncStatusForThisPlan(isSyncEnabled = true)
    }

    /**
     * Writes the flag locally and re-sorts the invites before putting the invite. The result is
     * the server's syncCalendar value, and a null response maps to false.
     */
    private fun updateSyncStatusForThisPlan(isSyncEnabled: Boolean): Observable<Boolean> {
        try {
            val invite = requireNotNull(inviteForCurrentUser)
            invite.syncCalendar = isSyncEnabled

            event.invites.run { if (size > 1) sortBy { it.updatedAt } }
            return dataRepository
                    .putEventInvite(invite)
                    .map { it?.syncCalendar ?: false }

        } catch (t: Throwable) {
            Timber.e(t, "[ASSERTION] Error in updateSyncStatusForThisPlan")
            handleError(t)
            return Observable.error(t)
        }
    }

    /**
     * zip emits only after both requests emit, and it passes on only the result for this plan. An
     * error from either request reaches onError, which emits false; unlike the single-plan path,
     * it does not reset the local syncCalendar flag. CalendarSynced is tracked only on success.
     */
    fun activateCalendarSyncingForThisPlanAndAllFuturePlans() {
        try {
            Observable.zip(activateCalendarSyncingForThisPlanInternal(),
                    activateCalendarSyncingForAllFuturePlans(),
                    { isSyncingForThePlan, isSyncingForAllFuturePlans ->
                        isSyncingForThePlan
                    }).subscribeWithNamedParams(
                    onError = {
                        Timber.e(it, "[CALENDAR] Error activating calendar syncing for a plan and all future plans")
                        wasSyncingActivatedForThisPlanSubject.onNext(false)
                        handleError(it)
                    },
                    onNext = {
                        Timber.d("[CALENDAR] Was syncing activated for this plan and all future plans: $it")
                        wasSyncingActivatedForThisPlanSubject.onNext(it)
                        notifyPropertyChanged(BR.shouldDisplayNotSyncedToCalendarIcon)
                        notifyPropertyChanged(BR.shouldDisplaySyncedToCalendarIcon)
                        AnalyticsManager.trackEvent(AnalyticsEvent.CalendarSynced())
                    }
            )
        } catch (t: Throwable) {
            Timber.e(t, "[ASSERTION] Error in activateCalendarSyncingForThisPlanAndAllFuturePlans")
            handleError(t)
        }
    }

    /**
     * Gives the invite a muted list if it has none, edits that list in place and saves the whole
     * invite. A missing invite reports false through the subject and calls handleError.
     */
    fun applyNotificationSettings(notificationSetting: NotificationSetting) {
        try {

            val invite = requireNotNull(inviteForCurrentUser) { "inviteForCurrentUser" }

            val settings = invite.mutedNotifications ?: RealmList()

            invite.mutedNotifications = settings

            switchNotificationSettings(notificationSetting, settings)


            dataRepository.putEventInvite(invite).subscribeWithNamedParams(
                    onNext = {
                        Timber.d("[EVENT_DETAILS_VIEW_MODEL] Updated notification settings for the user. Response: $it")
                        wereNotificationSettingsUpdatedSubject.onNext(true)
                    },
                    onError = {
                        Timber.e(it, "[EVENT_DETAILS_VIEW_MODEL] Error updating the notification settings")
                        wereNotificationSettingsUpdatedSubject.onNext(false)
                        handleError(it)
                    }
            )
        } catch (t: Throwable) {
            Timber.e(t, "[EVENT_DETAILS_VIEW_MODEL] Error updating the notification settings")
            wereNotificationSettingsUpdatedSubject.onNext(false)
            handleError(t)
        }
    }

    /**
     * Changes the invite's own list directly, so the change is visible locally before the request
     * ends. Entries of other types are kept, and any other NotificationSetting value is only
     * logged.
     */
    private fun switchNotificationSettings(notificationSetting: NotificationSetting, settings: RealmList<RealmMutedNotification>) {
        // Muting all or chat replaces any push entry with the chosen one, and enabling all drops it.
        when (notificationSetting) {
            NotificationSetting.MUTE_ALL_PUSH_NOTIFICATIONS -> {

                settings.removeAll { it.type == NotificationSetting.TYPE_PUSH }

                val setting = RealmMutedNotification(
                        type = NotificationSetting.TYPE_PUSH,
                        setting = NotificationSetting.SETTING_ALL,
                        expires = null
                )

                settings.add(setting)
            }
            NotificationSetting.MUTE_CHAT_PUSH_NOTIFICATIONS -> {
                settings.removeAll { it.type == NotificationSetting.TYPE_PUSH }

                val setting = RealmMutedNotification(
                        type = NotificationSetting.TYPE_PUSH,
                        setting = NotificationSetting.SETTING_CHAT,
                        expires = null
                )

                settings.add(setting)
            }
            NotificationSetting.ENABLE_ALL_PUSH_NOTIFICATIONS -> {
                settings.removeAll { it.type == NotificationSetting.TYPE_PUSH }
            }
            else ->  Timber.d("[EVENT_DETAILS_VIEW_MODEL] No notification settings applied")
        }
    }

    /**
     * Sends the cached calendar list, or an empty list when none was fetched, with fullSync set to
     * true. The result is the returned fullSync value, and a null response maps to false.
     */
    private fun activateCalendarSyncingForAllFuturePlans(): Observable<Boolean> {
        try {
            if (currentlySyncedCalendars.isNullOrEmpty()) {
                Timber.e("[ASSERTION] Sending an empty list of calendars while updating auto syncing flag on the backend from the event shell. This is likely an error.")
            }

            return dataRepository
                    .updateActiveCalendarsForUser(
                            calendars = currentlySyncedCalendars ?: emptyList(),
                            fullSync = true)
                    .map { it?.fullSync ?: false }

        } catch (t: Throwable) {
            Timber.e(t, "[ASSERTION] Error in activateCalendarSyncingForAllFuturePlans")
            handleError(t)
            return Observable.error(t)
        }
    }

    /**
     * The repository's return value is ignored. A missing event id or a failure is only logged.
     */
    fun suppressBlockedUserWarning(userId: Long) {
        try {
            dataRepository.suppressBlockedUserWarning(eventId = requireNotNull(eventId), userId = userId)
        } catch (t: Throwable) {
            Timber.e(t, "[EVENT_DETAILS] Error on suppressBlockedUserWarning")
        }
    }

    /**
     * Returns false on any failure, including a missing event id, so callers then show the
     * warning.
     */
    fun isBlockedUserWarningSuppressed(userId: Long): Boolean {
        try {
            val eventId = requireNotNull(eventId)
            val isSuppressed = dataRepository.isBlockedUserWarningSuppressed(eventId = eventId, userId = userId)
            Timber.d("[EVENT_DETAILS] Blocked user warning for user $userId in plan $eventId is suppressed: $isSuppressed")
            return isSuppressed
        } catch (t: Throwable) {
            Timber.e(t, "[EVENT_DETAILS] Error on suppressBlockedUserWarning")
            return false
        }
    }

    /**
     * Maps every invite to its person, using an empty RealmPerson when the invitee is missing, and
     * keeps the people whose id is in the blocked list. A null blocked list or any other failure
     * returns an empty list.
     */
    fun getBlockedUsersInThisPlan(): List<RealmPerson> {
        try {
            val blockedUsers = requireNotNull(dataRepository.blockedUsers)
            // Ids are converted to Int to match invitee ids. toInt keeps the low 32 bits, so
            // 4294967297 becomes 1.
            val blockedUsersIds = blockedUsers
                    .map { it.id?.toInt() }
                    .filterNotNull()
            return event.invites
                    .map { it.invitee ?: RealmPerson() }
                    .filter { blockedUsersIds.contains(it.id) }
        } catch (t: Throwable) {
            Timber.e(t, "[EVENT_DETAILS] Error on getListOfBlockedUsersInThisPlan")
            return emptyList()
        }
    }

    override fun deserialize(viewModelJsonString: String) {

    }
}
