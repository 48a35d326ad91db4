/*
 * Drives Facebook, Google and Digits sign-in for a fragment and hands each outcome to an
 * overridable hook. onCreate registers the Facebook login callback and builds the Google sign-in
 * options and client. Google and Facebook results both come back through onActivityResult, which
 * routes them by request code. Digits results arrive through the AuthCallback methods. Subclasses
 * start a login and override the hooks to react.
 */
package com.alvalix.fawkes.fragments

import android.content.Intent
import android.os.Bundle

import com.alvalix.fawkes.core.GoogleApiClientFragment
import com.alvalix.fawkes.core.RequestCode
import com.digits.sdk.android.AuthCallback
import com.digits.sdk.android.DigitsException
import com.digits.sdk.android.DigitsSession
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.api.GoogleApiClient

import org.json.JSONObject

import timber.log.Timber

/**
 * The three hooks do nothing by default, so a subclass overrides only the providers it uses.
 */
abstract class AuthProviderFragment : GoogleApiClientFragment(), AuthCallback {
    enum class FacebookLoginStatus {OK, CANCELLED, ERROR}

    private lateinit var callbackManager: CallbackManager
    protected lateinit var gso: GoogleSignInOptions

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        callbackManager = CallbackManager.Factory.create()
        // A successful login is not reported here. OK reaches handleFacebookLogin only from the
        // asynchronous Graph callback, after the profile request returns.
        LoginManager.getInstance().registerCallback(this.callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                // Fetch the user's profile before handing the login over
                val request = GraphRequest.newMeRequest(loginResult.accessToken) { user, _ ->
                    handleFacebookLogin(FacebookLoginStatus.OK, user, loginResult.accessToken.token)
                }

                val parameters = Bundle()
                // Asks for the large profile picture along with the basic fields, so the hook
                // receives it in the user JSON.
                parameters.putString("fields", "id,name,email,picture.type(large)")
                request.parameters = parameters
                request.executeAsync()
            }

            override fun onCancel() {
                Timber.w("Facebook login cancelled")
                // CANCELLED and ERROR pass null for both the user and the token, so hooks must
                // handle nulls.
                handleFacebookLogin(FacebookLoginStatus.CANCELLED, null, null)
            }

            override fun onError(e: FacebookException?) {
                Timber.e(e, "Error logging in to Facebook")
                handleFacebookLogin(FacebookLoginStatus.ERROR, null, null)
            }
        })

        // gso is built before the client, which depends on it, and is protected so subclasses can
        // read the same options.
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build()

        val googleApiClient = GoogleApiClient.Builder(context)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build()
        // Stored in the inherited field that onLoginWithGoogle passes to getSignInIntent.
        this.googleApiClient = googleApiClient
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The Google result is consumed here and is not passed on. Every other request code goes
        // to both super and the Facebook callback manager.
        if (requestCode == RequestCode.GOOGLE_AUTH) {
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
            handleGoogleLogin(result)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
            callbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun success(digitsSession: DigitsSession, s: String?) {
        handleDigitsLogin(digitsSession, s)
    }

    /**
     * Only logged, so no hook runs on a Digits failure.
     */
    override fun failure(e: DigitsException) {
        Timber.e(e, "Failure logging in with Digits")
    }

    /**
     * The result returns through onActivityResult under RequestCode.GOOGLE_AUTH.
     */
    protected fun onLoginWithGoogle() {
        val googleAuthIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient)
        startActivityForResult(googleAuthIntent, RequestCode.GOOGLE_AUTH)
    }

    // Login result hooks, overridden by subclasses
    protected open fun handleFacebookLogin(facebookLoginStatus: FacebookLoginStatus, userJsonObj: JSONObject?, accessToken: String?) {

    }

    protected open fun handleGoogleLogin(result: GoogleSignInResult) {

    }

    protected open fun handleDigitsLogin(digitsSession: DigitsSession, s: String?) {

    }
}
