package com.alvalix.fawkes.core

import android.app.NotificationManager
import android.content.Context
import android.databinding.BaseObservable
import android.databinding.Bindable

import com.alvalix.fawkes.BR
import com.alvalix.fawkes.exceptions.NoConnectivityException
import com.alvalix.fawkes.exceptions.NoLoggedInUserException
import com.alvalix.fawkes.services.ContactsSyncService
import com.alvalix.fawkes.services.RefreshAccessTokensService
import com.alvalix.fawkes.utils.ProgressBarControlProvider
import com.digits.sdk.android.Digits
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipeline
import com.facebook.login.LoginManager

import retrofit2.adapter.rxjava.HttpException

import rx.Observable
import rx.subjects.PublishSubject

import timber.log.Timber

/**
 * Base ViewModel that backs a layout through data binding and handles its logic.
 */
abstract class ViewModel(
    @Transient private val appContext: Context,
    @Transient protected val userSessionManager: UserSessionManager,
    @Transient protected val connectivityNinja: ConnectivityNinja
) : BaseObservable(), ProgressBarControlProvider {

    /**
     * Transient so that serializing the ViewModel leaves out the loaded flag; each setter call
     * refreshes any layout bound to hasLoadedData.
     */
    @Transient
    @get:Bindable
    open var hasLoadedData = false
        set(value) {
            field = value
            // Notify whenever hasData value changes, so that the UI updates
            notifyPropertyChanged(BR.hasLoadedData)
        }

    /**
     * Null means no load was recorded yet, so shouldSkipReloadingAttempt never skips while it is
     * null.
     */
    protected var lastLoadTime: Long? = null
    /**
     * Starts true so the first shouldSkipReloadingAttempt call always allows a load; that call
     * also clears it.
     */
    protected var shouldForceReload: Boolean = true

    protected var updatingPitchMessage = false

    @Transient
    @get:Bindable
    override var showingProgressBar = true
        set(value) {
            field = value
            // Data binding drops the "is" prefix of a Bindable boolean getter, so the id is
            // showingProgressBar.
            notifyPropertyChanged(BR.showingProgressBar)
        }

    /**
     * A PublishSubject that acts as an Observable for the error message.
     * Can be used with Snackbar or Toast in the Activity.
     */
    @Transient
    protected val snackbarNotificationStreamSubject: PublishSubject<String> = PublishSubject.create()
    /**
     * Exposed as a plain Observable so that callers can subscribe but cannot emit messages.
     */
    val snackbarNotificationStream: Observable<String> get() = snackbarNotificationStreamSubject.asObservable()

    abstract fun deserialize(savedInstanceData: String)

    protected val onNavigateBackSubject = PublishSubject.create<Unit>()
    // Activity should subscribe to this to navigate
    val onNavigateBackObservable: Observable<Unit> get() = onNavigateBackSubject.asObservable()

    // Other components can subscribe to this to know when the user is logged in or out.
    // Value is true if the user has a valid access token, and false otherwise.
    // See handleError.
    @Transient
    val isUserLoggedInSubject : PublishSubject<Boolean> = PublishSubject.create()

    @Transient
    protected val isConnectedSubject: PublishSubject<Boolean> = PublishSubject.create()
    @Transient
    var isConnected: Boolean = true
        /**
         * The field is written first, so subscribers, the hook and bindings that read isConnected
         * already see the new value; every assignment notifies, even an unchanged value.
         */
        protected set(value) {
            field = value
            isConnectedSubject.onNext(value)
            onConnectivityChanged(value)
            notifyPropertyChanged(BR.connected)
            Timber.d("isConnected in ViewModel is now ${value}")
        }
    val isConnectedObservable: Observable<Boolean> get() = isConnectedSubject.asObservable()

    /**
     * Runs after the subjects above exist, since the setter emits on isConnectedSubject. It also
     * calls the open onConnectivityChanged while still in the constructor, before subclass
     * properties are initialized.
     */
    init {
        isConnected = connectivityNinja.isConnected(appContext)
        // Keeps isConnected in step with every later connectivity change, through the same setter.
        connectivityNinja.connectivityObservable.subscribe {
            isConnected = it
        }
    }

    /**
     * No-op by default. It runs on each isConnected assignment, including the first one during
     * construction.
     */
    protected open fun onConnectivityChanged(isConnected: Boolean) {

    }

    /**
     * Asks connectivityNinja for the given context instead of reading the cached isConnected flag.
     */
    protected fun throwIfNotConnected(context: Context) {
        if(!connectivityNinja.isConnected(context)) {
            throw NoConnectivityException()
        }
    }

    fun getActiveAccessToken() = userSessionManager.accessToken

    /**
     * Default way to handle an error.
     * Most ViewModels can just use this and not bother trying to anticipate the types of exceptions in each case.
     */
    protected fun handleError(throwable: Throwable?) {
        Timber.e("[ERROR] An error occurred: $throwable, cause: ${throwable?.cause}")
        // A null throwable falls through to the else branch and shows the general error message.
        when(throwable) {
            is HttpException -> handleHttpException(throwable)
            is NoLoggedInUserException -> logout()
            else -> handleOtherError(throwable)
        }
    }

    /**
     * The throwable is ignored; every caller gets the same general message.
     */
    fun handleOtherError(throwable: Throwable?) {
        snackbarNotificationStreamSubject.onNext(Constants.MESSAGE_ERROR_GENERAL)
    }

    private fun handleHttpException(httpException: HttpException) {
        when(httpException.code()) {
            // Both codes are treated as the entity being gone: navigate back first, then show the
            // message.
            401, 404 -> {
                // Go back to the previous screen
                onNavigateBackSubject.onNext(Unit)
                snackbarNotificationStreamSubject.onNext(Constants.MESSAGE_ERROR_DELETED_ENTITY)
            }
            // Message is emitted before logout, so it is queued before the logout notification is
            // sent.
            403 -> {
                snackbarNotificationStreamSubject.onNext(Constants.MESSAGE_ERROR_UNAUTHENTICATED)
                logout()
            }
            else -> {
                snackbarNotificationStreamSubject.onNext(Constants.MESSAGE_ERROR_GENERAL)
            }
        }
    }

    /**
     * Returns true only if a load was recorded, it was less than THROTTLE_INTERVAL_DEFAULT ms ago,
     * data is loaded and no reload is forced. A false result records now as lastLoadTime and
     * clears shouldForceReload, so the call itself counts as starting a load. Any error returns
     * false, which means load.
     */
    protected fun shouldSkipReloadingAttempt(): Boolean {
        try {
            // Skip when data was already loaded within the throttle interval and no reload is forced;
            // otherwise record this attempt as the latest load.
            val currentTime = System.currentTimeMillis()
            val lastLoadTime = this.lastLoadTime
            return (lastLoadTime != null && currentTime - lastLoadTime < Constants.THROTTLE_INTERVAL_DEFAULT &&
                    this.hasLoadedData && !shouldForceReload).apply {
                if(!this){
                    shouldForceReload = false
                    this@ViewModel.lastLoadTime = currentTime
                }
            }
        } catch(t: Throwable) {
            Timber.e(t, "[CORE] error on shouldSkipReloadingAttempt")
            return false
        }
    }

    /**
     * Gets the user ID for the currently logged-in user.
     */
    fun getIdForLoggedInUser(): Int? = userSessionManager.personsApiId
    fun getUserNameForLoggedInUser(): String = userSessionManager.userName!!

    /**
     * Logs out the current user.
     * Any ViewModel can call this.
     */
    fun logout() {
        // A single try block: a throw in any step skips every later step, including the logged-out
        // notification.
        try {
            val start = System.nanoTime()
            Timber.d("[SESSION] ViewModel - Logging the user out...")

            // Stop the scheduled background services
            ContactsSyncService.cancelScheduledRuns(appContext)
            RefreshAccessTokensService.cancelScheduledRuns(appContext)

            // Logout of various services
            LoginManager.getInstance().logOut()
            Digits.clearActiveSession()

            // Clear all the sensitive data from Realm
            userSessionManager.clearAllRealmUserData()

            // Finally, clear any caches
            clearFrescoImageCache()

            // The safe cast gives null instead of throwing, and a null manager skips cancelAll.
            val notificationManager : NotificationManager? =
                    appContext.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            notificationManager?.cancelAll()

            // Tell the subscribers that we've logged out so they can update themselves.
            isUserLoggedInSubject.onNext(false)

            Timber.d("[SESSION] ViewModel - The user was logged out...")
            val end = System.nanoTime()
            // Nanoseconds to milliseconds with integer division, e.g. 2,500,000 ns gives 2 ms.
            val duration = (end - start) / 1000000
            Timber.d("[SESSION] Logging the user out took $duration ms")
        } catch(t: Throwable){
            Timber.e(t, "[SESSION] Error logging the user out")
        }

    }

    private fun clearFrescoImageCache() {
        try {
            // If the pipeline is null, requireNotNull throws IllegalArgumentException with message
            // "imagePipeline", and the catch below logs it.
            val imagePipeline: ImagePipeline = requireNotNull(Fresco.getImagePipeline()) { "imagePipeline" }
            Timber.d("[FRESCO] Clearing images caches")
            imagePipeline.clearCaches()
            Timber.d("[FRESCO] Cleared images caches")
        } catch(t: Throwable) {
            Timber.e(t, "[FRESCO] Error clearing Fresco's image cache")
        }
    }
}
