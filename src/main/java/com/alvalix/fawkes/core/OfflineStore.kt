/*
 * Keeps the app's offline data in two Realm stores and in the general SharedPreferences file,
 * behind one injected object. The data covers messages, events, people, blocked-user warnings,
 * coach-mark flags and counters. Most reads and writes go to realmManager; event and stream reads,
 * the event cache sync and event deletion use cachedRealmManager, the manager injected under
 * "realmCache". Asynchronous reads return RxJava 1 Observables, while many synchronous helpers
 * catch every Throwable, log it through Timber and return a fallback value. Coach-mark state,
 * counters and the never-show flag are read with firstOrNull, so each of those classes is treated
 * as holding a single row.
 */
package com.alvalix.fawkes.core

import android.content.Context
import com.alvalix.fawkes.api.stream.models.StreamDocument
import com.alvalix.fawkes.exceptions.NoLoggedInUserException
import com.alvalix.fawkes.models.LocationCoachMarkStatus
import com.alvalix.fawkes.models.PeopleCoachMarkStatus
import com.alvalix.fawkes.models.PhotoCoachMarkStatus
import com.alvalix.fawkes.models.RealmCoachMarkState
import com.alvalix.fawkes.models.RealmEvent
import com.alvalix.fawkes.models.RealmMessage
import com.alvalix.fawkes.models.RealmPerson
import com.alvalix.fawkes.models.RealmPlansSavedCount
import com.alvalix.fawkes.models.RealmShouldNeverShowCoachmarksAgain
import com.alvalix.fawkes.models.RealmUserBlockedSupressedWarning
import com.alvalix.fawkes.models.SaveAnytimeCoachMarkStatus
import com.alvalix.fawkes.models.SaveSplashScreenSeenStatus
import com.alvalix.fawkes.models.SaveWhatElseCoachMarkStatus
import com.alvalix.fawkes.models.TimeCoachMarkStatus
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmQuery
import io.swagger.client.model.TimelineToastWasShown
import rx.Observable
import rx.lang.kotlin.toObservable
import timber.log.Timber
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

