package com.alvalix.fawkes.viewmodels

import android.content.Context
import android.net.Uri
import com.alvalix.fawkes.BR
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.alvalix.fawkes.analytics.AnalyticsEvent
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.api.auth.models.GeoPoint
import com.alvalix.fawkes.api.auth.models.PhoneNumber
import com.alvalix.fawkes.api.auth.models.User
import com.alvalix.fawkes.api.auth.models.UserLocation
import com.alvalix.fawkes.api.auth.models.UserResponse
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.utils.ImageUploader
import com.alvalix.fawkes.utils.extensions.executeOnBackground
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import extensions.getRealPath
import io.swagger.client.model.Person
import rx.Observable
import rx.lang.kotlin.PublishSubject
import rx.subjects.PublishSubject
import timber.log.Timber

class EditUserProfileViewModel(
        @Transient val imageUploader: ImageUploader,
        @Transient val dataRepository: DataRepository,
        context: Context, userSessionManager: UserSessionManager,
        connectivityNinja: ConnectivityNinja)
    : ViewModel(context, userSessionManager, connectivityNinja) {

    // Person observers
    @Transient private val editUserProfileDetailsSubject = PublishSubject<Person>()
    /**
     * asObservable hides the subject, so subscribers can't push values into it.
     */
    val editUserProfileDetailsObservable: Observable<Person>
        get() = editUserProfileDetailsSubject.asObservable()

    // Observer for user profile response (updating user call)
    @Transient val onProfileUpdatedSubject = PublishSubject<UserResponse>()

    // Subject to watch if images were uploaded correctly
    @Transient val imageUploadedSubject = PublishSubject<Boolean>()

    /**
     * Starts as an empty Person, so reads are possible before any fetch completes.
     */
    @Transient var person: Person = Person()

    /**
     * The initial values are set only from a fetched person. Later edits to person leave them
     * unchanged.
     */
    var initialFirstName: String? = null
    var initialLastName: String? = null
    private var initialLocationName: String? = null
    private var initialLocationAddress: String? = null
    private var initialPictureUrl: String? = null

    // Flag to tell us if we can upload a new image
    @Transient var canUploadImage = false
    // Flag to tell us if a new image is still waiting to be uploaded
    @Transient var havePendingImageUpload = false

    fun getUserPhotoUrl(): String? {
        return person.pictureUrl
    }

    /**
     * Changing person.pictureUrl through this setter is the path that notifies bound views.
     */
    fun setUserPhotoUrl(url: String?) {
        person.pictureUrl = url
        notifyPropertyChanged(BR.userPhotoUrl)
    }

    fun getUserProfileDetailsFromApi(userId: Int?,
                                     filterString: String?) {
        // A null userId makes this a no-op, with no request and no emission. On success person is
        // replaced whole, not merged.
        userId?.let {
            // Actually make the api call
            dataRepository.findPersonById(userId.toString(), filterString)

                    // Request on background thread
                    .executeOnBackground()

                    // Set up error and success callbacks
                    .subscribeWithNamedParams(onError = {
                        // Handle any error
                        error -> handleError(error)
                    }, onNext = {
                        // Success
                        // Set the person to the person returned by the api
                        person = it

                        Timber.d("Person is: " + person)

                        // Set the data for the view
                        initialFirstName = person.name
                        initialLastName = person.surname
                        initialPictureUrl = person.pictureUrl
                        setUserPhotoUrl(person.pictureUrl)
                        initialLocationName = person.location?.name
                        initialLocationAddress = person.location?.address
                        editUserProfileDetailsSubject
                                .onNext(person)
                    })
        }
    }

    /**
     * A fresh User is built from person rather than sending person itself, since the update call
     * takes a different model.
     */
    fun updateUserProfile() {

        // COnverts the person model coming from the api in this endpoint to a person model acceptable by
        // the update user api call
        // A user without a home city has no coordinates (registration sends an empty GeoPoint), so they stay null.
        val geoPoint = GeoPoint()
        geoPoint.lat = person.location?.geoPoint?.lat?.toDouble()
        geoPoint.lng = person.location?.geoPoint?.lng?.toDouble()
        val location = UserLocation()
        location.name = person.location?.name
        location.address = person.location?.address
        location.geoPoint = geoPoint

        // We build the phoneNumbers list here.
        val phoneNumbers: MutableList<PhoneNumber> = ArrayList<PhoneNumber>()
        // Only the number is copied into each PhoneNumber. Other fields of the local entries are
        // not sent.
        person.phoneNumbers.forEach { phoneNumberLocal ->
            val phoneNumberConnect = PhoneNumber()
            phoneNumberConnect.number = phoneNumberLocal.number

            phoneNumbers.add(phoneNumberConnect)
        }

        // With no active token this throws straight out of the method before any request, and
        // handleError is not called.
        val accessToken = getActiveAccessToken() ?: throw IllegalArgumentException("Required value was null.")

        val updateUserAttempt = User()
        updateUserAttempt.registered = person.registered
        updateUserAttempt.name = person.name
        // A null surname is sent as an empty string.
        updateUserAttempt.surname = person.surname ?: ""
        updateUserAttempt.pictureUrl = person.pictureUrl
        // Device ids and email addresses are always sent as empty lists, whatever person holds.
        updateUserAttempt.deviceIds = emptyList()
        updateUserAttempt.emailAddresses = emptyList()
        updateUserAttempt.phoneNumbers = phoneNumbers
        updateUserAttempt.location = location

        dataRepository.updateUser(accessToken, person.id.toInt(), updateUserAttempt)
                .executeOnBackground()
                .subscribeWithNamedParams(onError = {
                    handleError(it)
                }, onNext = {
                    onProfileUpdatedSubject.onNext(it)

                    // Send an event to analytics depending on what data a user added
                    if (it.data.location != null) {
                        // ProfileLocationAdded fires only when the response carries a location.
                        // ProfileUpdated fires on every successful update.
                        AnalyticsManager.trackEvent(AnalyticsEvent.ProfileLocationAdded())
                    }
                    // Send an event that the profile was updated
                    AnalyticsManager.trackEvent(AnalyticsEvent.ProfileUpdated())
                })
    }

    /**
     * Any throw before the upload starts is caught below and logged: a null or empty path, a
     * missing personsApiId, or a failed conversion. imageUploadedSubject then emits false.
     */
    fun uploadImage(context: Context, imageUri: Uri, destinationUrlPrefix: String) {
        try {
            // Get real path of the file
            val imagePath = requireNotNull(getRealPath(imageUri, context)) { "Image path can't be null" }
            require(imagePath.isNotEmpty())
            // Cache dir of the app
            val cacheDir = context.cacheDir.absolutePath
            // The !! throws when personsApiId is null, and the catch below reports it as false.
            val personId: Int = userSessionManager.personsApiId!!
            // Start the upload
            imageUploader.uploadImage(
                    sourceImagePath = imagePath,
                    tempDirectory = cacheDir,
                    userId = personId)
                    .subscribeWithNamedParams(
                            onNext = { transferObserverAndPath ->
                                // Set Transfer observer listener
                                transferObserverAndPath.transferObserver.setTransferListener(object : TransferListener {
                                    override fun onProgressChanged(
                                            id: Int,
                                            bytesCurrent: Long, bytesTotal: Long) {
                                        // Log upload percentage
                                        Timber.d("Progress: $bytesCurrent -> $bytesTotal")
                                    }

                                    override fun onError(id: Int, ex: Exception?) {
                                        // Log error
                                        Timber.e("$ex")
                                        // Transfer errors emit false. A FAILED state change only
                                        // logs, and havePendingImageUpload stays set in both
                                        // cases.
                                        imageUploadedSubject.onNext(false)
                                    }

                                    override fun onStateChanged(
                                            id: Int,
                                            newState: TransferState?) {
                                        // A null state falls through to the else branch and is
                                        // only logged.
                                        when (newState) {
                                            TransferState.COMPLETED -> {
                                                Timber.d("Image upload Complete! Image at URL: ${transferObserverAndPath.url}")
                                                // This writes person directly rather than through
                                                // setUserPhotoUrl, so no property change is
                                                // notified. imageUploadedSubject carries the result
                                                // instead.
                                                person.pictureUrl = transferObserverAndPath.url
                                                imageUploadedSubject.onNext(true)
                                                havePendingImageUpload = false

                                                AnalyticsManager.trackEvent(AnalyticsEvent.ProfilePhotoAdded())
                                            }
                                            TransferState.IN_PROGRESS ->
                                                Timber.d("Image upload in progress")
                                            TransferState.FAILED ->
                                                Timber.e("Image upload failed")
                                            else -> Timber.d("Image upload state: " + newState?.toString())
                                        }
                                    }
                                })
                            }
                    )
        } catch (th: Throwable) {
            Timber.e(th, "Illegal argument")
            imageUploadedSubject.onNext(false)
        }
    }

    override fun deserialize(viewModelJsonString: String) {
        // Nothing yet
    }
}
