/*
 * Declares, for Retrofit, the chat service calls for groups, members, invites, notifications,
 * settings and messages. Every call sends the caller's token in the Authorization header. Paths
 * begin with a slash, so they resolve from the host root and drop any path in the base URL. Most
 * calls return an RxJava 1 Observable, two message pagers return a Call for synchronous use, and
 * two group pagers return the decoded body directly. Shared query and header names come from the
 * companion constants, which must be compile-time constants to appear in annotations.
 */
package com.alvalix.fawkes.api.chat

import com.alvalix.fawkes.api.chat.models.groups.GroupsGETResponse
import com.alvalix.fawkes.api.chat.models.groups.GroupsPOSTRequest
import com.alvalix.fawkes.api.chat.models.groups.GroupsPOSTResponse
import com.alvalix.fawkes.api.chat.models.groups.GroupsPUTRequest
import com.alvalix.fawkes.api.chat.models.invite.InvitesGETResponse
import com.alvalix.fawkes.api.chat.models.members.MembersPOSTRequest
import com.alvalix.fawkes.api.chat.models.members.MembersPOSTResponse
import com.alvalix.fawkes.api.chat.models.messages.MessagesGETResponse
import com.alvalix.fawkes.api.chat.models.messages.MessagesPOSTRequest
import com.alvalix.fawkes.api.chat.models.messages.MessagesPOSTResponse
import com.alvalix.fawkes.api.chat.models.notifications.NotificationsGETResponse
import com.alvalix.fawkes.api.chat.models.notifications.NotificationsPUTRequest
import com.alvalix.fawkes.api.chat.models.settings.SettingsPUTRequest
import com.alvalix.fawkes.api.chat.models.settings.SettingsPUTResponse

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import rx.Observable

interface ChatAPI {

    // API Endpoints

    @GET("/groups")
    fun getGroups(@Header(HEADER_AUTHORIZATION) token: String): Observable<GroupsGETResponse>

    /**
     * Retrofit leaves a null after out of the query, so blockingGetGroupsAfter(token, null)
     * requests plain /groups. The decoded body is returned itself rather than an Observable or
     * Call, so the registered call adapter decides how the request runs.
     */
    @GET("/groups")
    fun blockingGetGroupsAfter(@Header(HEADER_AUTHORIZATION) token: String,
                               @Query("after") after: Long?): GroupsGETResponse

    @GET("/groups")
    fun blockingGetGroupsBefore(@Header(HEADER_AUTHORIZATION) token: String,
                                @Query("before") before: Long?): GroupsGETResponse

    /**
     * Non-blocking twin of blockingGetGroupsAfter; the same rule for a null after applies.
     */
    @GET("/groups")
    fun getGroupsAfter(@Header(HEADER_AUTHORIZATION) token: String,
                       @Query("after") after: Long?): Observable<GroupsGETResponse>

    @POST("/groups")
    fun createGroup(@Header(HEADER_AUTHORIZATION) token: String,
                    @Body body: GroupsPOSTRequest): Observable<GroupsPOSTResponse>

    @PUT("/groups/{id}")
    fun updateGroup(@Header(HEADER_AUTHORIZATION) token: String,
                    @Path("id") id: Int,
                    @Body body: GroupsPUTRequest): Observable<GroupsPUTRequest>

    /**
     * Sends the group under the literal group_id key, not GROUP_ID_FIELD, so groupId 4 gives
     * /members?group_id=4.
     */
    @GET("/members")
    fun getMembers(@Header(HEADER_AUTHORIZATION) token: String,
                   @Query("group_id") groupId: Int): Observable<MembersPOSTResponse>

    @POST("/members")
    fun addMembers(@Header(HEADER_AUTHORIZATION) token: String,
                   @Body body: MembersPOSTRequest): Observable<MembersPOSTResponse>

    /**
     * Retrofit URL-encodes query names, so groupId 3 and userId "u1" go out as
     * /members?group%5Bid%5D=3&user%5Bid%5D=u1.
     */
    @DELETE("/members")
    fun removeFromGroup(@Header(HEADER_AUTHORIZATION) token: String,
                        @Query(GROUP_ID_FIELD) groupId: Int,
                        @Query(USER_ID_FIELD) userId: String): Observable<MembersPOSTResponse>

    /**
     * Wrapping the result in Response lets the subscriber read the status code and headers, and a
     * non-2xx reply arrives as a Response instead of an error.
     */
    @DELETE("/members")
    fun leaveGroup(@Header(HEADER_AUTHORIZATION) token: String,
                   @Query(GROUP_ID_FIELD) groupId: Int): Observable<Response<Any>>

    @GET("/invites")
    fun getInvites(@Header(HEADER_AUTHORIZATION) token: String,
                   @Query(GROUP_ID_FIELD) groupId: Int): Observable<InvitesGETResponse>

    @GET("/notifications")
    fun getNotifications(@Header(HEADER_AUTHORIZATION) token: String,
                         @Query("status") status: String): Observable<NotificationsGETResponse>

    @PUT("/notifications")
    fun putNotifications(@Header(HEADER_AUTHORIZATION) token: String,
                         @Query(GROUP_ID_FIELD) groupId: Int,
                         @Body update: NotificationsPUTRequest): Observable<NotificationsPUTRequest>

    @PUT("/settings")
    fun updateSetting(@Header(HEADER_AUTHORIZATION) token: String,
                      @Query(GROUP_ID_FIELD) groupId: Int,
                      @Body body: SettingsPUTRequest): Observable<SettingsPUTResponse>

    /**
     * Uses the same group_id key as getMembers. With a null before, only group_id is sent, so the
     * request carries no cursor.
     */
    @GET("/messages")
    fun getMessagesBefore(@Header(HEADER_AUTHORIZATION) token: String,
                          @Query("before") before: Long?,
                          @Query("group_id") groupId: Int): Observable<MessagesGETResponse>

    // Returns a Call so the caller can run the request synchronously.
    @GET("/messages")
    fun blockingGetMessagesAfter(@Header(HEADER_AUTHORIZATION) token: String,
                                 @Query("after") after: Long?,
                                 @Query("group_id") groupId: Int): Call<MessagesGETResponse>

    @GET("/messages")
    fun getMessagesAfter(@Header(HEADER_AUTHORIZATION) token: String,
                         @Query("after") after: Long?,
                         @Query("group_id") groupId: Int): Observable<MessagesGETResponse>

    /**
     * Synchronous counterpart of getMessagesBefore: the caller runs the returned Call with
     * execute() or enqueue().
     */
    @GET("/messages")
    fun blockingGetMessagesBefore(@Header(HEADER_AUTHORIZATION) token: String,
                                  @Query("before") before: Long?,
                                  @Query("group_id") groupId: Int): Call<MessagesGETResponse>

    @POST("/messages")
    fun createMessage(@Header(HEADER_AUTHORIZATION) token: String,
                      @Body messageBody: MessagesPOSTRequest): Observable<MessagesPOSTResponse>

    companion object {

        // Nested bracket-style key used by the invite, notification, settings and member-removal
        // calls.
        const val GROUP_ID_FIELD = "group[id]"
        const val USER_ID_FIELD = "user[id]"
        const val HEADER_AUTHORIZATION = "Authorization"
    }
}
