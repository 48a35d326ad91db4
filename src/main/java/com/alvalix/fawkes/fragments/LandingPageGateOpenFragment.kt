/*
 * Shows the logged-out gate screen. A congratulations message fades in and out, and then the logo
 * and sign-in button fade in. A successful Facebook, Google or Digits sign-in becomes a
 * provider-token post through the injected view model. The link token and existing-user flag read
 * from the arguments in onCreate go to the view model and to each post. The view model's
 * userRegisteredSubject result is then turned into navigation to the main activity, user
 * registration or the waitlist, or into a toast. Each provider token is posted only after
 * PushChannelManager emits a non-null GCM token.
 */
package com.alvalix.fawkes.fragments

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Toast

import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.LoginActivity
import com.alvalix.fawkes.analytics.AnalyticsEvent
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.analytics.AnalyticsState
import com.alvalix.fawkes.api.auth.models.AuthenticateProviderRequest
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.OnNavigateToListener
import com.alvalix.fawkes.databinding.FragmentLandingPageGateOpenBinding
import com.alvalix.fawkes.gcm.PushChannelManager
import com.alvalix.fawkes.services.RefreshAccessTokensService
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.LandingPageGateOpenViewModel
import com.digits.sdk.android.DigitsAuthButton
import com.digits.sdk.android.DigitsOAuthSigning
import com.digits.sdk.android.DigitsSession
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import com.twitter.sdk.android.core.TwitterCore

import org.json.JSONObject

import timber.log.Timber

import javax.inject.Inject

/**
 * Fragment that displays the logged out experience GateOpened
 */
class LandingPageGateOpenFragment : AuthProviderFragment() {

    /**
     * Returns the injected lateinit field, so calling it before onInjectDependencies has injected
     * this fragment throws.
     */
    override fun viewModel() = viewModel

    @Inject internal lateinit var pushChannelManager: PushChannelManager
    @Inject internal lateinit var viewModel: LandingPageGateOpenViewModel

    private lateinit var binding: FragmentLandingPageGateOpenBinding

    /**
     * Stays null unless the arguments carry EXTRA_LINK_TOKEN, and is copied into the view model
     * during injection.
     */
    private var linkToken: String? = null
    /**
     * Sent with every provider-token post, and false unless the arguments set
     * EXTRA_EXISTING_CONNECT_USER.
     */
    private var existingConnectUser = false

    /**
     * The layout's Digits button; the visible sign-in button forwards its clicks here, so Digits
     * results reach the callback set in onCreateView.
     */
    private var twitterDigitsButton: DigitsAuthButton? = null

    /**
     * Both animations are loaded in onActivityCreated. fadeInAnim is shared by the logo and the
     * sign-in button so they appear together.
     */
    private var fadeInOutAnim: Animation? = null
    private var fadeInAnim: Animation? = null

    companion object {
        /**
         * Copies initParams into a new Bundle rather than using it as the arguments; a null
         * initParams leaves the fragment with empty arguments.
         */
        fun newInstance(initParams: Bundle? = null): LandingPageGateOpenFragment {
            val fragment = LandingPageGateOpenFragment()
            val args = Bundle()
            fragment.arguments = args
            if (initParams != null) args.putAll(initParams)
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // A key that is present but holds null still sets linkToken to null, and the log
            // records only whether a token arrived, never its value.
            if (it.containsKey(Constants.EXTRA_LINK_TOKEN)) {
                linkToken = it.getString(Constants.EXTRA_LINK_TOKEN)
                Timber.d("[LANDING_PAGE] Link token received: " + (linkToken != null))
            }

            if (it.containsKey(Constants.EXTRA_EXISTING_CONNECT_USER)) {
                existingConnectUser = it.getBoolean(Constants.EXTRA_EXISTING_CONNECT_USER, false)
                Timber.d("[GATE] existingConnectUser: $existingConnectUser")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_landing_page_gate_open, container, false) as FragmentLandingPageGateOpenBinding

        twitterDigitsButton = binding.btnDigitsLogin

        // Makes this fragment the Digits callback, so the button's sign-in flow reports back here.
        twitterDigitsButton?.callback = this
        twitterDigitsButton?.setAuthTheme(R.style.CustomDigitsTheme)

        binding.buttonSignIn.setOnClickListener {
            AnalyticsManager.trackEvent(AnalyticsEvent.LoginTapped(AnalyticsEvent.LoginTapped.LoginMethod.DIGITS))
            // Runs the Digits button's own click handling with itself as the view, which starts
            // Digits auth after LoginTapped is tracked.
            twitterDigitsButton?.let { it.onClick(it) }
        }

        setupViews(binding)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        fadeInAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_fade_in_1000)
        fadeInOutAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_fade_in_and_out)

