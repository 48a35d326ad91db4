package com.alvalix.fawkes.core

import android.net.Uri
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.view.View
import android.widget.Toast

import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.LoginActivity
import com.alvalix.fawkes.activities.MainActivity
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.dagger.components.BoilerplateComponent
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.google.gson.Gson
import com.leanplum.Leanplum
import com.trello.rxlifecycle.components.support.RxAppCompatActivity
import com.trello.rxlifecycle.kotlin.bindToLifecycle

import javax.inject.Inject

import timber.log.Timber

abstract class CoreActivity : RxAppCompatActivity(), OnNavigateToListener {

    @Inject
    internal lateinit var gson: Gson

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        Timber.d("[APP] hasFocus: $hasFocus")
        // The analytics focus flag follows window focus both ways, so it turns off when a dialog
        // or another window takes focus.
        AnalyticsManager.setIsAppInFocus(hasFocus)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)

            // Initialize Leanplum
            startLeanplum()

            // Setup dependency injection
            val appContext = application
            // Injection must finish before onInjectDependencies and onBindToViewModel run, because
            // binding calls viewModel(), which may depend on injected fields.
            val component = Injector.obtain(appContext)
            // Fill the injection fields in the subclass
            component.inject(this)
            onInjectDependencies(component)

            // Bind the views to the view model, view model methods
            // have now been defined, and the fields have been injected
            onBindToViewModel()

            // At this point we need to restore the state of the view model and related variables
            // if there are any
            onRestoreViewModelInstanceState(savedInstanceState)

            // Register for network changes
            viewModel().isConnectedObservable.subscribe(
                {
                    Timber.d("[NETWORK] Connectivity changed")
                }
            )

        } catch (t: Throwable) {
            // Any failure during setup, including in a subclass hook, closes this activity instead
            // of crashing the app.
            Timber.e(t, "[CORE] Shutting down - Exception: $t")
            finish()
        }
    }

    private fun startLeanplum() {
        try {
            // A Leanplum start failure is only logged, so the rest of onCreate still runs.
            Leanplum.start(this)
        } catch (t: Throwable) {
            Timber.e(t, "[LEANPLUM] Error starting Leanplum")
        }
    }

    /***
     * Shows a short snackbar telling whether the app is online or offline
     */
    private fun showConnectivitySnackbar(isConnected: Boolean) {
        val message =
            if (isConnected)
                "We're back online"
            else
                "You're offline"

        Snackbar.make(window.decorView.rootView, message, Snackbar.LENGTH_SHORT).show()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        try {
            super.onSaveInstanceState(outState)
            // View-model state is saved after the framework state. Errors here are logged but do
            // not finish the activity.
            onSaveViewModelInstanceState(outState)
        } catch (t: Throwable) {
            Timber.e(t, "[CORE] Exception: $t")
        }

    }

    /**
     * Hook for restoring the _view model_'s state; currently does nothing
     */
    private fun onRestoreViewModelInstanceState(savedInstanceState: Bundle?) {
    }

    /**
     * Hook for saving the _view model_'s state; currently does nothing
     */
    private fun onSaveViewModelInstanceState(outState: Bundle) {
    }

    /**
     * Subclasses can override this method in order to bind to the view model
     */
    protected open fun onBindToViewModel() {
        try {

            // Bind to the session, which can be used as a delimiter for the lifecycle of subscriptions
            val viewModelIsLoggedIn = viewModel().isUserLoggedInSubject.bindToLifecycle(this)

            // The subscription ends with the activity lifecycle, so a finished screen no longer
            // reacts to session changes.
            viewModelIsLoggedIn

                .subscribeWithNamedParams(
                    onError = { Timber.e(it, "[SESSION] Activity - The user logged in stream terminated abnormally") },
                    onNext = {
                        Timber.d("[SESSION] Activity - The user is logged in: $it")

                        if (!it) {
                            Timber.d("[SESSION] Activity - Logging the user out")

                            // Send logged-out users to the login screen, unless already there or in the main activity
                            if (this !is LoginActivity && this !is MainActivity) {
                                // Finishing after starting the login flow keeps the logged-out
                                // screen off the back stack. LoginActivity and MainActivity are
                                // excluded from this redirect and stay open.
                                onNavigateToActivity(MainActivity.MainActivityType.LOGIN)
                                finish()
                            }
                        }
                    }
                )

            Timber.d("[SESSION] Activity - The activity is now listening for user session changes")
        } catch (t: Throwable) {
            Timber.e(t, "[CORE] Shutting down - Exception: $t")
            finish()
        }
    }

    /**
     * This method manages the navigating back functionality of the activity.
     */
    override fun onNavigateBack() {
        try {
            // The default behaviour is to display the fragment currently on the top of the stack.
            // Should the stack be empty we should simply close the activity.
            val fragmentsCount = supportFragmentManager.backStackEntryCount
            if (fragmentsCount > 0) {
                // The pop runs synchronously, so the back stack is already updated when this
                // method returns.
                supportFragmentManager.popBackStackImmediate()
            } else if (fragmentsCount == 0) {
                // With an empty back stack, going back closes the activity.
                finish()
            }
        } catch (t: Throwable) {
            Timber.e(t, "[CORE] Shutting down - Exception: $t")
            finish()
        }

    }

    /**
     * This method looks for a particular service through which dependency injection occurs
     */
    override fun getSystemService(name: String): Any? {
        // Service names that the injector recognises resolve to this activity's component; all
        // other names go to the platform lookup.
        return when (Injector.matchesService(name)) {
            true -> component()
            false -> super.getSystemService(name)
        }
    }

    /**
     * The view model will be required for all subclasses
     */
    protected abstract fun viewModel(): ViewModel

    /**
     * The component will be required for the injector service
     */
    protected abstract fun component(): Any

    /**
     * Subclasses should override this method in order to inject dependencies
     */
    protected abstract fun onInjectDependencies(appComponent: BoilerplateComponent)

    /**
     * Subclasses decide how navigation is performed; the session handler relies on this to reach
     * the login screen.
     */
    abstract override fun onNavigateToActivity(activityType: ActivityType, bundle: Bundle?, uri: Uri?)

    abstract override fun onNavigateToFragment(fragmentType: FragmentType, bundle: Bundle?, uri: Uri?, addToBackStack: Boolean)

    /**
     * When we try to perform an operation while the app is disconnected, these lines of
     * code will be run
     */
    protected open fun onTriedOperationWhileDisconnected() {
        Toast.makeText(this, R.string.no_connectivity_message, Toast.LENGTH_SHORT).show()
    }

    /**
     * This method checks if the app is connected to the internet before performing an operation.
     * Should it be disconnected, a snackbar with the no connectivity message is shown instead.
     */
    fun withNetworkCheck(v:View, whenOnline: ()-> Unit) {
        try {
            // whenOnline runs only when connected. Exceptions it throws are logged and swallowed,
            // so callers get no error.
            when (viewModel().isConnected){
                true -> whenOnline.invoke()
                false -> {
                    Snackbar.make(v, R.string.no_connectivity_message, Snackbar.LENGTH_LONG).show()
                }
            }
        } catch (t: Throwable) {
            Timber.e(t, "[CORE] Exception: $t")
        }

    }

    /**
     * This overload anchors the snackbar on the window's root view instead of a caller-supplied
     * view.
     */
    fun withNetworkCheck(whenOnline: ()-> Unit) {
        try {
            when (viewModel().isConnected){
                true -> whenOnline.invoke()
                false -> {
                    Snackbar.make(window.decorView.rootView, R.string.no_connectivity_message, Snackbar.LENGTH_LONG).show()
                }
            }
        } catch (t: Throwable) {
            Timber.e(t, "[CORE] Exception: $t")
        }

    }

    /**
     * Let subclasses handle back press events.
     */
    override fun onBackPressed() {
        try {
            val wasBackEventHandled = maybeDelegateBackPressedEventToFragments()

            if (!wasBackEventHandled)
                // Default back handling runs only when no fragment consumed the event.
                super.onBackPressed()

        } catch (t: Throwable) {
            Timber.e(t, "[CORE_ACTIVITY] Error handling a back pressed event")
        }
    }

    /**
     * If one of the visible fragments wants to handle back press events, let it
     */
    private fun maybeDelegateBackPressedEventToFragments(): Boolean {
        try {
            // A null fragment list is treated as not handled.
            supportFragmentManager.fragments?.let {
                it.forEach {
                    when (it) {

                        is CoreFragment ->
                            if (it.isResumed) {
                                // Only resumed CoreFragments are asked, in fragment-manager order.
                                // The first one that returns true consumes the event, and the rest
                                // are not asked.
                                val wasBackHandled = it.onGoBack()

                                if (wasBackHandled)
                                    return true
                            }
                    }
                }
            }

            return false
        } catch (t: Throwable) {
            Timber.e(t, "[CORE_ACTIVITY] Error handling a back pressed event")
            // Returning false on error lets onBackPressed fall back to the default behaviour.
            return false
        }
    }

}
