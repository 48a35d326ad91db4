/*
 * Declares two Retrofit calls to the same oauth/tokens endpoint. Both post a grant type and a
 * refresh token as form fields, and they differ only in how the RefreshTokenResponse is delivered.
 */
package com.alvalix.fawkes.api.oauth

import com.alvalix.fawkes.api.oauth.models.RefreshTokenResponse

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

import rx.Observable

interface OAuthApi {
  companion object {
    const val FIELD_GRANT_TYPE = "grant_type"
    const val FIELD_REFRESH_TOKEN = "refresh_token"
  }

  @FormUrlEncoded
  @POST("oauth/tokens")
  fun refreshToken(@Field(FIELD_GRANT_TYPE) grantType: String,
                   @Field(FIELD_REFRESH_TOKEN) refreshToken: String) : Observable<RefreshTokenResponse>

  /**
   * Returns a Retrofit Call, which can be run synchronously with execute(), unlike the Observable
   * variant above.
   */
  @FormUrlEncoded
  @POST("oauth/tokens")
  fun refreshTokenWithCall(@Field(FIELD_GRANT_TYPE) grantType: String,
                           @Field(FIELD_REFRESH_TOKEN) refreshToken: String) : Call<RefreshTokenResponse>
}
