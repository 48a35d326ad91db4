/*
 * Acts as the app's single data access point, routing each request to a remote store, a local
 * store, a realtime gateway, a stream cache or a blocked-users manager, and handing results back
 * as RxJava observables. Chat messages pass through one shared subject: loads, sends and realtime
 * pushes all publish into it, and each per-group message stream is a filtered view of it. Event
 * lists merge a replayed local read with one shared backend request, so callers see cached data
 * first and fresh data after. Creating and deleting events are announced on their own subjects,
 * and a connectivity subscription made at construction starts a message sync whenever the device
 * reconnects. Several calls that need the current person return an error observable when nobody is
 * logged in.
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
import com.alvalix.fawkes.exceptions.NoLoggedInUserException
import com.alvalix.fawkes.models.ContactsSearchResults
import com.alvalix.fawkes.models.PeopleSourceType
import com.alvalix.fawkes.models.RSVPStatusType
import com.alvalix.fawkes.models.RealmBlockee
import com.alvalix.fawkes.models.RealmEvent
import com.alvalix.fawkes.models.RealmGroup
import com.alvalix.fawkes.models.RealmGroupsUser
import com.alvalix.fawkes.models.RealmInvite
import com.alvalix.fawkes.models.RealmMessage
import com.alvalix.fawkes.models.RealmNotification
import com.alvalix.fawkes.models.RealmPerson
import com.alvalix.fawkes.models.RealmWhatItem
import com.alvalix.fawkes.models.RealmWhenItem
import com.alvalix.fawkes.models.RealmWhereItem
import com.alvalix.fawkes.utils.LoopbackQueries
import com.alvalix.fawkes.utils.extensions.executeOnBackground
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams

import io.realm.RealmList
import io.realm.RealmObject
import io.swagger.client.model.Person

import java.io.IOException
import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Subscription
import rx.functions.FuncN
import rx.lang.kotlin.filterNotNull
import rx.lang.kotlin.onErrorReturnNull
import rx.subjects.PublishSubject

import timber.log.Timber

/**
 * Implements DataRepository by composing the injected stores. Beyond the subjects below, it holds
 * only the in-flight events request and the per-group realtime subscriptions.
 */
