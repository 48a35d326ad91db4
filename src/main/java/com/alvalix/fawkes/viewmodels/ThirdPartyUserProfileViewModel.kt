/*
 * Loads another user's profile and lets the screen block or unblock that user. Setting userId
 * notifies bound views for blockedUser and userPictureUrl. getUserProfileDetailsFromApi then
 * fetches the Person for that id off the main thread, stores it in person (notifying the binding)
 * and emits it to userProfileDetailsObservable subscribers. blockUser and unblockUser write
 * through dataRepository and re-notify blockedUser after either outcome, so views re-read it from
 * the repository's blocked list. Every id-based call needs userId set first; when it is null,
 * requireNotNull throws, and the throw is caught and logged, so nothing is fetched or changed.
 */
package com.alvalix.fawkes.viewmodels

import android.content.Context

import com.alvalix.fawkes.BR
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserDirectory
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.models.RealmBlockee
import com.alvalix.fawkes.utils.extensions.executeOnBackground
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.utils.generateProfilePictureURL

import io.swagger.client.model.Person

import rx.Observable
import rx.lang.kotlin.PublishSubject

import timber.log.Timber

class ThirdPartyUserProfileViewModel(@Transient val dataRepository: DataRepository, @Transient val userDirectory: UserDirectory, context: Context, userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja) : ViewModel(context, userSessionManager, connectivityNinja) {
    @Transient
    private val userProfileDetailsSubject = PublishSubject<Person>()
    /**
     * Set only by the success callbacks of blockUser and unblockUser and never loaded from the
     * repository, so it can disagree with blockedUser, which queries dataRepository on each read.
     */
    var isUserBlocked: Boolean = false

    var userId: Long? = null
        set(value) {
            field = value
            // binding property ids that depend on the user id
            notifyPropertyChanged(BR.blockedUser)
            notifyPropertyChanged(BR.userPictureUrl)
        }

    @Transient
    var person: Person = Person()
        set(value) {
            field = value
            notifyPropertyChanged(BR.person)
        }

    /**
     * Left empty, so no state is restored from JSON.
     */
    override fun deserialize(viewModelJsonString: String) {
    }

    val userProfileDetailsObservable: Observable<Person>
        get() = userProfileDetailsSubject.asObservable()

    fun getUserProfileDetailsFromApi(filterString: String?) {
        try {
            // With userId null, requireNotNull throws IllegalArgumentException, which the catch
            // below logs, so no request goes out; otherwise "$this" gives the decimal id, for
            // example 42L becomes "42".
            with(requireNotNull(userId)) {
                dataRepository.findPersonById("$this", filterString)
                        .executeOnBackground()
                        .subscribeWithNamedParams(
                                onError = this@ThirdPartyUserProfileViewModel::handleError,
                                progressBarControlProvider = this@ThirdPartyUserProfileViewModel,
                                onNext = { searchResult ->
                                    Timber.d("Person is: $searchResult")
                                    person = searchResult
                                    userProfileDetailsSubject.onNext(searchResult)
                                }
                        )
            }
        } catch (t: Throwable) {
            Timber.e(t, "[USER_PROFILE] Error on getUserProfileDetailsFromApi")
        }
    }

    fun getUserPictureUrl(): String? {
        // Null when no userId is set.
        return userId?.generateProfilePictureURL()
    }

    val blockedUser: Boolean?
        get() {
            try {
                // Computed on every read with no caching: false when userId is null, when the
                // repository's blocked list is null, or when anything throws.
                return if (userId != null) {
                    with(userId!!) {
                        // The safe call yields null when blockedUsers is null, and == true turns
                        // that null into false.
                        dataRepository.blockedUsers?.contains(RealmBlockee(this)) == true
                    }
                } else false
            } catch (t: Throwable) {
                Timber.e(t, "[USER_PROFILE] Error determining if this is a blocked user")
                return false
            }

        }


    /**
     * isUserBlocked changes only on success; blockedUser is notified on both outcomes so bound
     * views re-read state after a failure too.
     */
    fun unblockUser() {
        try{
            requireNotNull(userId).let {
                // Unblocking passes the raw id, while blockUser wraps the id in a RealmBlockee.
                dataRepository.deleteBlockedUser(it)
                        .subscribeWithNamedParams(
                                onError = { error ->
                                    Timber.e(error, "[USER_PROFILE] Error unblocking an user")
                                    notifyPropertyChanged(BR.blockedUser)
                                },
                                onNext = { deleteMessage ->
                                    isUserBlocked = false
                                    Timber.d("[USER_PROFILE] User was unblocked: $deleteMessage")
                                    notifyPropertyChanged(BR.blockedUser)
                                })
            }
        } catch (t: Throwable) {
            Timber.e(t, "[USER_PROFILE] Error while blocking an user")
        }
    }

    fun blockUser() {
        try {
            with(requireNotNull(userId)) {
                dataRepository.putBlockedUser(RealmBlockee(this))
                        .subscribeWithNamedParams(
                                onError = { error ->
                                    Timber.e(error, "[USER_PROFILE] Error blocking an user")
                                    notifyPropertyChanged(BR.blockedUser)
                                },
                                onNext = { putMessage ->
                                    isUserBlocked = true
                                    Timber.d("[USER_PROFILE] User was blocked: $putMessage")
                                    notifyPropertyChanged(BR.blockedUser)
                                })
            }
        } catch (t: Throwable) {
            Timber.e(t, "[USER_PROFILE] Error while blocking an user")
        }
    }

    /**
     * Either condition alone makes this true: an unregistered person, or a registered one whose
     * platform is null.
     */
    fun isSmsInvite(): Boolean {
        return !person.registered || person.platform == null
    }

}
