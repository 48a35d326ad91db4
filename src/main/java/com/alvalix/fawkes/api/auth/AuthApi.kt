/*
 * Declares, for Retrofit, the HTTP calls for email and provider sign-in, code checks, user lookup
 * and edits, device removal and provider linking. Retrofit builds the implementation, and each
 * call hands back an RxJava 1 Observable. Paths have no leading slash, so they resolve relative to
 * the base URL and keep any path it has. Only the user delete and update calls send an
 * Authorization header; every other call goes out without one.
 */
package com.alvalix.fawkes.api.auth

import com.alvalix.fawkes.api.auth.models.AuthenticateEmailRequest
import com.alvalix.fawkes.api.auth.models.AuthenticateEmailResponse
import com.alvalix.fawkes.api.auth.models.AuthenticateProviderRequest
import com.alvalix.fawkes.api.auth.models.AuthenticateProviderResponse
import com.alvalix.fawkes.api.auth.models.PostProvidersRequest
import com.alvalix.fawkes.api.auth.models.PostProvidersResponse
import com.alvalix.fawkes.api.auth.models.User
import com.alvalix.fawkes.api.auth.models.UserResponse
import com.alvalix.fawkes.api.auth.models.UsersResponse
import com.alvalix.fawkes.api.auth.models.VerifyCodeRequest
import com.alvalix.fawkes.api.auth.models.VerifyCodeResponse

import java.math.BigDecimal

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import rx.Observable

interface AuthApi {

    @POST("authenticate_email")
    fun authenticateEmail(@Body request: AuthenticateEmailRequest): Observable<AuthenticateEmailResponse>

    @POST("verify_code")
    fun verifyCode(@Body request: VerifyCodeRequest): Observable<VerifyCodeResponse>

    @POST("authenticate_provider")
    fun authenticateProvider(@Body request: AuthenticateProviderRequest): Observable<AuthenticateProviderResponse>

    /**
     * The BigDecimal id goes into the path in its string form, so its scale shows as written: 12.0
     * gives users/12.0.
     */
    @DELETE("users/{id}")
    fun unregisterUserById(@Header("Authorization") token: String, @Path("id") id: BigDecimal): Observable<UserResponse>

    @GET("users/{id}")
    fun getUserById(@Path("id") id: BigDecimal): Observable<UserResponse>

    /**
     * The caller passes the whole ids list as one prepared string, which is sent as the single ids
     * query value.
     */
    @GET("users")
    fun getUsersById(@Query("ids") ids: String): Observable<UsersResponse>

    // Updating users
    @POST("users/{id}")
    fun updateUserById(@Header("Authorization") token: String,
                       @Path("id") id: BigDecimal,
                       @Body user: User): Observable<UserResponse>

    // Devices of a user

    @DELETE("users/{user_id}/devices/{type}/{id}")
    fun unregisterDevice(@Path("user_id") userId: BigDecimal,
                         @Path("type") type: String,
                         @Path("id") id: String): Observable<Void>

    @POST("users/{id}/providers")
    fun postProviders(@Path("id") id: Int, @Body postProvidersRequest: PostProvidersRequest): Observable<PostProvidersResponse>

}
