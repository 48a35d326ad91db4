package com.alvalix.fawkes.core

import android.content.Context
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.alvalix.fawkes.R
import com.alvalix.fawkes.dialogfragments.ConfirmActionDialogFragment
import com.alvalix.fawkes.utils.behaviors.ToolbarFragmentBehavior
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.crashlytics.android.Crashlytics
import com.trello.rxlifecycle.components.support.RxFragment
import com.trello.rxlifecycle.kotlin.bindToLifecycle

import timber.log.Timber

/**
 * Base fragment that forwards each lifecycle callback to toolbarFragmentBehavior and logs it. It
 * extends RxFragment so view model streams can be tied to the fragment lifecycle.
 */
abstract class CoreFragment:RxFragment(),ConfirmActionDialogFragment.ConfirmActionDialogFragmentListener{
    /**
     * Inserts the navigate to listener
     */
    protected lateinit var navigateToListener: OnNavigateToListener

    /**
     * Our toolbar behavior, [ToolbarFragmentBehavior.DEFAULT] unless a subclass sets another one
     */
    protected open var toolbarFragmentBehavior: ToolbarFragmentBehavior = ToolbarFragmentBehavior.DEFAULT

    /**
     * Called from [onActivityCreated]. Here you can inject all your dependencies!
     */
    protected abstract fun onInjectDependencies()

    /**
     * Each subclass must return its viewModel
     */
    protected abstract fun viewModel():ViewModel

    /**
     * First method to be called on the fragment life cycle.
     * You can override and use this to initialize your behaviors if you have any.
     */
    protected open fun onInitializeBehaviors(){}

