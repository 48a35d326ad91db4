/*
 * Runs the waitlist screen, where a user either submits an email address to join a waitlist or
 * logs in through the Digits phone button. Arguments read in onCreate are held in fields until
 * onInjectDependencies hands them to the injected WaitlistViewModel. That call writes to binding,
 * so it needs onCreateView to have run first. A Digits login reads the GCM token and posts both
 * tokens through the view model. The result returns on userRegisteredSubject, which opens the main
 * activity or the registration screen, or shows a toast or the unauthorized dialog. Typed email
 * text is mirrored into viewModel.userEmail, and both the Done key and the join button submit from
 * that value.
 */
package com.alvalix.fawkes.fragments

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.LoginActivity
import com.alvalix.fawkes.analytics.AnalyticsEvent
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.analytics.AnalyticsState
import com.alvalix.fawkes.api.auth.models.AuthenticateProviderRequest
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.databinding.FragmentWaitlistBinding
import com.alvalix.fawkes.dialogfragments.AlertDialogWithOneButtonAndCustomView
import com.alvalix.fawkes.gcm.PushChannelManager
import com.alvalix.fawkes.services.RefreshAccessTokensService
import com.alvalix.fawkes.utils.extensions.hideKeyboard
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.WaitlistViewModel
import com.digits.sdk.android.DigitsOAuthSigning
import com.digits.sdk.android.DigitsSession
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import com.twitter.sdk.android.core.TwitterCore
import javax.inject.Inject
import timber.log.Timber

/**
 * Extends AuthProviderFragment, which supplies handleDigitsLogin, navigateToListener,
 * withNetworkCheck and the onInjectDependencies and onBindToViewModel hooks that this class
 * overrides.
 */
class WaitlistFragment: AuthProviderFragment() {
    @Inject internal lateinit var pushChannelManager: PushChannelManager
    @Inject internal lateinit var viewModel: WaitlistViewModel

    private lateinit var binding: FragmentWaitlistBinding

    //Input data from arguments
    private var linkToken: String? = null
    /**
     * A one-shot flag: maybeShowUnauthorizedUserDialog clears it when the dialog is shown, so
     * later resumes do not show it again.
     */
    private var displayUnauthorizedDialog = false
    /**
     * Forwarded unchanged as the last argument of every authentication request this fragment
     * sends.
     */
    private var existingConnectUser = false

    companion object {
        /**
         * Copies initParams into a new Bundle, so a null initParams gives empty arguments and
         * every field keeps its default of null or false.
         */
        fun newInstance(initParams: Bundle? = null): WaitlistFragment {
            val fragment = WaitlistFragment()
            val fragmentArguments = Bundle()
            initParams?.let { fragmentArguments.putAll(it) }
            fragment.arguments = fragmentArguments
            return fragment
        }
    }

