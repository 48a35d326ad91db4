/*
 * Backs a waitlist screen: it holds the entered email and profile fields, subscribes that email to
 * a waitlist, and sends an authentication provider token, reporting each outcome through subjects.
 * The profile setters and the user id and link token accessors forward into loginViewModel, so the
 * two view models share that state. Waitlist results pass through subscribeRequestResponseType,
 * whose setter pushes each value into subscribeToWaitlistResponseObservable and raises a binding
 * change. Authentication results are pushed into userRegisteredSubject. A successful subscription
 * stores maitreCode, which getMagicLink turns into a shareable link.
 */
package com.alvalix.fawkes.viewmodels

import android.content.Context
import android.databinding.Bindable
import com.alvalix.fawkes.BR
import com.alvalix.fawkes.api.auth.models.AuthenticateProviderRequest
import com.alvalix.fawkes.api.maitre.models.SubscribeResponse
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.toplevel.LoginViewModel
import javax.inject.Inject
import rx.Observable
import rx.subjects.PublishSubject
import timber.log.Timber

class WaitlistViewModel @Inject constructor(@Transient val loginViewModel: LoginViewModel,
                                            @Transient private val dataRepository: DataRepository,
                                            context: Context,
                                            userSessionManager: UserSessionManager,
                                            connectivityNinja: ConnectivityNinja) : ViewModel(context, userSessionManager, connectivityNinja) {

    /**
     * PENDING is the starting value of subscribeRequestResponseType; OK and the ERROR values are
     * assigned by the waitlist flow.
     */
    enum class SubscribeToWaitlistResponse {
        OK, ERROR_SUBSCRIBER_ALREADY_EXISTS, ERROR_INVALID_EMAIL_ADDRESS, ERROR_DEFAULT, IN_PROGRESS, PENDING
    }

    /**
     * Values emitted on userRegisteredSubject; the two LINK_TOKEN values come from specific
     * registration error codes in Constants.
     */
    enum class AuthenticateProviderResponse { OK, LINK_TOKEN_ALREADY_USED, LINK_TOKEN_DISABLED, OTHER_ERROR }

    /**
     * Compared with == against the status and code of the subscription response in
     * processMaitreResponse, so matching is exact and case sensitive.
     */
    val MAITRE_STATUS_OK = "ok"
    val MAITRE_STATUS_ERROR = "error"
    val MAITRE_ERROR_SUBSCRIBER_ALREADY_EXISTS = "subscriber_already_exists"
    val MAITRE_ERROR_INVALID_EMAIL_ADDRESS = "invalid_email_address"

    /**
     * Replaced only by an OK response carrying data; otherwise it keeps its previous value, which
     * getMagicLink keeps using.
     */
    var maitreCode: String? = null

    /**
     * The setter raises a binding change so bound views refresh; subscribeToWaitlist needs this to
     * be non-null.
     */
    @Bindable var userEmail: String? = null
        set(userEmail) {
            field = userEmail
            notifyPropertyChanged(BR.userEmail)
        }

    /**
     * Writes go to the backing field and to loginViewModel; no property change is raised.
     */
    @Transient @Bindable var userName: String? = null
        set(userName) {
            field = userName
            loginViewModel.userName = userName
        }

    /**
     * Like userName, mirrored into loginViewModel without a property change.
     */
    @Transient @Bindable var userPhoneNumber: String? = null
        set(userPhoneNumber) {
            field = userPhoneNumber
            loginViewModel.userPhoneNumber = userPhoneNumber
        }

    @Transient @Bindable var userPhotoUrl: String? = null
        set(userPhotoUrl) {
            field = userPhotoUrl
            loginViewModel.userPhotoUrl = userPhotoUrl
        }

    /**
     * Copied once from loginViewModel at construction; later writes in
     * postAuthenticationProviderToken change only this field, not loginViewModel.userRegistered.
     */
    @Transient var userRegistered = loginViewModel.userRegistered

    /**
     * As a PublishSubject it replays nothing, so observers must subscribe before
     * postAuthenticationProviderToken finishes or they miss the result.
     */
    @Transient val userRegisteredSubject: PublishSubject<AuthenticateProviderResponse> = PublishSubject.create()

    private val subscribeToWaitlistResponseSubject: PublishSubject<SubscribeToWaitlistResponse> = PublishSubject.create()
    /**
     * Exposes the subject as a plain Observable so outside code can listen but cannot push values.
     */
    val subscribeToWaitlistResponseObservable: Observable<SubscribeToWaitlistResponse> = subscribeToWaitlistResponseSubject.asObservable()

    /**
     * There is no equality check, so every assignment, even of the same value, emits again and
     * notifies the binding.
     */
    @Bindable var subscribeRequestResponseType = SubscribeToWaitlistResponse.PENDING
        set(state) {
            field = state
            subscribeToWaitlistResponseSubject.onNext(state)
            notifyPropertyChanged(BR.subscribeRequestResponseType)
        }

    init {
        // Starts with the progress bar hidden.
        setShowingProgressBar(false)
    }

    /**
     * User id and link token live only in loginViewModel; these accessors forward so both view
     * models read the same values.
     */
    fun getUserId(): Int? {
        return loginViewModel.userId
    }

    fun setUserId(userId: Int?) {
        loginViewModel.userId = userId
    }

    fun getLinkToken(): String? {
        return loginViewModel.linkToken
    }

    fun setLinkToken(linkToken: String?) {
        loginViewModel.linkToken = linkToken
    }

    /**
     * Ignores the given string, so no state is restored from it.
     */
    override fun deserialize(viewModelJsonString: String) {
    }

    /**
     * Returns null for a null or empty code; otherwise the code and a fixed source tag go into the
     * query, e.g. code "abc" gives mwr=abc&mws=android-copy-link.
     */
    fun getMagicLink(): String? {
        return if (maitreCode.isNullOrEmpty()) {
            null
        } else {
            "http://app.example/?mwr=" + maitreCode + "&mws=android-copy-link"
        }
    }

    /**
     * Sends the current link token from loginViewModel along with the provider token. A transport
     * error emits OTHER_ERROR; a response emits OK or a mapped error code on
     * userRegisteredSubject.
     */
    fun postAuthenticationProviderToken(authProvider: AuthenticateProviderRequest.ProviderTypeEnum,
                                        authToken: String, deviceId: String, existingConnectUser: Boolean) {
        dataRepository.postAuthenticationProviderToken(authProvider, authToken, deviceId, getLinkToken(), existingConnectUser)
                .subscribeWithNamedParams(onError = { throwable ->
                    Timber.e(throwable, "[SESSION] Error while authenticating provider token")
                    userRegisteredSubject.onNext(AuthenticateProviderResponse.OTHER_ERROR)
                }, progressBarControlProvider = this) { response ->
                    if (response.error == null) {
                        // A missing registered flag counts as not registered.
                        userRegistered = response.data.registered ?: false
                        // If the user registered, save session data and access token/refresh token tokens.
                        if (userRegistered) {
                            // Persists the session through userSessionManager. The user id string
                            // doubles as userName, deviceId is stored as the gcm token, and the
                            // refresh-after time is derived from the expires-in value.
                            userSessionManager.saveUserSessionData(
                                    accessToken = response.data.accessToken,
                                    accessTokenRefreshAfter = userSessionManager.expiresInToRefreshAfter(response.data.accessTokenExpiresIn),
                                    refreshToken = response.data.refreshToken,
                                    userName = response.data.userId.toString(),
                                    userId = response.data.userId.toInt(),
                                    gcmToken = deviceId
                            )
                            setUserId(response.data.userId.toInt())
                        }
                        // If the user did not register, cache the session tokens and user data in memory.
                        else {
                            // Here the tokens are set on userSessionManager only in memory.
                            // loginViewModel gets the raw expires-in and the device id rather than
                            // the derived refresh-after time.
                            userSessionManager.accessToken = response.data.accessToken
                            userSessionManager.accessTokenRefreshAfter = userSessionManager.expiresInToRefreshAfter(response.data.accessTokenExpiresIn)
                            userSessionManager.refreshToken = response.data.refreshToken
                            Timber.d("[SESSION] Session token was cached in memory")
                            loginViewModel.userId = response.data.userId.toInt()
                            loginViewModel.accessToken = response.data.accessToken
                            loginViewModel.accessTokenExpiresIn = response.data.accessTokenExpiresIn
                            loginViewModel.refreshToken = response.data.refreshToken
                            loginViewModel.deviceId = deviceId
                            loginViewModel.userName = response.data.user?.name
                            loginViewModel.userSurname = response.data.user?.surname
                        }
                        // Emitted after all state is stored, so listeners reacting to OK see the
                        // new tokens and user id.
                        userRegisteredSubject.onNext(AuthenticateProviderResponse.OK)
                    }
                    // An error occurred, map the error code to a response type.
                    else {
                        Timber.e("[REGISTRATION] Error, response: $response")
                        // Matches on the error string inside response.error; any code other than
                        // these two falls through to OTHER_ERROR.
                        if (response.error.error == Constants.ERROR_REGISTRATION_LINK_TOKEN_ALREADY_USED) {
                            userRegisteredSubject.onNext(AuthenticateProviderResponse.LINK_TOKEN_ALREADY_USED)
                        }
                        else if (response.error.error == Constants.ERROR_REGISTRATION_LINK_TOKEN_DISABLED) {
                            userRegisteredSubject.onNext(AuthenticateProviderResponse.LINK_TOKEN_DISABLED)
                        }
                        else {
                            userRegisteredSubject.onNext(AuthenticateProviderResponse.OTHER_ERROR)
                        }
                    }
                }
    }

    /**
     * requireNotNull throws IllegalArgumentException when userEmail is null. The catch turns that,
     * or any other synchronous throw while setting up the call, into ERROR_DEFAULT.
     */
    fun subscribeToWaitlist() {
        try {
            dataRepository.subscribeToWaitlist(email = requireNotNull(this.userEmail))
                    .subscribeWithNamedParams(onError = { throwable ->
                        Timber.e(throwable, "[WAITLIST] Error subscribing to the waitlist")
                        subscribeRequestResponseType = SubscribeToWaitlistResponse.ERROR_DEFAULT
                    }, progressBarControlProvider = this) { response ->
                        Timber.d("[WAITLIST] Subscribed to the waitlist: $response")
                        processMaitreResponse(response)
                    }
        }
        catch (ex: Throwable) {
            // Reached without any request being sent, so an error response type is emitted here.
            Timber.e(ex, "[WAITLIST] Error subscribing to the waitlist")
            subscribeRequestResponseType = SubscribeToWaitlistResponse.ERROR_DEFAULT
        }
    }

    /**
     * Maps the response to a result type. Status "ok" gives OK, and status "error" maps its code
     * to a specific value or ERROR_DEFAULT. Any other status, including null, gives ERROR_DEFAULT.
     * For example, status "error" with code "invalid_email_address" gives
     * ERROR_INVALID_EMAIL_ADDRESS.
     */
    private fun processMaitreResponse(response: SubscribeResponse) {
        when {
            response.status == MAITRE_STATUS_OK -> {
                // OK is emitted after maitreCode is updated, so a listener reacting to OK
                // reads the new code.
                if (response.data != null) {
                    // An OK response with null data leaves the previous maitreCode in place.
                    maitreCode = response.data.code
                    // magicLink is derived from maitreCode, so its binding is notified here by
                    // hand.
                    notifyPropertyChanged(BR.magicLink)
                    Timber.d("[WAITLIST] Maitre code: $maitreCode")
                }

                subscribeRequestResponseType = SubscribeToWaitlistResponse.OK
            }
            response.status == MAITRE_STATUS_ERROR -> {
                when {
                    response.code == MAITRE_ERROR_SUBSCRIBER_ALREADY_EXISTS -> {
                        subscribeRequestResponseType = SubscribeToWaitlistResponse.ERROR_SUBSCRIBER_ALREADY_EXISTS
                    }
                    response.code == MAITRE_ERROR_INVALID_EMAIL_ADDRESS -> {
                        subscribeRequestResponseType = SubscribeToWaitlistResponse.ERROR_INVALID_EMAIL_ADDRESS
                    }
                    else -> {
                        subscribeRequestResponseType = SubscribeToWaitlistResponse.ERROR_DEFAULT
                    }
                }
            }
            else -> {
                subscribeRequestResponseType = SubscribeToWaitlistResponse.ERROR_DEFAULT
            }
        }
    }
}