        // binding is read here, so onCreateView must already have run; it does in the normal
        // fragment lifecycle.
        val loginLogo = binding.loginLogo
        val textCongrats = binding.textCongrats
        val loginButton = binding.buttonSignIn

        // The logo and button stay hidden until the congratulations animation ends.
        loginLogo.visibility = View.GONE
        loginButton.visibility = View.GONE

        textCongrats?.startAnimation(fadeInOutAnim)
        // The listener is attached through textCongrats.animation, which only holds the animation
        // once startAnimation on the line above has run.
        textCongrats.animation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {}
            // Hides the message first, then fades in and shows the logo and button, so the sign-in
            // button appears only after the message is gone.
            override fun onAnimationEnd(animation: Animation?) {
                textCongrats?.visibility = View.GONE
                loginLogo?.startAnimation(fadeInAnim)
                loginButton?.startAnimation(fadeInAnim)
                loginLogo?.visibility = View.VISIBLE
                loginButton?.visibility = View.VISIBLE
            }
        })
    }

    private fun setupViews(binding: FragmentLandingPageGateOpenBinding) {
        val processedText = binding.textCongrats.text
        val spanText = SpannableString(processedText)

        // Colours characters 0 to 8 of the layout text teal. setSpan rejects an end index past the
        // text length, so the text needs at least nine characters.
        spanText.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity, R.color.teal)), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.textCongrats.text = spanText
    }


    //region AuthProviderFragment
    override fun onInjectDependencies() {
        // Only a LoginActivity host can inject this fragment; any other context just logs an error
        // and skips injection.
        if (context is LoginActivity) {
            (context as LoginActivity).component.inject(this)
        } else {
            Timber.e("[DAGGER] Don't know how to inject using this: " + context)
        }
        viewModel.linkToken = linkToken
        // Assigns the view model to the binding, which reads the lateinit binding field set in
        // onCreateView, so injection must run after view creation.
        binding.viewModel = viewModel
    }

    //region Rx View Binding

    override fun onBindToViewModel() {
        super.onBindToViewModel()
        // The subscription is bound to this fragment's lifecycle, so results that arrive after it
        // is destroyed are not delivered.
        viewModel
            .userRegisteredSubject
            .bindToLifecycle(this)
            .subscribeWithNamedParams(onNext = { isUserLoggedIn ->

                if (isUserLoggedIn != null) {
                    when (isUserLoggedIn) {
                        LandingPageGateOpenViewModel.AuthenticateProviderResponse.OK -> {

                            // On OK, userRegistered picks the branch. A registered user gets crash
                            // and analytics identity, a delayed token refresh and the main
                            // activity with EXTRA_SHOULD_ATTEMPT_INITIAL_DISPATCH set to true.
                            // Anyone else is sent to user registration.
                            if (viewModel.userRegistered) {
                                logUserToCrashlytics(viewModel.userId?.toString(), viewModel.loginViewModel.userPhoneNumber)
                                viewModel.userId?.let { AnalyticsManager.setUserId(it.toString()) }

                                val bundle = Bundle()
                                bundle.putBoolean(Constants.EXTRA_SHOULD_ATTEMPT_INITIAL_DISPATCH, true)

                                RefreshAccessTokensService.startDelayed(context)

                                AnalyticsManager.setIsRegisteredUser(true)
                                navigateToListener.onNavigateToActivity(LoginActivity.LoginActivityType.MAIN, bundle)
                            } else {
                                AnalyticsManager.setIsRegisteredUser(false)
                                navigateToListener.onNavigateToFragment(
                                    LoginActivity.LoginFragmentType.USER_REGISTRATION)
                            }
                        }

                        LandingPageGateOpenViewModel.AuthenticateProviderResponse.LINK_TOKEN_ALREADY_USED -> {
                            showToastShort("This link has already been used")
                        }

                        LandingPageGateOpenViewModel.AuthenticateProviderResponse.LINK_TOKEN_DISABLED -> {
                            showToastShort("This link has been disabled")
                        }

                        // Navigates through the activity rather than navigateToListener. If the
                        // activity does not implement OnNavigateToListener, nothing happens.
                        LandingPageGateOpenViewModel.AuthenticateProviderResponse.UNAUTHORIZED -> {
                            val args = Bundle()
                            args.putBoolean(Constants.EXTRA_DISPLAY_UNAUTHORIZED_DIALOG, true)
                            (activity as? OnNavigateToListener)?.onNavigateToFragment(LoginActivity.LoginFragmentType.WAITLIST, args)
                        }

                        else -> {
                            showToastShort("There was an error. Please try again.")
                        }
                    }

                } else {
                    // A null result gets the same generic toast as any unmatched response.
                    showToastShort("There was an error. Please try again.")
                }

                Timber.d("[SESSION] The user is logged in: $isUserLoggedIn. The user is registered: " + viewModel.userRegistered)
            },
                onError = {
                    err ->
                    Timber.e(err, "[SESSION] User Login Failed")
                    Toast.makeText(context, "User Login Failed", Toast.LENGTH_SHORT).show()
                })
    }

    override fun onResume() {
        super.onResume()

        // The splash-screen state, event and permission resets are sent only while the view model
        // reports the screen as not yet viewed.
        if (!viewModel.hasScreenBeenViewed()) {
            AnalyticsManager.advanceToState(AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.SPLASH_SCREEN))
            AnalyticsManager.trackEvent(AnalyticsEvent.SplashScreenViewed())
            AnalyticsManager.setContactPermissionStatus(AnalyticsManager.PermissionStatus.NOT_SET)
            AnalyticsManager.setLocationPermissionStatus(AnalyticsManager.PermissionStatus.NOT_SET)
            AnalyticsManager.setCameraPermissionStatus(AnalyticsManager.PermissionStatus.NOT_SET)
        }
    }


    override fun handleFacebookLogin(
        facebookLoginStatus: AuthProviderFragment.FacebookLoginStatus,
        userJsonObj: JSONObject?,
        accessToken: String?
    ) {
        try {

            when (facebookLoginStatus) {
                AuthProviderFragment.FacebookLoginStatus.OK -> {
                    // Without both the user JSON and a token, the OK case does nothing, with no
                    // toast. Other statuses are ignored as well.
                    if (userJsonObj != null && accessToken != null) {
                        if (userJsonObj.has("name")) {
                            viewModel.userName = userJsonObj.getString("name")
                        }

                        if (userJsonObj.has("email")) {
                            viewModel.userEmail = userJsonObj.getString("email")
                        }

                        if (userJsonObj.has("picture")) {
                            // Reads picture.data.url. A missing nested object or key makes
                            // getJSONObject or getString throw, which the catch below turns into a
                            // toast.
                            val data = userJsonObj.getJSONObject("picture").getJSONObject("data")
                            viewModel.userPhotoUrl = data.getString("url")
                        }

                        postAuthenticationProviderTokenAndGcmID(AuthenticateProviderRequest.ProviderTypeEnum.FACEBOOK, accessToken)
                    }
                }
                else -> {   }
            }

        } catch (t: Throwable) {
            // Catches any Throwable raised while parsing or starting the post, logs it and shows
            // one generic failure toast.
            Timber.e(t, "Error parsing Facebook user data")
            Toast.makeText(context, "Facebook sign in failed", Toast.LENGTH_SHORT).show()
        }
    }

    override fun handleGoogleLogin(result: GoogleSignInResult) {
        // Both a failed result and a successful one without an ID token log the status and show
        // the same toast. Profile fields are set only when a token exists.
        if (result.isSuccess) {
            val acc = result.signInAccount
            val idToken = acc?.idToken

            if (idToken != null) {
                viewModel.userName = acc?.displayName
                viewModel.userEmail = acc?.email
                viewModel.userPhotoUrl = acc?.photoUrl?.toString()
                postAuthenticationProviderTokenAndGcmID(AuthenticateProviderRequest.ProviderTypeEnum.GOOGLE, idToken)
            } else {
                Timber.d(result.status.toString())
                Toast.makeText(context, "Google sign in failed", Toast.LENGTH_SHORT).show()
            }
        } else {
            Timber.d(result.status.toString())
            Toast.makeText(context, "Google sign in failed", Toast.LENGTH_SHORT).show()
        }
    }

    override fun handleDigitsLogin(session: DigitsSession, phoneNumber: String?) {
        // An invalid session is ignored, with no event or toast. A valid one tracks the login,
        // stores the phone number for analytics and posts the Digits token.
        if (session.isValidUser) {
            AnalyticsManager.trackEvent(AnalyticsEvent.LoginCompleted(AnalyticsEvent.LoginCompleted.LoginMethod.DIGITS))
            AnalyticsManager.setUserPhoneNumber(phoneNumber)
            // The posted token can be an empty string when the Digits header is absent.
            postAuthenticationProviderTokenAndGcmID(AuthenticateProviderRequest.ProviderTypeEnum.DIGITS, getDigitsAuthToken(session))
            viewModel.userPhoneNumber = session.getPhoneNumber()
        }
    }

    private fun postAuthenticationProviderTokenAndGcmID(authProvider: AuthenticateProviderRequest.ProviderTypeEnum, authToken: String) {
        // The provider token is posted only once a non-null GCM token is emitted, and again on
        // each later non-null emission. A null token drops the login with a log line and a toast.
        pushChannelManager.getGcmToken().subscribeWithNamedParams(onNext = {
            Timber.d("[GCM] Token received: ${it != null}")
            if (it != null) {
                // Every non-null GCM emission posts with the same provider, token and
                // existingConnectUser value, so repeated emissions repeat the post.
                viewModel.postAuthenticationProviderToken(authProvider, authToken, it, existingConnectUser)
            } else {
                // Can't log in without a GCM token
                Timber.e("[GCM] Error logging in - Can't login without a valid GCM token")
                Toast.makeText(context, "User Login Failed", Toast.LENGTH_SHORT).show()
            }

        })
    }
    //endregion

    //region Provider Tokens
    /**
     * Returns the Digits OAuth echo authorization header, or an empty string if it is absent.
     */
    private fun getDigitsAuthToken(digitsSession: DigitsSession): String {
        val authToken = digitsSession.authToken
        // Signs with the app's Twitter auth config and the session's token to build OAuth Echo
        // headers for the verify-credentials request. Only the authorization header value is used
        // as the provider token.
        val oauthSigning = DigitsOAuthSigning(TwitterCore.getInstance().authConfig, authToken)
        val authHeaders = oauthSigning.getOAuthEchoHeadersForVerifyCredentials()
        val payload = if (authHeaders.containsKey("X-Verify-Credentials-Authorization")) {
                            authHeaders["X-Verify-Credentials-Authorization"]!!
                        } else {
                            ""
                        }
        return payload
    }
    //endregion

}
