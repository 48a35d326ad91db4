/*
 * Declares the contract the app uses for events, ideas, notifications, chat groups and messages,
 * contacts and people, invites, what/where/when items, the stream, calendar integration, sign-up
 * and sign-in, and blocked users. Most operations return an RxJava 1 Observable, so their results
 * reach a caller only through a subscription. A smaller set answers synchronously: the
 * Context-based preference helpers, searchContactsBlocking, getStreamEventAsRealmEvent and the
 * blockedUsers property. Three Observable properties let callers watch event creation, event
 * deletion and the count of events the user created.
 */
package com.alvalix.fawkes.core

import android.content.Context

import com.alvalix.fawkes.api.auth.models.AuthenticateProviderRequest
import com.alvalix.fawkes.api.auth.models.AuthenticateProviderResponse
import com.alvalix.fawkes.api.auth.models.PostProvidersResponse
import com.alvalix.fawkes.api.auth.models.User
import com.alvalix.fawkes.api.auth.models.UserResponse
import com.alvalix.fawkes.api.calendar.models.Calendar
import com.alvalix.fawkes.api.calendar.models.CalendarSettings
import com.alvalix.fawkes.api.calendar.models.CalendarUser
import com.alvalix.fawkes.api.maitre.models.SubscribeResponse
import com.alvalix.fawkes.api.stream.models.StreamDocument
import com.alvalix.fawkes.models.ContactsSearchResults
import com.alvalix.fawkes.models.RealmBlockee
import com.alvalix.fawkes.models.RealmEvent
import com.alvalix.fawkes.models.RealmGroup
import com.alvalix.fawkes.models.RealmInvite
import com.alvalix.fawkes.models.RealmMessage
import com.alvalix.fawkes.models.RealmNotification
import com.alvalix.fawkes.models.RealmPerson
import com.alvalix.fawkes.models.RealmWhatItem
import com.alvalix.fawkes.models.RealmWhenItem
import com.alvalix.fawkes.models.RealmWhereItem

import io.swagger.client.model.Person

import java.io.IOException

import rx.Observable

/**
 * The purpose of this interface is to provide methods that can be used to work with events.
 */
interface DataRepository {
  fun connect()
  fun disconnect()

  fun getEventsHappening(): Observable<List<RealmEvent>>
  fun getEventsPossible(): Observable<List<RealmEvent>>
  fun getEventsInThePast(): Observable<List<RealmEvent>>
  fun getIdeas(): Observable<List<RealmEvent>>
  fun getEvent(eventId: Int): Observable<RealmEvent>
  fun createEvent(event: RealmEvent): Observable<RealmEvent>
  fun createOrUpdateEvent(event: RealmEvent): Observable<RealmEvent>
  fun updateEvent(event: RealmEvent): Observable<RealmEvent>
  fun deleteEvent(eventId: Int): Observable<Boolean>
  fun getNotifications(): Observable<List<RealmNotification>>
  fun updateNotification(notification: RealmNotification): Observable<Boolean>

  /**
   * These streams take no request arguments. They carry a RealmEvent, an Int of the same type
   * deleteEvent takes as its id, and an Int count.
   */
  val eventCreatedObservable: Observable<RealmEvent>
  val eventDeletedObservable: Observable<Int>
  val numberOfEventsCreatedByTheUserObservable: Observable<Int>

  fun getGroups(): Observable<List<RealmGroup>>
  fun createChatGroup(name: String, users: List<RealmPerson>): Observable<RealmGroup>
  fun getLocalContacts(): Observable<List<RealmPerson>>
  /**
   * Two overloads exist: this one takes a String id with an optional id type, and the next takes a
   * plain Int.
   */
  fun getPerson(id: String, idType: String?): Observable<RealmPerson>
  fun getPerson(id: Int): Observable<RealmPerson>
  fun getPeopleFromIdeas(): Observable<List<RealmPerson>>
  /**
   * Every filter is nullable, so an implementation decides what a missing query or flag means.
   * searchContactsBlocking takes the same four arguments.
   */
  fun searchContacts(
          query: String?,
          friends: Boolean?,
          contacts: Boolean?,
          others: Boolean?
  ): Observable<ContactsSearchResults>

  @Throws(IOException::class)
  fun searchContactsBlocking(
          query: String?,
          friends: Boolean?,
          contacts: Boolean?,
          others: Boolean?
  ): ContactsSearchResults?

  fun registerUser(accessToken: String, accessTokenExpiresIn: Long, refreshToken: String, userId: Int, user: User): Observable<UserResponse>
  /**
   * Needs only an access token, whereas registerUser also takes its expiry and a refresh token.
   */
  fun updateUser(accessToken: String, userId: Int, user: User): Observable<UserResponse>

