/*
 * Listens for changes to the Facebook SDK's current access token and sends each new, non-empty
 * token to the backend through dataRepository.addAuthProvider as a Facebook provider. Nothing is
 * tracked until init() is called. The tracker that init() builds is kept in a field, so it stays
 * referenced for the lifetime of the singleton. The result of the backend call is only logged.
 */
package com.alvalix.fawkes.core

import com.alvalix.fawkes.api.auth.models.AuthenticateProviderRequest
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.facebook.AccessToken
import com.facebook.AccessTokenTracker
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

@Singleton
class FacebookTokenRefresher @Inject constructor(
        internal var dataRepository: DataRepository
)
//======================================================================================================================
{
    private lateinit var facebookAccessTokenTracker: AccessTokenTracker
    //==================================================================================================================


    fun init() {
        // The callback runs whenever the SDK's current token is replaced, including on logout,
        // when the new token is null.
        facebookAccessTokenTracker = object : AccessTokenTracker() {
            override fun onCurrentAccessTokenChanged(oldAccessToken: AccessToken?, currentAccessToken: AccessToken?) {
                try {
                    val oldAccessTokenString = oldAccessToken?.token
                    val newAccessToken = currentAccessToken?.token

                    Timber.d("[FACEBOOK] Access token changed")

                    // Logout (null), an empty token and an unchanged string are all skipped. For
                    // example, old "A" with new "A" sends nothing, while old null with new "B"
                    // sends "B".
                    if (null != newAccessToken && newAccessToken.isNotEmpty() && newAccessToken != oldAccessTokenString) {
                        Timber.d("[FACEBOOK] Refreshing the access token on the backend")
                        dataRepository.addAuthProvider(null, AuthenticateProviderRequest.ProviderTypeEnum.FACEBOOK, newAccessToken)
                                .subscribeWithNamedParams(
                                        onNext = { authResponse ->
                                            Timber.d("[FACEBOOK] Facebook token refreshed on the server: $authResponse")
                                        },
                                        onError = {
                                            Timber.e("[FACEBOOK] Error while sending a new facebook token to the server")
                                        }
                                )
                    }
                } catch (t: Throwable) {
                    // Exceptions thrown while reading the tokens or starting the request are
                    // logged here instead of escaping into the SDK callback. Failures of the
                    // request itself go to onError above.
                    Timber.e(t,"[FACEBOOK] Error onCurrentAccessTokenChanged")
                }
            }
        }
    }
    //==================================================================================================================


}
