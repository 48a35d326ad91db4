/*
 * Collects the parts of a new plan (what, who, when, where and a picture) into one RealmEvent,
 * posts it through DataRepository, and reports many analytics events along the way. Selection
 * screens write the parts through the listener properties and callbacks, and each setter notifies
 * the bindings. createEvent then checks that at least one part is present, adds the logged-in user
 * to the people, and publishes the saved event, or null on failure, through
 * eventCreatedObservable. Image uploads, place photo lookups, third-party invites and pitch
 * messages run asynchronously and report back through the other subjects.
 */
package com.alvalix.fawkes.viewmodels.toplevel

import android.content.Context
import android.databinding.Bindable
import android.net.Uri

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.alvalix.fawkes.BR
import com.alvalix.fawkes.analytics.AnalyticsEvent
import com.alvalix.fawkes.analytics.AnalyticsEvent.ImageIngredientUpdated
import com.alvalix.fawkes.analytics.AnalyticsEvent.NoTimeCreated
import com.alvalix.fawkes.analytics.AnalyticsEvent.PrivateTrayCreated
import com.alvalix.fawkes.analytics.AnalyticsEvent.SMSInviteSent
import com.alvalix.fawkes.analytics.AnalyticsEvent.SocialTrayCreated
import com.alvalix.fawkes.analytics.AnalyticsEvent.StreamTrayCreated
import com.alvalix.fawkes.analytics.AnalyticsEvent.TimelinedTrayCreated
import com.alvalix.fawkes.analytics.AnalyticsEvent.TrayCreated
import com.alvalix.fawkes.analytics.AnalyticsEvent.TrayIngredientDeleted
import com.alvalix.fawkes.analytics.AnalyticsEvent.TrayIngredientUpdated
import com.alvalix.fawkes.analytics.AnalyticsEvent.WhereIngredientUpdated
import com.alvalix.fawkes.analytics.AnalyticsEvent.WhoIngredientAdded
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.PhotoResult
import com.alvalix.fawkes.core.UserDirectory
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
import com.alvalix.fawkes.viewmodels.dataholder.SelectWhenListener
import com.alvalix.fawkes.viewmodels.dataholder.SelectWhereListener
import com.alvalix.fawkes.viewmodels.listeners.PhotoSearchListener
import com.alvalix.fawkes.viewmodels.listeners.SelectWhoListener
import com.alvalix.fawkes.viewmodels.listeners.UserPhotoSelectedListener

import extensions.getRealPath

import io.realm.RealmList

import java.util.Date

import rx.Observable
import rx.subjects.PublishSubject

import timber.log.Timber

/**
 * Every ingredient lives on the single newEvent instance, so the bindable properties are views
 * over its fields rather than separate state. Any change must go through the setters that call
 * notifyPropertyChanged, or the bound UI and hasEnoughInputData will go stale.
 */
