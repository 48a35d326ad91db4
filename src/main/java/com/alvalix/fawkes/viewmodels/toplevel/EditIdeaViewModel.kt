/*
 * Holds the editable state of an existing idea and turns it into a real event. loadEvent fetches
 * the record for eventId and, if it is newer, stores it in `event` and fills the bound properties,
 * initial snapshots and change flags. The picker listeners then write when, where, who and photo
 * choices straight into that same `event`, notifying data binding as they go. createEvent posts a
 * copy without an id, deletes the original idea, and reports the outcome on eventCreatedSubject.
 * uploadImage and deleteEvent report on their own subjects. eventId must be set and loadEvent must
 * have given `event` an id before createEvent can succeed.
 */
package com.alvalix.fawkes.viewmodels.toplevel

import android.content.Context
import android.net.Uri

import com.alvalix.fawkes.BR
import com.alvalix.fawkes.analytics.AnalyticsEvent
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.PhotoResult
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.exceptions.NoLoggedInUserException
import com.alvalix.fawkes.models.RealmEvent
import com.alvalix.fawkes.models.RealmMessage
import com.alvalix.fawkes.models.RealmPerson
import com.alvalix.fawkes.models.RealmWhatItem
import com.alvalix.fawkes.models.RealmWhenItem
import com.alvalix.fawkes.models.RealmWhereItem
import com.alvalix.fawkes.utils.ImageUploader
import com.alvalix.fawkes.utils.extensions.executeOnBackground
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.utils.extensions.toRealmList
import com.alvalix.fawkes.viewmodels.dataholder.SelectWhenListener
import com.alvalix.fawkes.viewmodels.dataholder.SelectWhereListener
import com.alvalix.fawkes.viewmodels.listeners.PhotoSearchListener
import com.alvalix.fawkes.viewmodels.listeners.SelectWhoListener
import com.alvalix.fawkes.viewmodels.listeners.UserPhotoSelectedListener

import extensions.getRealPath

import io.realm.RealmList

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState

import rx.Observable
import rx.lang.kotlin.PublishSubject
import rx.subjects.PublishSubject

import timber.log.Timber

