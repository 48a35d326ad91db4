/*
 * Backs the sign-up screen: every user field is stored on loginViewModel rather than here, and the
 * setters raise data-binding change notifications so bound views refresh. A profile photo is
 * uploaded through imageUploader, whose completion fills userPhotoUrl and reports on
 * imageUploadedSubject. postUser then builds a User from the stored fields and tokens and reports
 * the outcome on userRegisteredSubject. postFacebookToken links a Facebook account to the stored
 * user id and reports on postProviderStatusObservable. Results travel only through these subjects,
 * so a screen must subscribe before starting a call or it misses the emission.
 */
package com.alvalix.fawkes.viewmodels

import android.content.Context

import com.alvalix.fawkes.BR
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.api.auth.models.AuthenticateProviderRequest
import com.alvalix.fawkes.api.auth.models.DeviceID
import com.alvalix.fawkes.api.auth.models.EmailAddress
import com.alvalix.fawkes.api.auth.models.GeoPoint
import com.alvalix.fawkes.api.auth.models.PhoneNumber
import com.alvalix.fawkes.api.auth.models.User
import com.alvalix.fawkes.api.auth.models.UserLocation
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.utils.ImageUploader
import com.alvalix.fawkes.utils.generateProfilePictureURL
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.toplevel.LoginViewModel

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState

import rx.Observable
import rx.subjects.PublishSubject

import timber.log.Timber

/**
 * Takes context, userSessionManager and connectivityNinja only to pass them to the base ViewModel;
 * postUser later uses the inherited userSessionManager to persist the session.
 */
