/*
 * Supplies AWS credentials by exchanging the user session's access token for web-identity
 * federated session credentials. getCredentials and refresh both call ensureCurrent first, which
 * rebuilds the inner provider only when the token has changed, so a new token takes effect on the
 * next call. When no user is logged in, the previous provider, or null, is kept.
 */
package com.alvalix.fawkes.core

import com.amazonaws.auth.AWSCredentials
import com.amazonaws.auth.AWSCredentialsProvider
import com.amazonaws.auth.WebIdentityFederationSessionCredentialsProvider
import timber.log.Timber

class ConnectAWSCredentialsProvider(val userSessionManager: UserSessionManager) : AWSCredentialsProvider {

    private var currentAccessToken: String? = null
    private var currentWebIdentityCredentialsProvider: WebIdentityFederationSessionCredentialsProvider? = null

    @Synchronized
    override fun getCredentials(): AWSCredentials? {
        ensureCurrent()
        return currentWebIdentityCredentialsProvider?.credentials
    }

    @Synchronized
    override fun refresh() {
        ensureCurrent()
        currentWebIdentityCredentialsProvider?.refresh()
    }

    @Synchronized
    private fun ensureCurrent() {

        val accessToken = userSessionManager.accessToken ?: run {
            Timber.e("[AMAZON] User is not logged in.")
            return
        }

        // An unchanged token reuses the existing provider and its cached credentials.
        if (accessToken == currentAccessToken) return

        currentAccessToken = accessToken

        currentWebIdentityCredentialsProvider = WebIdentityFederationSessionCredentialsProvider(accessToken, null, "arn:aws:iam::AWS_ACCOUNT_ID:role/prodUserRole")
    }
}
