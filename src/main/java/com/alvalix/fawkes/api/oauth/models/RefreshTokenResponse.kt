/*
 * Holds the token endpoint's reply, and every field may be null.
 */
package com.alvalix.fawkes.api.oauth.models

data class RefreshTokenResponse(
    val access_token: String?,
    val expires_in: Long?,
    val token_type: String?)