    /**
     * Fundamental first call to the onAttach so We can inject our dependencies
     */
    override fun onAttach(context: Context) {
        // This runs before super.onAttach and before the behavior's own onAttach. A subclass that
        // replaces toolbarFragmentBehavior here therefore gets the replacement attached and used
        // for every later callback.
        onInitializeBehaviors()

        super.onAttach(context)

        Timber.d("[CORE] onAttach $this")

        //Behavior
        toolbarFragmentBehavior.onAttach(this, context)

        //Dependency Injection Setup - done after the behavior is attached
        val appContext = activity!!.application

        //Obtain the component from the Application context
        val component = Injector.obtain(appContext)
        // super.onAttach has already run, so activity is set. The `!!` above throws if the
        // fragment is somehow attached without an activity.
        component.inject(this)

        //Navigation
        if (context is OnNavigateToListener) {
            navigateToListener = context
        } else {
            // navigateToListener is then left uninitialized, and reading it throws
            // UninitializedPropertyAccessException. onNavigateBack uses a safe cast on context
            // instead, so it does not depend on this field.
            Timber.e("[CORE] Parent activity must implement OnNavigateToListener: $context")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Timber.d("[CORE] onCreate $this")

        //Behavior
        toolbarFragmentBehavior.onCreate(this, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        // Any failure in injection or restore is logged and rethrown, so the fragment does not
        // carry on without its dependencies or its restored state.
        try {
            Timber.d("[CORE] onActivityCreated $this")

            // Injection must come before restoring, because the restore step calls viewModel(),
            // which may rely on injected fields.
            super.onActivityCreated(savedInstanceState)

            //Behavior
            toolbarFragmentBehavior.onActivityCreated(this, savedInstanceState)

            //Dependencies injection first call
            this.onInjectDependencies()

            //Restore the state of the fragment if necessary
            this.onRestoreViewModelInstanceState(savedInstanceState)

        } catch (t: Throwable) {
            Timber.e(t, "[CORE] Exception: $t")
            throw t
        }

    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)

        //Behavior
        toolbarFragmentBehavior.onCreateOptionsMenu(this, menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return super.onOptionsItemSelected(item)
    }

    override fun onDetach() {
        super.onDetach()

        Timber.d("[CORE] onDetach $this")
    }

    override fun onDestroy() {
        super.onDestroy()

        Timber.d("[CORE] onDestroy $this")
    }

    override fun onDestroyView() {
        super.onDestroyView()

        Timber.d("[CORE] onDestroyView $this")
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Timber.d("[CORE] onLowMemory $this")
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Timber.d("[CORE] onCreateView $this")

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        Timber.d("[CORE] onViewCreated $this")

        super.onViewCreated(view, savedInstanceState)

        //Behavior
        toolbarFragmentBehavior.onViewCreated(this, view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

        Timber.d("[CORE] onResume $this")

        //Behavior
        toolbarFragmentBehavior.onResume(this)
    }

    override fun onPause() {
        super.onPause()

        Timber.d("[CORE] onPause $this")

        //Behavior
        toolbarFragmentBehavior.onPause(this)
    }

    override fun onStart() {
        super.onStart()

        Timber.d("[CORE] onStart $this")

        try {
            // RxLifecycle ends a subscription made in onStart at the matching onStop. Rebinding on
            // every onStart therefore does not stack duplicate subscriptions.
            this.onBindToViewModel()
        } catch (t: Throwable) {
            Timber.e(t, "[CORE] Exception: $t")
            throw t
        }
    }

    /**
     * Subscribes to the view model's snackbar and navigate back streams. Override to bind further streams.
     */
    protected open fun onBindToViewModel() {
        //Snackbar Notification Stream
        viewModel().snackbarNotificationStream.bindToLifecycle(this).subscribeWithNamedParams(onError = { t -> Timber.e(t, "[RX] The snackbarNotificationStream terminated abnormally") }, onNext = {
            if(view != null) {
                // view is null before onCreateView and after onDestroyView. Emissions that arrive
                // then are dropped without showing a snackbar.
                Snackbar.make(view!!, it, Snackbar.LENGTH_SHORT).show()
            }
        })

        //OnNavigateBackObservable
        viewModel().onNavigateBackObservable.bindToLifecycle(this).subscribeWithNamedParams(onError = { t -> Timber.e(t, "[RX] The onNavigateBackObservable terminated abnormally") }, onNext = {
            Timber.d("[CORE] Navigating back from this fragment: $it")

            onNavigateBack()
        })
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        try {
            super.onSaveInstanceState(outState)

            // This class never writes Constants.EXTRA_VIEW_MODEL_SERIALIZATION, so restoring only
            // finds it if some other code puts it in the bundle.
            this.onSaveViewModelInstanceState(outState)
        } catch (t: Throwable) {
            Timber.e(t, "[CORE] Exception: $t")
        }
    }

    /**
     * Called by default whenever the system wants us to save state. Currently saves nothing.
     */
    private fun onSaveViewModelInstanceState(outState: Bundle?){
    }

    /**
     * Called when we need to restore a viewModel from it's serialization
     *
     * Reads the serialization from the bundle and hands it to the viewModel
     */
    private fun onRestoreViewModelInstanceState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            try {
                val viewModelJsonString = savedInstanceState.getString(Constants.EXTRA_VIEW_MODEL_SERIALIZATION)

                // A missing or empty string skips deserialize. A failing deserialize is logged,
                // and the view model keeps whatever state it already had.
                if (viewModelJsonString != null && !viewModelJsonString.isEmpty()) {
                    viewModel().deserialize(viewModelJsonString)
                }

            } catch (t: Throwable) {
                Timber.e(t, "[CORE] Exception: $t")
            }
        }
    }

    /**
     * Asks the host activity to navigate back, if it is an [OnNavigateToListener]
     */
    fun onNavigateBack(){
        //Navigate back in the host activity
        (context as? OnNavigateToListener)?.onNavigateBack()
    }

    /**
     * Shows a long toast.
     *
     * It will ensure that the call does not come through if there is no context for the given fragment or the message is empty
     */
    protected fun showToastLong(message: String){
        // activity is null once the fragment is detached. Both a null activity and an empty
        // message skip the toast without error.
        val context: Context? = activity

        if(context != null){
            if (!message.isEmpty()) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            }
        }

    }