    override fun viewModel(): WaitlistViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each field is set only when its key is present, so a missing key leaves the default in
        // place rather than clearing it.
        arguments?.let {
            if (it.containsKey(Constants.EXTRA_LINK_TOKEN)) {
                linkToken = it.getString(Constants.EXTRA_LINK_TOKEN)
                Timber.d("[LANDING_PAGE] Link token: $linkToken")
            }

            if (it.containsKey(Constants.EXTRA_DISPLAY_UNAUTHORIZED_DIALOG)) {
                displayUnauthorizedDialog = it.getBoolean(Constants.EXTRA_DISPLAY_UNAUTHORIZED_DIALOG)
                Timber.d("[LANDING_PAGE] displayUnauthorizedDialog: $displayUnauthorizedDialog")
            }

            if (it.containsKey(Constants.EXTRA_EXISTING_CONNECT_USER)) {
                existingConnectUser = it.getBoolean(Constants.EXTRA_EXISTING_CONNECT_USER, false)
                Timber.d("[GATE] bypassLinkToken: $existingConnectUser")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // binding is lateinit, so any code that reads it before this line throws, including
        // onInjectDependencies.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_waitlist, container, false)
        binding.handler = UIHandler()
        // Registers this fragment as the Digits button's callback, so the button's login results
        // are delivered to this fragment.
        binding.btnDigitsLogin.setCallback(this)
        binding.btnDigitsLogin.setAuthTheme(R.style.CustomDigitsTheme)

        binding.editTextJoinWaitlist.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                //Do nothing
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //Do nothing
            }
            // Copies the whole text after every edit. A null Editable would be stored as the
            // four-character string "null" by the string template.
            override fun afterTextChanged(s: Editable?) {
                try {
                    Timber.d("[WAITLIST] Updated the email field: $s")
                    viewModel.userEmail = "$s"
                } catch (t: Throwable) {
                    Timber.e(t, "[WAITLIST] Error updating the user email field in the view model")
                }
            }
        })

        binding.editTextJoinWaitlist.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // The Done action is always consumed (returns true), but it starts no second
                // submission while the progress bar is showing. Other actions return false so
                // default handling continues.
                if (actionId == EditorInfo.IME_ACTION_DONE)  {
                    if (!viewModel.isShowingProgressBar()) {
                        joinWaitlist()
                    }
                    return true
                }
                return false
            }
        })

        return binding.root
    }

    /**
     * Called from onResume. The flag is cleared before the dialog is shown, so it appears at most
     * once for each value read in onCreate.
     */
    private fun maybeShowUnauthorizedUserDialog() {
        try {
            if (displayUnauthorizedDialog) {
                displayUnauthorizedDialog = false
                showUnauthorizedUserDialog()
            }
        } catch (t: Throwable) {
            Timber.e(t, "[WAITLIST] Error on maybeShowUnauthorizedUserDialog")
        }
    }

    private fun showUnauthorizedUserDialog() {
        val fragmentManager = childFragmentManager
        // Uses childFragmentManager, so the dialog belongs to this fragment and not to the host
        // activity.
        AlertDialogWithOneButtonAndCustomView.show(fragmentManager,
                resources.getString(R.string.dialog_message_unauthorized),
                resources.getString(R.string.dialog_title_unauthorized),
                resources.getString(R.string.dialog_button_unauthorized))
    }

    override fun onInjectDependencies() {
        // Only a LoginActivity host can inject; any other context is only logged.
        when (val activity = context) {
            is LoginActivity -> activity.component.inject(this)
            else -> Timber.e("[DAGGER] Don't know how to inject using this: $activity")
        }
        binding.viewModel = viewModel
        // linkToken is forwarded here rather than in onCreate because the injected viewModel is
        // not yet available there.
        viewModel.setLinkToken(linkToken)
    }

    override fun onBindToViewModel() {
        super.onBindToViewModel()
        // Maps each auth outcome to a screen. OK with a registered user logs the user, starts the
        // delayed token refresh and opens MAIN with EXTRA_SHOULD_ATTEMPT_INITIAL_DISPATCH set to
        // true. OK with an unregistered user opens USER_REGISTRATION. The two link-token cases
        // show a toast. A null value or any other value shows the unauthorized dialog.
        // bindToLifecycle ends the subscription with the fragment's lifecycle.
        viewModel.userRegisteredSubject
                .bindToLifecycle(this)
                .subscribeWithNamedParams(
                        onError = {
                            Timber.e(it, "[SESSION] User Login Failed")
                            Toast.makeText(context, "User Login Failed", Toast.LENGTH_SHORT).show()
                        },
                        onNext = {
                            val isUserLoggedIn = it
                            isUserLoggedIn?.let { userLoggedIn ->
                                when (userLoggedIn) {
                                    WaitlistViewModel.AuthenticateProviderResponse.OK -> {
                                        // userRegistered is read when the response arrives, so it
                                        // must already hold the result of this authentication.
                                        if (viewModel.userRegistered) {
                                            logUserToCrashlytics(viewModel.getUserId()?.toString(), viewModel.loginViewModel.userPhoneNumber)
                                            viewModel.getUserId()?.let {
                                                AnalyticsManager.setUserId(it.toString())
                                            }
                                            val sessionBundle = Bundle()
                                            sessionBundle.putBoolean(Constants.EXTRA_SHOULD_ATTEMPT_INITIAL_DISPATCH, true)
                                            RefreshAccessTokensService.startDelayed(context)
                                            navigateToListener.onNavigateToActivity(LoginActivity.LoginActivityType.MAIN, sessionBundle)
                                        } else {
                                            navigateToListener.onNavigateToFragment(LoginActivity.LoginFragmentType.USER_REGISTRATION)
                                        }
                                    }
                                    WaitlistViewModel.AuthenticateProviderResponse.LINK_TOKEN_ALREADY_USED -> {
                                        showToastShort("This link has already been used")
                                    }
                                    WaitlistViewModel.AuthenticateProviderResponse.LINK_TOKEN_DISABLED -> {
                                        showToastShort("This link has been disabled")
                                    }
                                    else -> showUnauthorizedUserDialog()
                                }
                            } ?: run {
                                showUnauthorizedUserDialog()
                            }
                            Timber.d("[SESSION] The user is logged in: $isUserLoggedIn. The user is registered: ${viewModel.userRegistered}")
                        })

        // Only an OK response has an effect here, hiding the keyboard; every other response is
        // ignored by this fragment.
        viewModel.subscribeToWaitlistResponseObservable
                .bindToLifecycle(this)
                .subscribeWithNamedParams(
                        onError = { Timber.e(it, "[RX] subscribeToWaitlistResponseObservable terminated exceptionally") },
                        onNext = {
                            when (it) {
                                WaitlistViewModel.SubscribeToWaitlistResponse.OK -> hideKeyboard()
                                else -> {}
                            }
                        });
    }

    override fun onResume() {
        super.onResume()
        // Records the screen state on every resume before the dialog check, so the analytics state
        // is set even when the dialog appears.
        AnalyticsManager.advanceToState(AnalyticsState.Screen(screenType = AnalyticsState.Screen.ScreenType.WAITLIST))
        maybeShowUnauthorizedUserDialog()
    }

    override fun handleDigitsLogin(digitsSession: DigitsSession, phoneNumber: String?) {
        // An invalid session does nothing at all: no analytics event, no request and no message.
        if (digitsSession.isValidUser) {
            AnalyticsManager.trackEvent(event = AnalyticsEvent.LoginCompleted(loginMethod = AnalyticsEvent.LoginCompleted.LoginMethod.DIGITS))
            AnalyticsManager.setUserPhoneNumber(phoneNumber)
            postAuthenticationProviderTokenAndGcmID(AuthenticateProviderRequest.ProviderTypeEnum.DIGITS, getDigitsAuthToken(digitsSession))
            // Stores the phone number taken from the session, while the analytics call above uses
            // the phoneNumber parameter.
            viewModel.userPhoneNumber = digitsSession.phoneNumber
        }
    }

    private fun postAuthenticationProviderTokenAndGcmID(authProvider: AuthenticateProviderRequest.ProviderTypeEnum, authToken: String) {
        // Authentication needs a GCM token. When it is null or cannot be read, the failure is
        // logged, no request is sent and the user is told that the login failed.
        pushChannelManager.getGcmToken()
                .subscribeWithNamedParams(
                        onError = {
                            Timber.e(it, "[GCM] Error logging in - Can't read the GCM token")
                            activity?.runOnUiThread { showToastShort("User Login Failed") }
                        },
                        onNext = {
                            Timber.d("[GCM] Token: $it")
                            it?.let {
                                // Sends the request only once a non-null GCM token is available.
                                // Its outcome comes back through userRegisteredSubject in
                                // onBindToViewModel.
                                viewModel.postAuthenticationProviderToken(authProvider, authToken, it, existingConnectUser)
                            } ?: run {
                                Timber.e("[GCM] Error logging in - Can't login without a valid GCM token")
                                // runOnUiThread puts the toast on the main thread whichever thread
                                // delivers the token. With no attached activity, activity is null
                                // and no toast is shown.
                                activity?.runOnUiThread { showToastShort("User Login Failed") }
                            }
                        })
    }

    /** Builds the OAuth echo authorization header for the Digits session, or "" if it is missing. */
    private fun getDigitsAuthToken(digitsSession: DigitsSession): String {
        val twitterAuthToken = digitsSession.authToken
        val digitsOAuthSigning = DigitsOAuthSigning(TwitterCore.getInstance().authConfig, twitterAuthToken)
        val authHeaders = digitsOAuthSigning.oAuthEchoHeadersForVerifyCredentials
        return if (authHeaders.containsKey("X-Verify-Credentials-Authorization")) {
            authHeaders["X-Verify-Credentials-Authorization"]!!
        } else ""
    }

    //region UI Events

    fun joinWaitlist() {
        // Reads the email from the view model, which the text watcher keeps up to date, rather
        // than from the EditText.
        val userEmail= viewModel.userEmail

        if (looksLikeAValidEmailAddress(userEmail)) {
            viewModel.subscribeToWaitlist()
        } else {
            showToastShort("Please verify the entered address")
        }
    }

    private fun looksLikeAValidEmailAddress(userEmail: String?): Boolean {
        if (userEmail.isNullOrEmpty()) {
            return false
        }

        val nrOfAtSymbols = userEmail?.count { it == '@' }
        return (nrOfAtSymbols == 1)
    }

    inner class UIHandler {
        fun onAlreadyHaveAccountClicked() {
            AnalyticsManager.trackEvent(event = AnalyticsEvent.LoginTapped(loginMethod = AnalyticsEvent.LoginTapped.LoginMethod.DIGITS))
            // Simulates a tap on the Digits button so this link starts the same login flow as the
            // button itself.
            binding.btnDigitsLogin.onClick(binding.btnDigitsLogin)
        }

        fun onJoinWaitlistClicked(v: View) {
            // Unlike the Done key path, this button path runs joinWaitlist inside
            // withNetworkCheck.
            withNetworkCheck(v) {
                joinWaitlist()
            }
        }

        fun onNeedHelpClicked() {
            Toast.makeText(context, "Sorry, this feature is not yet implemented :(", Toast.LENGTH_SHORT).show()
        }

        fun onCopyLinkClicked() {
            try {
                // A missing clipboard service throws and lands in the catch below, so the failure
                // is only logged and the user sees no message.
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                if (clipboard == null) {
                    throw IllegalArgumentException(Context.CLIPBOARD_SERVICE)
                }
                // A null or empty link copies nothing and shows no toast. For a non-empty link,
                // the link text is used as both the clip label and the clip content.
                viewModel.getMagicLink()?.let { link ->
                    if (!link.isNullOrEmpty()) {
                        val clip = ClipData.newPlainText(link, link)
                        clipboard.setPrimaryClip(clip)
                        showToastShort(resources.getString(R.string.link_copied))
                    }
                }
            } catch (t: Throwable) {
                Timber.e(t, "[WAITLIST] Error copying the magic link to the clipboard");
            }
        }
    }
    //endregion
}