class UserRegistrationViewModel(val loginViewModel: LoginViewModel,
                                private val dataRepository: DataRepository,
                                val imageUploader: ImageUploader,
                                context: Context,
                                userSessionManager: UserSessionManager,
                                connectivityNinja: ConnectivityNinja) :
        ViewModel(context, userSessionManager, connectivityNinja) {

    // The numbers passed to notifyPropertyChanged are data-binding field ids
    var userId: Int?
        get() = loginViewModel.userId
        set(value) {
            // No change notification is raised for userId, so bound views are not told when it
            // changes.
            loginViewModel.userId = value
        }
    /**
     * Reads and writes go straight to loginViewModel, so a value set here is the value
     * loginViewModel holds, and the reverse.
     */
    var userName: String?
        get() = loginViewModel.userName
        set(name) {
            loginViewModel.userName = name
            // userRequiredDataComplete is also raised by the surname, location-name and coordinate
            // setters.
            notifyPropertyChanged(BR.userName)
            notifyPropertyChanged(BR.userRequiredDataComplete)
        }
    var userSurname: String?
        get() = loginViewModel.userSurname
        set(surname) {
            loginViewModel.userSurname = surname
            notifyPropertyChanged(BR.userSurname)
            notifyPropertyChanged(BR.userRequiredDataComplete)
        }
    /**
     * Only the combined completeness id is raised here; the location name has no notification of
     * its own.
     */
    var userLocationName: String?
        get() = loginViewModel.userLocationName
        set(locName) {
            loginViewModel.userLocationName = locName
            notifyPropertyChanged(BR.userRequiredDataComplete)
        }
    var userAddress: String?
        get() = loginViewModel.userAddress
        set(userAddress) {
            loginViewModel.userAddress = userAddress
            notifyPropertyChanged(BR.userAddress)
        }
    /**
     * While this is null, isUserRequiredDataComplete returns false and postUser sends a default
     * GeoPoint in its place.
     */
    var userLocationCoordinates: GeoPoint?
        get() = loginViewModel.userLocationCoordinates
        set(geoPoint) {
            loginViewModel.userLocationCoordinates = geoPoint
            notifyPropertyChanged(BR.userLocationCoordinates)
            notifyPropertyChanged(BR.userRequiredDataComplete)
        }

    var userEmail: String?
        get() = loginViewModel.userEmail
        set(email) {
            loginViewModel.userEmail = email
            notifyPropertyChanged(BR.userEmail)
        }

    var userPhotoUrl: String?
        get() = loginViewModel.userPhotoUrl
        set(photoUrl) {
            loginViewModel.userPhotoUrl = photoUrl
            notifyPropertyChanged(BR.userPhotoUrl)
        }

    var userPhoneNumber: String?
        get() = loginViewModel.userPhoneNumber
        set(value) {
            // No notification is raised here; postUser copies this value into a phone list with a
            // single entry.
            loginViewModel.userPhoneNumber = value
        }

    var shouldUploadPhoto = false

    /**
     * PublishSubject does not replay, so a subscriber attached after a result has been emitted
     * never sees that result.
     */
    val userRegisteredSubject: PublishSubject<RegistrationResponse> = PublishSubject.create()
    val imageUploadedSubject: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * Kept private and exposed only through postProviderStatusObservable, so outside code can
     * listen while only this class emits.
     */
    private val postProviderStatusSubject: PublishSubject<PostProviderResponseType> = PublishSubject.create()
    val postProviderStatusObservable: Observable<PostProviderResponseType> = postProviderStatusSubject.asObservable()

    /**
     * Empty strings count as missing, the same as null. Example: name "Ann", surname "Lee" and a
     * photo URL set, but coordinates null, gives false; adding coordinates makes it true.
     */
    fun isUserRequiredDataComplete(): Boolean {
        return userLocationCoordinates != null && !userName.isNullOrEmpty() &&
                !userSurname.isNullOrEmpty() && !userPhotoUrl.isNullOrEmpty()
    }

    /**
     * The Long userId parameter shadows the Int? property and is used only to build the photo URL
     * once the transfer completes. Each value emitted by the uploader carries an object on which a
     * TransferListener is attached.
     */
    fun uploadProfilePicture(context: Context, imagePath: String, userId: Long) {
        imageUploader.uploadProfilePicture(context.cacheDir.absolutePath, imagePath, userId)
                .subscribeWithNamedParams(
                        onNext = { observer ->
                            observer.setTransferListener(object : TransferListener {
                                // Any transfer error is reported to listeners as false.
                                override fun onError(id: Int, ex: Exception?) {
                                    Timber.e("$ex")

                                    imageUploadedSubject.onNext(false)
                                }

                                override fun onStateChanged(id: Int, state: TransferState?) {
                                    when (state) {
                                        // Assigning userPhotoUrl goes through its setter, so bound
                                        // views get the userPhotoUrl change before true is
                                        // emitted.
                                        TransferState.COMPLETED -> {
                                            userPhotoUrl = generateProfilePictureURL(userId)
                                            imageUploadedSubject.onNext(true)
                                        }
                                        TransferState.IN_PROGRESS -> {
                                            Timber.d("Image upload in progress")
                                        }
                                        TransferState.FAILED -> {
                                            Timber.e("Image upload failed")
                                        }
                                        else -> {
                                            Timber.d("Image upload state: ${state?.toString()}")
                                        }
                                    }
                                }

                                override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                                    Timber.d("Progress: $bytesCurrent -> $bytesTotal")
                                }

                            })
                        }
                )
    }

    @Suppress("EnumEntryName")
    enum class RegistrationResponse {
        OK, PENDING, IN_PROGRESS, LINK_TOKEN_ALREADY_USED, LINK_TOKEN_DISABLED, OTHER_ERROR
    }

    /**
     * The tokens and the user id are checked before anything is sent. A missing one throws
     * IllegalArgumentException, which the catch at the end turns into OTHER_ERROR, so a failed
     * check still produces one result event.
     */
    fun postUser() {
        try {
            val accessToken = loginViewModel.accessToken ?: throw IllegalArgumentException("accessToken")
            val accessTokenExpiresIn = loginViewModel.accessTokenExpiresIn ?: throw IllegalArgumentException("accessTokenExpiresIn")
            val refreshToken = loginViewModel.refreshToken ?: throw IllegalArgumentException("refreshToken")
            val userId = loginViewModel.userId ?: throw IllegalArgumentException("userId")
            // When no coordinates were chosen, a default-constructed GeoPoint is sent instead of
            // null.
            val userLocation = userLocationCoordinates ?: GeoPoint()

            val userLocObj = UserLocation().apply {
                address = userAddress
                name = userLocationName
                geoPoint = userLocation
            }

            val user = User().apply {
                // Every user posted here is marked registered.
                registered = true
                name = userName
                surname = userSurname
                pictureUrl = userPhotoUrl
            }

            val deviceIds = DeviceID().apply {
                deviceId = loginViewModel.deviceId
            }

            val emailAddresses = EmailAddress().apply {
                address = userEmail
            }

            val phoneNumbers = PhoneNumber().apply {
                number = userPhoneNumber
            }

            // Each list holds exactly one entry, even when the value inside it is null. For
            // example, with no email the list holds a single EmailAddress whose address is null.
            user.deviceIds = listOf(deviceIds)
            user.emailAddresses = listOf(emailAddresses)
            user.phoneNumbers = listOf(phoneNumbers)
            user.location = userLocObj

            // A transport failure reaches onError and yields OTHER_ERROR. A reply that carries an
            // error object is mapped by its code. Only a reply without an error object stores the
            // session and yields OK.
            dataRepository.registerUser(accessToken, accessTokenExpiresIn, refreshToken, userId, user)
                    .subscribeWithNamedParams(onError = { error ->
                        AnalyticsManager.trackSignUpViaAnswers(successful = false)
                        Timber.e(error, "[REGISTRATION] Error registering this user: $user")
                        userRegisteredSubject.onNext(RegistrationResponse.OTHER_ERROR)
                    }, onNext = { response ->
                        Timber.d("[REGISTRATION] Registration response: $response")
                        response.error?.let { error ->
                            AnalyticsManager.trackSignUpViaAnswers(successful = false)
                            Timber.e("[REGISTRATION] Error registering this user: $user, response: $response")

                            // Two known codes map to their own results; any other code becomes
                            // OTHER_ERROR.
                            when (error.error) {
                                Constants.ERROR_REGISTRATION_LINK_TOKEN_ALREADY_USED -> {
                                    userRegisteredSubject.onNext(RegistrationResponse.LINK_TOKEN_ALREADY_USED)
                                }
                                Constants.ERROR_REGISTRATION_LINK_TOKEN_DISABLED -> {
                                    userRegisteredSubject.onNext(RegistrationResponse.LINK_TOKEN_DISABLED)
                                }
                                else -> {
                                    userRegisteredSubject.onNext(RegistrationResponse.OTHER_ERROR)
                                }
                            }
                        } ?: run {
                            // This run branch executes only when response.error is null. The let
                            // block ends in a when whose branches return Unit, which is non-null,
                            // so the elvis is not reached after an error. The session values are
                            // read again from loginViewModel at this point, the expires-in value
                            // is converted by expiresInToRefreshAfter, and the user id is passed
                            // both as text and as a number.
                            userSessionManager.saveUserSessionData(loginViewModel.accessToken,
                                    userSessionManager.expiresInToRefreshAfter(loginViewModel.accessTokenExpiresIn),
                                    loginViewModel.refreshToken, loginViewModel.userId.toString(),
                                    loginViewModel.userId, loginViewModel.deviceId)

                            userRegisteredSubject.onNext(RegistrationResponse.OK)
                            AnalyticsManager.trackSignUpViaAnswers(successful = true)
                        }
                    })
        } catch (t: Throwable) {
            // This also catches anything thrown synchronously while building the request or
            // subscribing, so callers still receive OTHER_ERROR.
            Timber.e(t,"[REGISTRATION] Error while posting a new user to the backend")
            userRegisteredSubject.onNext(RegistrationResponse.OTHER_ERROR)
        }
    }

    @Suppress("EnumEntryName")
    enum class PostProviderResponseType {
        OK, IN_PROGRESS, ERROR_PROVIDER_ALREADY_ASSOCIATED, ERROR_PROVIDER_EMAIL_ALREADY_ASSOCIATED, ERROR_GENERAL
    }

    /**
     * Links the given Facebook token to the user id held by loginViewModel. A missing id throws,
     * and the catch turns that into ERROR_GENERAL.
     */
    fun postFacebookToken(facebookToken: String) {
        try {
            val userId = loginViewModel.userId ?: throw IllegalArgumentException("userId")

            Timber.d("[FACEBOOK] Posting the facebook token")
            // The error code in the reply picks the status. A reply with no error object, or with
            // an error object whose code is null, counts as OK.
            dataRepository.addAuthProvider(userId, AuthenticateProviderRequest.ProviderTypeEnum.FACEBOOK, facebookToken)
                    .subscribeWithNamedParams(
                            onError = { error ->
                                Timber.e(error, "[FACEBOOK] Error posting the facebook token")
                                postProviderStatusSubject.onNext(PostProviderResponseType.ERROR_GENERAL)
                            },
                            onNext = { response ->
                                val errorType = response.error?.error
                                if (errorType == null) postProviderStatusSubject.onNext(PostProviderResponseType.OK)
                                else {
                                    Timber.e("[FACEBOOK] Error while posting the Facebook auth token: $errorType")
                                    // Codes other than the two provider-association ones fold into
                                    // ERROR_GENERAL.
                                    when (errorType) {
                                        Constants.ERROR_PROVIDER_ALREADY_ASSOCIATED -> {
                                            postProviderStatusSubject.onNext(PostProviderResponseType.ERROR_PROVIDER_ALREADY_ASSOCIATED)
                                        }
                                        Constants.ERROR_PROVIDER_EMAIL_ALREADY_ASSOCIATED -> {
                                            postProviderStatusSubject.onNext(PostProviderResponseType.ERROR_PROVIDER_EMAIL_ALREADY_ASSOCIATED)
                                        }
                                        else -> {
                                            postProviderStatusSubject.onNext(PostProviderResponseType.ERROR_GENERAL)
                                        }
                                    }
                                }
                            })
        } catch (t: Throwable) {
            Timber.e(t, "[FACEBOOK] Error posting the Facebook token")
            postProviderStatusSubject.onNext(PostProviderResponseType.ERROR_GENERAL)
        }
    }


    /**
     * This view model cannot be rebuilt from JSON; every call throws
     * UnsupportedOperationException.
     */
    override fun deserialize(viewModelJsonString: String) {
        throw UnsupportedOperationException()
    }

}
