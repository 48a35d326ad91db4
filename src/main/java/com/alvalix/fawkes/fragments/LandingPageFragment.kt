/*
 * Runs the landing sign-in screen: it starts a phone login through a Digits button, takes Facebook
 * and Google results, and turns each into a provider token that the view model posts. Arguments
 * read in onCreate (link token, existing-user flag) feed the view model and every token post. Each
 * provider handler fills the view model's profile fields, then waits for a GCM token before
 * posting. The view model's userRegisteredSubject, subscribed in onBindToViewModel, decides where
 * navigation goes next. onInjectDependencies reads binding, so it needs onCreateView to have run
 * first.
 */
package com.alvalix.fawkes.fragments

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.LoginActivity
import com.alvalix.fawkes.activities.LoginActivity.LoginActivityType.Companion.MAIN
import com.alvalix.fawkes.activities.LoginActivity.LoginFragmentType
import com.alvalix.fawkes.activities.LoginActivity.LoginFragmentType.Companion.USER_REGISTRATION
import com.alvalix.fawkes.analytics.AnalyticsEvent
import com.alvalix.fawkes.analytics.AnalyticsEvent.LoginCompleted
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.analytics.AnalyticsState
import com.alvalix.fawkes.analytics.AnalyticsState.Screen.ScreenType
import com.alvalix.fawkes.api.auth.models.AuthenticateProviderRequest
import com.alvalix.fawkes.api.auth.models.AuthenticateProviderRequest.ProviderTypeEnum
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.Constants.EXTRA_DISPLAY_UNAUTHORIZED_DIALOG
import com.alvalix.fawkes.core.Constants.EXTRA_SHOULD_ATTEMPT_INITIAL_DISPATCH
import com.alvalix.fawkes.core.OnNavigateToListener
import com.alvalix.fawkes.databinding.FragmentLandingPageBinding
import com.alvalix.fawkes.fragments.AuthProviderFragment.FacebookLoginStatus
import com.alvalix.fawkes.gcm.PushChannelManager
import com.alvalix.fawkes.services.RefreshAccessTokensService
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.LandingPageViewModel
import com.alvalix.fawkes.viewmodels.LandingPageViewModel.AuthenticateProviderResponse
import com.digits.sdk.android.DigitsAuthButton
import com.digits.sdk.android.DigitsOAuthSigning
import com.digits.sdk.android.DigitsSession
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import com.twitter.sdk.android.core.TwitterCore
import org.json.JSONObject
import timber.log.Timber
import javax.inject.Inject

class LandingPageFragment : AuthProviderFragment() {
    @Inject internal lateinit var viewModel: LandingPageViewModel
    @Inject internal lateinit var pushChannelManager: PushChannelManager

    private lateinit var binding: FragmentLandingPageBinding

    /**
     * Stays null unless the arguments carry EXTRA_LINK_TOKEN; copied onto the view model during
     * injection.
     */
    private var linkToken: String? = null
    /**
     * False unless the arguments say otherwise; sent along with every provider token post.
     */
    private var existingConnectUser = false

    override fun viewModel(): LandingPageViewModel {
        return viewModel
    }

    /**
     * Set in onCreateView; the sign-in button and the callback wiring both reach it through safe
     * calls.
     */
    private var twitterDigitsButton: DigitsAuthButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments
        if (args != null) {
            if (args.containsKey(Constants.EXTRA_LINK_TOKEN)) {
                linkToken = args.getString(Constants.EXTRA_LINK_TOKEN)
                Timber.d("[LANDING_PAGE] Link token: " + linkToken)
            }

            if (args.containsKey(Constants.EXTRA_EXISTING_CONNECT_USER)) {
                // The default of false only applies if the key holds no boolean, since containsKey
                // was checked just above.
                existingConnectUser = args.getBoolean(Constants.EXTRA_EXISTING_CONNECT_USER, false)
                Timber.d("[GATE] existingConnectUser: " + existingConnectUser)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_landing_page, container, false)

        // Registers this fragment as the Digits button's callback and gives its auth screens a
        // custom theme.
        twitterDigitsButton = binding.btnDigitsLogin

        twitterDigitsButton?.let {
            it.setCallback(this)
            it.setAuthTheme(R.style.CustomDigitsTheme)
        }

        // The visible sign-in button records a Digits LoginTapped event, then forwards the click
        // by calling the hidden Digits button's onClick with itself, so the Digits flow starts
        // from this view.
        binding.buttonSignIn.setOnClickListener {
            AnalyticsManager.trackEvent(AnalyticsEvent.LoginTapped(AnalyticsEvent.LoginTapped.LoginMethod.DIGITS))
            twitterDigitsButton?.let { it.onClick(it) }
        }

        return binding.root
    }

