/*
 * Login screen for returning users, offering Facebook login and a phone login link. A tap on the
 * interceptor view first checks connectivity. When the inherited Facebook session is null or
 * closed, it logs an analytics event and shows the permissions dialog, and only acceptance
 * forwards the tap to the LoginButton. With a session already open, the tap goes straight to the
 * button. The phone link notifies the host activity through OnLoginListener.
 */
package com.alvalix.connectcom.login;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalix.connectcom.R;
import com.facebook.widget.LoginButton;
import com.localytics.android.Localytics;

import java.util.Arrays;
import java.util.HashMap;

import roboguice.util.Ln;

/**
 * A Fragment subclass to show to existing Connect users, regardless if the login details are
 * associated to an available social network user
 */
public class NewConnectLoginFragment extends FacebookLoginFragment {

    // UI references
    private LoginButton btnLoginWithFacebook;
    private TextView btnLoginWithPhone;
    /**
     * Taken from the host activity in onAttach and used only by the phone link.
     */
    private OnLoginListener listenerOnLogin;

    public static NewConnectLoginFragment create() {
        return new NewConnectLoginFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException when the host activity does not implement OnLoginListener.
        this.listenerOnLogin = (OnLoginListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_connect_login_fragment, container, false);

        btnLoginWithFacebook = (LoginButton) view.findViewById(R.id.btnLoginWithFacebook);
        // Permissions are set before any performClick below, so every login request asks for them.
        btnLoginWithFacebook.setReadPermissions(Arrays.asList(getResources().getStringArray(R.array.facebook_permissions)));

        // Login results are delivered through this fragment rather than the activity.
        btnLoginWithFacebook.setFragment(this);
        view.findViewById(R.id.auth_button_interceptor).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager connectivityManager = (ConnectivityManager)getActivity().getApplication()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // A null result means no active network; together with a network that is not
                // connecting, it stops the flow with a toast.
                NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
                if(ni == null || !ni.isConnectedOrConnecting()) {
                    Toast.makeText(getActivity(), getString(R.string.error_no_connectivity), Toast.LENGTH_LONG).show();
                    return;
                }
                // The dialog is shown only when there is no usable session. For example, after a
                // logout closes the session, the next tap shows the dialog again.
                if(session == null || session.isClosed()) {
                    Ln.d("onClick - null or closed session");
                    HashMap<String, String> mapParams = new HashMap<String, String>();
                    mapParams.put("buttonName", "fb_login_returninguser");
                    Localytics.tagEvent("ButtonTapped", mapParams);

                    showPermissionsDialog(new LoginPermissionDialog.OnPermissionsAcceptedListener() {

                        @Override
                        public void onPermissionsAccepted() {
                            // Acceptance is the only path from the dialog that starts Facebook
                            // login.
                            btnLoginWithFacebook.performClick();
                        }

                        @Override
                        public void onPermissionsDenied() {
                            // A denial only logs, so no login starts and the user stays on this
                            // screen.
                            Ln.d("permissions denied");
                        }

                    });
                } else {
                    Ln.d("onClick - performClick");
                    // An open session skips both the dialog and the analytics tag.
                    btnLoginWithFacebook.performClick();
                }
            }
        });

        // PHONE BUTTON
        btnLoginWithPhone = (TextView) view.findViewById(R.id.btnLoginWithPhone);
        btnLoginWithPhone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> mapParams = new HashMap<String, String>();
                mapParams.put("buttonName", "phone_login_returninguser");
                Localytics.tagEvent("ButtonTapped", mapParams);

                // The analytics tag is logged before the host is told to switch to phone login.
                listenerOnLogin.onLoginWithPhone();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs one ScreenViewed event each time the fragment resumes.
        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("screenName", "login_revisit");
        Localytics.tagEvent("ScreenViewed", mapParams);
    }

    // -------- Nested classes

    /**
     * Interface with callbacks to notify the caller about the user's action
     */
    public interface OnLoginListener {

        /**
         * Called after the Login with Phone action is triggered
         */
        void onLoginWithPhone();

    }
}
