/*
 * Keeps the signed-in user's session in one Realm record, the LoggedInUser with the fixed unique
 * id, and keeps its OAuth access token fresh. Property getters read that record through
 * withLocalUser. Reading accessToken may start a background refresh, whose response
 * processTokenRefreshResponse writes back to the record. saveUserSessionData writes the whole
 * record, and clearAllRealmUserData wipes both Realm managers. Apart from the record, the shared
 * state is an in-memory access token field, and the methods that change it are synchronized.
 */
package com.alvalix.fawkes.core

import com.alvalix.fawkes.api.oauth.OAuthApi
import com.alvalix.fawkes.api.oauth.models.RefreshTokenResponse
import com.alvalix.fawkes.utils.extensions.executeOnBackground
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams

import java.util.Date

import javax.inject.Inject
import javax.inject.Named

import timber.log.Timber

/**
 * realmManager holds the user record; cachedRealmManager is used here only to be cleared in
 * clearAllRealmUserData.
 */
class UserSessionManager @Inject constructor(val realmManager: RealmManager,
                                             @Named("realmCache") val cachedRealmManager: RealmManager,
                                             val oauthApi: OAuthApi) {

    // The access token is refreshed this many seconds before it expires
    val REFRESH_SKEW_SECONDS = 15 * 60

    /**
     * The backing field caches a token in memory; while it is null, a read falls back to the
     * stored token.
     */
    var accessToken: String? = null
        get() = getFreshAccessToken(field)


    /**
     * This getter and the ones below ignore their backing fields and read the stored record each
     * time, giving null when no user is stored.
     */
    var accessTokenRefreshAfter: Date? = null
        get() {
            return withLocalUser {
                return@withLocalUser it?.accessTokenRefreshAfter
            }
        }

    var refreshToken: String? = null
        get() {
            return withLocalUser {
                return@withLocalUser it?.refreshToken
            }
        }

    var userName: String? = null
        private set
        get() {
            return withLocalUser {
                return@withLocalUser it?.userName
            }
        }

    var personsApiId: Int? = null
        private set
        get() {
            return withLocalUser {
                return@withLocalUser it?.personsApiId
            }
        }

    val gcmToken: String?
        get() {
            return withLocalUser {
                return@withLocalUser it?.gcmToken
            }
        }

    /**
     * Returns at once without waiting for a refresh, so the caller gets the current token, which
     * may be expired or null. A refresh starts only when a refresh-after date and a refresh token
     * are both stored, and either no token exists or that date has passed.
     */
    @Synchronized private fun getFreshAccessToken(value: String?): String? {
        val currentAccessToken = value ?: withLocalUser {
            return@withLocalUser it?.accessToken
        }

        accessTokenRefreshAfter?.let { refreshAfter ->
            refreshToken?.let { currentRefreshToken ->
                if (currentAccessToken == null || Date().after(refreshAfter)) {
                    Timber.d("[REFRESH] Refreshing access token")
                    // Errors are only logged, so the stored token stays as it was; on success the
                    // new token shows up only on later reads.
                    oauthApi.refreshToken(Constants.OAUTH_GRANT_TYPE, currentRefreshToken)
                            .executeOnBackground()
                            .subscribeWithNamedParams(onError = {
                                Timber.e(it, "[REFRESH] ERROR")
                            }, onNext = {
                                Timber.d("[REFRESH] SUCCESS")
                                processTokenRefreshResponse(it)
                            })
                }
            }
        }

        return currentAccessToken
    }

    @Synchronized
    fun processTokenRefreshResponse(refreshTokenResponse: RefreshTokenResponse) {
        Timber.d("[AUTH] Processing a refresh token response")
        val localNewAccessToken = refreshTokenResponse.access_token
        // The refresh-after date falls 900 seconds before the reported expiry.
        val localNewAccessTokenRefreshAfter = expiresInToRefreshAfter(refreshTokenResponse.expires_in)

        // Setting the in-memory token makes later reads return it at once. It is only set while a
        // stored user exists to take the transaction below.
        if (withLocalUser { it != null }) {
            accessToken = localNewAccessToken
            accessTokenRefreshAfter = localNewAccessTokenRefreshAfter
        }

        // The lambda returns the edited user so the transaction writes it back; with no stored
        // user it returns null and nothing is written.
        withLocalUserTransaction { localUser ->
            localUser?.apply {
                accessToken = localNewAccessToken
                accessTokenRefreshAfter = localNewAccessTokenRefreshAfter
            }
        }

        Timber.d("[AUTH] Refresh token response processed successfully")
    }

    private  fun <T> withLocalUser(execute: (LoggedInUser?) -> T): T {
        // The lambda's result is passed back out through executeWithLocalRealm.
        return realmManager.executeWithLocalRealm {
            val localUser = it.where(LoggedInUser::class.java)
                    .equalTo(LoggedInUser.FIELD_ID_NAME, LoggedInUser.UNIQUE_ID)
                    .findFirst()
            return@executeWithLocalRealm execute(localUser)
        }
    }

    /**
     * The lambda runs inside a write transaction, and any non-null user it returns goes through
     * copyToRealmOrUpdate, so this can create the record as well as edit it.
     */
    private fun withLocalUserTransaction(execute: (LoggedInUser?) -> LoggedInUser?) {
        realmManager.executeWithLocalRealm {
            val localUser = it.where(LoggedInUser::class.java)
                    .equalTo(LoggedInUser.FIELD_ID_NAME, LoggedInUser.UNIQUE_ID)
                    .findFirst()

            it.executeTransaction {
                val newOrEditedLocalUser = execute(localUser)
                newOrEditedLocalUser?.let { user ->
                    it.copyToRealmOrUpdate(user)
                }
            }
        }
    }

    private fun resetCachedFields() {
        // Clearing this field makes the next read go back to the stored token.
        accessToken = null
        accessTokenRefreshAfter = null
        refreshToken = null
        userName = null
        personsApiId = null
    }

    @Synchronized
    fun saveUserSessionData(accessToken: String? = null,
                            accessTokenRefreshAfter: Date? = null,
                            refreshToken: String? = null,
                            userName: String? = null,
                            userId: Int? = null,
                            gcmToken: String?) {
        // Every stored field is overwritten, so any argument left at its null default erases that
        // value. A new LoggedInUser is made when none is stored.
        withLocalUserTransaction { localUser ->
            resetCachedFields()
            (localUser ?: LoggedInUser()).apply {
                this.accessToken = accessToken
                this.accessTokenRefreshAfter = accessTokenRefreshAfter
                this.refreshToken = refreshToken
                this.userName = userName
                this.personsApiId = userId
                this.gcmToken = gcmToken
            }
        }
    }

    @Synchronized
    fun clearAllRealmUserData() {
        // Drops the in-memory token first, so a later read goes back to the store and not to the
        // old token.
        resetCachedFields()

        Timber.d("[REALM] Deleting all data")
        realmManager.deleteAll()
        Timber.d("[REALM] Deleted all data")

        Timber.d("[REALM] Deleting all cached data")
        cachedRealmManager.deleteAll()
        Timber.d("[REALM] Deleted all cached data")
    }

    /**
     * A null expiresIn gives null, and a stored null date stops getFreshAccessToken from ever
     * refreshing. Example: 3600 gives (3600 − 900) × 1000 = 2,700,000 ms from now. 600 gives −300
     * s, a past date, so the next read refreshes at once.
     */
    fun expiresInToRefreshAfter(expiresIn: Long?): Date? {
        return expiresIn?.let {
            Date(System.currentTimeMillis() + (expiresIn - REFRESH_SKEW_SECONDS) * 1000)
        }
    }
}