    override fun onInjectDependencies() {
        // Only a LoginActivity context can inject; for any other the error is logged and the
        // lateinit viewModel used just below stays unset.
        when (context) {
            is LoginActivity -> (context as LoginActivity).component.inject(this)
            else -> Timber.e("[DAGGER] Don't know how to inject using this: " + context)
        }

        // Hands over the link token read in onCreate before the binding gets the view model.
        viewModel.linkToken = linkToken

        binding.viewModel = viewModel
    }

    override fun onBindToViewModel() {
        super.onBindToViewModel()

        // Bound to the fragment lifecycle so the subscription ends with the fragment.
        val userRegisteredSubject = viewModel.userRegisteredSubject.bindToLifecycle(this)
        userRegisteredSubject.subscribeWithNamedParams(
                onError = { error ->
                    Timber.e(error, "[SESSION] User Login Failed")
                    Toast.makeText(context, "User Login Failed", Toast.LENGTH_SHORT).show()
                },
                onNext = { isUserLoggedIn ->
                    if (isUserLoggedIn != null) {

                        // OK goes to MAIN or to registration depending on userRegistered;
                        // UNAUTHORIZED goes to the waitlist; the two link token states get their
                        // own toasts; any other value, like a null one, gets the generic error
                        // toast.
                        when(isUserLoggedIn) {

                            AuthenticateProviderResponse.OK -> {
                                // Registered users are logged to Crashlytics and analytics, a
                                // delayed token refresh is started, and MAIN opens with the
                                // initial dispatch flag set to true.
                                if (viewModel.userRegistered) {
                                    logUserToCrashlytics(viewModel.userId?.toString(),
                                            viewModel.loginViewModel.userPhoneNumber)
                                    viewModel.userId?.let {
                                        AnalyticsManager.setUserId(it.toString())
                                    }
                                    val arguments = Bundle().apply {
                                        putBoolean(EXTRA_SHOULD_ATTEMPT_INITIAL_DISPATCH, true)
                                    }
                                    RefreshAccessTokensService.startDelayed(context)
                                    navigateToListener.onNavigateToActivity(MAIN, arguments)
                                } else {
                                    navigateToListener.onNavigateToFragment(USER_REGISTRATION)
                                }
                            }
                            // Navigates through the activity rather than navigateToListener, so
                            // nothing happens if the activity is not an OnNavigateToListener.
                            AuthenticateProviderResponse.UNAUTHORIZED -> {
                                val arguments = Bundle().apply {
                                    putBoolean(EXTRA_DISPLAY_UNAUTHORIZED_DIALOG, true)
                                }
                                (activity as? OnNavigateToListener)?.onNavigateToFragment(LoginFragmentType.WAITLIST, arguments)
                            }
                            AuthenticateProviderResponse.LINK_TOKEN_DISABLED -> showToastShort("This link has been disabled")
                            AuthenticateProviderResponse.LINK_TOKEN_ALREADY_USED -> showToastShort("This link has already been used")
                            else -> showToastShort("There was an error. Please try again.")
                        }

                    } else showToastShort("There was an error. Please try again.")
                    Timber.d("[SESSION] The user is logged in: " + isUserLoggedIn + ". The user is registered: " + viewModel.userRegistered)
                })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the splash screen state and the welcome event are recorded
        // again after returning to this screen.
        AnalyticsManager.advanceToState(AnalyticsState.Screen(ScreenType.SPLASH_SCREEN))
        AnalyticsManager.trackEvent(AnalyticsEvent.WelcomePageViewed())
    }