class EditIdeaViewModel(@Transient val imageUploader: ImageUploader,
                        @Transient val dataRepository: DataRepository,
                        context: Context,
                        userSessionManager: UserSessionManager,
                        connectivityNinja: ConnectivityNinja) :
        ViewModel(context, userSessionManager, connectivityNinja),
        SelectWhenListener,
        SelectWhereListener,
        PhotoSearchListener,
        SelectWhoListener,
        UserPhotoSelectedListener {

    override fun deserialize(viewModelJsonString: String) {
    }

    /**
     * These snapshots are captured only after a successful load in setupUIViewsWithEventData;
     * initialWhat is what the `what` setter compares against.
     */
    var initialInvitees : Set<RealmPerson>? = null
    var initialWhat : String? = null
    var initialWhereItem : RealmWhereItem? = null
    var initialWhenItem : RealmWhenItem? = null
    var initialPhotoSrc : String? = null

    /**
     * Must be set before loadEvent or deleteEvent. If it is null, loadEvent does nothing and
     * deleteEvent fails through handleError.
     */
    var eventId: Int? = null

    /**
     * Id of the loaded when item, reused when a picker supplies a when item without an id.
     */
    private var whenItemId: Int? = null

    /**
     * Setters raise these flags; setupUIViewsWithEventData clears all of them except
     * hasPictureChanged.
     */
    private var hasWhatChanged : Boolean = false
    private var hasWhenChanged : Boolean = false
    private var hasWhereChanged : Boolean = false
    var hasWhoChanged : Boolean = false
    private var hasPictureChanged: Boolean = false
    /**
     * True while the picture is a local file path that still has to be uploaded; a search result
     * clears it.
     */
    @Transient var havePendingImageUpload = false

    /**
     * Starts as a blank draft that only has the creator id, and has no event id until loadEvent
     * replaces it.
     */
    @Transient var event = RealmEvent(creatorId = userSessionManager.personsApiId)

    override val committedInvitees: List<RealmPerson> = emptyList()

    /**
     * Reads and writes event.people directly. The setter also notifies allNames because that text
     * is derived from this list, but adding to the list in place sends no notification.
     */
    override var invitees : RealmList<RealmPerson>
        get() = event.people
        set(value) {
            event.people = value
            notifyPropertyChanged(BR.invitees)
            notifyPropertyChanged(BR.allNames)
        }

    override var whenItem: RealmWhenItem?
        get() = event.whenItem
        set(value) {

            // Keep the id of the loaded when item
            if (value?.id == null) {
                // A picked item with no id inherits the loaded one, e.g. loaded item id 12 and a
                // new item with id null leaves the new item with id 12.
                value?.id = whenItemId
            }

            event.whenItem = value
            notifyPropertyChanged(BR.whenItem)

            // Raised on every assignment, including null or an equal value; a load resets it
            // afterwards.
            hasWhenChanged = true
        }

    override var whereItem: RealmWhereItem?
        get() = event.whereItem
        set(value) {
            // The incoming item always takes the current item's id, even replacing an id it
            // already had; with no current item its id becomes null.
            value?.let { value.id = event.whereItem?.id }
            event.whereItem = value
            notifyPropertyChanged(BR.whereItem)

            hasWhereChanged = true
        }

    var what: String?
        get() = event.whatItem?.name
        set(name) {
            // Trims the name but keeps the existing what item id; null removes the what item
            // completely.
            event.whatItem = if(name != null) RealmWhatItem(name.trim(), event.whatItem?.id) else null
            notifyPropertyChanged(BR.what)

            // Compares the untrimmed input, so "Beach " against an initial "Beach" counts as
            // changed even though "Beach" is stored.
            hasWhatChanged = name != initialWhat
        }

    /**
     * Display source for the picture, kept apart from event.pictureUrl so the upload can swap the
     * stored URL without touching it.
     */
    var photoSrc: String? = null
        set(value) {
            field = value
            notifyPropertyChanged(BR.photoSrc)

            Timber.d("[EDIT_IDEA] Setting the photo src to: $value")
        }

    /**
     * The getter ignores the backing field and always recomputes, so the initial "People " is
     * never returned.
     */
    var allNames: String = "People "
        get() = getEverySelectedName()


    /**
     * Emits true when a transfer completes and false from onError; a FAILED state only logs.
     */
    @Transient val imageUploadedSubject = PublishSubject<Boolean>()

    /**
     * Emits the created event, or null when validation, the request or the id checks fail.
     */
    @Transient val eventCreatedSubject = PublishSubject<RealmEvent>()

    /**
     * The subjects stay private; callers only observe them through asObservable, so they cannot
     * push values in.
     */
    @Transient private val shouldNavigateBackSubject = PublishSubject<Unit>()
    val shouldNavigateBackObservable : Observable<Unit>
        get() = shouldNavigateBackSubject.asObservable()

    @Transient private val dismissProgressDialogSubject = PublishSubject<Unit>()
    val dismissProgressDialogObservable : Observable<Unit>
        get() = dismissProgressDialogSubject.asObservable()


    /**
     * Each completion callback returns one immediate Unit so that picker flows can chain on it.
     */
    override fun onPhotoSelectionDone(): Observable<Unit> = Observable.just(Unit)

    /**
     * Marks who as changed on every completion, whether or not the selection differs; pitchMessage
     * is ignored here.
     */
    override fun onWhoSelectionDone(pitchMessage: String?): Observable<Unit> {
        hasWhoChanged = true
        return Observable.just(Unit)
    }

    override fun onWhereSelectionDone(): Observable<Unit> = Observable.just(Unit)
    override fun onRemoveWhereSelection(): Observable<Unit> {
        // Clears through the setter, so the binding is notified and hasWhereChanged is raised.
        whereItem = null
        return Observable.just(Unit)
    }

    override fun onWhenSelectionDone(): Observable<Unit> = Observable.just(Unit)
    override fun onRemoveWhenSelection(): Observable<Unit> {
        // A null value skips the id copy in the setter, because the safe call does nothing.
        whenItem = null
        return Observable.just(Unit)
    }

    /**
     * A search result is already hosted, so its regular-size URL becomes pictureUrl and no upload
     * is pending. A null result clears both pictureUrl and photoSrc.
     */
    override var selectedPhotoResult: PhotoResult? = null
        set(value) {
            field = value
            val urlRegular = value?.photoUrlRegular

            event.pictureUrl= urlRegular
            photoSrc = urlRegular

            Timber.d("[PHOTO] Selected photo: ${event.pictureUrl}")

            havePendingImageUpload = false
            hasPictureChanged = true
        }

    /**
     * The local path sits in pictureUrl only until a completed upload replaces it with the remote
     * URL.
     */
    override var selectedPhotoPath: String? = null
        set(value) {
            field = value
            event.pictureUrl = value
            photoSrc = value

            Timber.d("[PHOTO] Selected user photo: ${event.pictureUrl}")
            havePendingImageUpload = true
            hasPictureChanged = true
        }
        get() = field

    /**
     * Resolves the content Uri to a file path, starts an upload into the user's area and attaches
     * a listener to the returned transfer observer. Any exception thrown while this call runs,
     * including a null personsApiId, ends in the catch block and emits nothing.
     */
    fun uploadImage(context: Context, imageUri: Uri, destinationUrlPrefix: String) {

        try {
            val imagePath = imageUri.getRealPath(context)
                    ?: throw IllegalArgumentException("Image path can't be null")

            // Throws IllegalArgumentException for an empty path, which the catch below logs.
            require(imagePath.isNotEmpty())

            // Set up transferobserver for adding a listener to
            imageUploader.uploadImage(
                    context.cacheDir.absolutePath,
                    imagePath,
                    userSessionManager.personsApiId!!)
                    .subscribeWithNamedParams(
                            onNext = { transferObserverAndPath ->
                                transferObserverAndPath.transferObserver.setTransferListener(object : TransferListener {
                                    override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                                        Timber.d("Progress: $bytesCurrent -> $bytesTotal")
                                    }

                                    override fun onStateChanged(id: Int, state: TransferState?) {
                                        when (state) {
                                            TransferState.COMPLETED -> {
                                                Timber.d("Image upload Complete! Image at URL: ${transferObserverAndPath.url}")
                                                // Swaps the local path for the remote URL. photoSrc
                                                // keeps the local path, so the displayed image does
                                                // not reload.
                                                event.pictureUrl = transferObserverAndPath.url
                                                hasPictureChanged = true
                                                imageUploadedSubject.onNext(true)
                                            }

                                            TransferState.IN_PROGRESS -> Timber.d("Image upload in progress")

                                            // Only logs, so observers of imageUploadedSubject get
                                            // no value for this state.
                                            TransferState.FAILED -> Timber.e("Image upload failed")

                                            else -> {
                                                Timber.d("Image upload state: $state")

                                            }
                                        }
                                    }

                                    override fun onError(id: Int, ex: Exception?) {
                                        Timber.e(ex.toString())
                                        imageUploadedSubject.onNext(false)
                                    }

                                })

                            })
        } catch (e: Throwable) {
            // Catches every Throwable, so a failed path lookup or a missing user id only logs, and
            // observers see no result.
            Timber.e(e, "Illegal argument")
        }
    }

    /**
     * Loads initial and current event data from the server
     */
    fun loadEvent() {

        // With no eventId set there is no request and no progress indicator.
        eventId?.let {
            Timber.d("EDIT_IDEA] Loading event...")
            dataRepository.getEvent(it)
                    .executeOnBackground()
                    .subscribeWithNamedParams(
                            onError = { error -> handleError(error) },
                            progressBarControlProvider = this,
                            onNext = { loadedEvent ->
                                Timber.d("[EDIT_IDEA] Loaded this event: $loadedEvent")

                                // Only take the loaded event if it is newer
                                if (isNewerEvent(loadedEvent)) {

                                    // Sort invites
                                    val currentInvites = loadedEvent.invites
                                    // Sorts invites in place by ascending RSVP rank; a null rank
                                    // compares lowest, so those invites come first.
                                    if (currentInvites.size > 1) {
                                        currentInvites.sortBy { invite -> invite.rsvpStatusType?.rank }
                                    }
                                    // The loaded event is assigned before setup, so the setters
                                    // called there write into the loaded object itself.
                                    event = loadedEvent
                                    setupUIViewsWithEventData(loadedEvent)
                                }

                                notifyPropertyChanged(BR.hasRSVPSet)
                                notifyPropertyChanged(BR.rsvpStatus)

                            }
                    )
        }
    }

    /**
     * Returns false only when both events have an update date and the loaded one is not after the current one.
     */
    private fun isNewerEvent(loadedEvent: RealmEvent): Boolean {
        // A missing date on either side counts as newer. Because after() is strict, equal
        // timestamps such as 10:00 and 10:00 return false and keep the current event.
        return if (event.updatedAt != null && loadedEvent.updatedAt != null) {
            val newEventDate = loadedEvent.updatedAt
            val thisEventDate = event.updatedAt
            newEventDate!!.after(thisEventDate)
        } else {
            true
        }
    }

    /**
     * This hydrates the UI with loaded event data.
     */
    private fun setupUIViewsWithEventData(realmEvent: RealmEvent) {
        // This runs before the initial snapshot is taken, so hasWhatChanged briefly compares
        // against the previous snapshot; the reset below corrects it.
        what = realmEvent.whatItem?.name
        whenItem = realmEvent.whenItem
        // Set after the whenItem assignment, so that setter still used the previous whenItemId if
        // the loaded item had no id.
        whenItemId = realmEvent.whenItem?.id
        whereItem = realmEvent.whereItem
        photoSrc = realmEvent.pictureUrl

        // An invite without an invitee becomes an empty person. The logged-in user is removed, so
        // the creator is left out of the shown names.
        invitees = realmEvent.invites.map { invite -> invite.invitee ?: RealmPerson() }.filterNot { realmPerson -> (realmPerson?.id == getIdForLoggedInUser())}.toRealmList()

        // Taken after filtering, so the snapshot does not include the logged-in user either.
        initialInvitees = invitees.toSet()
        initialWhat = realmEvent.whatItem?.name
        initialPhotoSrc = realmEvent.pictureUrl
        initialWhereItem = realmEvent.whereItem
        initialWhenItem = realmEvent.whenItem

        hasWhenChanged = false
        hasWhereChanged = false
        hasWhoChanged = false
        hasWhatChanged = false

    }

    fun createEvent() {
        // The flag stays set even if validation or posting fails.
        event.isEvent = true
        postEventAndDeleteIdea()
    }

    private fun postEventAndDeleteIdea() {

        try {
            // Any one of title, invitees, when type or where location is enough to post.
            if (isValidEvent()) {
                val ideaId: Int

                // Make sure the user is included in the invite list
                if (invitees.find { realmPerson -> realmPerson.id == getIdForLoggedInUser() } == null) {
                    // Adds to event.people directly. If there is no user id, loggedInUser throws
                    // and the catch emits null.
                    invitees.add(loggedInUser())
                }

                // Clear out the invites
                event.invites.clear()

                // Capture the idea id, and set the id to null for POSTing
                with(event) {
                    // An idea without an id throws here, before any request is sent. The id is
                    // then cleared so that the POST creates a new record.
                    ideaId = this.id ?: throw IllegalArgumentException("Required value was null.")
                    this.id = null
                }

                // The idea is deleted only after creation succeeds. onError covers a failure in
                // either step and puts the idea id back on the draft.
                dataRepository.createEvent(event)
                        .flatMap { createdEvent: RealmEvent ->
                            dataRepository.deleteEvent(ideaId)
                                    .map { createdEvent }
                        }
                        .subscribeWithNamedParams(
                                onError = { throwable ->
                                    event.id = ideaId
                                    Timber.e("[RX] Error creating an event: $throwable")
                                    handleError(throwable)
                                    eventCreatedSubject.onNext(null)
                                },
                                onNext = { createdEvent ->
                                    trackEventCreatedEvent(createdEvent)
                                    eventCreatedSubject.onNext(createdEvent)
                                })
            } else {
                // An invalid draft emits null without calling handleError.
                eventCreatedSubject.onNext(null)
            }


        } catch (exception: IllegalArgumentException) {
            // Only IllegalArgumentException is caught here; other exceptions propagate to the
            // caller.
            Timber.e(exception, "[CAPTURE] Error creating an event/idea")
            eventCreatedSubject.onNext(null)
        }
    }

    private fun trackEventCreatedEvent(createdEvent: RealmEvent) {
        try {
            val id = createdEvent.id
            val hasTitle = createdEvent.whatItem?.name != null
            val hasLocation = createdEvent.whereItem?.geoPoint != null
            val hasTime = createdEvent.whenItem?.startDate != null
            val hasPhoto = createdEvent.pictureUrl?.isNotEmpty() ?: false

            // people includes the creator added before posting. For example, the creator plus
            // three others, two of them registered, gives invited 3, connect 2 (3 registered minus
            // 1) and non-connect 1.
            val numberOfPeopleInEvent = createdEvent.people.size
            val numberOfPeopleInvited = createdEvent.people.size - 1
            val (registeredPeople, nonRegisteredPeople) = createdEvent.people.partition { it.registered }
            val numberOfNonConnectUserInvites = nonRegisteredPeople.size
            val numberOfConnectUserInvites = registeredPeople.size - 1 // subtract 1 for creator

            val socialState = AnalyticsManager.determineTrayType(createdEvent)
            val timeLineState = AnalyticsManager.determineTimelineState(createdEvent)

            // A created event without an id is reported with trayID -1.
            val ideaTurnedIntoPlanEvent = AnalyticsEvent.IdeaTurnedIntoPlan(
                    trayID = id ?: -1,
                    socialState = socialState,
                    timeLineState = timeLineState,
                    hasTitle = hasTitle,
                    hasLocation = hasLocation,
                    hasTime = hasTime,
                    hasImage = hasPhoto,
                    numberOfPeopleInEvent = numberOfPeopleInEvent,
                    numberOfPeopleInvited = numberOfPeopleInvited,
                    numberOfNonConnectUserInvites = numberOfNonConnectUserInvites,
                    numberOfConnectUserInvites = numberOfConnectUserInvites)

            AnalyticsManager.trackEvent(ideaTurnedIntoPlanEvent)

        } catch (t: Throwable) {
            // Analytics errors are swallowed, so eventCreatedSubject still emits afterwards.
            Timber.e(t, "[ANALYTICS] Error reporting event/idea creation event")
        }
    }

    /**
     * Creates a RealmPerson object that represents the logged in user
     */
    private fun loggedInUser(): RealmPerson {
        // The user is marked registered, which is what the registered-count adjustment for the
        // creator in the analytics relies on.
        getIdForLoggedInUser()?.let { return RealmPerson(id = it, registered = true) }
        throw IllegalArgumentException("Id for logged in user can't be null")
    }

    /**
     * Sends and forgets; the result is only logged. The catch handles NoLoggedInUserException
     * thrown while the request is being built.
     */
    fun sendPitchMessage(groupId: Int, message: String) {

        try {
            val sendMessage = RealmMessage(groupId = groupId, text = message)
            dataRepository.sendMessage(sendMessage)
                    .executeOnBackground()
                    .subscribeWithNamedParams(
                            onError = { throwable ->
                                Timber.e(throwable, "[CAPTURE] Error sending the pitch message")
                            },
                            onNext = {
                                Timber.d("[CAPTURE] chat message was sent")
                            })
        } catch (e: NoLoggedInUserException) {
            Timber.e(e, "Tried to execute an authenticated operation without being authenticated")
        }
    }

    fun deleteEvent() {
        try {
            // A null eventId throws IllegalArgumentException, which the catch routes to
            // handleError.
            val id = requireNotNull(eventId)
            dataRepository.deleteEvent(id)
                    .subscribeWithNamedParams(
                            onError = { throwable ->
                                Timber.e(throwable,"[EDIT_IDEA] Error deleting an idea")
                                handleError(throwable)
                            },
                            onNext = {
                                Timber.d("[EDIT_IDEA] The idea was deleted")
                                shouldNavigateBackSubject.onNext(Unit)
                            }
                    )
        } catch (e: Throwable) {
            Timber.e("[ASSERTION] Illegal argument")
            handleError(e)
        }
    }


    private fun isValidEvent(): Boolean {
        // An empty title, a when item without a type or a where item without a geo point do not
        // count toward validity.
        return (what?.isNotEmpty() ?: false
                || invitees.isNotEmpty()
                || whenItem?.type != null
                || whereItem?.geoPoint != null)
    }

    /**
     * This is the string of alternating names / "& Others"
     */
     fun getEverySelectedName() : String {

        // Examples: ["Ann","Bo"] gives "Ann & Bo", four names give "A, B, C & 1 other", and six
        // give "A, B, C & 3 others".
        var names = ""

        when (invitees.size) {
            0 -> { names = "" }
            1 -> names = invitees[0].name.orEmpty()
            2 -> names = invitees[0].name.checkForNull() + " & " + invitees[1].name.checkForNull()
            3 -> names = invitees[0].name.checkForNull() + ", " + invitees[1].name.checkForNull() + " & " + invitees[2].name.checkForNull()
            4 -> names = invitees[0].name.checkForNull() + ", " + invitees[1].name.checkForNull() + ", " + invitees[2].name.checkForNull() + " & " + (invitees.size - 3) + " other"
            else -> names = invitees[0].name.checkForNull() + ", " + invitees[1].name.checkForNull() + ", " + invitees[2].name.checkForNull() + " & " + (invitees.size - 3) + " others"
        }
        return names
    }

    /**
     * Protect us from null strings
     */
    fun String?.checkForNull() : String {
        // Without this, string concatenation would insert "null"; for example, ["Ann", null]
        // becomes "Ann & ".
        if (this == null) {
            return ""
        }
        return this
    }
}