  /**
   * Event ids are typed differently across the invite calls: String here and in
   * postInviteAndMaybeSendPitchMessage, Int in deleteInvite, and Double in linkPersons and
   * linkPerson. Callers convert the id at each call.
   */
  fun getInvitesForEvent(eventId: String): Observable<List<RealmInvite>>
  fun postInviteAndMaybeSendPitchMessage(
          eventId: String,
          message: String?,
          contactsToInvite: List<RealmPerson>
  ): Observable<List<RealmInvite>>
  fun deleteInvite(
    eventId: Int,
    inviteId: Int
  ): Observable<Boolean>
  fun putEventInvite(invite: RealmInvite): Observable<RealmInvite>
  /**
   * What items can be posted and put, but unlike where and when items, no delete is declared for
   * them.
   */
  fun postWhatItem(whatItem: RealmWhatItem): Observable<RealmWhatItem>
  fun putWhatItem(whatItem: RealmWhatItem): Observable<RealmWhatItem>
  fun postWhereItem(whereItem: RealmWhereItem): Observable<RealmWhereItem>
  fun putWhereItem(whereItem: RealmWhereItem): Observable<RealmWhereItem>
  fun deleteWhereItem(id: Int): Observable<Boolean>
  fun postWhenItem(whenItem: RealmWhenItem): Observable<RealmWhenItem>
  fun putWhenItem(whenItem: RealmWhenItem): Observable<RealmWhenItem>
  fun deleteWhenItem(id: Int): Observable<Boolean>
  fun getStreamItemById(id: String): Observable<StreamDocument>
  fun linkPersons(eventId: Double, personIds: List<Double>): Observable<List<RealmInvite>>
  fun linkPerson(eventId: Double, personId: Double): Observable<RealmInvite>
  /**
   * Each preference helper takes a Context per call rather than holding one.
   */
  fun saveOrUpdateBoolean(context: Context, key: String, value: Boolean)
  fun getBoolean(context: Context, key: String, defaultValue: Boolean): Boolean
  fun markEventNotificationsAsRead( eventId: Long): Observable<Boolean>
  fun getTimePickerAnimationCount(context: Context): Int
  fun saveTimePickerAnimationCount(context: Context, count: Int)
  fun getSplashScreenTrackingStatus( count: Long): Boolean
  fun timelineToastWasShown(userId: Long): Boolean
  /**
   * Paired with isBlockedUserWarningSuppressed, both keyed by the same event id and user id.
   */
  fun suppressBlockedUserWarning(eventId: Int, userId: Long)
  fun isBlockedUserWarningSuppressed(eventId: Int, userId: Long): Boolean
  fun getStreamOfMessages(eventId: Int): Observable<List<RealmMessage>>
  /**
   * Returns nothing, so a caller cannot observe the outcome through this call itself.
   */
  fun loadMessages(eventId: Int,  earliestMessageReceived: Long)
  fun sendMessage(message: RealmMessage): Observable<RealmMessage>
  fun getGooglePlacesPhotosAndPhotoUrls(query: String): Observable<List<PhotoResult>>
  fun getCalendarIntegrationInfoForUser(): Observable<CalendarUser>
  fun getCalendarsForUser(): Observable<List<Calendar>>
  fun disableCalendarIntegrationForUser(): Observable<Boolean>
  /**
   * By Kotlin's rules, overriding implementations inherit the null default for fullSync and cannot
   * redeclare it.
   */
  fun updateActiveCalendarsForUser( calendars: List<Calendar>,  fullSync: Boolean? = null): Observable<CalendarSettings>
  fun unregisterUser( userId: Int): Observable<Boolean>
  fun subscribeToWaitlist( email: String): Observable<SubscribeResponse>
  fun postAuthenticationProviderToken(
    providerType: AuthenticateProviderRequest.ProviderTypeEnum,
    token: String,  deviceId: String,  linkToken: String?,  existingConnectUser: Boolean
  ): Observable<AuthenticateProviderResponse>
  /**
   * Because the defaulted userId comes first, a caller who omits it must pass providerType and
   * providerToken as named arguments.
   */
  fun addAuthProvider( userId: Int?= null, providerType: AuthenticateProviderRequest.ProviderTypeEnum,
                       providerToken: String): Observable<PostProvidersResponse>

  /**
   * Synchronous, unlike getStreamItemById, and returns null when no event is produced.
   */
  fun getStreamEventAsRealmEvent(streamEventId: String): RealmEvent?
  fun getStream( userId: Long, latitude: Double? = null, longitude: Double? = null,
                 source: String? = null, limit: Int? = null, offset: Int? = null): Observable<List<StreamDocument>>
  fun searchForPhoto(photo: String): Observable<List<PhotoResult>>

  /**
   * Nullable, so a null set and an empty set are distinct states for callers.
   */
  val blockedUsers: Set<RealmBlockee>?
  fun putBlockedUser( realmBlockee: RealmBlockee): Observable<RealmBlockee>
  fun deleteBlockedUser( userId: Long): Observable<Boolean>

  /**
   * Returns the generated client Person model rather than a RealmPerson, unlike getPerson.
   */
  fun findPersonById(id: String, idType: String?): Observable<Person>

  /**
   * Pairs where a page begins with how many items it holds, for example
   * PaginationData(StartPoint.Offset(40), 20).
   */
  data class PaginationData(
    val startPoint: StartPoint,
    val pageSize: Int
  )

  /**
   * Being sealed, a when over StartPoint covers Timestamp and Offset exhaustively without an else
   * branch.
   */
  sealed class StartPoint {
    class Timestamp(val value: Long) : StartPoint()
    class Offset(val value: Int) : StartPoint()
  }
}