@Singleton
class OfflineStore @Inject constructor(
        private val realmManager: RealmManager,
        @param:Named("realmCache") private val cachedRealmManager: RealmManager,
        private val userSessionManager: UserSessionManager
) {

    /**
     * toObservable from rx.lang.kotlin emits each RealmMessage of the results one by one, and rows
     * whose isLoaded is false are dropped. buffer then groups the rest into lists of at most 20,
     * closing a list every 250 ms. For example, 45 messages arriving together come out as lists of
     * 20, 20 and 5.
     */
    fun loadAllMessages(groupId: Int): Observable<List<RealmMessage>> {

        return realmManager.where(RealmMessage::class.java)
                .equalTo(RealmMessage.FIELD_GROUP_ID, groupId)
                .findAllAsync()
                .toObservable()
                .filter { it.isLoaded }
                .buffer(250, TimeUnit.MILLISECONDS, 20)
    }

    /**
     * Wraps the single object in a list so both overloads share one write path in realmManager.
     */
    fun save(realmObject: RealmObject) {
        save(listOf(realmObject))
    }

    fun save(realmObjects: List<RealmObject>) {
        realmManager.save(realmObjects)
    }

    /**
     * Same single-to-list wrapping as save, but uses the manager's update-capable write.
     */
    fun saveOrUpdate(realmObject: RealmObject) {
        saveOrUpdate(listOf(realmObject))
    }

    fun saveOrUpdate(realmObjects: List<RealmObject>) {
        realmManager.saveOrUpdate(realmObjects)
    }

    /**
     * The local val shadows the property, so every later use of realmManager in this method refers
     * to whichever store useRealmCache selected.
     */
    fun saveOrUpdateAsync(realmObjects: List<RealmObject>, useRealmCache: Boolean = false): Observable<Boolean> {
        val realmManager = if (useRealmCache) cachedRealmManager else realmManager
        return realmManager.saveOrUpdateAsync(realmObjects)
    }

    /**
     * Runs only on the primary store; cached events go through saveOrUpdateAsync with
     * useRealmCache or through the cachedRealmManager calls below.
     */
    fun executeTransactionAsync(transaction: (Realm) -> Unit) = realmManager.executeTransactionAsync(transaction)

    /**
     * The optional lambda receives the query and returns a narrowed one, as findAllLocalPeople
     * does with notEqualTo.
     */
    fun <T : RealmObject> findAllByClassAsync(clazz: Class<T>,
                                              realmQuery: (RealmQuery<T>.() -> RealmQuery<T>)?): Observable<List<T>> {
        return realmManager.findAllByClassAsyncDetached(clazz, realmQuery)
    }

    fun getEvents(): Observable<List<RealmEvent>> {
        return cachedRealmManager.findAllByClassAsyncDetached(RealmEvent::class.java)
    }

    fun getStreamItems() : Observable<List<StreamDocument>> {
        return cachedRealmManager.findAllByClassAsyncDetached(StreamDocument::class.java)
    }

    /**
     * flatMap turns the result list into its first element, or completes without emitting when no
     * cached event has that id.
     */
    fun getEvent(id: Int): Observable<RealmEvent> {

        return cachedRealmManager.findAllByClassAsyncDetached(RealmEvent::class.java) {
            equalTo("id", id)
        }.flatMap { it.firstOrNull()?.let { Observable.just(it) } ?: Observable.empty<RealmEvent>()}
    }

    /**
     * Starts two independent subscriptions: an async save of the incoming events into the cache,
     * and a scan that removes cached events missing from the incoming list. The deletion compares
     * against the events argument, not the saved rows, so it picks the same ids whichever job
     * finishes first. The surrounding try only catches errors thrown while setting these up;
     * errors emitted later reach the onError handler or subscribeWithNamedParams.
     */
    fun updateLocalCache(events: List<RealmEvent>) {
        try {
            val start = System.nanoTime()
            saveOrUpdateAsync(events, useRealmCache = true).doOnCompleted {
                val end = System.nanoTime()
                // Durations are nanosecond differences divided by 1,000,000 to give whole
                // milliseconds, so 3,400,000 ns logs as 3 ms.
                val totalSyncTime = ((end - start) / 1000000)
                Timber.d("[OFFLINE_STORE] Saved ${events.size} events in ${totalSyncTime} ms")
            }.subscribeWithNamedParams()
            // An event is stale when its id is absent from the incoming ids, and incoming events
            // with a null id are left out of that set. For example, incoming ids 1 and 2 against
            // stored ids 1, 2 and 3 delete only event 3.
            cachedRealmManager.findAllByClassAsync(RealmEvent::class.java, null).subscribeWithNamedParams(onError = {Timber.d("[OFFLINE_STORE] Error deleting stale events")},onNext = {  storedEvents ->
                Timber.d("[OFFLINE_STORE] Deleting stale events. There are ${storedEvents.size} events stored locally.")
                val eventIds = events.map { it.id }.filterNotNull()
                val eventsToDelete = storedEvents.filter { !eventIds.contains(it.id) }
                eventsToDelete.forEach {
                    Timber.d("[OFFLINE_STORE] Deleting this stale event: ${it}")
                    cachedRealmManager.delete(it)
                }
                val end = System.nanoTime()
                val totalSyncTime = ((end - start) / 1000000)
                Timber.d("[OFFLINE_STORE] Finished deleting stale events in ${totalSyncTime} ms")
            })
            Timber.d("[OFFLINE_STORE] Updating the local cache with ${events.size} events.")
        } catch (t : Throwable) {
            Timber.e(t, "[OFFLINE_STORE] Error on syncLocalCache")
        }
    }

    /**
     * Always targets the cache store and discards the returned Observable; only exceptions thrown
     * synchronously are caught and logged.
     */
    fun saveOrUpdateAsyncToLocalCache(events: List<RealmObject>) : Unit {
        try {
            saveOrUpdateAsync(events, true)
        } catch (t: Throwable) {
            Timber.e(t, "[OFFLINE_STORE] Error on saveOrUpdateAsync")
        }
    }

    /**
     * With no logged-in user, this returns an Observable that fails with NoLoggedInUserException
     * rather than throwing.
     */
    fun findAllLocalPeople(): Observable<List<RealmPerson>> {
        val personsApiId = userSessionManager.personsApiId

        return if (personsApiId != null) {
            // Everyone except the current user who has a name or a surname
            findAllByClassAsync(RealmPerson::class.java) { notEqualTo(RealmPerson.FIELD_ID, personsApiId.toInt()) }
                    .map { it.filter { !it.name.isNullOrEmpty() || !it.surname.isNullOrEmpty() } }
        } else {
            // Callers receive this through onError, not as a thrown exception.
            Observable.error(NoLoggedInUserException())
        }
    }

    /**
     * Persist the message. If a system message has no cid, its id is used as the cid.
     * This will mark the message as synced.
     */
    @Synchronized
    fun saveMessage(message: RealmMessage) {
        //We don't have cid in some SYSTEM messages so we need to check the cid and if null put the id into
        // the cid
        var cid = message.cid
        // Only system messages get the id fallback; a non-system message with a null cid is saved
        // with a null cid.
        if (cid == null && message.isSystem == true) {
            message.cid = message.id
        }

        //Mark message as synced
        message.isSynced = (true)

        Timber.d("[SYNC] About to save/update this message: " + message)

        saveOrUpdate(message)
    }

    /**
     * Acts as both check and increment: it counts every TimelineToastWasShown row regardless of
     * userId and, while below TOAST_MAX_COUNT, records one more row and returns true. Once the row
     * count reaches the limit, it returns false on every later call.
     */
    fun timelineToastCountLessThanLimit(userId: Long): Boolean {
        val everySeenCount = realmManager.findAllByClass(TimelineToastWasShown::class.java)
        if (everySeenCount.size < Constants.TOAST_MAX_COUNT) {
            realmManager.save(TimelineToastWasShown(userId))
            return true
        }
        return false
    }

    /**
     * Mirrors the toast counter with inverted meaning: while the row count is below
     * MAX_SPLASH_SCREEN_SEEN_COUNT it records a row and returns false, and it returns true once
     * the limit is reached.
     */
    fun hasSplashScreenBeenTracked(count: Long): Boolean {
        val everySeenCount = realmManager.findAllByClass(SaveSplashScreenSeenStatus::class.java)
        if (everySeenCount.size < Constants.MAX_SPLASH_SCREEN_SEEN_COUNT) {
            realmManager.save(SaveSplashScreenSeenStatus(count))
            return false
        }
        return true
    }

    fun suppressBlockedUserWarning(planId: Int, userId: Long) {

        try {
            Timber.d("[OFFLINE_STORE] Suppressing user warning for planId: $planId and userId: $userId")
            val userBlockedLocalSuppressedWarning = RealmUserBlockedSupressedWarning(userId, planId)

            // The loaded rows are already filtered by plan and user, so contains relies on the
            // warning class's equals to avoid duplicates. If the lookup failed and returned null,
            // the warning is saved anyway.
            val currentDataset = loadAllUserBlockedSuppressedWarnings(planId, userId)

            if (currentDataset == null || !currentDataset.contains(userBlockedLocalSuppressedWarning)) {
                realmManager.save(userBlockedLocalSuppressedWarning)
            }
        } catch (t : Throwable) {
            Timber.e(t, "[OFFLINE_STORE] Error on suppressBlockedUserWarning ")
        }


    }

    /**
     * Deletes that user's suppressed warnings across all plans. The delete runs inside
     * executeTransaction because Realm rejects writes outside a transaction.
     */
    fun resetSuppressedBlockedUserWarnings(userId: Long) {

        try {
            Timber.d("[OFFLINE_STORE] Resetting user blocked warnings for userId: $userId")
            realmManager.executeWithLocalRealm {
                val results = it.where(RealmUserBlockedSupressedWarning::class.java).equalTo(RealmUserBlockedSupressedWarning.FIELD_USER_ID, userId).findAll()
                it.executeTransaction {
                    results.deleteAllFromRealm()
                }
            }
        } catch (t: Throwable) {
            Timber.e(t, "[OFFLINE_STORE] Error on resetSuppressedBlockedUserWarnings ")
        }
    }

    /**
     * Returns null on a read error but a possibly empty list on success, letting
     * suppressBlockedUserWarning tell the two cases apart.
     */
    fun loadAllUserBlockedSuppressedWarnings(planId: Int, userId: Long) : List<RealmUserBlockedSupressedWarning>? {

        return try {
            realmManager.findAllByClassDetached(RealmUserBlockedSupressedWarning::class.java) {
                equalTo(RealmUserBlockedSupressedWarning.FIELD_PLAN_ID, planId)
                        .equalTo(RealmUserBlockedSupressedWarning.FIELD_USER_ID, userId)
            }
        } catch (t: Throwable) {
            Timber.e(t, "[OFFLINE_STORE] Error in loadAllUserBlockedSuppressedWarnings")
            null
        }
    }

    /**
     * Returns null when no status row exists for that coach mark, the stored flag when one does,
     * and true on any read error.
     */
    fun getHasShownCoachMark(coachMarkType: CoachmarkManager.CoachMarkType): Boolean? {

        return try {
            when (coachMarkType) {
                CoachmarkManager.CoachMarkType.ADD_PHOTO -> realmManager.findAllByClass(PhotoCoachMarkStatus::class.java).firstOrNull()?.hasBeenShown
                CoachmarkManager.CoachMarkType.ADD_TIME -> realmManager.findAllByClass(TimeCoachMarkStatus::class.java).firstOrNull()?.hasBeenShown
                CoachmarkManager.CoachMarkType.ADD_LOCATION -> realmManager.findAllByClass(LocationCoachMarkStatus::class.java).firstOrNull()?.hasBeenShown
                CoachmarkManager.CoachMarkType.SAVE_ANYTIME -> realmManager.findAllByClass(SaveAnytimeCoachMarkStatus::class.java).firstOrNull()?.hasBeenShown
                CoachmarkManager.CoachMarkType.SAVE_WHAT_ELSE -> realmManager.findAllByClass(SaveWhatElseCoachMarkStatus::class.java).firstOrNull()?.hasBeenShown
                CoachmarkManager.CoachMarkType.INVITE_PEOPLE -> realmManager.findAllByClass(PeopleCoachMarkStatus::class.java).firstOrNull()?.hasBeenShown
            }
        } catch (t: Throwable) {
            Timber.e(t, "[OFFLINE_STORE] Error on getHasShownCoachMark ")
            // If the coach marks can't be read from Realm, treat them as already shown
            true
        }
    }

    /**
     * Failures are only logged, so after a failed write getHasShownCoachMark keeps returning the
     * previous value.
     */
    fun setHasShownCoachMark(coachMarkType: CoachmarkManager.CoachMarkType, hasShown: Boolean) {

        try {
            when (coachMarkType) {
                CoachmarkManager.CoachMarkType.ADD_PHOTO -> saveOrUpdate(PhotoCoachMarkStatus(hasBeenShown = hasShown))
                CoachmarkManager.CoachMarkType.ADD_TIME -> saveOrUpdate(TimeCoachMarkStatus(hasBeenShown = hasShown))
                CoachmarkManager.CoachMarkType.ADD_LOCATION -> saveOrUpdate(LocationCoachMarkStatus(hasBeenShown = hasShown))
                CoachmarkManager.CoachMarkType.SAVE_ANYTIME -> saveOrUpdate(SaveAnytimeCoachMarkStatus(hasBeenShown = hasShown))
                CoachmarkManager.CoachMarkType.SAVE_WHAT_ELSE -> saveOrUpdate(SaveWhatElseCoachMarkStatus(hasBeenShown = hasShown))
                CoachmarkManager.CoachMarkType.INVITE_PEOPLE -> saveOrUpdate(PeopleCoachMarkStatus(hasBeenShown = hasShown))
            }
        } catch (t: Throwable) {
            Timber.e(t, "[OFFLINE_STORE] Error on setHasShownCoachMark")
        }

    }

    fun getPlansSavedCount(): RealmPlansSavedCount {

        // The count-zero default is not persisted here; it reaches Realm only when
        // incrementPlansSavedCount saves it.
        return realmManager.findAllByClassDetached(RealmPlansSavedCount::class.java).firstOrNull() ?: RealmPlansSavedCount(count = 0)
    }

    /**
     * Read, add one, write back: with no stored row the count starts at 0 and is saved as 1.
     */
    fun incrementPlansSavedCount() {
        try {
            val currentCountObject = getPlansSavedCount()

            var currentCount = currentCountObject.count?.toInt() ?: 0

            currentCount += 1

            currentCountObject.count = currentCount

            realmManager.saveOrUpdate(currentCountObject)

        } catch (t: Throwable) {
            Timber.e(t, "[OFFLINE_STORE] Error on incrementPlansSavedCount")
        }
    }

    /**
     * Unlike its getter, this has no try, so a failed write propagates to the caller.
     */
    fun setShouldNeverShowCoachMarksAgain(value: Boolean) {
        val shouldNeverShowCoachMarksAgain = RealmShouldNeverShowCoachmarksAgain(value = value)
        Timber.d("[OFFLINE_STORE] setShouldNeverShowCoachMarksAgain: $value")
        realmManager.saveOrUpdate(shouldNeverShowCoachMarksAgain)
    }

    fun getShouldNeverShowCoachMarksAgain(): Boolean {

        return try {
            // A missing row or null value means false; the catch below returns true instead.
            realmManager.findAllByClassDetached(RealmShouldNeverShowCoachmarksAgain::class.java).firstOrNull()?.value ?: false
        } catch (t: Throwable) {
            Timber.e(t, "[OFFLINE_STORE] Error on getShouldNeverShowCoachMarksAgain")
            // If the setting can't be read from Realm, never show the coach marks
            true
        }
    }

    fun saveCoachMarkState(coachMarkState: CoachmarkManager.CoachMarkState) {
        try {
            // Stores the state's rank rather than the enum itself; loadCoachMarkState maps it back
            // with fromRank.
            val realmCoachMarkState = RealmCoachMarkState(state = coachMarkState.rank)
            saveOrUpdate(realmCoachMarkState)
        } catch (t : Throwable) {
            Timber.e(t, "[OFFLINE_STORE] Error on saveCoachMarkState")
        }
    }

    /**
     * Uses three fallbacks: no row or a null state gives INITIAL_STATE, a read error gives
     * FINAL_STATE, and otherwise the stored rank is mapped back to a state.
     */
    fun loadCoachMarkState(): CoachmarkManager.CoachMarkState {
        return try {
            val currentState = realmManager.findAllByClassDetached(RealmCoachMarkState::class.java).firstOrNull()
            if (currentState != null) {
                Timber.d("[OFFLINE_STORE] Current coach mark state is: $currentState")
                val rank = currentState.state?.toInt()
                if (rank != null) {
                    val mappedState = CoachmarkManager.CoachMarkState.fromRank(rank)
                    Timber.d("[OFFLINE_STORE] Current coach mark state after mapping is: $mappedState")
                    mappedState
                } else {
                    CoachmarkManager.CoachMarkState.INITIAL_STATE
                }
            } else {
                CoachmarkManager.CoachMarkState.INITIAL_STATE
            }
        } catch (t : Throwable) {
            Timber.e(t, "[OFFLINE_STORE] Error loading the coach mark state")
            CoachmarkManager.CoachMarkState.FINAL_STATE
        }
    }

    /**
     * An empty key is rejected by throwing inside the try, so it ends up logged rather than
     * reaching the caller. commit writes synchronously and returns false on failure, which is
     * logged separately.
     */
    fun saveOrUpdateInt(context: Context, key: String, value: Int): Unit {
        try {
            if (key.isNullOrEmpty()) {
                throw IllegalArgumentException("countKey can't be null or empty")
            }
            val sharedPreferences = context.getSharedPreferences(Constants.SHARED_PREFS_GENERAL, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putInt(key, value)
            val ok = editor.commit()
            if (!ok) {
                Timber.e("[OFFLINE_STORE] Error saving an update count: Key: $key Value: $value")
            }
        } catch (t: Throwable) {
            Timber.e(t, "[OFFLINE_STORE] Error saving some count")
        }
    }

    /**
     * Returns 0 for a missing key, an empty key and a read error alike, so callers cannot tell
     * these cases apart.
     */
    fun getInt(context: Context, key: String): Int {
        return try {
            if (key.isNullOrEmpty()) {
                throw IllegalArgumentException("countKey can't be null or empty")
            }
            val sharedPreferences = context.getSharedPreferences(Constants.SHARED_PREFS_GENERAL, Context.MODE_PRIVATE)
            sharedPreferences.getInt(key, 0)
        } catch (t: Throwable) {
            Timber.e(t, "[OFFLINE_STORE] Error saving some count")
            0
        }
    }

    fun saveOrUpdateBoolean(context: Context, key: String, value: Boolean): Unit {
        try {
            if (key.isNullOrEmpty()) {
                throw IllegalArgumentException("countKey can't be null or empty")
            }
            val sharedPreferences = context.getSharedPreferences(Constants.SHARED_PREFS_GENERAL, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putBoolean(key, value)
            val ok = editor.commit()
            if (!ok) {
                Timber.e("[OFFLINE_STORE] Error saving an update count: Key: $key Value: $value")
            }
        } catch (t: Throwable) {
            Timber.e(t, "[OFFLINE_STORE] Error saving some count")
        }
    }

    /**
     * A missing key yields defaultValue, but an empty key or read error yields false whatever
     * defaultValue was passed.
     */
    fun getBoolean(context: Context, key: String, defaultValue: Boolean): Boolean {
        return try {
            if (key.isNullOrEmpty()) {
                throw IllegalArgumentException("countKey can't be null or empty")
            }
            val sharedPreferences = context.getSharedPreferences(Constants.SHARED_PREFS_GENERAL, Context.MODE_PRIVATE)
            sharedPreferences.getBoolean(key, defaultValue)
        } catch (t: Throwable) {
            Timber.e(t, "[OFFLINE_STORE] Error saving some count")
            false
        }
    }

    /**
     * Looks the event up by RealmEvent.ID in the cache store only; a missing event is logged as a
     * warning and nothing is deleted.
     */
    fun deleteEvent(eventId: Int) {
        try {
            Timber.d("[OFFLINE_STORE] Trying to delete event with id: $eventId")
            val event = cachedRealmManager.findById(RealmEvent::class.java, RealmEvent.ID, eventId)
            if (event != null) {
                cachedRealmManager.delete(event)
            } else {
                Timber.w("[OFFLINE_STORE] Tried to delete a non-existent event with id: $eventId")
            }
        } catch (t: Throwable) {
            Timber.e(t, "[OFFLINE_STORE] Error deleting event with id: $eventId")
        }
    }

}