class CaptureViewModel(
        @Transient val imageUploader: ImageUploader,
        @Transient val dataRepository: DataRepository,
        @Transient val userDirectory: UserDirectory,
        context: Context,
        userSessionManager: UserSessionManager,
        connectivityNinja: ConnectivityNinja)
    : ViewModel(context, userSessionManager, connectivityNinja),
        SelectWhenListener, SelectWhereListener, PhotoSearchListener, SelectWhoListener, UserPhotoSelectedListener {

    /**
     * Type codes accepted by sendAnalyticReport; any other value makes that method do nothing.
     */
    val WHEN = 0
    val WHERE = 1
    val WHO = 3

    /**
     * Raw value converted with ParamDisplayReason.fromValue when a stream tray is reported in
     * trackAnalyticsEvent.
     */
    var displayReason: String? = null
    /**
     * Set to true by onWhenSelectionDone and never reset in this class.
     */
    var aWhenHasBeenSelected = false
    /**
     * Holds the first whenItem confirmed through onWhenSelectionDone, and later confirmations do
     * not replace it; shouldDisplayToastMessage requires it to be non-null.
     */
    var initialWhenItem: RealmWhenItem? = null
    var person: RealmPerson? = null

    @Transient
    val newEvent: RealmEvent

    /**
     * Stored directly on newEvent, so it is sent with the event, and a non-null value makes
     * trackAnalyticsEvent report the creation source as STREAM.
     */
    var streamEventId: String?
        get() = newEvent.streamId
        set(value) {
            newEvent.streamId = value
        }

    /**
     * The initializer writes the backing field without running the setter. This matters because
     * pictureUrlUpdatedSubject is declared further down and is not yet built at this point.
     * Assigning the property later always notifies the binding and emits on
     * pictureUrlUpdatedObservable, even when the value is null.
     */
    @Bindable
    var photoSrc: String? = null
        set(value) {
            field = value
            Timber.d("[CAPTURE] The event image was updated: " + value)
            notifyPropertyChanged(BR.photoSrc)
            pictureUrlUpdatedSubject.onNext(value)
        }

    /**
     * True as soon as any single ingredient is present. For example, a title alone is enough.
     * Unlike isValidEvent, any non-null whenItem counts here, even one whose type is null.
     */
    val hasEnoughInputData: Boolean
        get() {
            val hasWhat = !what.isNullOrEmpty()
            val hasWho = invitees.isNotEmpty()
            val hasWhen = whenItem != null
            val hasWhere = (whereItem?.geoPoint != null)
            val hasPhoto = photoSrc != null

            return hasWhat || hasWho || hasWhen || hasWhere || hasPhoto
        }

    /**
     * Becomes true when the user picks a local file through selectedPhotoPath. It becomes false
     * again when an upload completes or a remote photo is picked through selectedPhotoResult.
     * uploadImage itself does not set it.
     */
    @Transient
    var havePendingImageUpload: Boolean = false
    /**
     * Once true, onWhereSelectionDone no longer replaces the picture with a place photo.
     */
    var photoSelectedByUser: Boolean = false

    /**
     * This runs before the subject properties below, because Kotlin runs initializers in
     * declaration order. newEvent must be assigned here before any getter that reads it is used.
     * The creator id comes from the session at construction time.
     */
    init {
        setShowingProgressBar(false)
        newEvent = RealmEvent(creatorId = userSessionManager.personsApiId)
    }

    @Transient
    private val imageUploadedSubject = PublishSubject.create<Boolean>()
    /**
     * Emits true when the S3 transfer reports COMPLETED, and false from the transfer listener's
     * onError.
     */
    val imageUploadedObservable: Observable<Boolean> = imageUploadedSubject.asObservable()

    @Transient
    private val eventCreatedSubject = PublishSubject.create<RealmEvent?>()
    /**
     * Emits the saved event on success. It emits null when validation fails, when the repository
     * reports an error, or when the logged-in user id is missing.
     */
    val eventCreatedObservable: Observable<RealmEvent?> = eventCreatedSubject.asObservable()

    @Transient
    private val inviteesUpdatedSubject = PublishSubject.create<Unit>()
    @Transient
    private val thirdPartyInviteSubject = PublishSubject.create<RealmPerson>()
    val inviteesUpdatedObservable: Observable<Unit> = inviteesUpdatedSubject.asObservable()
    /**
     * Emits each person added by maybeAddPersonFromThirdParty. Duplicates are not emitted.
     */
    val thirdPartyInviteObservable: Observable<RealmPerson> = thirdPartyInviteSubject.asObservable()

    /// Notifies when the event picture URL was updated
    @Transient
    private val pictureUrlUpdatedSubject = PublishSubject.create<String?>()
    val pictureUrlUpdatedObservable: Observable<String?> = pictureUrlUpdatedSubject.asObservable()

    /**
     * Every assignment builds a new RealmWhatItem, even for null. A null value therefore leaves a
     * what item with a null name rather than clearing whatItem.
     */
    var what: String?
        @Bindable
        get() = newEvent.whatItem?.name
        set(value) {
            newEvent.whatItem = RealmWhatItem(value)
            notifyPropertyChanged(BR.what)
            notifyPropertyChanged(BR.hasEnoughInputData)
        }

    /// WHO
    override var invitees: RealmList<RealmPerson>
        get() = newEvent.people
        set(value) {
            newEvent.people = value
            notifyPropertyChanged(BR.invitees)
            notifyPropertyChanged(BR.hasEnoughInputData)
        }

    // The getter always builds the names from the current invitees
    @get:Bindable
    var allNames: String? = "People "
        get() = everySelectedName

    /**
     * Joins the invitees' names for display, with null names written as empty text. For example,
     * Ann and Bob give "Ann & Bob". Four people give "Ann, Bob, Cy & 1 other", and six give "Ann,
     * Bob, Cy & 3 others".
     */
    val everySelectedName: String
        get() {
            return when {
                invitees.size == 0 -> ""
                invitees.size == 1 -> invitees[0].name ?: ""
                invitees.size == 2 -> checkForNull(invitees[0].name) + " & " + checkForNull(invitees[1].name)
                invitees.size == 3 -> checkForNull(invitees[0].name) + ", " + checkForNull(invitees[1].name) + " & " + checkForNull(invitees[2].name)
                invitees.size == 4 -> checkForNull(invitees[0].name) + ", " + checkForNull(invitees[1].name) + ", " + checkForNull(invitees[2].name) + " & " + (invitees.size - 3) + " other"
                invitees.size > 4 -> checkForNull(invitees[0].name) + ", " + checkForNull(invitees[1].name) + ", " + checkForNull(invitees[2].name) + " & " + (invitees.size - 3) + " others"
                else -> ""
            }
        }

    /**
     * Always empty in this view model, because every invitee here is still uncommitted.
     */
    override val committedInvitees: List<RealmPerson> = listOf()

    /**
     * Property 'when'
     */
    override var whenItem: RealmWhenItem?
        @Bindable get() = newEvent.whenItem
        set(value) {
            newEvent.whenItem = value

            notifyPropertyChanged(BR.whenItem)
            notifyPropertyChanged(BR.hasEnoughInputData)
        }

    /**
     * Property 'where'
     */
    override var whereItem: RealmWhereItem?
        @Bindable get() = newEvent.whereItem
        set(value) {
            newEvent.whereItem = value

            notifyPropertyChanged(BR.whereItem)
            notifyPropertyChanged(BR.hasEnoughInputData)
        }

    /**
     * Maps a null name to an empty string, so the concatenations in everySelectedName never print
     * "null".
     */
    fun checkForNull(param: String?): String {
        return param ?: ""
    }

    /**
     * Nothing is tracked while newEvent.id is null. A WHERE report sends two analytics events, a
     * generic ingredient update and a where-specific one.
     */
    fun sendAnalyticReport(type: Int) {
        val id = newEvent.id

        if (type == WHEN) {
            id?.let {
                AnalyticsManager.trackEvent(TrayIngredientUpdated(it, TrayIngredientUpdated.Ingredient.WHEN))
            }
        } else if (type == WHERE) {
            id?.let {
                AnalyticsManager.trackEvent(TrayIngredientUpdated(it, TrayIngredientUpdated.Ingredient.WHERE))
                AnalyticsManager.trackEvent(WhereIngredientUpdated(it))
            }
        } else if (type == WHO) {
            id?.let {
                AnalyticsManager.trackEvent(TrayIngredientUpdated(it, TrayIngredientUpdated.Ingredient.WHO))
            }
        }
    }


    /**
     * The pitch message is not used here; only the WHO ingredient update is reported.
     */
    override fun onWhoSelectionDone(pitchMessage: String?): Observable<Unit> {
        sendAnalyticReport(WHO)
        return Observable.just(Unit)
    }

    /**
     * A place photo is fetched only when a place has a provider id, the user has not picked a
     * photo, and no picture is set yet. The WHERE analytics report is sent only from inside that
     * fetch's onNext, so it is skipped when the condition fails. The returned Observable completes
     * at once and does not wait for the fetch.
     */
    override fun onWhereSelectionDone(): Observable<Unit> {
        Timber.d("PlaceID" + whereItem?.providerId)
        val placeId = whereItem?.providerId

        if (placeId != null && !photoSelectedByUser && photoSrc == null) {
            dataRepository
                    .getGooglePlacesPhotosAndPhotoUrls(placeId)
                    .subscribeWithNamedParams(
                            onError = this::handleError,
                            onNext = { list ->
                                sendAnalyticReport(WHERE)
                                if (list.size > 0) {
                                    // Only the first photo is used. Its HD URL becomes both the
                                    // bound source and the event picture, and its thumbnail URL
                                    // becomes the event thumbnail.
                                    val photo = list[0]
                                    val newUri = Uri.parse(photo.photoUrlHD)
                                    photoSrc = newUri.toString()
                                    notifyPropertyChanged(BR.photoSrc)
                                    newEvent.pictureUrl = photo.photoUrlHD
                                    newEvent.thumbnailPictureUrl = photo.photoUrlThumbnail
                                }
                            }
                    )
        }

        return Observable.just(Unit)
    }

    /**
     * The first confirmed when item is copied into initialWhenItem. If initialWhenItem is already
     * set, the first branch returns a non-null Unit, so the elvis branch does not run and the
     * earlier value is kept.
     */
    override fun onWhenSelectionDone(): Observable<Unit> {

        Timber.d("[DoneSelection]")
        aWhenHasBeenSelected = true

        initialWhenItem?.let { Timber.d("[Initial when not null]") } ?: let {
            Timber.d("[Initial when was null]")
            initialWhenItem = newEvent.whenItem
        }

        sendAnalyticReport(WHEN)
        return Observable.just(Unit)
    }

    /**
     * The setter is used so that the bindings and hasEnoughInputData are notified. The removal is
     * then tracked only if the event already has an id.
     */
    override fun onRemoveWhenSelection(): Observable<Unit> {
        whenItem = null
        newEvent.id?.let {
            AnalyticsManager.trackEvent(TrayIngredientDeleted(
                    it,
                    TrayIngredientDeleted.DeletedIngredent.WHEN.typeName))
        }
        return Observable.just(Unit)
    }

    /**
     * Mirrors onRemoveWhenSelection for the place ingredient.
     */
    override fun onRemoveWhereSelection(): Observable<Unit> {
        whereItem = null

        newEvent.id?.let {
            AnalyticsManager.trackEvent(TrayIngredientDeleted(
                    it,
                    TrayIngredientDeleted.DeletedIngredent.WHERE.typeName))
        }
        return Observable.just(Unit)
    }

    /**
     * A path that cannot be resolved or is empty makes requireNotNull or require throw
     * IllegalArgumentException. The outer catch logs it, so no upload starts and
     * imageUploadedObservable emits nothing. The progress bar is shown only after both checks
     * pass, so a rejected URI never leaves it spinning.
     */
    fun uploadImage(context: Context, imageUri: Uri) {
        try {
            val imagePath = requireNotNull(imageUri.getRealPath(context)) { "Image path can't be null" }
            require(!imagePath.isEmpty())

            setShowingProgressBar(true)

            // The personsApiId!! throws if no user id is stored. That exception is raised inside
            // the try and is logged by the same catch.
            imageUploader.uploadImage(context.cacheDir.absolutePath, imagePath, userSessionManager.personsApiId!!)
                    .subscribeWithNamedParams { transferObserverAndPath ->
                        transferObserverAndPath.transferObserver.setTransferListener(object : TransferListener {
                            override fun onStateChanged(id: Int, state: TransferState?) {

                                when (state) {
                                    // The uploaded URL replaces whatever newEvent.pictureUrl held,
                                    // such as the local path stored by selectedPhotoPath. This is
                                    // done before the success signal is emitted, so subscribers
                                    // see the final URL.
                                    TransferState.COMPLETED -> {
                                        Timber.d("Image upload Complete! Image at URL: " + transferObserverAndPath.url)
                                        setShowingProgressBar(false)
                                        newEvent.pictureUrl = transferObserverAndPath.url
                                        imageUploadedSubject.onNext(true)

                                        newEvent.id?.let { AnalyticsManager.trackEvent(ImageIngredientUpdated(it)) }

                                        havePendingImageUpload = false

                                    }
                                    TransferState.IN_PROGRESS -> {
                                        Timber.d("Image upload in progress")
                                    }
                                    // The progress bar is hidden and the failure is logged;
                                    // havePendingImageUpload keeps its current value.
                                    TransferState.FAILED -> {
                                        setShowingProgressBar(false)
                                        Timber.e("[IMAGE] Error uploading the plan image")
                                    }

                                    else -> {
                                        Timber.d("Image upload state: " + state)
                                    }
                                }
                            }

                            override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                                Timber.d("Progress: " + bytesCurrent + " -> " + bytesTotal)
                            }

                            // This is the listener path that emits false on
                            // imageUploadedObservable.
                            override fun onError(id: Int, exception: Exception) {
                                Timber.e(exception, "[IMAGE] Error uploading the plan image")
                                setShowingProgressBar(false)
                                imageUploadedSubject.onNext(false)
                            }
                        })
                    }
        } catch (throwable: Throwable) {
            Timber.e(throwable, "Illegal argument")
        }
    }

    /**
     * Takes a remote search result, with the regular URL as the picture and the thumbnail URL as
     * the thumbnail. Because it is already hosted, no upload is pending. Going through photoSrc
     * notifies the binding and emits the new URL.
     */
    override var selectedPhotoResult: PhotoResult? = null
        set(photoResult) {

            val photoUri = photoResult?.photoUrlRegular
            val thumbnailHD = photoResult?.photoUrlThumbnail

            newEvent.pictureUrl = photoUri
            newEvent.thumbnailPictureUrl = thumbnailHD

            this.photoSrc = photoUri

            Timber.d("[PHOTO] Selected photo: " + newEvent.pictureUrl)
            Timber.d("[PHOTO] Selected photoThumbnail: " + newEvent.thumbnailPictureUrl)

            havePendingImageUpload = false
            photoSelectedByUser = true
        }

    override fun onPhotoSelectionDone(): Observable<Unit> {
        return Observable.just(Unit)
    }

    /**
     * Stores the local file path as both the picture URL and the bound source, and marks an upload
     * as pending. uploadImage later swaps in the hosted URL when the transfer completes.
     */
    override var selectedPhotoPath: String? = null
        set(path) {

            newEvent.pictureUrl = path
            this.photoSrc = path

            Timber.d("[PHOTO] Selected user photo: " + newEvent.pictureUrl)

            havePendingImageUpload = true
            photoSelectedByUser = true
        }

    /**
     * Marks the new event as an event and sends it to the backend.
     */
    fun createEvent() {
        // The flag is set before posting, so the repository receives the event already marked.
        newEvent.isEvent = true
        postEvent()
    }

    /**
     * Every path ends in exactly one emission on eventCreatedSubject: null for invalid input or an
     * IllegalArgumentException, or later the repository's result or null. Callers can therefore
     * always wait for one value per call.
     */
    private fun postEvent() {
        try {
            if (isValidEvent) {

                // make sure the logged in user is one of the invitees
                val userInEvent = invitees.firstOrNull {
                    // The match is made by id only. A person object already in the list with the
                    // same id prevents a second copy from being added.
                    it.id == getIdForLoggedInUser()
                }

                // loggedInUser throws IllegalArgumentException when there is no logged-in id; the
                // catch below logs it and emits null on eventCreatedSubject.
                if (userInEvent == null) {
                    // A minimal person is added, with only the id and the registered flag, and it
                    // goes straight into newEvent.people, which is what the backend receives.
                    invitees.add(loggedInUser)
                }

                // The progress bar is handled through this view model. Analytics run before the
                // event is emitted, so trackAnalyticsEvent must not throw; its own catch ensures
                // that.
                dataRepository
                        .createEvent(newEvent)
                        .subscribeWithNamedParams(
                                progressBarControlProvider = this, // this view model shows/hides the progress bar
                                onError = {
                                    Timber.e("[RX] Error creating an event: $it")
                                    handleError(it)

                                    eventCreatedSubject.onNext(null)
                                },
                                onNext = { event: RealmEvent ->
                                    trackAnalyticsEvent(event)

                                    eventCreatedSubject.onNext(event)
                                }
                        )
            } else {
                eventCreatedSubject.onNext(null)
            }
        } catch (exception: IllegalArgumentException) {
            Timber.e(exception, "[CAPTURE] Error creating an event/idea")
            eventCreatedSubject.onNext(null)
        }
    }

    /**
     * Everything is wrapped in a catch so that a failure while reporting cannot stop postEvent
     * from emitting the created event. A missing id is reported as -1.
     */
    private fun trackAnalyticsEvent(event: RealmEvent) {
        try {
            event.let {

                // Tray Created Analytics Event
                val trayId = it.id ?: -1
                val hasTitle = it.whatItem?.name != null
                val hasLocation = it.whereItem?.geoPoint != null
                val hasTime = it.whenItem?.startDate != null
                val hasImage = !it.pictureUrl.isNullOrEmpty()
                val isSpecificTimeType = it.whenItem?.isSpecificTimeWhenItem() ?: false
                val isRoughTimeType = it.whenItem != null && !isSpecificTimeType
                val numberOfPeopleInEvent = it.people.size
                // The counts assume the creator is one of the people and is registered, so one is
                // subtracted. For example, four people with three registered give 3 invited, 1
                // non-registered invite and 2 registered invites.
                val numberOfPeopleInvited = it.people.size - 1
                val numberOfNonConnectUserInvites = it.people.partition { it.registered }.second.size
                val numberOfConnectUserInvites = it.people.partition { it.registered }.first.size - 1
                val trayType = AnalyticsManager.determineTrayType(it)
                val timeLineState = AnalyticsManager.determineTimelineState(it)
                // STREAM is chosen for any non-null streamEventId, while the stream-specific event
                // below also requires the id to be non-empty. An empty id therefore gives STREAM
                // as the source without a StreamTrayCreated event.
                val createdSource = if (streamEventId != null) {
                    AnalyticsEvent.ParamCreatedSource.STREAM
                } else {
                    AnalyticsEvent.ParamCreatedSource.GENERAL
                }
                val userId = it.creatorId

                AnalyticsManager.trackEvent(
                        TrayCreated(
                                trayID = trayId,
                                socialState = trayType,
                                timeLineState = timeLineState,
                                createdSource = createdSource,
                                isSpecificTime = isSpecificTimeType,
                                isRoughTime = isRoughTimeType,
                                hasLocation = hasLocation,
                                hasTime = hasTime,
                                hasTitle = hasTitle,
                                hasImage = hasImage,
                                numberOfPeopleInPlan = numberOfPeopleInEvent,
                                numberOfPeopleInvited = numberOfPeopleInvited,
                                numberOfNonConnectUserInvites = numberOfNonConnectUserInvites,
                                numberOfConnectUserInvites = numberOfConnectUserInvites))

                // Stream Tray Created Analytics Event
                if (!streamEventId.isNullOrEmpty()) {
                    val displayReason = AnalyticsEvent.ParamDisplayReason.Companion.fromValue(this.displayReason)
                    Timber.d("[CAPTURE] Display reason to be sent: $displayReason")
                    AnalyticsManager.trackEvent(
                            StreamTrayCreated(
                                    trayId.toString(),
                                    displayReason,
                                    trayType,
                                    timeLineState,
                                    numberOfPeopleInEvent,
                                    numberOfPeopleInvited,
                                    numberOfNonConnectUserInvites,
                                    numberOfConnectUserInvites))
                }

                // Tray Created Answers event
                AnalyticsManager.trackTrayCreatedViaAnswers()

                // For PRIVATE and SOCIAL trays, a NoTimeCreated event is added when there is no
                // when item. NOTIME trays choose SOCIAL or PRIVATE from whether anyone besides the
                // creator was invited. For example, two people means one invited, which gives
                // SOCIAL. UNKNOWN is only logged.
                when (AnalyticsManager.determineTrayType(it)) {
                    AnalyticsEvent.BaseEntityCreateEvent.State.PRIVATE -> {
                        AnalyticsManager.trackEvent(
                                PrivateTrayCreated(
                                        trayId,
                                        if (hasTime) AnalyticsEvent.PrivateTrayCreated.State.TIMELINED
                                        else AnalyticsEvent.PrivateTrayCreated.State.NO_TIMELINE,
                                        createdSource))

                        if (it.whenItem == null) {
                            AnalyticsManager.trackEvent(
                                    NoTimeCreated(
                                            trayId,
                                            AnalyticsEvent.NoTimeCreated.State.PRIVATE,
                                            createdSource))
                        }
                    }
                    AnalyticsEvent.BaseEntityCreateEvent.State.SOCIAL -> {
                        AnalyticsManager.trackEvent(
                                SocialTrayCreated(
                                        trayId,
                                        if (hasTime) AnalyticsEvent.SocialTrayCreated.State.TIMELINED
                                        else AnalyticsEvent.SocialTrayCreated.State.NO_TIMELINE,
                                        createdSource))

                        if (it.whenItem == null) {
                            AnalyticsManager.trackEvent(
                                    NoTimeCreated(
                                            trayId,
                                            AnalyticsEvent.NoTimeCreated.State.SOCIAL,
                                            createdSource))
                        }
                    }
                    AnalyticsEvent.BaseEntityCreateEvent.State.NOTIME -> {
                        AnalyticsManager.trackEvent(NoTimeCreated(
                                trayId,
                                if (numberOfPeopleInvited > 0) AnalyticsEvent.NoTimeCreated.State.SOCIAL else AnalyticsEvent.NoTimeCreated.State.PRIVATE,
                                createdSource))
                    }
                    AnalyticsEvent.BaseEntityCreateEvent.State.UNKNOWN -> {
                        Timber.e("[ANALYTICS] Couldn't determine the tray type for: $it")
                    }
                    else -> {}
                }

                // The specific or rough choice comes from isSpecificTimeWhenItem. A when item that
                // is not specific counts as rough.
                if (it.whenItem != null) {
                    if (isSpecificTimeType) {
                        AnalyticsManager.trackEvent(
                                TimelinedTrayCreated(
                                        trayId,
                                        AnalyticsEvent.TimelinedTrayCreated.State.SPECIFIC,
                                        createdSource))
                    } else if (isRoughTimeType) {
                        AnalyticsManager.trackEvent(
                                TimelinedTrayCreated(
                                        trayId,
                                        AnalyticsEvent.TimelinedTrayCreated.State.ROUGH,
                                        createdSource))
                    } else {
                        AnalyticsManager.trackEvent(
                                TimelinedTrayCreated(
                                        trayId,
                                        AnalyticsEvent.TimelinedTrayCreated.State.UNKNOWN,
                                        createdSource))
                    }
                }

                // WhoIngredientAdded Analytics Event
                trackWhoIngredientAddedAnalyticsEvent(userId, trayId, it.people)
            }
        } catch (e: Throwable) {
            Timber.e(e, "[ANALYTICS] Error reporting event/idea creation event")
        }
    }

    /**
     * Reports one WhoIngredientAdded for each person whose id differs from the creator id. A null
     * or empty list reports nothing. A null creatorId matches only people whose id is also null.
     */
    fun trackWhoIngredientAddedAnalyticsEvent(creatorId: Int?, eventId: Int, invites: List<RealmPerson>?) {
        try {
            invites?.let { invites ->
                if (!invites.isEmpty()) {
                    invites.forEach { invitee ->
                        if (invitee.id != creatorId) {
                            AnalyticsManager.trackEvent(
                                    WhoIngredientAdded(
                                            eventId,
                                            invitee.registered,
                                            invitee.id))
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            Timber.e(e, "[ANALYTICS] Error reporting WhoIngredientAdded")
        }
    }

    /**
     * Built on each access. It throws IllegalArgumentException through requireNotNull when there
     * is no logged-in id, which postEvent depends on for its catch.
     */
    private val loggedInUser: RealmPerson
        get() {
            val loggedInUserId = requireNotNull(getIdForLoggedInUser()) { "Id for logged in user can't be null" }
            return RealmPerson(registered = true, id = loggedInUserId)
        }

    /**
     * Tries to send the pitch message associated to the current view model
     */
    fun sendPitchMessage(groupId: Int, message: String) {
        // The SMS invite analytics event is sent only after the message is delivered, and only if
        // the event already has both an id and a creation time. The current time is sent as the
        // send time.
        try {
            val chatMessage = RealmMessage(
                    groupId = groupId,
                    text = message)

            dataRepository
                    .sendMessage(chatMessage)
                    .executeOnBackground()
                    .subscribeWithNamedParams(
                            onError = {
                                Timber.e(it, "[CAPTURE] Error sending the pitch message")
                            },
                            onNext = {
                                val eventId = newEvent.id
                                val eventCreatedAt = newEvent.createdAt
                                if (eventId != null && eventCreatedAt != null) {
                                    AnalyticsManager.trackEvent(SMSInviteSent(eventId,
                                            eventCreatedAt.toString(),
                                            Date().toString()
                                    ))
                                }
                                Timber.d("[CAPTURE] chat message was sent")
                            }
                    )

        } catch (exception: NoLoggedInUserException) {
            // Only NoLoggedInUserException is caught here; other exceptions thrown while building
            // or subscribing propagate to the caller.
            Timber.e(exception, "Tried to execute an authenticated operation without being authenticated")
        }

    }

    /**
     * The person is fetched by id as a string. They are added only if the list does not already
     * contain them by RealmPerson equality. On the add path, the list is changed in place, so the
     * bindings are notified by hand instead of through the invitees setter.
     */
    fun maybeAddPersonFromThirdParty(thirdPartyUserId: Int) {
        dataRepository
                .getPerson(thirdPartyUserId.toString(), null)
                .executeOnBackground()
                .subscribeWithNamedParams(
                        onError = { Timber.e(it, "[CAPTURE_VIEW_MODEL] Error adding third party invite") },
                        onNext = {
                            if (!newEvent.people.contains(it)) {
                                Timber.d("[CAPTURE_VIEW_MODEL] Third party invite $it")
                                newEvent.people.add(it)
                                thirdPartyInviteSubject.onNext(it)
                                notifyPropertyChanged(BR.invitees)
                                notifyPropertyChanged(BR.hasEnoughInputData)
                            } else {
                                Timber.d("[CAPTURE_VIEW_MODEL] Third party invite already added")
                            }
                        }
                )
    }

    /**
     * Applied only by postEvent. It matches hasEnoughInputData except that a when item counts only
     * when its type is non-null.
     */
    private val isValidEvent: Boolean
        get() {
            val isValidWhat = !what.isNullOrEmpty()
            val isValidWho = !invitees.isEmpty()
            val isValidWhen = whenItem?.type != null
            val isValidWhere = whereItem?.geoPoint != null
            val isValidParticpant = photoSrc != null

            return isValidWhat || isValidWho || isValidWhen || isValidWhere || isValidParticpant
        }

    override fun deserialize(viewModelJsonString: String) {}

    /**
     * True only when a user id exists, a when item was confirmed at least once, and the repository
     * reports the timeline toast for that user, whose id is widened to Long, as already shown.
     */
    fun shouldDisplayToastMessage(): Boolean {
        return getIdForLoggedInUser()?.let {
            return initialWhenItem != null && dataRepository.timelineToastWasShown(it.toLong())
        } ?: false
    }

    /**
     * The stream id is stored before the lookup, so it stays set even when no matching event is
     * found. Ingredients are copied through the setters so the bindings update. The picture URL is
     * set on newEvent separately, because the photoSrc setter only changes the bound value. An
     * empty id fails the require check, and the catch logs it.
     */
    fun setPrepopulatedStreamEvent(streamEventId: String) {
        try {
            require(streamEventId.isNotEmpty()) { "streamEventId can't be empty" }
            Timber.d("[CAPTURE] Prepopulating this view model with a stream event with id: $streamEventId")

            this.streamEventId = streamEventId

            dataRepository.getStreamEventAsRealmEvent(streamEventId)?.let {
                Timber.d("[CAPTURE] Prepopulating with this realm event: $it")

                what = it.whatItem?.name
                whereItem = it.whereItem
                photoSrc = it.pictureUrl
                whenItem = it.whenItem
                newEvent.pictureUrl = it.pictureUrl

            }
        } catch (throwable: Throwable) {
            Timber.e(throwable, "[CAPTURE] Error prepopulating with an stream event")
        }
    }
}
