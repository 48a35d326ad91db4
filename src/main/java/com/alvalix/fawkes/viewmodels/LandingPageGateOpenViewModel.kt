/*
 * Handles provider sign-in on the landing screen. It sends a provider token to the repository and
 * reports the outcome as an AuthenticateProviderResponse on userRegisteredSubject. User details,
 * the user id and the link token are kept in the shared loginViewModel instead of here. On
 * success, a registered user's session is persisted through userSessionManager. For an
 * unregistered user, the tokens are set only in memory and copied into loginViewModel. Each
 * failure path, whether an HTTP error or an error body, tracks a failed login and emits one
 * response.
 */
package com.alvalix.fawkes.viewmodels

import android.content.Context

import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.api.auth.models.AuthenticateProviderRequest
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.toplevel.LoginViewModel

import retrofit2.adapter.rxjava.HttpException

import rx.lang.kotlin.PublishSubject

import timber.log.Timber

class LandingPageGateOpenViewModel(
        val loginViewModel: LoginViewModel,
        private val dataRepository: DataRepository,
        context: Context,
        userSessionManager: UserSessionManager,
        connectivityNinja: ConnectivityNinja
) : ViewModel(context, userSessionManager, connectivityNinja) {

    /**
     * The setter only forwards the value to loginViewModel and never assigns this property's own
     * backing field. The same holds for userName, userPhoneNumber and userPhotoUrl.
     */
    var userEmail: String? = null
        set(value) {
            loginViewModel.userEmail = value
        }

    var userName: String? = null
        set(value) {
            loginViewModel.userName = value
        }

    var userPhoneNumber: String? = null
        set(value) {
            loginViewModel.userPhoneNumber = value
        }

    var userPhotoUrl: String? = null
        set(value) {
            loginViewModel.userPhotoUrl = value
        }

    /**
     * HTTP 401 maps to UNAUTHORIZED, and the two link-token error codes map to their own values.
     * Any other error maps to OTHER_ERROR.
     */
    enum class AuthenticateProviderResponse {
        OK, UNAUTHORIZED, LINK_TOKEN_ALREADY_USED, LINK_TOKEN_DISABLED, OTHER_ERROR
    }

    /**
     * Results are not replayed, so observers must subscribe before postAuthenticationProviderToken
     * completes.
     */
    val userRegisteredSubject = PublishSubject<AuthenticateProviderResponse>()

    var userRegistered: Boolean = false

    /**
     * userId has no storage of its own, and neither does linkToken below. Both read and write
     * straight through loginViewModel.
     */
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

    init {
        showingProgressBar = false
        // This copies loginViewModel.userRegistered once at construction. After that, only a
        // successful token response updates it.
        userRegistered = loginViewModel.userRegistered
    }

    /**
     * This delegates to the repository's splash-screen tracking lookup, with a fixed argument of
     * 1.
     */
    fun hasScreenBeenViewed() : Boolean = dataRepository.getSplashScreenTrackingStatus(1)

    override fun deserialize(viewModelJsonString: String) {
    }

    fun postAuthenticationProviderToken (authProvider: AuthenticateProviderRequest.ProviderTypeEnum, authToken : String, deviceId : String, existingConnectUser: Boolean){
        // The current linkToken from loginViewModel is sent with the request, and a null value is
        // passed through as null.
        dataRepository.postAuthenticationProviderToken(authProvider, authToken, deviceId, linkToken, existingConnectUser)
                .subscribeWithNamedParams(
                        onError =  {
                            Timber.e(it, "[SESSION] Error while authenticating provider token")
                            AnalyticsManager.trackLoginViaAnswers(false)
                            if (it is HttpException && it.code() == 401) {
                                userRegisteredSubject.onNext(AuthenticateProviderResponse.UNAUTHORIZED)
                            } else {
                                userRegisteredSubject.onNext(AuthenticateProviderResponse.OTHER_ERROR)
                            }
                        },
                        progressBarControlProvider = this@LandingPageGateOpenViewModel,
                        onNext =  {
                            val error = it.error
                            if (error == null) {
                                // A missing registered flag counts as not registered, so the
                                // in-memory branch runs.
                                userRegistered = it.data.registered ?: false
                                if (userRegistered) {
                                    // The refresh-after time is derived from expires-in by
                                    // expiresInToRefreshAfter. The user id is passed both as a
                                    // string and as an int.
                                    userSessionManager.saveUserSessionData(
                                            it.data.accessToken,
                                            userSessionManager.expiresInToRefreshAfter(it.data.accessTokenExpiresIn),
                                            it.data.refreshToken,
                                            it.data.userId.toString(),
                                            it.data.userId.toInt(),
                                            deviceId
                                    )
                                    // This writes through to loginViewModel.userId.
                                    userId = it.data.userId.toInt()
                                } else {
                                    //Keep it in memory until the registered flow is completed.
                                    userSessionManager.accessToken = it.data.accessToken
                                    userSessionManager.accessTokenRefreshAfter = userSessionManager.expiresInToRefreshAfter(it.data.accessTokenExpiresIn)
                                    userSessionManager.refreshToken = it.data.refreshToken
                                    Timber.d("[SESSION] Session token was cached in memory")

                                    // loginViewModel receives the raw accessTokenExpiresIn rather
                                    // than the derived refresh time, together with the deviceId
                                    // and the user's name parts.
                                    loginViewModel.userId = it.data.userId.toInt()
                                    loginViewModel.accessToken = it.data.accessToken
                                    loginViewModel.accessTokenExpiresIn = it.data.accessTokenExpiresIn
                                    loginViewModel.refreshToken = it.data.refreshToken
                                    loginViewModel.deviceId = deviceId
                                    loginViewModel.userName = it.data.user?.name
                                    loginViewModel.userSurname = it.data.user?.surname
                                }
                                AnalyticsManager.trackLoginViaAnswers(true)
                                // OK is emitted in both branches, so userRegistered is what
                                // separates a registered user from one who still has to register.
                                userRegisteredSubject.onNext(AuthenticateProviderResponse.OK)
                            } else {
                                Timber.e("[REGISTRATION] Error, response: " + it)
                                AnalyticsManager.trackLoginViaAnswers(false)

                                // An error body is matched by its error code against the two
                                // link-token constants. Any other code falls through to
                                // OTHER_ERROR.
                                when {
                                    error.error == Constants.ERROR_REGISTRATION_LINK_TOKEN_ALREADY_USED -> userRegisteredSubject.onNext(AuthenticateProviderResponse.LINK_TOKEN_ALREADY_USED)
                                    error.error == Constants.ERROR_REGISTRATION_LINK_TOKEN_DISABLED -> userRegisteredSubject.onNext(AuthenticateProviderResponse.LINK_TOKEN_DISABLED)
                                    else -> userRegisteredSubject.onNext(AuthenticateProviderResponse.OTHER_ERROR)
                                }

                            }
                        }
                )
    }
}
