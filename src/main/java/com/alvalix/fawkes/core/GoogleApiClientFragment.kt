/*
 * Base fragment that ties a GoogleApiClient to the fragment lifecycle and guides the user through
 * connection errors. A subclass must assign googleApiClient before onStart, which connects it;
 * onStop disconnects it, and the connection callbacks keep isConnected current. When a failure has
 * a resolution, the fragment launches it and reconnects once onActivityResult reports success.
 * Otherwise it shows GoogleAuthErrorDlg, and dismissing that dialog clears the pending state.
 * isResolvingError blocks a second resolution or dialog while one is open, and it is saved in the
 * instance state so that recreation keeps it.
 */
package com.alvalix.fawkes.core

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.support.v4.app.DialogFragment
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.GoogleApiClient
import timber.log.Timber

abstract class GoogleApiClientFragment : CoreFragment(), GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
//======================================================================================================================
{
    // Keys shared by the fragment and its dialog: the dialog's fragment tag, the saved-state key
    // for isResolvingError, and the argument key that carries the error code.
    companion object
    {
        // ------------------------------------------------------------------------------------------------------------
        val TAG_GOOGLE_AUTH_ERROR_DLG = "google_auth_error_dlg"
        //==============================================================================================================


        // ------------------------------------------------------------------------------------------------------------
        val STATE_IS_RESOLVING_GOOGLE_AUTH = "is_resolving_google_auth"
        //==============================================================================================================


        // ------------------------------------------------------------------------------------------------------------
        val ARG_GOOGLE_ERROR_CODE = "arg_google_error_code"
        //==============================================================================================================
    }
    //------------------------------------------------------------------------------------------------------------------


    // ------------------------------------------------------------------------------------------------------------------
    protected var isConnected = false
    //------------------------------------------------------------------------------------------------------------------
    //==================================================================================================================


    // ------------------------------------------------------------------------------------------------------------------
    private var isResolvingError: Boolean = false
    //------------------------------------------------------------------------------------------------------------------
    //==================================================================================================================

    // ------------------------------------------------------------------------------------------------------------------
    protected lateinit var googleApiClient: GoogleApiClient

    //==================================================================================================================


    //------------------------------------------------------------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // With no saved state, or a bundle without the key, this gives false. A true value carried
        // over from before recreation stops onConnectionFailed from opening a second resolution.
        isResolvingError = savedInstanceState?.getBoolean(STATE_IS_RESOLVING_GOOGLE_AUTH, false) ?: false
    }
    //==================================================================================================================


    //------------------------------------------------------------------------------------------------------------------
    override fun onStart()
    {
        super.onStart()

        // googleApiClient is lateinit, so it must be set, for example in a subclass's onCreate,
        // before this runs; otherwise access throws UninitializedPropertyAccessException.
        googleApiClient.connect()
    }
    //------------------------------------------------------------------------------------------------------------------
    //==================================================================================================================


    //------------------------------------------------------------------------------------------------------------------
    override fun onStop()
    {
        // Cleared before disconnecting, so subclasses reading the flag after onStop see false.
        isConnected = false
        // Only a client that is connected or still connecting is disconnected; after a failed
        // connect, for example, there is nothing to close.
        if (googleApiClient.isConnected || googleApiClient.isConnecting)
        {
            googleApiClient.disconnect()
        }

        super.onStop()
    }
    //------------------------------------------------------------------------------------------------------------------
    //==================================================================================================================


    //------------------------------------------------------------------------------------------------------------------
    override fun onSaveInstanceState(outState: Bundle?)
    {
        super.onSaveInstanceState(outState)

        // Stores the pending-resolution flag under the same key that onCreate reads back.
        outState?.putBoolean(STATE_IS_RESOLVING_GOOGLE_AUTH, isResolvingError)
    }
    //------------------------------------------------------------------------------------------------------------------
    //==================================================================================================================


    //------------------------------------------------------------------------------------------------------------------
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        // Only answers to the resolution request are handled here; every other request code goes
        // to the superclass.
        if (requestCode == RequestCode.RESOLVE_GOOGLE_CONNECTION_ERROR)
        {
            // Any answer ends the resolution, including a cancel. Only RESULT_OK retries, so after
            // a cancel the client stays disconnected until the next onStart.
            isResolvingError = false
            when (resultCode)
            {
                Activity.RESULT_OK ->
                {
                    // Make sure the app is not already connected or attempting to connect
                    if (!googleApiClient.isConnecting && !googleApiClient.isConnected)
                    {
                        // Reconnects after the user has dealt with the problem. A new failure
                        // re-enters onConnectionFailed with the flag now cleared.
                        googleApiClient.connect()
                    }
                }
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
    //------------------------------------------------------------------------------------------------------------------
    //==================================================================================================================


    // ------------------------------------------------------------------------------------------------------------------
    override fun onConnectionFailed(result: ConnectionResult)
    {
        Timber.e("[GOOGLE PLAY SERVICES] Error connecting to Play Services: $result")

        // While a resolution or the dialog is pending, further failures are only logged, so
        // prompts do not stack.
        if (!isResolvingError)
        {
            if (result.hasResolution())
            {
                try
                {
                    // Set before launching, so a failure that arrives during the launch is ignored
                    // by the guard above.
                    isResolvingError = true
                    // The request code ties the user's answer back to the matching branch in
                    // onActivityResult.
                    result.startResolutionForResult(activity, RequestCode.RESOLVE_GOOGLE_CONNECTION_ERROR)
                }
                catch (e: IntentSender.SendIntentException)
                {
                    //
                    // There was an error with the resolution intent
                    //
                    isResolvingError = false
                    // If the resolution intent cannot be sent, the flag is cleared and connect is
                    // retried at once; a repeated failure runs this whole path again.
                    googleApiClient.connect()
                }
            }
            else
            {
                //
                // Show dialog
                //
                showErrorDlg(result.errorCode)
                // Marked as pending once the dialog is shown; onGoogleAuthErrorDlgDismissed clears
                // it again.
                isResolvingError = true
            }
        }
    }
    // ------------------------------------------------------------------------------------------------------------------
    //==================================================================================================================


    fun showErrorDlg(errorCode: Int)
    {
        //
        // Show the error dialog
        //
        val dlgError = GoogleAuthErrorDlg()
        // The code travels as an argument rather than a constructor parameter, so the dialog can
        // rebuild itself from its arguments after recreation.
        val args = Bundle()
        args.putInt(ARG_GOOGLE_ERROR_CODE, errorCode)
        dlgError.arguments = args
        // The target fragment lets the dialog call back into this fragment on dismissal; that
        // callback does not read the request code 0.
        dlgError.setTargetFragment(this, 0)
        dlgError.show(fragmentManager, TAG_GOOGLE_AUTH_ERROR_DLG)
    }
    //==================================================================================================================


    /* Called from DialogFragment when error dialog is dismissed */
    private fun onGoogleAuthErrorDlgDismissed()
    {
        // Private, yet reachable from the nested GoogleAuthErrorDlg, because Kotlin lets nested
        // classes use the outer class's private members.
        isResolvingError = false
    }
    //==================================================================================================================


    //------------------------------------------------------------------------------------------------------------------
    override fun onConnectionSuspended(cause: Int)
    {
        // The connection to Google Play services was lost for some reason.
        Timber.e("[SELECT_WHERE] Google Play Client connection suspended. Cause: $cause")
        // Only the flag is cleared here. The client itself tries to restore the connection, and
        // onConnected sets the flag again if that succeeds.
        isConnected = false
    }
    //------------------------------------------------------------------------------------------------------------------
    //==================================================================================================================


    //------------------------------------------------------------------------------------------------------------------
    override fun onConnected(connectionHint: Bundle?)
    {
        //
        // Successfully connected to Play service
        //
        Timber.d("[SELECT_WHERE] Google Play Client connection successfully established")
        // Set only here; onStop and onConnectionSuspended clear it.
        isConnected = true
    }
    //------------------------------------------------------------------------------------------------------------------
    //==================================================================================================================


    // ------------------------------------------------------------------------------------------------------------------
    class GoogleAuthErrorDlg : DialogFragment()
    {
        /**
         * Builds the Play services error dialog for the code stored by showErrorDlg; if that
         * argument is missing, getInt yields 0. The dialog's resolution uses the same request
         * code, so an answer delivered back is handled by the same branch in onActivityResult.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
        {
            val errorCode = arguments.getInt(ARG_GOOGLE_ERROR_CODE)
            return GoogleApiAvailability.getInstance().getErrorDialog(activity, errorCode, RequestCode.RESOLVE_GOOGLE_CONNECTION_ERROR)
        }


        /**
         * Because of the safe cast, a missing or different target is skipped and the flag stays
         * set. For a GoogleApiClientFragment target, the flag is cleared before the dialog is torn
         * down.
         */
        override fun onDismiss(dialog: DialogInterface?)
        {
            (targetFragment as? GoogleApiClientFragment)?.onGoogleAuthErrorDlgDismissed()
            super.onDismiss(dialog)
        }
    }
    // ------------------------------------------------------------------------------------------------------------------
    //==================================================================================================================
}
