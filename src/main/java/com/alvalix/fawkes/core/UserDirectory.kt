/*
 * Keeps an in-memory index of RealmPerson records built from the offline store's local people,
 * keyed by non-negative id and by each non-empty normalized phone number. init() first drops a
 * half-set pair of maps, then starts a load only when both maps are null and no load is flagged. A
 * load fills new maps and swaps them in when onNext receives the list. Every failure path nulls
 * both maps and clears isInitializing. The lookups read the maps directly and yield null while
 * nothing is loaded. getUserByIdAsync fetches missing or nameless entries from the data repository
 * and copies their name, picture and surname into the index.
 */
package com.alvalix.fawkes.core

import com.alvalix.fawkes.models.RealmPerson
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import rx.Observable
import timber.log.Timber

class UserDirectory(private val offlineStore: OfflineStore,
                    private val dataRepository: DataRepository) {
    /**
     * Keyed by normalized phone number. A number shared by several people maps to the last of them
     * in the loaded list.
     */
    private var userNumberMap: MutableMap<String, RealmPerson>? = null
    /**
     * Keyed by id. Null means not loaded yet or reset after an error.
     */
    private var userIdMap: MutableMap<Long, RealmPerson>? = null
    /**
     * Set when a load starts, and init() skips loading while it is true. Error paths reset it to
     * false.
     */
    private var isInitializing: Boolean = false

    @Synchronized
    fun init() {
        try {
            // If only one map is set, drop it so the check below sees both null and reloads.
            if (userNumberMap == null && userIdMap != null) {
                Timber.w("[DIRECTORY] Inconsistent state found... resetting data.")
                userIdMap = null
            }
            if (userIdMap == null && userNumberMap != null) {
                Timber.w("[DIRECTORY] Inconsistent state found... resetting data.")
                userNumberMap = null
            }
            if (userNumberMap == null && userIdMap == null && !isInitializing) {
                forceRefresh()
            }
        } catch (e: Throwable) {
            Timber.e(e, "[DIRECTORY] Error initializing the data for the user directory")
            userNumberMap = null
            userIdMap = null
            isInitializing = false
        }
    }

    /**
     * Reloads unconditionally, bypassing init()'s null and isInitializing checks and its
     * synchronization.
     */
    fun forceRefresh() {
        loadUserData()
    }

    private fun loadUserData() {
        try {
            isInitializing = true
            val start = System.nanoTime()
            Timber.d("[DIRECTORY] Loading user data into the directory")
            val observable: Observable<List<RealmPerson>> = offlineStore.findAllLocalPeople()

            // onError and both catch blocks null the maps and clear the flag, so a later init()
            // retries.
            observable.subscribeWithNamedParams(onError = { error ->
                Timber.e(error, "[DIRECTORY] Error loading the user data for the directory")
                userNumberMap = null
                userIdMap = null
                isInitializing = false
            }, onNext = { people ->
                try {
                    printTimingInfo(start)
                    // Filled as locals and assigned at the end, so readers keep the previous maps
                    // until the new ones are complete.
                    val userNumberMap = mutableMapOf<String, RealmPerson>()
                    val userIdMap = mutableMapOf<Long, RealmPerson>()
                    Timber.d("[DIRECTORY] People directory data loaded")
                    for (user in people) {
                        // A null or negative id keeps the person out of the id map, though the
                        // person may still be indexed by number.
                        val id: Long? = user.id?.toLong()
                        // Null or empty normalized numbers are skipped. For example, "+15550100",
                        // null and "" yield one key.
                        val phoneNumbers = user.phoneNumbers.map { number -> number.normalizedPhoneNumber }.filterNotNull()
                        if (id != null && id >= 0) {
                            userIdMap[id] = user
                        }
                        if (phoneNumbers.isNotEmpty()) {
                            for (number in phoneNumbers.filter { number -> number.isNotEmpty() }) {
                                userNumberMap[number] = user
                            }
                        }
                    }
                    this.userIdMap = userIdMap
                    this.userNumberMap = userNumberMap
                    Timber.d("[DIRECTORY] The directory contains ${this.userIdMap?.keys?.size} id and ${this.userNumberMap?.keys?.size} number entries")
                } catch (e: Throwable) {
                    Timber.e(e, "[DIRECTORY] Error loading the user data for the directory")
                    userNumberMap = null
                    userIdMap = null
                    isInitializing = false
                }
            })
            Timber.d("[DIRECTORY] Returned from init...")

        } catch (e: Throwable) {
            Timber.e(e, "[DIRECTORY] Error loading user data for the directory")
            userIdMap = null
            userNumberMap = null
            isInitializing = false
        }
    }

    private fun printTimingInfo(start: Long) {
        val end = System.nanoTime()
        // Integer division turns nanoseconds into milliseconds, so 2,500,000 ns gives 2 ms.
        val totalTime = (end - start) / 1000000
        Timber.d("[DIRECTORY] Loading the user data took $totalTime ms")
    }

    fun getUserById(id: Long): RealmPerson? {
        return try {
            // The catch turns a negative id into null, the same result as an unknown id or an
            // unloaded map.
            if (id < 0) {
                throw IllegalStateException("id can't be negative")
            }
            userIdMap?.get(id)
        } catch (e: Throwable) {
            Timber.e(e, "[DIRECTORY] Error getting an user by id")
            null
        }
    }

    fun getUserByIdAsync(id: Long): Observable<RealmPerson> {
        try {
            var user = userIdMap?.get(id)
            if (userIdMap == null) {
                Timber.w("[DIRECTORY] The directory has not been initialized")
            }

            // A cached entry is used only if its name is non-empty. Otherwise the person is
            // fetched again.
            return if (user != null && !user.name.isNullOrEmpty()) {
                // return the cached user if it has a name
                Timber.d("[DIRECTORY] Cache hit. Cache size: ${userIdMap?.size}. Returning this user: $user")
                Observable.just(user)
                // if the user is empty or there is no name, pull it from the backend and store it in cache
            } else {
                Timber.d("[DIRECTORY] Cache miss. Loading user info from the backend")

                // Each fetched person updates the cached entry, creating a bare one if absent.
                // Nothing is stored while userIdMap is null, and id.toInt() keeps only the low 32
                // bits of ids above Int.MAX_VALUE.
                loadUserData(id).doOnNext { user ->
                    val internalUser = userIdMap?.getOrPut(id) { RealmPerson(id = id.toInt()) }
                    internalUser?.name = user?.name
                    internalUser?.pictureUrl = user?.pictureUrl
                    internalUser?.surname = user?.surname
                }
            }
        } catch (e: Throwable) {
            Timber.e(e, "[DIRECTORY] Error getting an user by id asynchronously")
            return Observable.error(e)
        }
    }

    private fun loadUserData(id: Long): Observable<RealmPerson> {
        return try {
            // A negative id becomes an error Observable rather than a throw, so subscribers
            // receive it in onError.
            if (id < 0) {
                throw IllegalArgumentException("the user id can't be negative")
            }

            Timber.d("[DIRECTORY] Pulling an user from the backend. Id: $id")
            dataRepository.getPerson(id.toString(), null)
        } catch (e: Throwable) {
            Timber.e(e, "[DIRECTORY] Error fetching the user data from the backend")
            Observable.error(e)
        }
    }

    fun getUserByNormalizedPhoneNumber(normalizedPhoneNumber: String): RealmPerson? {
        return try {
            // The catch turns an empty number into null.
            if (normalizedPhoneNumber.isNullOrEmpty()) {
                throw IllegalStateException("normalizedPhoneNumber can't be empty")
            }
            userNumberMap?.get(normalizedPhoneNumber)
        } catch (e: Throwable) {
            Timber.e(e, "[DIRECTORY] Error getting an user by normalized phone number")
            null
        }
    }

    fun hasProfilePicture(id: Long): Boolean? {
        // Null when the id is unknown or negative, or when the directory is not loaded.
        return getUserById(id)?.hasProfilePicture
    }

    fun setHasProfilePicture(id: Long, hasProfilePicture: Boolean) {
        // Does nothing until the directory is loaded. After that, an unknown id gets a bare entry
        // so the flag is kept.
        userIdMap?.let { map -> map.getOrPut(id) { RealmPerson(id = id.toInt()) }.hasProfilePicture = hasProfilePicture }
    }
}
