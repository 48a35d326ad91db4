package com.alvalix.fawkes.api.calendar

import com.alvalix.fawkes.api.calendar.models.CalendarSettings
import com.alvalix.fawkes.api.calendar.models.CalendarSettingsResponse
import com.alvalix.fawkes.api.calendar.models.UserResponse

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

import rx.Observable

/**
 * The calendar service, which keeps the user's linked calendar accounts (linked through its web
 * page) and writes plans to them.
 */
interface CalendarApi {

    @GET("users/{id}")
    fun getUser(@Path("id") userId: Long): Observable<UserResponse>

    @PUT("users/{id}/settings")
    fun updateSettings(@Path("id") userId: Long, @Body settings: CalendarSettings): Observable<CalendarSettingsResponse>

    /**
     * Unlinks the user's calendar accounts.
     */
    @DELETE("users/{id}")
    fun disableIntegration(@Path("id") userId: Long): Observable<Void>
}
