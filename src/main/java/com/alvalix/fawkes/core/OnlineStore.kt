package com.alvalix.fawkes.core

import com.alvalix.fawkes.api.auth.AuthApi
import com.alvalix.fawkes.api.auth.models.AuthenticateProviderRequest
import com.alvalix.fawkes.api.auth.models.AuthenticateProviderResponse
import com.alvalix.fawkes.api.auth.models.PostProvidersRequest
import com.alvalix.fawkes.api.auth.models.PostProvidersResponse
import com.alvalix.fawkes.api.auth.models.User
import com.alvalix.fawkes.api.auth.models.UserResponse
import com.alvalix.fawkes.api.calendar.CalendarApi
import com.alvalix.fawkes.api.calendar.models.Calendar
import com.alvalix.fawkes.api.calendar.models.CalendarSettings
import com.alvalix.fawkes.api.calendar.models.CalendarUser
import com.alvalix.fawkes.api.chat.ChatAPI
import com.alvalix.fawkes.api.contacts.models.PitchMessage
import com.alvalix.fawkes.api.elasticsearch.ElasticSearchAPI
import com.alvalix.fawkes.api.graph.GraphApi
import com.alvalix.fawkes.api.images.BingPhotoAPI
import com.alvalix.fawkes.api.images.GooglePlacesPhotoAPI
import com.alvalix.fawkes.api.images.models.GooglePlace
import com.alvalix.fawkes.api.maitre.models.MaitreAPI
import com.alvalix.fawkes.api.maitre.models.SubscribeResponse
import com.alvalix.fawkes.api.stream.StreamApi
import com.alvalix.fawkes.api.stream.models.GetStreamResponse
import com.alvalix.fawkes.api.stream.models.StreamDocument
import com.alvalix.fawkes.api.unsplash.UnsplashAPI
import com.alvalix.fawkes.exceptions.NoLoggedInUserException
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

import io.swagger.client.api.EventApi
import io.swagger.client.api.NotificationApi
import io.swagger.client.api.PersonApi
import io.swagger.client.model.Invite
import io.swagger.client.model.Person
import io.swagger.client.model.UpdateInboxMarkReadRequest
import io.swagger.client.model.WhenItem
import io.swagger.client.model.WhereItem

import java.io.IOException
import java.math.BigDecimal

import javax.inject.Inject
import javax.inject.Singleton

import rx.Observable

import timber.log.Timber

/**
 * Every call the app makes on its backends (auth, events, people, inbox, chat, calendar, graph,
 * stream, waitlist) and on the photo search services. Each method returns a cold Observable: the
 * request is made on subscription, on the subscriber's thread. Backend models are mapped to the
 * Realm models with [ConnectModelMapper].
 *
 * Calls that need the signed-in user read it from [UserSessionManager]; without one they emit
 * [NoLoggedInUserException].
 */