    override fun handleFacebookLogin(facebookLoginStatus: FacebookLoginStatus, userJsonObj: JSONObject?, accessToken: String?) {
        try {
            when (facebookLoginStatus) {
                FacebookLoginStatus.OK -> {
                    // With no user object or no access token the login ends silently, with no
                    // toast.
                    if (userJsonObj == null || accessToken == null) return
                    // Name, email and picture are each optional; the photo comes from
                    // picture.data.url.
                    if (userJsonObj.has("name"))
                        viewModel.userName = userJsonObj.getString("name")

                    if (userJsonObj.has("email"))
                        viewModel.userEmail = userJsonObj.getString("email")

                    if (userJsonObj.has("picture")) {
                        val picture = userJsonObj.getJSONObject("picture")
                        val data = picture.getJSONObject("data")

                        viewModel.userPhotoUrl = data.getString("url")
                    }
                    postAuthenticationProviderTokenAndGcmID(AuthenticateProviderRequest.ProviderTypeEnum.FACEBOOK, accessToken)
                }
                // Error and cancel outcomes are ignored here without any message.
                FacebookLoginStatus.ERROR,
                FacebookLoginStatus.CANCELLED -> {
                }
            }
        } catch (t: Throwable) {
            // A missing "data" or "url" inside "picture" throws here, so no provider token is
            // posted for that login and the user is told that the sign in failed.
            Timber.e(t, "Error parsing Facebook user data")
            Toast.makeText(context, "Facebook sign in failed", Toast.LENGTH_SHORT).show()
        }

    }

    override fun handleGoogleLogin(result: GoogleSignInResult) {

        // An unsuccessful result and a success without an ID token both log the status and show
        // the same failure toast.
        if (result.isSuccess) {
            val googleAcc = result.signInAccount
            val token = googleAcc?.idToken

            if (token != null) {
                // Profile fields may be null; they are stored as they come before the ID token is
                // posted.
                viewModel.userName = googleAcc?.displayName
                viewModel.userEmail = googleAcc?.email
                viewModel.userPhotoUrl = googleAcc?.photoUrl?.toString()

                postAuthenticationProviderTokenAndGcmID(AuthenticateProviderRequest.ProviderTypeEnum.GOOGLE, token)
            } else {
                Timber.d(result.status.toString())
                Toast.makeText(context, "Google sign in failed", Toast.LENGTH_SHORT).show()
            }
        } else {
            Timber.d(result.status.toString())
            Toast.makeText(context, "Google sign in failed", Toast.LENGTH_SHORT).show()
        }
    }

    override fun handleDigitsLogin(digitsSession: DigitsSession, s: String?) {
        // Sessions that are not a valid user are dropped without feedback.
        if (digitsSession.isValidUser) {
            AnalyticsManager.trackEvent(LoginCompleted(LoginCompleted.LoginMethod.DIGITS))
            // The string s goes to analytics as the phone number, while the view model's phone
            // number is taken from the session after the post starts.
            AnalyticsManager.setUserPhoneNumber(s)
            postAuthenticationProviderTokenAndGcmID(ProviderTypeEnum.DIGITS, getDigitsAuthToken(digitsSession))
            viewModel.userPhoneNumber = digitsSession.phoneNumber
        }
    }

    private fun postAuthenticationProviderTokenAndGcmID(authProvider: ProviderTypeEnum, authToken: String) {
        // The provider token is posted only once a GCM token arrives; a null GCM token ends the
        // login with an error log and a toast.
        pushChannelManager.getGcmToken().subscribeWithNamedParams(
                onNext = { gcmToken ->
                    Timber.d("[GCM] Token: " + gcmToken)
                    if (gcmToken != null) {
                        // existingConnectUser from the arguments rides along with the provider
                        // token and GCM token.
                        viewModel.postAuthenticationProviderToken(authProvider, authToken, gcmToken, existingConnectUser)
                    } else {
                        Timber.e("[GCM] Error logging in - Can't login without a valid GCM token")
                        Toast.makeText(context, "User Login Failed", Toast.LENGTH_SHORT).show()
                    }
                })
    }

    /**
     * Signs an OAuth Echo request with the app's Twitter auth config and the session token, and
     * returns its X-Verify-Credentials-Authorization header, or an empty string when the header is
     * absent; that string is posted as the Digits token.
     */
    private fun getDigitsAuthToken(digitsSession: DigitsSession): String {
        val twitterAuthToken = digitsSession.authToken
        val oauthSigning = DigitsOAuthSigning(
                TwitterCore.getInstance().authConfig,
                twitterAuthToken)

        val authHeaders = oauthSigning.oAuthEchoHeadersForVerifyCredentials

        return if (authHeaders.containsKey("X-Verify-Credentials-Authorization")) {
            authHeaders["X-Verify-Credentials-Authorization"]!!
        } else ""
    }

    companion object {
        /**
         * Copies initParams into a fresh Bundle, so a null argument still leaves the fragment with
         * empty, non-null arguments for onCreate to read.
         */
        fun newInstance(initParams: Bundle? = null): LandingPageFragment {
            val fragment = LandingPageFragment()
            val args = Bundle()
            initParams?.let { args.putAll(it) }
            fragment.arguments = args
            return fragment
        }
    }
}