class DefaultDataRepository(
        private val appContext: Context,
        private val onlineStore: OnlineStore,
        private val offlineStore: OfflineStore,
        private val realTimeDataGateway: RealTimeDataGateway,
        private val connectivityNinja: ConnectivityNinja,
        private val plansCache: PlansCache,
        private val dataSyncer: DataSyncer,
        private val clientIdGenerator: ClientIdGenerator,
        private val userSessionManager: UserSessionManager,
        private val blockedUsersManager: BlockedUsersManager) : DataRepository {

    /**
     * Shared in-flight backend request for the event list. It is non-null only while a request
     * runs, so concurrent callers reuse that one request instead of each starting their own.
     */
    private var eventsObservable: Observable<List<RealmEvent>>? = null

    /**
     * Preference key under which the time picker animation count is both saved and read back.
     */
    private val KEY_ANIM_COUNT: String = "anim_count"

    /**
     * Hub that every loaded, sent or incoming RealmObject passes through, and which the per-group
     * message streams filter. A PublishSubject replays nothing, so a subscriber only sees objects
     * published after it subscribes.
     */
    val baseStreamSubject: PublishSubject<RealmObject> = PublishSubject.create()

    /**
     * Realtime channel subscriptions keyed by group id. A group gets at most one subscription
     * until disconnect clears the map.
     */
    private val groupChannelSubscriptions = mutableMapOf<Int, Subscription>()

    /**
     * Kept so the connectivity listener stays attached for the life of this repository.
     */
    private var connectivityObservableSubscription: Subscription

    init {
        Timber.d("[DI] Init DefaultDataRepository: $this")

        // Each true emission from the connectivity observable starts a local message sync. False
        // emissions are ignored.
        connectivityObservableSubscription = connectivityNinja.connectivityObservable.subscribe { connected -> if (connected) syncLocalData() }
    }

    /**
     * Emits each event that a createEvent call gets back from the remote store.
     */
    private val eventCreatedSubject: PublishSubject<RealmEvent> = PublishSubject.create()
    override val eventCreatedObservable: Observable<RealmEvent> = eventCreatedSubject.asObservable()

    /**
     * Emits the id of each deleted event once the backend delete emits.
     */
    private val eventDeletedSubject: PublishSubject<Int> = PublishSubject.create()
    override val eventDeletedObservable: Observable<Int> = eventDeletedSubject.asObservable()

    /**
     * Emits how many of the fetched events the current person created, each time the backend event
     * list arrives.
     */
    private val numberOfEventsCreatedByTheUserSubject: PublishSubject<Int> = PublishSubject.create()
    override val numberOfEventsCreatedByTheUserObservable: Observable<Int> = numberOfEventsCreatedByTheUserSubject.asObservable()

    val baseStream: Observable<RealmObject>
        get() = baseStreamSubject.asObservable()


    /**
     * Synchronized on this instance, as are the realtime channel and incoming-message methods. A
     * sync after reconnect therefore never overlaps with subscribing to a channel or storing an
     * incoming message.
     */
    @Synchronized
    private fun syncLocalData() {
        Timber.d("[SYNC] Connectivity was restored. Syncing local data.")

        dataSyncer.syncMessageLocalData()
    }

    override fun connect() {
        Timber.d("[DI] Connecting")

        realTimeDataGateway.connect()
    }

    override fun disconnect() {
        Timber.d("[DI] Disconnecting")

        try {
            // Iterates over a copy of the entries, so removing from the map inside the loop
            // doesn't disturb the iteration. Afterwards the map is empty, and a later
            // getStreamOfMessages subscribes again.
            for ((groupId, subscription) in groupChannelSubscriptions.entries.toList()) {
                subscription.unsubscribe()
                groupChannelSubscriptions.remove(groupId)
            }

            realTimeDataGateway.disconnect()
        } catch (t: Throwable) {
            Timber.e(t, "[DATA_REPOSITORY] Error while disconnecting")
        }
    }

    //-----------------------------------------
    // GROUPS AND MESSAGES
    //-----------------------------------------

    @Synchronized override fun getStreamOfMessages(groupId: Int): Observable<List<RealmMessage>> {
        // subscribe to the realtime channel of a group only once
        if (!groupChannelSubscriptions.containsKey(groupId)) {
            // The subscription is stored only so disconnect can cancel it. Incoming messages reach
            // callers indirectly: onRealtimeIncomingMessage saves each one and publishes it into
            // the base stream.
            groupChannelSubscriptions.put(
                    groupId,
                    subscribeToGroupChannel(groupId)
                            .executeOnBackground()
                            .subscribeWithNamedParams(onNext = { onRealtimeIncomingMessage(it) })
            )
        }

        // Keeps only this group's messages from the shared stream. An upstream error becomes a
        // null item that is then dropped, so the stream completes instead of failing. Messages are
        // batched, and a list goes out when 20 have gathered or 250 ms have passed. For example, a
        // quick burst of 45 messages typically arrives as lists of 20, 20 and 5.
        return baseStream.filter { (it is RealmMessage) && (it.groupId == groupId) }
                .map { it as RealmMessage }
                .onErrorReturnNull()
                .filterNotNull()
                .buffer(250, TimeUnit.MILLISECONDS, 20)
    }

    /**
     * Returns nothing. The loaded messages are only published into the base stream, so callers see
     * them through getStreamOfMessages for the same group.
     */
    override fun loadMessages(groupId: Int, beforeTimestamp: Long) {
        Timber.d("[SYNC] Loading all messages")

        load(
                loadFromRemoteDataStore = {
                    onlineStore
                            .loadMessages(groupId, beforeTimestamp)
                            .flatMap {
                                // Messages that came from the server are marked synced before
                                // publishing. Locally sent ones start out unsynced.
                                Observable.just(it.map { it.apply { it.isSynced = true } })
                            }
                },
                loadFromLocalDataStore = {
                    offlineStore.loadAllMessages(groupId)
                            .flatMap { Observable.just(it) }
                }
        )

    }

    override fun sendMessage(realmMessage: RealmMessage): Observable<RealmMessage> {
        Timber.d("[CHAT] Sending this chat message: $realmMessage")

        // Gives the message a fresh client id and marks it unsynced. save then stores and
        // publishes it at once, before any network call runs.
        realmMessage.cid = clientIdGenerator.generateRandomID()
        realmMessage.isSynced = false

        return save(realmObject = realmMessage,
                saveToRemoteDataStore = {
                    onlineStore.postMessage(realmMessage)
                })

    }

    /**
     * Reads groups from the remote store only, with no local fallback.
     */
    override fun getGroups(): Observable<List<RealmGroup>> =
            onlineStore.getGroups().executeOnBackground()

    override fun createChatGroup(name: String, members: List<RealmPerson>): Observable<RealmGroup> {
        Timber.d("Creating a chat group with name $name, and members $members")

        // Builds group members from the chosen people, using each person's id in string form.
        val realmGroupUsers = members.map {
            RealmGroupsUser(id = it.id.toString(),
                    picture = it.pictureUrl)
        }.toMutableList()

        // Adds the current person unless they are already among the members, comparing ids as
        // strings.
        if (realmGroupUsers.none { groupUser -> groupUser.id == userSessionManager.personsApiId?.toString() }) {
            realmGroupUsers.add(RealmGroupsUser(id = userSessionManager.personsApiId.toString()))
        }

        // Example: one chosen person plus the current person gives two members and passes, while
        // an empty list leaves only the current person and throws. The exception is thrown
        // directly, not delivered through the returned observable.
        if (realmGroupUsers.size < 2) {
            Timber.e("Tried to create a chat group with less than two members")
            throw IllegalArgumentException("Tried to create a chat group with less than two members")
        }

        val realmChatGroupToCreate = RealmGroup(
                name = name,
                members = RealmList<RealmGroupsUser>().apply { addAll(realmGroupUsers) })

        return onlineStore.postGroup(realmChatGroupToCreate).executeOnBackground()
    }

    //-----------------------------------------
    // CONNECT AUTH
    //-----------------------------------------

    override fun postAuthenticationProviderToken(
            authProvider: AuthenticateProviderRequest.ProviderTypeEnum,
            authToken: String,
            deviceId: String,
            linkToken: String?,
            existingConnectUser: Boolean): Observable<AuthenticateProviderResponse> {

        return onlineStore.postAuthenticationProviderToken(
                authProvider,
                authToken,
                deviceId,
                linkToken,
                existingConnectUser
        )
    }

    override fun addAuthProvider(
            userId: Int?,
            providerType: AuthenticateProviderRequest.ProviderTypeEnum,
            providerToken: String): Observable<PostProvidersResponse> {

        return onlineStore.addAuthProvider(
                userId,
                providerType,
                providerToken
        )
    }

    /**
     * Errors are logged and still passed on to the subscriber.
     */
    override fun registerUser(accessToken: String,
                              accessTokenExpiresIn: Long,
                              refreshToken: String,
                              userId: Int,
                              user: User): Observable<UserResponse>
            = onlineStore.registerUser(accessToken, userId, user)
            .doOnError { error -> Timber.e("[RETROFIT] $error") }

    override fun unregisterUser(userId: Int): Observable<Boolean> {
        return onlineStore.unregisterUser(userId)
    }

    //-----------------------------------------
    // HELPERS
    //-----------------------------------------

    private fun load(loadFromRemoteDataStore: () -> Observable<List<RealmObject>>,
                     loadFromLocalDataStore: () -> Observable<List<RealmObject>>) {

        // Picks one source by the current connectivity; it does not fall back from one to the
        // other. When online, only the remote store is read, so a remote failure is not followed
        // by a local read. Either way the results are published one object at a time into the base
        // stream.
        if (connectivityNinja.isConnected(appContext)) {

            loadFromRemoteDataStore()
                    .executeOnBackground()
                    .subscribeWithNamedParams {
                        Timber.d("[SYNC] Publishing ${it.size} objects")
                        publish(it)
                    }

        } else {

            loadFromLocalDataStore()
                    .executeOnBackground()
                    .subscribeWithNamedParams { publish(it) }

        }
    }

    /**
     * Writes locally and publishes before any network work, so stream subscribers see the object
     * immediately. Online, the caller gets the remote store's observable. Offline, the caller gets
     * the local object wrapped in Observable.just.
     */
    private fun <T : RealmObject> save(realmObject: T, saveToRemoteDataStore: () -> Observable<T>): Observable<T> {
        offlineStore.save(realmObject)
        publish(realmObject)

        if (connectivityNinja.isConnected(appContext)) {
            return saveToRemoteDataStore().executeOnBackground()
        }

        return Observable.just(realmObject)
    }

    /**
     * Same flow as the single-object save, applied to a whole list.
     */
    private fun <T : List<RealmObject>> save(realmObjects: T, saveToRemoteDataStore: () -> Observable<T>): Observable<T> {
        offlineStore.save(realmObjects)
        publish(realmObjects)

        if (connectivityNinja.isConnected(appContext)) {
            return saveToRemoteDataStore().executeOnBackground()
        }

        return Observable.just(realmObjects)
    }

    /**
     * The incoming message is saved to the local store before it is published to stream
     * subscribers.
     */
    @Synchronized
    private fun onRealtimeIncomingMessage(message: RealmMessage) {
        Timber.d("[SYNC] Incoming message: %s", message)

        offlineStore.saveMessage(message)
        publish(message)
    }


    /**
     * Wraps one object in a list so both overloads share the same publishing loop.
     */
    private fun publish(realmObject: RealmObject) = publish(listOf(realmObject))

    private fun publish(realmObjects: List<RealmObject>) {

        // broadcast realm objects to subscribers of the base stream
        realmObjects.forEach { baseStreamSubject.onNext(it) }
    }

    /**
     * Only builds the gateway observable; the subscription itself happens in getStreamOfMessages.
     */
    @Synchronized
    private fun subscribeToGroupChannel(groupId: Int): Observable<RealmMessage> =
            realTimeDataGateway.subscribeToMessageStream(groupId)

    //-----------------------------------------
    // PEOPLE
    //-----------------------------------------

    override fun getPeopleFromIdeas(): Observable<List<RealmPerson>> {
        // Without a logged-in person, the result is an error observable.
        return userSessionManager.personsApiId?.let { personId ->
            onlineStore.getEventsForPerson(personId, LoopbackQueries.buildIdeasIncludePeopleQuery())
                    .map {
                        // Keeps ideas the current person created and has not left; an event with
                        // no invite for them counts as left. Each kept item must also have no when
                        // item or have isEvent set to false.
                        it.filter { event ->
                            val inviteForTheCurrentUser = event.invites.find { invite -> invite.inviteeId == personId }
                            RSVPStatusType.LEFT.type != (inviteForTheCurrentUser?.status ?: RSVPStatusType.LEFT.type)
                                    && event.creatorId == personId
                                    && (event.whenItem == null || event.isEvent == false)
                        }
                    }
                    .flatMap {
                        // Collects each person once across all kept ideas, tags them as coming
                        // from the ideas list, and drops the current person. The tag is set on the
                        // original person objects, since apply mutates them in place.
                        val uniquePeople = it.flatMap { it.people }.toSet()
                        val transformed = uniquePeople.map { person ->
                            person.apply { this.sourceType = PeopleSourceType.IDEAS_LIST }
                        }.filter { it.id != personId }
                        Observable.just(transformed)
                    }
        } ?: Observable.error(NoLoggedInUserException())
    }

    override fun getIdeas(): Observable<List<RealmEvent>> {
        // Uses the same source as the ideas people list but with all includes, keeping every event
        // where the current person has an invite that is not left.
        return userSessionManager.personsApiId?.let { personId ->
            filterOutEventsThisUserLeft(onlineStore.getEventsForPerson(personId, LoopbackQueries.buildIdeaIncludeAllQuery()), personId)
        } ?: Observable.error(NoLoggedInUserException())
    }

    //-----------------------------------------
    // EVENTS
    //-----------------------------------------

    private fun <T : RealmEvent> updateLocalCache(observable: Observable<List<T>>): Observable<List<T>> =
            observable.doOnNext { offlineStore.updateLocalCache(it) }

    /**
     * Saves each item to the local cache as it passes. Timing divides nanoseconds by one million
     * with integer division, so 3,700,000 ns logs as 3 ms.
     */
    private fun <T : RealmObject> saveOrUpdateToLocalCache(observable: Observable<T>): Observable<T> =
            observable.doOnNext {
                Timber.d("[PERF] Saving one entity")
                val start = System.nanoTime()
                offlineStore.saveOrUpdateAsyncToLocalCache(listOf(it))
                val end = System.nanoTime()
                val timing = (end - start) / 1000000
                Timber.d("[PERF] Saved one entity to the local cache in $timing ms")
            }

    /**
     * The start time is taken when this method runs, not on subscription, so the logged duration
     * includes any delay before subscribing.
     */
    fun getEventsFromLocalCache(): Observable<List<RealmEvent>> {

        val offlineSystemTime_start = System.nanoTime()

        val offlineObservable = offlineStore.getEvents()
                .doOnNext { Timber.d("[PERF] Loaded ${it.size} offline events") }
                .doOnCompleted {
                    val offlineSystemTime_end = System.nanoTime()
                    val timing = (offlineSystemTime_end - offlineSystemTime_start) / 1000000
                    Timber.d("[PERF] Loaded offline events completed in $timing ms")
                }
        Timber.d("[PERF] Loading events from local cache... ")

        return offlineObservable
    }

    private fun getEventsFromBackend(): Observable<List<RealmEvent>> {

        try {

            // Returns the running request if there is one, or an error observable when nobody is
            // logged in.
            return userSessionManager.personsApiId?.let { personId ->
                if (eventsObservable == null) {

                    // For each emission, the order is: drop events the person left, broadcast the
                    // created-event count, then update the local cache. replay().autoConnect()
                    // starts the request on the first subscriber and replays its results to later
                    // ones. doOnTerminate clears the field when the request completes or fails, so
                    // the next call starts a fresh request.
                    eventsObservable = updateLocalCache(filterOutEventsThisUserLeft(onlineStore.getEventsForPerson(personId, LoopbackQueries.buildEventsIncludeAllQuery())
                            .doOnTerminate { eventsObservable = null }, personId)
                            .doOnNext(this::broadcastEventCount))
                            .replay()
                            .autoConnect()

                }
                eventsObservable
            } ?: Observable.error(NoLoggedInUserException())

        } catch(t: Throwable) {
            // A synchronous failure while building the request clears the shared field, so no
            // later call reuses a half-built request. The failure is then returned as an error
            // observable.
            Timber.e(t, "[DATA_REPOSITORY] Error on getEventsFromBackend")
            this.eventsObservable = null

            return Observable.error<List<RealmEvent>>(t)
        }
    }

    /**
     * Runs inside the event stream, so every failure is caught and logged rather than breaking the
     * events pipeline. With no logged-in person it does nothing.
     */
    private fun broadcastEventCount(events: List<RealmEvent>) {

        try {

            val userId = userSessionManager.personsApiId
                    ?: return

            // A null event list gives a null count, which is not broadcast.
            val numberOfEventsCreatedByTheUser = getNumberOfEventsCreatedBySomeUser(events, userId)
            Timber.d("[DATA_REPOSITORY] Number of events created by the user: ${numberOfEventsCreatedByTheUser}")

            numberOfEventsCreatedByTheUser?.let { numberOfEvents -> numberOfEventsCreatedByTheUserSubject.onNext(numberOfEvents) }
        } catch (t: Throwable) {
            Timber.e(t, "[DATA_REPOSITORY] Error broadcasting the number of events the user has created")
        }

    }

    private fun getNumberOfEventsCreatedBySomeUser(events: List<RealmEvent>?, userId: Int) =
            events?.filter { it.creatorId == userId }?.let { it.count() }

    private fun filterOutEventsThisUserLeft(observable: Observable<List<RealmEvent>>, personId: Int): Observable<List<RealmEvent>> {
        return observable.map {
            // Elvis binds tighter than ==, so this reads as (status, or LEFT when there is no
            // invite) == LEFT. Events where the person has no invite or has left are removed. An
            // invite with any other status keeps the event.
            list -> list.filterNot { event -> event.invites.find { invite -> invite.inviteeId == personId }?.status ?: RSVPStatusType.LEFT.type == RSVPStatusType.LEFT.type }
        }
    }

    /**
     * A null isEvent counts as an event. Dated events are split between past and happening by
     * their section type, so the two lists never share an event.
     */
    override fun getEventsInThePast(): Observable<List<RealmEvent>> =
            loadWithMaybeCachedResults({ getEventsFromLocalCache() }, { getEventsFromBackend() })
                    .map { it.filter { event ->
                        (event.isEvent ?: true) && event.whenItem != null && event.sectionType.isPastSectionType()
                    } }

    /**
     * Same source and rules as the past list, but keeps the events whose section type is not a
     * past one.
     */
    override fun getEventsHappening(): Observable<List<RealmEvent>> =
            loadWithMaybeCachedResults({ getEventsFromLocalCache() }, { getEventsFromBackend() })
                    .map { it.filter { event ->
                        (event.isEvent ?: true) && event.whenItem != null && !event.sectionType.isPastSectionType()
                    } }

    /**
     * Possible items are either ideas (isEvent false) that the current person created, or events
     * with no when item yet. They are sorted by updatedAt, newest first.
     */
    override fun getEventsPossible(): Observable<List<RealmEvent>> =
            loadWithMaybeCachedResults({ getEventsFromLocalCache() }, { getEventsFromBackend() })
                    .map { it.filter { event ->
                        (event.isEvent == false && event.creatorId == userSessionManager.personsApiId)
                                || (event.isEvent != false && event.whenItem == null)
                    }
                    .sortedByDescending { it.updatedAt } }

    /**
     * Every emitted copy, whether from the cache or from the backend, is written back to the local
     * cache.
     */
    override fun getEvent(id: Int): Observable<RealmEvent>  =
            loadWithMaybeCachedResults(id, { getEventFromLocalCache(it) }, { getEventFromBackend(it) })
            .let { saveOrUpdateToLocalCache(it) }

    private fun getEventFromLocalCache(id: Int): Observable<RealmEvent> =
            offlineStore.getEvent(id)
                    .doOnNext { Timber.d("[PERF] Loaded one offline event") }
                    .doOnCompleted { Timber.d("[PERF] Loaded offline event completed") }

    /**
     * The local read is replayed and connected at once, so it starts before anyone subscribes and
     * can be reused. Subscribers get local items until the backend emits its first item, and only
     * backend items after that. If the backend fails, the replayed local data takes its place.
     * Example: the cache emits 5 events and the backend later emits 7, so the subscriber sees 5,
     * then 7.
     */
    private fun <T> loadWithMaybeCachedResults(
            getLocalObservable: () -> Observable<T>,
            getBackendObservable: () -> Observable<T>): Observable<T> {

        val offlineObservable = getLocalObservable().replay()
        offlineObservable.connect()

        val onlineObservable = getBackendObservable().onErrorResumeNext { offlineObservable }
        val offlineObservableOpt = offlineObservable.takeUntil(onlineObservable)

        return Observable.merge(onlineObservable, offlineObservableOpt)
    }

    /**
     * Same merge as the overload above, with the id passed to both loaders.
     */
    private fun <T> loadWithMaybeCachedResults(
            id: Int,
            getLocalObservable: (Int) -> Observable<T>,
            getBackendObservable: (Int) -> Observable<T>): Observable<T> {

        val offlineObservable = getLocalObservable(id).replay()
        offlineObservable.connect()

        val onlineObservable = getBackendObservable(id).onErrorResumeNext { offlineObservable }
        val offlineObservableOpt = offlineObservable.takeUntil(onlineObservable)

        return Observable.merge(onlineObservable, offlineObservableOpt)
    }

    private fun getEventFromBackend(id: Int): Observable<RealmEvent> {
        return onlineStore.getEvent(id, LoopbackQueries.buildEventWithIdIncludeAllQuery())
    }

    /**
     * Announces each created event on the created-event stream once the remote store returns it.
     * Nothing is written locally here.
     */
    override fun createEvent(realmEvent: RealmEvent): Observable<RealmEvent> {
        return onlineStore.createEvent(realmEvent)
                .doOnNext {
                    Timber.d("[DATA_REPOSITORY] Publishing a newly created event: $it")
                    eventCreatedSubject.onNext(it)
                }
    }

    override fun createOrUpdateEvent(realmEvent: RealmEvent): Observable<RealmEvent> {
        return onlineStore.createOrUpdateEvent(realmEvent)
    }

    override fun updateEvent(realmEvent: RealmEvent): Observable<RealmEvent> {
        return Observable.just(realmEvent)
    }

    override fun postWhatItem(realmWhatItem: RealmWhatItem): Observable<RealmWhatItem> {
        // Each post and put of a what, when or where item gets a fresh client id before it is
        // sent.
        realmWhatItem.cid = clientIdGenerator.generateRandomID()

        return onlineStore.postWhatItem(realmWhatItem)
    }

    override fun putWhatItem(realmWhatItem: RealmWhatItem): Observable<RealmWhatItem> {
        realmWhatItem.cid = clientIdGenerator.generateRandomID()

        return onlineStore.putWhatItem(realmWhatItem)
    }

    override fun linkPerson(eventId: Double, personId: Double): Observable<RealmInvite> {
        return onlineStore.linkPerson(eventId, personId)
    }

    override fun linkPersons(eventId: Double, personIds: List<Double>): Observable<List<RealmInvite>> {
        val observables = personIds.map { onlineStore.linkPerson(eventId, it) }
        // Sends one link request per person. zip emits a single list, in personIds order, once
        // each request has emitted, and it fails if any one request fails.
        return Observable.zip(observables, FuncN { args -> args.map { it as RealmInvite } })
    }

    override fun postWhenItem(realmWhenItem: RealmWhenItem): Observable<RealmWhenItem> {
        realmWhenItem.cid = clientIdGenerator.generateRandomID()

        return onlineStore.postWhenItem(realmWhenItem)
    }

    override fun putWhenItem(realmWhenItem: RealmWhenItem): Observable<RealmWhenItem> {
        realmWhenItem.cid = clientIdGenerator.generateRandomID()

        return onlineStore.putWhenItem(realmWhenItem)
    }

    override fun postWhereItem(realmWhereItem: RealmWhereItem): Observable<RealmWhereItem> {
        realmWhereItem.cid = clientIdGenerator.generateRandomID()

        return onlineStore.postWhereItem(realmWhereItem)
    }

    override fun putWhereItem(realmWhereItem: RealmWhereItem): Observable<RealmWhereItem> {
        realmWhereItem.cid = clientIdGenerator.generateRandomID()

        return onlineStore.putWhereItem(realmWhereItem)
    }

    override fun putEventInvite(realmInvite: RealmInvite): Observable<RealmInvite> {
        return onlineStore.putEventInvite(realmInvite)
    }

    override fun getLocalContacts(): Observable<List<RealmPerson>> {
        val offlineSystemTime_start = System.nanoTime()
        return offlineStore.findAllLocalPeople()
                .flatMap { localPeople ->
                    val offlineSystemTime_end = System.nanoTime()
                    val timing = (offlineSystemTime_end - offlineSystemTime_start) / 1000000
                    Timber.d("[REALM] Loaded local contacts in $timing ms")

                    val toReturn = ArrayList<RealmPerson>()
                    for (contact in localPeople) {
                        // Each local contact is tagged by its registered flag as one of the two
                        // local source types.
                        val sourceType = if (contact.registered) PeopleSourceType.LOCAL_CONNECT_USER else PeopleSourceType.LOCAL_NON_CONNECT_USER
                        contact.sourceType = sourceType
                        toReturn.add(contact)
                    }
                    return@flatMap Observable.just<List<RealmPerson>>(toReturn)
                }
    }

    override fun getInvitesForEvent(eventId: String): Observable<List<RealmInvite>> {
        return onlineStore.getInvitesForEvent(eventId)
    }

    override fun searchForPhoto(query: String): Observable<List<PhotoResult>> {
        return onlineStore.searchForPhoto(query)
    }

    override fun deleteInvite(eventId: Int, inviteId: Int): Observable<Boolean> {
        // The local event is removed as soon as this method is called, before the remote call is
        // subscribed to or succeeds.
        offlineStore.deleteEvent(eventId)

        return onlineStore.deleteInvite(eventId, inviteId)
    }

    override fun deleteEvent(eventId: Int): Observable<Boolean> {
        offlineStore.deleteEvent(eventId)

        return onlineStore.deleteEvent(eventId)
                .doOnNext {
                    Timber.d("[DATA_REPOSITORY] Publishing a deleted event notification for eventId: $eventId")
                    // The deleted event id is announced only when the remote delete emits.
                    eventDeletedSubject.onNext(eventId)
                }
    }

    override fun deleteWhereItem(eventId: Int): Observable<Boolean> {
        return onlineStore.deleteWhereItem(eventId)
    }

    override fun deleteWhenItem(eventId: Int): Observable<Boolean> {
        return onlineStore.deleteWhenItem(eventId)
    }

    override fun getGooglePlacesPhotosAndPhotoUrls(placeId: String): Observable<List<PhotoResult>> {
        return onlineStore.getGooglePlacesPhotosAndPhotoUrls(placeId)
    }


    //-----------------------------------------
    // NOTIFICATIONS
    //-----------------------------------------

    override fun getNotifications(): Observable<List<RealmNotification>> =
            userSessionManager.personsApiId?.let { personId ->
            onlineStore.getNotificationsForPerson(personId.toLong())
        } ?: Observable.error(NoLoggedInUserException())

    override fun updateNotification(realmNotification: RealmNotification): Observable<Boolean> =
            userSessionManager.personsApiId?.let { personId ->
            onlineStore.updateNotification(personId.toLong(), realmNotification)
        } ?: Observable.error(NoLoggedInUserException())

    override fun markEventNotificationsAsRead(eventId: Long): Observable<Boolean> {
        return onlineStore.markEventNotificationsAsRead(eventId)
    }

    //-----------------------------------------
    // PERSON
    //-----------------------------------------

    override fun getPerson(personId: Int): Observable<RealmPerson> =
            onlineStore.getUser(personId)

    //-----------------------------------------
    // CALENDAR SYNC
    //-----------------------------------------

    override fun getCalendarsForUser(): Observable<List<Calendar>> {
        return onlineStore.getCalendarsForUser()
    }

    override fun updateActiveCalendarsForUser(calendars: List<Calendar>, isFullSyncEnabled: Boolean?): Observable<CalendarSettings> {
        return onlineStore.updateActiveCalendarsForUser(calendars, isFullSyncEnabled)
    }

    override fun disableCalendarIntegrationForUser(): Observable<Boolean> {
        return onlineStore.disableCalendarIntegrationForUser()
    }

    override fun getCalendarIntegrationInfoForUser(): Observable<CalendarUser> {
        return onlineStore.getCalendarIntegrationInfoForUser()
    }

    override fun findPersonById(id: String, filterString: String?): Observable<Person> {
        return onlineStore.findPersonById(id, filterString)
    }

    override fun putBlockedUser(blockee: RealmBlockee): Observable<RealmBlockee> {
        return blockedUsersManager.putBlockedUser(blockee)
    }

    override fun deleteBlockedUser(blockeeId: Long): Observable<Boolean> {
        // Suppressed warnings for this user are cleared only after the unblock emits, so warnings
        // about them show again.
        return blockedUsersManager.deleteBlockedUser(blockeeId)
                .doOnNext { offlineStore.resetSuppressedBlockedUserWarnings(blockeeId) }
    }

    override val blockedUsers: Set<RealmBlockee>? get() {
        return blockedUsersManager.getBlockedUsers()
    }

    override fun suppressBlockedUserWarning(planId: Int, userId: Long) {
        offlineStore.suppressBlockedUserWarning(planId, userId)
    }

    /**
     * A null or empty result means the warning is not suppressed.
     */
    override fun isBlockedUserWarningSuppressed(planId: Int, userId: Long): Boolean {
        return offlineStore.loadAllUserBlockedSuppressedWarnings(planId, userId)?.let {
            !it.isEmpty()
        } ?: false
    }

    override fun updateUser(accessToken: String, userId: Int, user: User): Observable<UserResponse> =
            onlineStore.registerUser(accessToken, userId, user)

    override fun subscribeToWaitlist(emailAddress: String): Observable<SubscribeResponse> =
            onlineStore.subscribeToWaitlist(emailAddress)

    override fun timelineToastWasShown(userId: Long): Boolean =
            offlineStore.timelineToastCountLessThanLimit(userId)

    override fun getPerson(
            personId: String,
            filterString: String?): Observable<RealmPerson> =
            onlineStore.findPersonByIdAndMapResultToRealmPerson(personId, filterString)

    /**
     * Stored under the fixed key above, which getTimePickerAnimationCount reads back.
     */
    override fun saveTimePickerAnimationCount(context: Context, count: Int) {
        offlineStore.saveOrUpdateInt(context, KEY_ANIM_COUNT, count)
    }

    override fun getTimePickerAnimationCount(context: Context): Int =
            offlineStore.getInt(context, KEY_ANIM_COUNT)

    private fun getStreamItemsFromLocalCache(): Observable<List<StreamDocument>> =
            Observable.empty()

    private fun getStreamItemsFromBackend(id: Long,
                                          lat: Double?,
                                          lng: Double?,
                                          category: String?,
                                          size: Int?,
                                          from: Int?): Observable<List<StreamDocument>> =
            plansCache.getStream(id, lat, lng, category, size, from).map { it.data.toList() }

    override fun getStream(id: Long,
                           lat: Double?,
                           lng: Double?,
                           category: String?,
                           size: Int?,
                           from: Int?): Observable<List<StreamDocument>> {

        // Only failures thrown while building the observable are caught here and turned into an
        // error observable. Failures after subscription reach the subscriber directly.
        try {
            return getStreamItemsFromBackend(id, lat, lng, category, size, from)
        } catch(t: Throwable) {
            Timber.e(t, "[DATA_REPOSITORY] Error getting the stream")
            return Observable.error<List<StreamDocument>>(t)
        }
    }

    override fun getStreamItemById(id: String): Observable<StreamDocument> =
            onlineStore.getStreamItemById(id)

    override fun getStreamEventAsRealmEvent(streamEventId: String): RealmEvent? {

        try {
            // Any failure is logged and reported as null.
            return plansCache.getStreamEventAsRealmEvent(streamEventId)
        } catch (t: Throwable) {
            Timber.e(t, "[DATA_REPOSITORY] Error on getStreamEventAsRealmEvent")
            return null
        }
    }

    override fun getSplashScreenTrackingStatus(count: Long): Boolean =
            offlineStore.hasSplashScreenBeenTracked(count)

    override fun postInviteAndMaybeSendPitchMessage(eventId: String,
                                                    message: String?,
                                                    people: List<RealmPerson>): Observable<List<RealmInvite>> {
        return onlineStore.postInviteAndMaybeSendPitchMessage(eventId, message, people)
    }

    override fun saveOrUpdateBoolean(context: Context,
                          key: String,
                          value: Boolean) {
        offlineStore.saveOrUpdateBoolean(context, key, value)
    }

    override fun getBoolean(context: Context, key: String, defaultValue: Boolean): Boolean =
            offlineStore.getBoolean(context, key, defaultValue)

    override fun searchContacts(query: String?,
                                friends: Boolean?,
                                contacts: Boolean?,
                                others: Boolean?): Observable<ContactsSearchResults> {

        // Unlike other person-dependent calls, a missing login throws here at once instead of
        // returning an error observable.
        val userId = userSessionManager.personsApiId
                ?: throw NoLoggedInUserException()

        // Removes the current person from the others results, writing the filtered list back onto
        // the same result object.
        return onlineStore.searchContacts(query, friends, contacts, others).map {
            val otherPeopleFiltered = it.others.filter { otherPerson ->
                otherPerson.id != userId
            }

            it.others = otherPeopleFiltered

            it
        }
    }

    @Throws(IOException::class)
    override fun searchContactsBlocking(query: String?,
                                        friends: Boolean?,
                                        contacts: Boolean?,
                                        others: Boolean?): ContactsSearchResults? {
        // Returns the remote results as they are, without removing the current person.
        return onlineStore.searchContactsBlocking(query, friends, contacts, others)
    }
}