@Singleton
class OnlineStore @Inject constructor(
        private val chatAPI: ChatAPI,
        private val authApi: AuthApi,
        private val eventApi: EventApi,
        private val personApi: PersonApi,
        private val notificationApi: NotificationApi,
        private val unsplashAPI: UnsplashAPI,
        private val bingPhotoAPI: BingPhotoAPI,
        private val elasticSearchAPI: ElasticSearchAPI,
        private val googlePlacesPhotoAPI: GooglePlacesPhotoAPI,
        private val calendarApi: CalendarApi,
        private val graphApi: GraphApi,
        private val maitreAPI: MaitreAPI,
        private val connectModelMapper: ConnectModelMapper,
        private val streamApi: StreamApi,
        private val userSessionManager: UserSessionManager
) {

    //-----------------------------------------
    // CHAT
    //-----------------------------------------

    /**
     * The messages of a group sent before the timestamp, newest page first as the backend orders
     * them.
     */
    fun loadMessages(groupId: Int, beforeTimestamp: Long): Observable<List<RealmMessage>> =
            withAuthorization { authorization ->
                chatAPI.getMessagesBefore(authorization, beforeTimestamp, groupId)
                        .map { response -> response.messages.orEmpty().map { connectModelMapper.map(it) } }
            }

    /**
     * Emits the message as the backend stored it, marked synced.
     */
    fun postMessage(realmMessage: RealmMessage): Observable<RealmMessage> =
            withAuthorization { authorization ->
                chatAPI.createMessage(authorization, connectModelMapper.mapToBackendRequest(realmMessage))
                        .map { response ->
                            val message = response.message
                                    ?: throw IllegalStateException("The backend returned no message for: $realmMessage")
                            connectModelMapper.map(message).apply { isSynced = true }
                        }
            }

    fun getGroups(): Observable<List<RealmGroup>> =
            withAuthorization { authorization ->
                chatAPI.getGroups(authorization)
                        .map { response -> response.groups.orEmpty().map { connectModelMapper.map(it, RealmGroup::class.java) } }
            }

    fun postGroup(realmGroup: RealmGroup): Observable<RealmGroup> =
            withAuthorization { authorization ->
                chatAPI.createGroup(authorization, connectModelMapper.map(realmGroup))
                        .map { response ->
                            val group = response.group
                                    ?: throw IllegalStateException("The backend returned no group for: $realmGroup")
                            connectModelMapper.map(group, RealmGroup::class.java)
                        }
            }

    //-----------------------------------------
    // AUTH
    //-----------------------------------------

    fun postAuthenticationProviderToken(authProvider: AuthenticateProviderRequest.ProviderTypeEnum,
                                        authToken: String,
                                        deviceId: String,
                                        linkToken: String?,
                                        existingConnectUser: Boolean): Observable<AuthenticateProviderResponse> {
        val request = AuthenticateProviderRequest().apply {
            this.providerType = authProvider
            this.providerToken = authToken
            this.deviceId = deviceId
            this.linkToken = linkToken
            this.existingConnectUser = existingConnectUser
        }
        return authApi.authenticateProvider(request)
    }

    /**
     * Links another sign-in provider to a user; a null user id means the signed-in user.
     */
    fun addAuthProvider(userId: Int?,
                        providerType: AuthenticateProviderRequest.ProviderTypeEnum,
                        providerToken: String): Observable<PostProvidersResponse> {
        val id = userId ?: userSessionManager.personsApiId
                ?: return Observable.error(NoLoggedInUserException())
        val request = PostProvidersRequest().apply {
            this.providerType = providerType
            this.providerToken = providerToken
        }
        return authApi.postProviders(id, request)
    }

    /**
     * Registers or updates the user's profile with the given access token. Used both right after
     * sign-in, before the session is stored, and for later profile edits.
     */
    fun registerUser(accessToken: String, userId: Int, user: User): Observable<UserResponse> =
            authApi.updateUserById(authorizationHeaderValue(accessToken), BigDecimal(userId), user)
                    .doOnError(RegisterUserErrorAction)

    fun unregisterUser(userId: Int): Observable<Boolean> =
            withAuthorization { authorization ->
                authApi.unregisterUserById(authorization, BigDecimal(userId)).map(UnregisterUserFunc)
            }

    fun getUser(personId: Int): Observable<RealmPerson> =
            authApi.getUserById(BigDecimal(personId)).map { response -> connectModelMapper.map(response.data) }

    //-----------------------------------------
    // EVENTS
    //-----------------------------------------

    /**
     * The events of a person, with the relations the Loopback filter includes.
     */
    fun getEventsForPerson(personId: Int, filter: String): Observable<List<RealmEvent>> =
            personApi.personPrototypeGetEvents(personId.toString(), filter)
                    .map { events -> events.map { connectModelMapper.map(it) } }

    fun getEvent(id: Int, filter: String): Observable<RealmEvent> =
            eventApi.eventFindById(id.toString(), filter).map { connectModelMapper.map(it) }

    /**
     * Creates the event together with the invites of the people it holds.
     */
    fun createEvent(realmEvent: RealmEvent): Observable<RealmEvent> =
            eventApi.eventCreateAndInvite(connectModelMapper.map(realmEvent)).map { connectModelMapper.map(it) }

    /**
     * Creates the event when it has no id yet, and replaces the stored one otherwise.
     */
    fun createOrUpdateEvent(realmEvent: RealmEvent): Observable<RealmEvent> =
            eventApi.eventUpsert(connectModelMapper.map(realmEvent)).map { connectModelMapper.map(it) }

    fun deleteEvent(eventId: Int): Observable<Boolean> =
            eventApi.eventDeleteById(eventId.toString()).map(DeleteEventFunc)

    fun postWhatItem(realmWhatItem: RealmWhatItem): Observable<RealmWhatItem> =
            withEventId(realmWhatItem.eventId) { eventId ->
                eventApi.eventPrototypeCreateWhatItem(eventId, connectModelMapper.map(realmWhatItem))
                        .map { connectModelMapper.map(it, RealmWhatItem::class.java) }
            }

    fun putWhatItem(realmWhatItem: RealmWhatItem): Observable<RealmWhatItem> =
            withEventId(realmWhatItem.eventId) { eventId ->
                eventApi.eventPrototypeUpdateWhatItem(eventId, connectModelMapper.map(realmWhatItem))
                        .map { connectModelMapper.map(it, RealmWhatItem::class.java) }
            }

    fun postWhenItem(realmWhenItem: RealmWhenItem): Observable<RealmWhenItem> =
            withEventId(realmWhenItem.eventId) { eventId ->
                eventApi.eventPrototypeCreateWhenItem(eventId, connectModelMapper.map(realmWhenItem, WhenItem::class.java))
                        .map { connectModelMapper.map(it, RealmWhenItem::class.java) }
            }

    fun putWhenItem(realmWhenItem: RealmWhenItem): Observable<RealmWhenItem> =
            withEventId(realmWhenItem.eventId) { eventId ->
                eventApi.eventPrototypeUpdateWhenItem(eventId, connectModelMapper.map(realmWhenItem, WhenItem::class.java))
                        .map { connectModelMapper.map(it, RealmWhenItem::class.java) }
            }

    fun postWhereItem(realmWhereItem: RealmWhereItem): Observable<RealmWhereItem> =
            withEventId(realmWhereItem.eventId) { eventId ->
                eventApi.eventPrototypeCreateWhereItem(eventId, connectModelMapper.map(realmWhereItem))
                        .map { connectModelMapper.map(it, RealmWhereItem::class.java) }
            }

    fun putWhereItem(realmWhereItem: RealmWhereItem): Observable<RealmWhereItem> =
            withEventId(realmWhereItem.eventId) { eventId ->
                eventApi.eventPrototypeUpdateWhereItem(eventId, connectModelMapper.map(realmWhereItem))
                        .map { connectModelMapper.map(it, RealmWhereItem::class.java) }
            }

    fun deleteWhenItem(eventId: Int): Observable<Boolean> =
            eventApi.eventPrototypeDestroyWhenItem(eventId.toString()).map(DeleteWhenItemFunc)

    fun deleteWhereItem(eventId: Int): Observable<Boolean> =
            eventApi.eventPrototypeDestroyWhereItem(eventId.toString()).map(DeleteWhereItemFunc)

    //-----------------------------------------
    // INVITES
    //-----------------------------------------

    /**
     * Adds a person to an event; the backend answers with the invite it created.
     */
    fun linkPerson(eventId: Double, personId: Double): Observable<RealmInvite> =
            eventApi.eventPrototypeLinkPeople(idString(personId), idString(eventId), Invite())
                    .map { connectModelMapper.map(it) }

    fun putEventInvite(realmInvite: RealmInvite): Observable<RealmInvite> {
        val inviteId = realmInvite.id
                ?: return Observable.error(IllegalArgumentException("The invite has no id: $realmInvite"))
        return withEventId(realmInvite.eventId) { eventId ->
            eventApi.eventPrototypeUpdateByIdInvites(inviteId.toString(), eventId, connectModelMapper.map(realmInvite))
                    .map { connectModelMapper.map(it) }
        }
    }

    fun getInvitesForEvent(eventId: String): Observable<List<RealmInvite>> =
            eventApi.eventPrototypeGetInvites(eventId, FILTER_INVITES_INCLUDE_PEOPLE)
                    .map { invites -> invites.map { connectModelMapper.map(it) } }

    fun deleteInvite(eventId: Int, inviteId: Int): Observable<Boolean> =
            eventApi.eventPrototypeDestroyByIdInvites(inviteId.toString(), eventId.toString()).map(DeleteInviteFunc)

    /**
     * Invites the people to the event; a non-empty message is sent to them as the pitch.
     */
    fun postInviteAndMaybeSendPitchMessage(eventId: String,
                                           message: String?,
                                           people: List<RealmPerson>): Observable<List<RealmInvite>> {
        val pitchMessage = PitchMessage(message?.takeIf { it.isNotBlank() }, people.map { connectModelMapper.map(it) })
        return eventApi.postInviteAndMaybePitchMessage(eventId, pitchMessage)
                .map { invites -> invites.map { connectModelMapper.map(it) } }
    }

    //-----------------------------------------
    // PEOPLE
    //-----------------------------------------

    fun findPersonById(id: String, filterString: String?): Observable<Person> =
            personApi.personFindById(id, filterString)

    fun findPersonByIdAndMapResultToRealmPerson(personId: String, filterString: String?): Observable<RealmPerson> =
            findPersonById(personId, filterString).map { connectModelMapper.map(it) }

    /**
     * Friends, phone contacts and other users matching the query, for the signed-in user.
     */
    fun searchContacts(query: String?,
                       friends: Boolean?,
                       contacts: Boolean?,
                       others: Boolean?): Observable<ContactsSearchResults> =
            withUserId { userId ->
                graphApi.searchPeople(userId, query, friends, contacts, others)
                        .map { connectModelMapper.map(it) }
            }

    /**
     * [searchContacts] run on the calling thread; null when no user is signed in.
     */
    @Throws(IOException::class)
    fun searchContactsBlocking(query: String?,
                               friends: Boolean?,
                               contacts: Boolean?,
                               others: Boolean?): ContactsSearchResults? {
        val userId = userSessionManager.personsApiId?.toLong() ?: return null
        val response = graphApi.searchPeopleBlocking(userId, query, friends, contacts, others).execute()
        if (!response.isSuccessful) {
            throw IOException("Contacts search failed with HTTP ${response.code()}")
        }
        return connectModelMapper.map(response.body())
    }

    fun getBlockedUsers(): Observable<List<RealmBlockee>> =
            withUserId { userId ->
                graphApi.getBlockees(userId).map { blockees -> blockees.map { connectModelMapper.map(it) } }
            }

    fun putBlockee(blockee: RealmBlockee): Observable<RealmBlockee> {
        val blockeeId = blockee.id
                ?: return Observable.error(IllegalArgumentException("The blockee has no id"))
        return withUserId { userId ->
            graphApi.putBlockee(userId, blockeeId, connectModelMapper.map(blockee)).map { connectModelMapper.map(it) }
        }
    }

    fun deleteBlockee(blockeeId: Long): Observable<Boolean> =
            withUserId { userId -> graphApi.deleteBlockee(userId, blockeeId).map(DeleteBlockeeFunc) }

    //-----------------------------------------
    // NOTIFICATIONS
    //-----------------------------------------

    /**
     * The inbox of the person, as many notifications as one page holds.
     */
    fun getNotificationsForPerson(personId: Long): Observable<List<RealmNotification>> =
            notificationApi.inboxInboxIdGet(personId, Constants.NOTIFICATIONS_SKIP_VALUE, Constants.NOTIFICATIONS_LIMIT_VALUE)
                    .map { response -> response.data?.notifications.orEmpty().map { connectModelMapper.map(it) } }

    /**
     * Marks the notification's topic as read in the person's inbox.
     */
    fun updateNotification(personId: Long, realmNotification: RealmNotification): Observable<Boolean> =
            notificationApi.inboxInboxIdTopicsReadPost(personId, connectModelMapper.map(realmNotification))
                    .map(UpdateNotificationFunc)

    /**
     * Marks the topic of an event ([eventTopic]) as read in the signed-in user's inbox.
     */
    fun markEventNotificationsAsRead(eventId: Long): Observable<Boolean> =
            withUserId { userId ->
                val request = UpdateInboxMarkReadRequest().apply { topics = listOf(eventTopic(eventId)) }
                notificationApi.inboxInboxIdTopicsReadPost(userId, request).map(MarkEventNotificationsAsReadFunc)
            }

    //-----------------------------------------
    // CALENDAR
    //-----------------------------------------

    /**
     * The calendar integration of the signed-in user; emits null when the backend has none.
     */
    fun getCalendarIntegrationInfoForUser(): Observable<CalendarUser> =
            withUserId { userId -> calendarApi.getUser(userId).map<CalendarUser>(CalendarIntegrationInfoFunc) }

    fun getCalendarsForUser(): Observable<List<Calendar>> =
            getCalendarIntegrationInfoForUser().map(CalendarsForUserFunc)

    /**
     * Makes the given calendars the synced ones; a null flag leaves full sync to the backend.
     */
    fun updateActiveCalendarsForUser(calendars: List<Calendar>, isFullSyncEnabled: Boolean?): Observable<CalendarSettings> =
            withUserId { userId ->
                val settings = CalendarSettings().apply {
                    activeCalendars = calendars.mapNotNull { it.calendarId }
                    fullSync = isFullSyncEnabled
                }
                calendarApi.updateSettings(userId, settings).map(ActiveCalendarSettingsFunc)
            }

    fun disableCalendarIntegrationForUser(): Observable<Boolean> =
            withUserId { userId -> calendarApi.disableIntegration(userId).map(DisableCalendarIntegrationFunc) }

    //-----------------------------------------
    // STREAM
    //-----------------------------------------

    fun getStream(id: Long, lat: Double?, lng: Double?, category: String?, size: Int?, from: Int?): Observable<GetStreamResponse> =
            streamApi.getStream(id, lat, lng, category, size, from)

    /**
     * The stream item with this id, as seen by the signed-in user; completes empty when the
     * backend finds none.
     */
    fun getStreamItemById(id: String): Observable<StreamDocument> =
            withUserId { userId ->
                streamApi.getStreamItemById(userId, id)
                        .map<StreamDocument>(StreamItemByIdFunc)
                        .filter { it != null }
            }

    //-----------------------------------------
    // WAITLIST
    //-----------------------------------------

    fun subscribeToWaitlist(emailAddress: String): Observable<SubscribeResponse> =
            maitreAPI.subscribe(MAITRE_LIST_UUID, MAITRE_API_TOKEN, emailAddress, MAITRE_HOSTING_URL)

    //-----------------------------------------
    // PHOTOS
    //-----------------------------------------

    /**
     * Unsplash photos first, then Bing photos. A source that fails adds nothing.
     */
    fun searchForPhoto(query: String): Observable<List<PhotoResult>> {
        val unsplashPhotos = unsplashAPI.searchPhotos(query, UNSPLASH_PAGE, UNSPLASH_PER_PAGE)
                .onErrorReturn(UnsplashPhotosErrorFunc)
        val bingPhotos = bingPhotoAPI.searchForPhoto(
                query,
                Constants.BING_PHOTO_SEARCH_MAX_RESULTS,
                Constants.BING_PHOTO_SEARCH_SAFE_SEARCH,
                Constants.BING_PHOTO_SEARCH_IMAGE_TYPE,
                Constants.BING_PHOTO_SEARCH_LICENSE,
                setting(PROPERTY_BING_KEY))
                .map(BingPhotosItemsFunc)
                .onErrorReturn(BingPhotosErrorFunc)
        return Observable.zip(unsplashPhotos, bingPhotos, SearchForPhotoFunc)
    }

    /**
     * The photos Google Places holds for the place, each with its photo URL set.
     */
    fun getGooglePlacesPhotosAndPhotoUrls(placeId: String): Observable<List<PhotoResult>> =
            googlePlacesPhotoAPI.getPlaceDetails(placeId, setting(PROPERTY_GOOGLE_PLACES_KEY))
                    .map(LoadPlacesPhotosFunc)
                    .flatMap(GooglePlacesPhotoUrlsFunc(this))
                    .map { photos -> (photos as? List<*>).orEmpty().filterIsInstance<PhotoResult>() }

    /**
     * The Places photo URL of a photo, at its own width (or [GOOGLE_PLACES_PHOTO_MAX_WIDTH]).
     */
    fun buildPhotoUrlFromGooglePlacesAPIResponseModel(photo: GooglePlace.ResultPhoto): String {
        val maxWidth = photo.width ?: GOOGLE_PLACES_PHOTO_MAX_WIDTH
        return "${GOOGLE_PLACES_PHOTO_URL}?maxwidth=$maxWidth" +
                "&photoreference=${photo.photoReference.orEmpty()}" +
                "&key=${setting(PROPERTY_GOOGLE_PLACES_KEY)}"
    }

    /**
     * The URL an image view loads for a Places photo URL: the Places endpoint serves the image
     * itself (by redirect), so the URL is used as it is.
     */
    fun getUrlFromPhotoReference(photoUrl: String): Observable<String> = Observable.just(photoUrl)

    /**
     * Sets each photo's URLs to the URL at the same position.
     */
    fun updateUrls(placesPhotos: List<GooglePlace.ResultPhoto>, urls: List<String>) {
        placesPhotos.zip(urls).forEach { (photo, url) ->
            photo.setPhotoUrlThumbnail(url)
            photo.setPhotoUrlSmall(url)
            photo.setPhotoUrlRegular(url)
            photo.setPhotoUrlHD(url)
        }
    }

    //-----------------------------------------
    // HELPERS
    //-----------------------------------------

    private fun <T> withAuthorization(call: (String) -> Observable<T>): Observable<T> {
        val accessToken = userSessionManager.accessToken ?: return Observable.error(NoLoggedInUserException())
        return call(authorizationHeaderValue(accessToken))
    }

    private fun <T> withUserId(call: (Long) -> Observable<T>): Observable<T> {
        val userId = userSessionManager.personsApiId ?: return Observable.error(NoLoggedInUserException())
        return call(userId.toLong())
    }

    private fun <T> withEventId(eventId: Int?, call: (String) -> Observable<T>): Observable<T> {
        if (eventId == null) {
            Timber.e("[ONLINE_STORE] An item without an event id can't be sent")
            return Observable.error(IllegalArgumentException("The item has no event id"))
        }
        return call(eventId.toString())
    }

    /**
     * Backend ids travel as Doubles in the generated models; paths take their integer form.
     */
    private fun idString(id: Double): String = id.toLong().toString()

    companion object {
        private const val AUTHORIZATION_SCHEME = "Bearer "

        /**
         * Includes each invite's invitee and creator.
         */
        private const val FILTER_INVITES_INCLUDE_PEOPLE = "{\"include\":[\"invitee\",\"creator\"]}"

        private const val UNSPLASH_PAGE = 1
        private const val UNSPLASH_PER_PAGE = 30

        private const val GOOGLE_PLACES_PHOTO_URL = "https://maps.googleapis.com/maps/api/place/photo"
        private const val GOOGLE_PLACES_PHOTO_MAX_WIDTH = 1600

        private const val MAITRE_LIST_UUID = "fawkes-waitlist"
        private const val MAITRE_API_TOKEN = ""
        private const val MAITRE_HOSTING_URL = "https://sample-app.example"

        /**
         * System properties that hold the third-party keys (none is built in); unset means empty.
         */
        const val PROPERTY_BING_KEY = "fawkes.bing.subscriptionKey"
        const val PROPERTY_GOOGLE_PLACES_KEY = "fawkes.googlePlaces.key"

        /**
         * The Authorization header value for an access token.
         */
        fun authorizationHeaderValue(accessToken: String): String = AUTHORIZATION_SCHEME + accessToken

        /**
         * The inbox topic under which the notifications about an event are filed.
         */
        fun eventTopic(eventId: Long): String = "events/$eventId"

        private fun setting(name: String): String = System.getProperty(name, "")
    }
}