    /**
     * Shows a short toast.
     *
     * It will ensure that the call does not come through if there is no context for the given fragment or the message is empty
     */
    fun showToastShort(message: String){
        val context: Context? = activity

        if(context != null){
            if (!message.isEmpty()) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Override here if you wish to throw any animation before issuing the toast.
     *
     * By default it shows a short no connectivity toast
     */
    protected open fun onTriedOperationWhileDisconnected(){
        Toast.makeText(activity, R.string.no_connectivity_message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Executes the given closure only if we are connected.
     *
     * Otherwise it shows a no connectivity snackbar on the given view, if any
     */
    fun withNetworkCheck(v: View? = null, whenOnline: () -> Unit) {
        try {
            // Exceptions thrown by whenOnline itself are also caught and logged here. When offline
            // with v null, nothing is shown, and onTriedOperationWhileDisconnected is not called.
            if (this.viewModel().isConnected) {
                whenOnline()
            } else {
                if (v != null) {
                    Snackbar.make(v, R.string.no_connectivity_message, Snackbar.LENGTH_LONG).show()
                }
            }
        } catch (t: Throwable) {
            Timber.e(t, "[CORE] Exception: $t")
        }
    }

    /**
     * Call to have the current user information logged to Crashlytics
     */
    fun logUserToCrashlytics(userId: String?, userName: String? = null, userEmail: String? = null) {
        try {
            Timber.d("[CRASHLYTICS] Setting up this user info: userId: $userId userName: $userName userEmail: $userEmail")

            //User ID
            Crashlytics.setUserIdentifier(userId)

            //Name
            Crashlytics.setUserName(userName)

            //Email
            Crashlytics.setUserEmail(userEmail)

        } catch (t: Throwable) {
            Timber.e(t, "[CRASHLYTICS] Error setting up the user information")
        }

    }

    /**
     * Local hook to [onNavigateBack].
     */
    open fun onGoBack(): Boolean {
        this.onNavigateBack()

        // Always reports the back action as handled, even if the host is not an
        // OnNavigateToListener and nothing happens.
        return true
    }

    /**
     * Implementation of [ConfirmActionDialogFragment.ConfirmActionDialogFragmentListener.onActionConfirmed]
     * Will handle the related action and do the work - subclasses can call super in order to reuse the default implementation for the actions.
     */
    override fun onActionConfirmed(actionId: Int, passThroughBundle: Bundle?) {
        // Other action ids are ignored here. Subclasses handle their own ids and call super to
        // keep this one.
        when (actionId) {
            ConfirmActionDialogFragment.Action.ACTION_LEAVE_WITH_UNSAVED_CHANGES -> {
                //User confirmed leaving with unsaved changes
                //Navigate back
                this.onNavigateBack()
            }
        }
    }

    /**
     * Allows the current view to hide the device's native status bar
     */
    protected fun hideStatusBar() {
        try {
            Timber.d("[CAPTURE] Hiding status bar")

            //Set up the UI flags
            val decorView = activity!!.window.decorView

            // FULLSCREEN with IMMERSIVE_STICKY hides the status bar, and a swipe only reveals it
            // briefly. LAYOUT_FULLSCREEN and LAYOUT_STABLE keep the content laid out as if the bar
            // were absent, so it does not jump when the bar toggles.
            val uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN

            decorView.systemUiVisibility = uiOptions
        } catch (t: Throwable) {
            Timber.e(t, "[CAPTURE] Error hiding the status bar")
        }

    }

    /**
     * Allows the current view to show the device's native status bar
     */
    protected fun showStatusBar() {
        try {
            Timber.d("[CAPTURE] Showing the status bar")

            //Set up the UI flags
            val decorView = activity!!.window.decorView

            // SYSTEM_UI_FLAG_VISIBLE has no bits set, so this clears every flag hideStatusBar set,
            // not just the fullscreen one.
            val uiOptions = View.SYSTEM_UI_FLAG_VISIBLE

            decorView.systemUiVisibility = uiOptions
        } catch (t: Throwable) {
            Timber.e(t, "[CAPTURE] Error hiding the status bar")
        }

    }

}
