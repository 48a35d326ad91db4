package com.alvalix.fawkes.viewmodels.toplevel

import android.content.Context

import com.alvalix.fawkes.BR
import com.alvalix.fawkes.activities.MainActivity.MainActivityType
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.models.RealmNotification
import com.alvalix.fawkes.utils.extensions.executeOnBackground
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams

import io.swagger.client.model.Person

import rx.Observable
import rx.lang.kotlin.PublishSubject
import rx.subjects.PublishSubject

import timber.log.Timber

/**
 * Screen state for the main activity. The navigation, unread-count and profile streams are
 * PublishSubjects, so subscribers only get values emitted after they subscribe.
 */
class MainViewModel(@Transient val dataRepository: DataRepository,
                    context: Context,
                    userSessionManager: UserSessionManager,
                    connectivityNinja: ConnectivityNinja)
    : ViewModel(context, userSessionManager, connectivityNinja) {

    private val navigateToFragmentSubject = PublishSubject.create<MainActivityType>()
    val navigateToFragmentObservable = navigateToFragmentSubject.asObservable()

    /**
     * Null means the calendar setting has not been fetched yet. Navigation then fetches it on
     * demand.
     */
    private var isCalendarIntegrationEnabled: Boolean? = null
    fun isCalendarIntegrationEnabled() = isCalendarIntegrationEnabled
    fun setCalendarIntegrationEnabled(isCalendarIntegrationEnabled: Boolean?) {
        this.isCalendarIntegrationEnabled = isCalendarIntegrationEnabled
    }

    @Transient
    private var unreadNotificationsCount: Int = 0
    fun getUnreadNotificationsCount() = unreadNotificationsCount
    fun setUnreadNotificationsCount(unreadNotificationsCount: Int) {
        this.unreadNotificationsCount = unreadNotificationsCount
    }

    /**
     * Nothing is restored from JSON, so every field keeps its initial value.
     */
    override fun deserialize(viewModelJsonString: String) {
    }

    fun getNumberOfEventsCreatedByTheUserObservable(): Observable<Int> {
        return dataRepository.numberOfEventsCreatedByTheUserObservable
    }

    private val unreadNotificationsSubject = PublishSubject.create<Int>()
    fun getUnreadNotificationsObservable(): Observable<Int> {
        return unreadNotificationsSubject.asObservable()
    }

    @Transient
    private val userProfileDetailsSubject = PublishSubject<Person>()
    fun getUserProfileDetailsObservable(): Observable<Person> {
        return userProfileDetailsSubject.asObservable()
    }
    @Transient
    var person = Person()
        set(value) {
            // Every assignment emits to the profile stream and refreshes data binding, even when
            // the value is unchanged.
            field = value
            userProfileDetailsSubject.onNext(value)
            // notify data-binding observers of the change
            notifyPropertyChanged(BR.person)
        }

    fun unregister() {
        // With no logged-in id nothing is sent. The logout only happens once the unregister call
        // emits.
        var userId = getIdForLoggedInUser()
        if (userId != null) {
            dataRepository.unregisterUser(userId).subscribeWithNamedParams(
                onNext = {
                    logout()
                })
        }
    }

    fun refreshListOfBlockedUsers() {
        try {
            dataRepository.blockedUsers
        } catch (t: Throwable) {
            Timber.e(t, "[MAIN] Error refreshing the list of blocked users")
        }
    }

    fun getUnreadNotifications() {
        try {
            dataRepository.getNotifications().subscribeWithNamedParams(
                    onNext = { notificationList: List<RealmNotification> ->
                        this.unreadNotificationsCount = notificationList.filter {
                            // Only a read flag that equals false counts. For example, five
                            // notifications with two unread emit 2.
                            it.read == false
                        }.size
                        unreadNotificationsSubject.onNext(unreadNotificationsCount)
                    },
                    onError = {
                        Timber.e(it, "[NOTIFICATIONS] Error updating the unread notification count")
                        handleError(it)
                    })
        } catch (t: Throwable) {
            // This catch only covers errors thrown while setting up the subscription. Errors in
            // the stream go to onError above.
            Timber.e(t, "[INBOX] Error updating the unread notification count")
        }
    }

    fun getUserProfileDetailsFromApi(userId: Int?, filterString: String?) {
        if (userId != null) {
            // A null id sends no request and leaves the current person unchanged.
            dataRepository.findPersonById(userId.toString(), filterString).executeOnBackground()
                    .subscribeWithNamedParams(
                    onError = {
                        handleError(it)
                    },
                    onNext = {
                        Timber.d("Person is: $it")
                        person = it
                    })
        }
    }

    fun prefetchCalendarIntegrationInformation() {
        try {
            hasCalendarIntegrationBeenSetup().subscribeWithNamedParams(
                    onNext = {
                        setCalendarIntegrationEnabled(it)
                    },
                    onError = {
                        Timber.e(it, "[CALENDAR_LIST] Error prefetching the calendar settings")
                    })
        } catch (t: Throwable) {
            Timber.e(t, "[CALENDAR_LIST] Error fetching the calendar settings")
        }
    }

    fun onNavigateToCalendarSettingsFragment() {
        try {
            // Copying to a local lets the mutable nullable property be smart-cast to Boolean.
            val localValueForCalendarIntegration = this.isCalendarIntegrationEnabled
            if (localValueForCalendarIntegration != null) {
                broadcastNavigationEvent(localValueForCalendarIntegration)
            } else {
                // This result is not stored, so each navigation fetches again until the prefetch
                // sets the value.
                hasCalendarIntegrationBeenSetup().subscribeWithNamedParams(
                        onNext = { isCalendarIntegrationEnabled: Boolean ->
                            broadcastNavigationEvent(isCalendarIntegrationEnabled)
                        },
                        onError = {
                            Timber.e(it, "[CALENDAR_LIST] Error fetching the calendar settings")
                        })
            }
        } catch (t: Throwable) {
            Timber.e(t, "[CALENDAR_LIST] Error fetching the calendar settings")
            handleError(t)
        }
    }

    /**
     * True opens the settings screen for synced users, false opens the plain one.
     */
    private fun broadcastNavigationEvent(isCalendarIntegrationEnabled: Boolean) {
        if (isCalendarIntegrationEnabled) {
            navigateToFragmentSubject.onNext(
                    MainActivityType.CALENDAR_SETTINGS_FOR_SYNCED_USERS)
        } else {
            navigateToFragmentSubject.onNext(MainActivityType.CALENDAR_SETTINGS)
        }
    }

    private fun hasCalendarIntegrationBeenSetup(): Observable<Boolean> {
        try {
            // A missing calendar user or enabled flag maps to false, so subscribers never receive
            // null.
            return dataRepository.getCalendarIntegrationInfoForUser().map { calendarUser ->
                return@map calendarUser?.enabled ?: false
            }
        } catch (t: Throwable) {
            Timber.e(t, "[CALENDAR_LIST] Error fetching the calendar settings")
            handleError(t)
            // Errors thrown while building the stream are returned as an error Observable, so
            // callers still reach their onError.
            return Observable.error(t)
        }
    }
}
