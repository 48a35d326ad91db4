package com.alvalix.fawkes.api.timezone

import com.alvalix.fawkes.api.timezone.models.UserTimezone

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Path

interface TimezoneApi {

    /**
     * Stores the user's time zone. Called from a background service, so it is a blocking Call.
     */
    @PUT("users/{id}/timezone")
    fun updateUserById(@Path("id") id: Int, @Body timezone: UserTimezone): Call<Void>
}
