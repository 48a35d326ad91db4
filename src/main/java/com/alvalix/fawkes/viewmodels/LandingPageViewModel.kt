/*
 * Authenticates a sign-in provider token through the data repository and reports the outcome as an
 * enum value on userRegisteredSubject. Most user fields belong to the shared login view model:
 * userId and linkToken read and write through it, and the other user fields only forward writes to
 * it. On a successful response, a registered user's tokens go to saveUserSessionData on the
 * session manager. For an unregistered user, the tokens are set directly on the session manager
 * and copied onto the login view model. Callers must subscribe to userRegisteredSubject before
 * calling postAuthenticationProviderToken, because a PublishSubject does not replay earlier
 * values.
 */
package com.alvalix.fawkes.viewmodels

import android.content.Context
import com.alvalix.fawkes.api.auth.models.AuthenticateProviderRequest
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.toplevel.LoginViewModel
import retrofit2.adapter.rxjava.HttpException
import rx.subjects.PublishSubject
import timber.log.Timber

class LandingPageViewModel(
        @Transient val loginViewModel: LoginViewModel,
        @Transient private val dataRepository: DataRepository,
        context: Context,
        userSessionManager: UserSessionManager,
        connectivityNinja: ConnectivityNinja) : ViewModel(context, userSessionManager, connectivityNinja) {

    var userId: Int?
        get() = loginViewModel.userId
        set(value) {
            loginViewModel.userId = value
        }

    var linkToken: String?
        get() = loginViewModel.linkToken
        set(value) {
            loginViewModel.linkToken = value
        }

    // The setters below only forward to the login view model; the local fields are never written
    @Transient
    var userEmail: String? = null
        set(value) {
            loginViewModel.userEmail = value
        }

    /**
     * Local state that init seeds from the login view model and each successful response
     * overwrites; unlike the fields around it, it is never written back to loginViewModel.
     */
    @Transient
    var userRegistered: Boolean = false

    @Transient
    var userName: String? = null
        set(value) {
            loginViewModel.userName = value
        }

    @Transient
    var userPhoneNumber: String? = null
        set(value) {
            loginViewModel.userPhoneNumber = value
        }

    @Transient
    var userPhotoUrl: String? = null
        set(value) {
            loginViewModel.userPhotoUrl = value
        }

    /**
     * Each error and each onNext response emits exactly one value here.
     */
    @Transient
    val userRegisteredSubject = PublishSubject.create<AuthenticateProviderResponse>()

    init {
        showingProgressBar = false
        userRegistered = loginViewModel.userRegistered
    }

    /**
     * UNAUTHORIZED comes only from an HTTP 401, the two LINK_TOKEN values come from error strings
     * in a response body, and OTHER_ERROR covers everything else.
     */
    enum class AuthenticateProviderResponse {
        OK,
        UNAUTHORIZED,
        LINK_TOKEN_ALREADY_USED,
        LINK_TOKEN_DISABLED,
        OTHER_ERROR
    }

    fun postAuthenticationProviderToken(authProvider: AuthenticateProviderRequest.ProviderTypeEnum,
                                        authToken: String,
                                        deviceId: String,
                                        existingConnectUser: Boolean) {
        // linkToken is read from loginViewModel at call time, so it must be set beforehand; a null
        // value is passed on as is.
        dataRepository.postAuthenticationProviderToken(
                authProvider,
                authToken,
                deviceId,
                linkToken,
                existingConnectUser
        ).subscribeWithNamedParams(
                onError = {
                    Timber.e(it, "[SESSION] Error while authenticating provider token")
                    if (it is HttpException && it.code() == 401) {
                        // Only an HttpException with status 401 maps here; a 500 status or a
                        // non-HTTP failure such as a lost connection falls to OTHER_ERROR.
                        userRegisteredSubject.onNext(AuthenticateProviderResponse.UNAUTHORIZED)
                    } else {
                        userRegisteredSubject.onNext(AuthenticateProviderResponse.OTHER_ERROR)
                    }
                },
                progressBarControlProvider = this,
                onNext = {
                    val error = it.error
                    if (error == null) {
                        // A missing registered flag counts as unregistered, so registered = null
                        // leads to the non-registered branch.
                        userRegistered = it.data.registered ?: false
                        // The expires-in value is converted by expiresInToRefreshAfter, and userId
                        // is passed both as a string and as an Int.
                        if (userRegistered) {
                            // registered session
                            userSessionManager.saveUserSessionData(
                                    it.data.accessToken,
                                    userSessionManager.expiresInToRefreshAfter(it.data.accessTokenExpiresIn),
                                    it.data.refreshToken,
                                    it.data.userId.toString(),
                                    it.data.userId,
                                    deviceId
                            )
                            // The userId setter writes through to loginViewModel.userId.
                            userId = it.data.userId
                        } else {
                            // non-registered session
                            userSessionManager.accessToken = it.data.accessToken
                            // Uses the same refresh-after conversion as the registered branch, but
                            // sets the three token properties one by one instead of calling
                            // saveUserSessionData.
                            userSessionManager.accessTokenRefreshAfter = (
                                    userSessionManager.expiresInToRefreshAfter(it.data.accessTokenExpiresIn)
                            )
                            userSessionManager.refreshToken = it.data.refreshToken
                            Timber.d("[SESSION] Session token was cached in memory")


                            // Inside apply, bare names such as userId and userName resolve to
                            // loginViewModel's properties, while it still refers to the response.
                            // this.deviceId is needed because the parameter deviceId shadows the
                            // property.
                            loginViewModel.apply {
                                userId = it.data.userId
                                accessToken = it.data.accessToken
                                accessTokenExpiresIn = it.data.accessTokenExpiresIn
                                refreshToken = it.data.refreshToken
                                this.deviceId = deviceId
                                // If the response has no user, name and surname are set to null.
                                userName = it.data.user?.name
                                userSurname = it.data.user?.surname
                            }
                        }
                        // OK is emitted for both registered and unregistered users, so subscribers
                        // read userRegistered to tell the two cases apart.
                        userRegisteredSubject.onNext(AuthenticateProviderResponse.OK)
                    } else {
                        Timber.e("[REGISTRATION] Error, response: " + it)

                        // Matching uses string equality against the two constants; any other value
                        // yields OTHER_ERROR.
                        val errorMessage = error.error
                        if (errorMessage == Constants.ERROR_REGISTRATION_LINK_TOKEN_ALREADY_USED) {
                            userRegisteredSubject.onNext(AuthenticateProviderResponse.LINK_TOKEN_ALREADY_USED)
                        } else if (errorMessage == Constants.ERROR_REGISTRATION_LINK_TOKEN_DISABLED) {
                            userRegisteredSubject.onNext(AuthenticateProviderResponse.LINK_TOKEN_DISABLED)
                        } else {
                            userRegisteredSubject.onNext(AuthenticateProviderResponse.OTHER_ERROR)
                        }
                    }
                }
        )
    }

    override fun deserialize(viewModelJsonString: String) {

    }
}
