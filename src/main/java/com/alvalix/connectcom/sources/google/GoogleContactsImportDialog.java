package com.alvalix.connectcom.sources.google;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.login.RegistrationResponse;
import com.alvalix.connectcom.sources.AccessTokenProvider;
import com.alvalix.connectcom.sources.AuthFragment;
import com.alvalix.connectcom.sources.AuthSource;
import com.alvalix.connectcom.sources.OnSourceAuthorizedListener;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;
import com.google.inject.Inject;

import java.io.IOException;

import roboguice.fragment.RoboDialogFragment;
import roboguice.util.Ln;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Signs in through Google Plus, fetches a server auth token for the contacts scope, and registers
 * it with the API. Activity results reach this fragment only through Host, so the attaching
 * activity must implement Host.
 */
public class GoogleContactsImportDialog extends RoboDialogFragment implements View.OnClickListener, AuthFragment,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String SERVER_CLIENT_ID = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
    private final static String SERVER_APP_ACTIVITY_TYPE = "";
    private static final String READ_CONTACTS_SCOPE = "https://www.google.com/m8/feeds/";
    /**
     * Joins the server client id and the contacts scope into the single "oauth2:server:" scope
     * string that is passed to GoogleAuthUtil.getToken.
     */
    private static final String SERVER_AUTH_SCOPE = String.format("oauth2:server:client_id:%s:api_scope:%s", SERVER_CLIENT_ID, READ_CONTACTS_SCOPE);

    /* Request code used to invoke sign in user interactions. */
    private static final int REQUEST_CODE_LOGIN = 3776;

    /* Request code used to indicate that we're in the middle of getting an OAuth2 token */
    private static final int REQUEST_CODE_AUTHORIZE = 1179;

    @Inject private GoogleContactsRegisterAuthSourceWithAPI.Factory registerAuthSourceWithAPI;
    private OnSourceAuthorizedListener onSourceAuthorizedListener;

    /* A flag indicating that a PendingIntent is in progress and prevents
     * us from starting further intents.
     */
    private boolean intentInProgress;

    /* Track whether the sign-in button has been clicked so that we know to resolve
     * all issues preventing sign-in without waiting.
     */
    private boolean signInClicked;

    /* Track whether we should attempt to resolve authentication exceptions. */
    private boolean resolveAuthenticationException;

    /* Client for accessing Google APIs */
    private GoogleApiClient apiClient;

    /* Store the connection result from onConnectionFailed callbacks so that we can
     * resolve them when the user clicks sign-in.
     */
    private ConnectionResult connectionResult;

    private SignInButton signInButton;
    private View signOutButton;
    private View revokeAccessButton;

    // Whether the automatic sign-in attempt in onStart() has already been made.
    private boolean autoSignInComplete;
    /**
     * Set only when a resolution activity returns RESULT_OK. Only then does a successful
     * registration dismiss the dialog.
     */
    private boolean displayedAuthDialog;

    /**
     * When we are a DialogFragment, we need to know about some of interactions between the dialog and
     * our Activity. Specifically, whenever the Google API Client sends an
     * 'onActivityResult' message, that always comes to the activity.
     */
    public interface Host {
        void onActivityResult(int requestCode, int responseCode, Intent intent);
        void registerGoogleContactsImporter(GoogleContactsImportDialog googleContactsImportDialog);
        void unregisterGoogleContactsImporter();
    }

    private Activity activity;
    private Host host;

    private Dialog dialog;

    @Override
    public void setOnSourceAuthorizedListener(OnSourceAuthorizedListener onSourceAuthorizedListener) {
        this.onSourceAuthorizedListener = onSourceAuthorizedListener;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // Adds the fragment by a transaction instead of DialogFragment.show. commit is
        // asynchronous, so the lifecycle callbacks run later.
        fragmentManager.beginTransaction().add(this, tag).commit();
    }

    /**
     * Called when a fragment is first attached to its activity.
     * {@link #onCreate(Bundle)} will be called after this.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        try {
            // If the cast fails, host stays null and activity results are never forwarded here.
            host = (Host) activity;
        } catch (ClassCastException e) {
            /** Instead of aborting, just log the error */
            Crashlytics.logException(new ClassCastException(activity.toString() + " must implement GoogleContactsImportDialog.Host"));
        }
        if (host != null) host.registerGoogleContactsImporter(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (host != null) host.unregisterGoogleContactsImporter();
    }

    /** Builds the sign-in dialog */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Depends on onAttach having set activity.
        dialog = new Dialog(activity, R.style.SourceDialogTheme);
        dialog.setContentView(R.layout.source_dialog_google_plus_sign_in);
        // Lets the dialog window lay out over the whole screen, beyond the normal window limits.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        signInButton = (SignInButton) dialog.findViewById(R.id.sign_in_button);
        signInButton.setSize(SignInButton.SIZE_WIDE);

        signOutButton = dialog.findViewById(R.id.sign_out_button);
        revokeAccessButton = dialog.findViewById(R.id.revoke_access_button);

        initializeUI();
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Ln.d("connecting ApiClient: %s", apiClient);
        // apiClient is built in onCreate, which runs before onStart. The automatic connect happens
        // once per instance. The flags are set as if sign-in had been clicked, so a failure starts
        // resolution right away.
        if (!autoSignInComplete && !apiClient.isConnected()) {
            // Track authentication exceptions so that sign in can be retried if needed.
            resolveAuthenticationException = true;
            signInClicked = true;
            autoSignInComplete = true;
            apiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (apiClient.isConnected()) {
            Ln.d("disconnecting ApiClient: %s", apiClient);
            if (apiClient.isConnected()) apiClient.disconnect();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must follow onAttach, because the client builder uses activity.
        initializeGooglePlusApiClient();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        Ln.d("onActivityResult(%d, %d) -> %s", requestCode, responseCode, intent);
        // This arrives by Host forwarding, because resolution intents are started on the activity,
        // not on this fragment.
        switch (requestCode) {
            case REQUEST_CODE_AUTHORIZE: {
                boolean resultOk = clearIntent(responseCode);
                if (!resultOk) {
                    // This allows the ConnectionCallbacks to capture if/when the error code ->
                    // RESULT_CANCELED so that it can stop retrying
                    resolveAuthenticationException = false;
                }

                break;
            }
            case REQUEST_CODE_LOGIN:
                boolean resultOk = clearIntent(responseCode);
                if (!resultOk) {
                    // After a cancelled sign-in, the reconnect in clearIntent can fail again.
                    // Clearing the flag stops onConnectionFailed from relaunching resolution in a
                    // loop.
                    signInClicked = false;
                }

                break;
            default:
                break;
        }
    }

    /**
     * Shared by both request codes. It clears the in-progress flag so onConnectionFailed stores
     * results again, records success, and reconnects unless a connect is already pending.
     */
    private boolean clearIntent(int responseCode) {
        boolean resultOk = Activity.RESULT_OK == responseCode;
        intentInProgress = false;

        if (resultOk) displayedAuthDialog = true;

        if (!apiClient.isConnecting()) {
            apiClient.connect();
        }

        return resultOk;
    }

    private void initializeGooglePlusApiClient() {
        resetGooglePlusApiClient();
    }

    /**
     * Builds a new client bound to this fragment's callbacks and the contacts scope. It needs
     * activity to be set.
     */
    private void resetGooglePlusApiClient() {
        Plus.PlusOptions plusOptions = new Plus.PlusOptions.Builder()
                .addActivityTypes(SERVER_APP_ACTIVITY_TYPE)
                .build();
        apiClient = new GoogleApiClient.Builder(activity)
                // TODO should we also support 'Host', rather than only Activity?
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API, plusOptions)
                .addScope(new Scope(READ_CONTACTS_SCOPE))
                .build();
    }

    /**
     * All three buttons must exist in the layout, or initializeButton throws NullPointerException.
     */
    private void initializeUI() {
        /* Setup button click handlers */
        initializeButton(signInButton);
        initializeButton(signOutButton);
        initializeButton(revokeAccessButton);

        // TODO maybe show a disconnect button?
        updateButtonsIsSignedIn(false);
    }

    private void initializeButton(View button) {
        button.setOnClickListener(this);
        button.setEnabled(true);
    }

    /** updates the buttons depending on whether we're signed in. */
    private void updateButtonsIsSignedIn(boolean isSignedIn) {
        signInButton.setEnabled(!isSignedIn);
        signOutButton.setEnabled(isSignedIn);
        revokeAccessButton.setEnabled(isSignedIn);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_in_button:
                // We only process button clicks when no connection attempt is under way.
                if (!apiClient.isConnecting()) {
                    // note this way of handling sign-in results appears here only for our SignInButton.
                    signInClicked = true;
                    // A stored failure is resolved directly. Without one, a fresh connect ends in
                    // either onConnected or a failure to resolve.
                    if (connectionResult != null) {
                        resolveSignInError();
                    } else {
                        apiClient.connect();
                    }
                }
                // Set even while a connect is under way, so a token failure that follows may still
                // launch recovery.
                resolveAuthenticationException = true;
                break;
            case R.id.sign_out_button:
                signOut();
                break;
            case R.id.revoke_access_button:
                revokeAccess();
                break;
            default:
                break;
        }
    }

    /** Sign out the user (so they can switch to another account). */
    private void signOut() {
        // We only want to sign out if we're connected.
        if (apiClient.isConnected()) {
            // Clear the default account in order to allow the user to potentially choose a
            // different account from the account chooser.
            Plus.AccountApi.clearDefaultAccount(apiClient);

            // Disconnect from Google Play services, then reconnect in order to restart the process from scratch.
            apiClient.disconnect();
            apiClient.connect();
        }

        updateButtonsIsSignedIn(false);
        signInClicked = false;
    }

    /** Revoke access to the user's Google Identity and sign out. */
    private void revokeAccess() {
        if (apiClient.isConnected()) {
            // Clear the default account as in signOut.
            Plus.AccountApi.clearDefaultAccount(apiClient);

            // The callback reads the apiClient field when the result arrives. By then the reset
            // below may have replaced it, so it reconnects whichever client the field holds.
            Plus.AccountApi.revokeAccessAndDisconnect(apiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    // apiClient is now in an unconnected state, and its registered callbacks
                    // won't be invoked until it reconnects.
                    apiClient.connect();
                }
            });
        }

        // Runs whether or not the client was connected, so later connects use a new client.
        resetGooglePlusApiClient();

        updateButtonsIsSignedIn(false);
        signInClicked = false;
    }

    /** Starts an appropriate intent or dialog for user interaction to resolve the current error preventing the user from being signed in. */
    private void resolveSignInError() {
        // A result without a resolution is ignored here; the buttons already show the signed-out
        // state.
        if (connectionResult != null && connectionResult.hasResolution()) {
            /**
             * This launches a different full-screen Activity that will take over the screen.
             */
            try {
                // Set before launching, so onConnectionFailed ignores failures while the
                // resolution activity is showing. clearIntent resets it.
                intentInProgress = true;
                connectionResult.startResolutionForResult(activity, REQUEST_CODE_LOGIN);
            } catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent. Retry connecting.
                intentInProgress = false;
                apiClient.connect();
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Ln.d("onConnected()");
        updateButtonsIsSignedIn(true);

        // The token is fetched on an io thread and registered on the main thread. Each successful
        // connect fetches and registers again.
        getAuthTokenObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(registerAuthSourceWithAPI.create(AuthSource.GOOGLE_CONTACTS, onSourceAuthorizedListener))
                .subscribe(new Action1<RegistrationResponse>() {
                    @Override
                    public void call(RegistrationResponse response) {
                        Ln.d("added %s", response);
                        if (displayedAuthDialog) dialog.dismiss();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Ln.e(throwable, "failed to connect");
                        // Guards the Toast in case no activity was attached.
                        if (activity != null) {
                            Toast.makeText(activity, R.string.trouble_connecting, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Ln.w("onConnectionSuspended(%d)", cause);
        // The connection has been interrupted; reconnect.
        apiClient.connect();
    }

    /**
     * Emits one token or an error. On a recoverable exception nothing is emitted and the stream
     * never terminates, so neither subscriber callback runs. The retry comes through
     * REQUEST_CODE_AUTHORIZE and the reconnect in clearIntent.
     */
    private Observable<AccessTokenProvider> getAuthTokenObservable() {
        return Observable.create(new Observable.OnSubscribe<AccessTokenProvider>() {
            @Override
            public void call(Subscriber<? super AccessTokenProvider> subscriber) {
                try {
                    String authToken = getGooglePlusSignInOneTimeCode();
                    subscriber.onNext(new GoogleAuthTokenResponse(authToken));
                    subscriber.onCompleted();
                } catch (UserRecoverableAuthException recoverableException) {
                    if (resolveAuthenticationException) {
                        /**
                         * This is usually a return from Google Plus' own full-screen 'choose your account' Activity,
                         * that takes over the whole screen. Notably, in the "Status.RESULT_SUCCESS" case, we must
                         * call .onActivityResult(RESULT_OK) for the dialog to dismiss
                         */
                        Intent recoveryIntent = recoverableException.getIntent();
                        // Started on the activity, so the result comes back through Host
                        // forwarding. clearIntent then reconnects, and onConnected fetches the
                        // token again.
                        activity.startActivityForResult(recoveryIntent, REQUEST_CODE_AUTHORIZE);
                    }
                    // If we haven't been told to resolve the issue then we just care that the user has
                    // to approve it and ignore this request.
                } catch (Exception e) {
                    // Any other failure, such as IOException or GoogleAuthException, reaches the
                    // error handler in onConnected.
                    subscriber.onError(e);
                }
            }
        }).single().subscribeOn(Schedulers.io());
    }

    /**
     * A blocking call that runs only on the io scheduler of getAuthTokenObservable. It needs a
     * connected apiClient to read the account name.
     */
    private String getGooglePlusSignInOneTimeCode() throws IOException, GoogleAuthException {
        // Get the one-time code from the authorization response, and send the code to your server to exchange for
        // a set of OAuth 2.0 tokens.
        Bundle appActivities = new Bundle();
        appActivities.putString(GoogleAuthUtil.KEY_REQUEST_VISIBLE_ACTIVITIES, SERVER_APP_ACTIVITY_TYPE);
        String accountName = Plus.AccountApi.getAccountName(apiClient);
        return GoogleAuthUtil.getToken(activity, accountName, SERVER_AUTH_SCOPE, appActivities);
    }

    /** Called when the connection attempt fails. */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        updateButtonsIsSignedIn(false);
        // While a resolution activity is running, failures are neither stored nor acted on.
        if (!intentInProgress) {
            // Store the ConnectionResult so that we can use it later when the user clicks
            // 'sign-in'.
            this.connectionResult = connectionResult;
            // if the sign-in button was clicked or if auto sign-in is enabled, launch the sign-in flow
            if (signInClicked) resolveSignInError();
        }
    }

    /**
     * Wraps the value from GoogleAuthUtil.getToken as the AccessTokenProvider that the
     * registration step consumes.
     */
    private static final class GoogleAuthTokenResponse implements AccessTokenProvider {

        private final String token;

        private GoogleAuthTokenResponse(String token) {
            this.token = token;
        }

        @Override public String getAccessToken() {
            return token;
        }
    }

}
