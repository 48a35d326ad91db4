/*
 * Sign-up screen for new users, offering Facebook sign-up and a phone sign-up link. The
 * interceptor view checks connectivity first. When the inherited session is null or closed, it
 * tags analytics and shows the permissions dialog, whose acceptance clicks the Facebook
 * LoginButton. When a session is already open, it clicks the button directly. The phone link tags
 * analytics and notifies the host activity through OnSignUpListener, which onAttach requires the
 * activity to implement.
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
 * A Fragment subclass to show to new Connect users. It shows a social login button and a link
 * to phone registration process
 */
public class NewConnectSignUpFragment extends FacebookLoginFragment {

    /**
     * Plain factory with no arguments, so the fragment carries no state until it is attached and
     * its view is built.
     */
    public static NewConnectSignUpFragment create() {
        return new NewConnectSignUpFragment();
    }

    // UI references
    private LoginButton btnSignUpWithFacebook;
    private TextView btnSignUpWithPhone;
    /**
     * Assigned in onAttach from the host activity and used only by the phone link.
     */
    private OnSignUpListener listenerOnSignUp;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException when the host activity does not implement OnSignUpListener.
        this.listenerOnSignUp = (OnSignUpListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_connect_sign_up_fragment, container, false);

        btnSignUpWithFacebook = (LoginButton) view.findViewById(R.id.btnSignUpWithFacebook);
        // Permissions come from the shared string-array resource and are in place before any click
        // reaches the button.
        btnSignUpWithFacebook.setReadPermissions(Arrays.asList(getResources().getStringArray(R.array.facebook_permissions)));
        view.findViewById(R.id.auth_button_interceptor).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager connectivityManager = (ConnectivityManager)getActivity().getApplication()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // Both a null result and a network that is not connecting show the connectivity
                // toast and return.
                NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
                if(ni == null || !ni.isConnectedOrConnecting()) {
                    Toast.makeText(getActivity(), getString(R.string.error_no_connectivity), Toast.LENGTH_LONG).show();
                    return;
                }
                // With no session or a closed one, the user must accept the dialog before Facebook
                // sign-up starts.
                if(session == null || session.isClosed()) {
                    Ln.d("onClick - null or closed session");
                    HashMap<String, String> mapParams = new HashMap<String, String>();
                    mapParams.put("buttonName", "fb_signup_newuser");
                    Localytics.tagEvent("ButtonTapped", mapParams);

                    showPermissionsDialog(new LoginPermissionDialog.OnPermissionsAcceptedListener() {

                        @Override
                        public void onPermissionsAccepted() {
                            btnSignUpWithFacebook.performClick();
                        }

                        @Override
                        public void onPermissionsDenied() {
                            // A denial only logs, so sign-up is not started.
                            Ln.d("permissions denied");
                        }
                    });
                } else {
                    Ln.d("onClick - performClick");
                    // An existing open session bypasses the dialog and the analytics tag.
                    btnSignUpWithFacebook.performClick();
                }
            }
        });
        // Set after the listener is attached but before any click can arrive, so results still
        // route to this fragment.
        btnSignUpWithFacebook.setFragment(this);

        // PHONE BUTTON
        btnSignUpWithPhone = (TextView) view.findViewById(R.id.btnSignUpWithPhone);
        btnSignUpWithPhone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> mapParams = new HashMap<String, String>();
                mapParams.put("buttonName", "phone_signup_newuser");
                Localytics.tagEvent("ButtonTapped", mapParams);

                // Tagged before the host activity switches to phone sign-up.
                listenerOnSignUp.onSignUpWithPhone();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        HashMap<String, String> mapParams = new HashMap<String, String>();
        // Logs one ScreenViewed event each time the fragment resumes.
        mapParams.put("screenName", "sign_up");
        Localytics.tagEvent("ScreenViewed", mapParams);
    }

    // ----------    Nested classes

    public interface OnSignUpListener {

        /**
         * Called after the user has tapped on the Sign Up with Phone action
         */
        void onSignUpWithPhone();

    }
}
