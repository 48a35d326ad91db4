/*
 * Keeps an in-memory set of blocked users that mirrors the online store. refresh() replaces the
 * whole set with what the store emits, and it is gated both by a ten-second window after the last
 * successful refresh and by an in-progress flag. putBlockedUser and deleteBlockedUser return the
 * store's observable with a side effect attached, so the local set changes only once a caller
 * subscribes and an item is emitted. getBlockedUsers() triggers refresh() and then returns the
 * backing set directly, so whether new data is in it depends on when the store's observable emits.
 */
package com.alvalix.fawkes.core

import com.alvalix.fawkes.models.RealmBlockee
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import rx.Observable
import timber.log.Timber

class BlockedUsersManager(private val onlineStore: OnlineStore) {

    private var isRefreshing = false
    /**
     * Stays null until the first successful refresh, so the first call is never skipped by the
     * debounce check.
     */
    private var lastRefresh: Long? = null
    private val blockedUsers : MutableSet<RealmBlockee> = mutableSetOf()
    /**
     * 10 * 1000 = 10000 ms.
     */
    private val REFRESH_DEBOUNCE_PERIOD = 10 /* seconds per refresh */ * 1000 /* ms */

    @Synchronized
    fun refresh() {

        try {

            val now = System.currentTimeMillis()
            val last = lastRefresh

            // Example: if the last refresh finished at 1000 ms, a call at 8000 ms gives 7000 <
            // 10000 and is skipped, while a call at 12000 ms proceeds. Only onNext sets
            // lastRefresh, so after an error the next call retries at once.
            if (last != null && now - last < REFRESH_DEBOUNCE_PERIOD) {
                Timber.d("[BLOCKED_USERS_MANAGER] Just refreshed... skipping...")
                return
            }


            // Covers the gap between subscribing and the first emission; the flag is cleared again
            // in onNext, onError and the catch block.
            if(isRefreshing) {
                Timber.d("[BLOCKED_USERS_MANAGER] A refresh operation is already in progress")
                return
            } else {
                isRefreshing = true
            }

            Timber.d("[BLOCKED_USERS_MANAGER] Refreshing the blocked users list")

            val observable = onlineStore.getBlockedUsers()

            // Both callbacks reset isRefreshing, so a failed fetch does not block later refreshes.
            observable.subscribeWithNamedParams(onNext = {

                blockedUsers.apply {

                    // Clearing before adding replaces the set rather than merging into it, so
                    // users unblocked elsewhere drop out.
                    clear()
                    addAll(it)
                }

                Timber.d("[BLOCKED_USERS_MANAGER] Refreshed the blocked users list")

                lastRefresh = System.currentTimeMillis()
                isRefreshing = false
            },

                onError = {

                    Timber.e("[BLOCKED_USERS_MANAGER] Error refreshing the blocked users list")
                    isRefreshing = false
                }
            )
        }  catch (t: Throwable) {
            // Resetting the flag here matters: a throw after it was set would otherwise make every
            // later refresh return early.
            Timber.e(t, "[BLOCKED_USERS_MANAGER] Error refreshing this manager")
            isRefreshing = false
        }
    }

    /**
     * A failure while building the observable is returned as Observable.error instead of being
     * thrown to the caller.
     */
    fun putBlockedUser(blockee: RealmBlockee) : Observable<RealmBlockee> {

        return try {

            onlineStore.putBlockee(blockee).doOnNext { newBlockee ->

                if (newBlockee != null) {


                    Timber.d("[BLOCKED_USERS_MANAGER] Adding a new user to the blocked users list")
                    // Only non-null results from the store are added.
                    blockedUsers.add(newBlockee)
                }
            }
        } catch (t: Throwable) {

            Timber.e(t, "[BLOCKED_USERS_MANAGER] Error putting this blockee: $blockee")
            Observable.error(t)
        }
    }

    fun deleteBlockedUser(blockeeId: Long) : Observable<Boolean> {

        return try {

            onlineStore.deleteBlockee(blockeeId).doOnNext { deleted ->

                if (deleted) {

                    Timber.d("[BLOCKED_USERS_MANAGER] Deleting a user from the blocked users list")
                    // Matches on id rather than object equality, so every entry with this id is
                    // removed.
                    blockedUsers.removeAll { it.id == blockeeId } //Remove the ones with this id only
                }
            }
        } catch (t: Throwable) {

            Timber.e(t, "[BLOCKED_USERS_MANAGER] Error deleting a blockee with id: $blockeeId")
            Observable.error(t)
        }
    }

    /**
     * Returns the live backing set, so later refreshes change what the caller holds; null is
     * returned only if refresh() throws.
     */
    fun getBlockedUsers() : Set<RealmBlockee>? {

        return try {

            refresh()// This function won't do anything if a refresh operation is in progress, but will immediately actually refresh if it has been long enough
            blockedUsers
        } catch (t: Throwable) {

            Timber.e(t, "[BLOCKED_USERS_MANAGER] Error getting the list of blocked users")
            null
        }
    }
}
