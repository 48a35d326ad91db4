/*
 * Shows the landing screen for users with no account to choose from, offering a Facebook sign-in
 * button and a phone sign-in link. Taps meant for Facebook land on a separate interceptor view,
 * which checks connectivity and logs an analytics event before forwarding the tap to the Facebook
 * LoginButton with performClick. The phone link is handed to the host activity, which onAttach
 * requires to implement OnLandingPageBtnClickedListener. Each onResume logs a screen-view event.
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

/**
 * A Fragment subclass to show to users that don't have any user accounts to choose from
 */
public class LandingPageFragment extends FacebookLoginFragment {

    // UI references
    private LoginButton btnSignInWithFacebook;
    private TextView btnSignInWithPhone;
    private OnLandingPageBtnClickedListener listenerSplashScreenBtnClick;

    public static LandingPageFragment create() {
        return new LandingPageFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException when the host activity does not implement the
        // interface, so a wrong host fails at attach time rather than on the first phone tap.
        listenerSplashScreenBtnClick = (OnLandingPageBtnClickedListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.landing_page_fragment, container, false);

        btnSignInWithFacebook = (LoginButton) view.findViewById(R.id.authButton);
        // Read permissions come from a string-array resource and are set up front, so the login
        // that performClick starts later requests them.
        btnSignInWithFacebook.setReadPermissions(Arrays.asList(getResources().getStringArray(R.array.facebook_permissions)));
        // Routes the login result back through this fragment rather than the activity.
        btnSignInWithFacebook.setFragment(this);
        view.findViewById(R.id.auth_button_interceptor).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager connectivityManager = (ConnectivityManager)getActivity().getApplication()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when no network is active, so both a null
                // result and a network that is not connecting show the toast and stop before any
                // login begins.
                NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
                if(ni == null || !ni.isConnectedOrConnecting()) {
                    Toast.makeText(getActivity(), getString(R.string.error_no_connectivity), Toast.LENGTH_LONG).show();
                    return;
                }

                HashMap<String, String> mapParams = new HashMap<String, String>();
                mapParams.put("buttonName", "fb_login_landingpage");
                Localytics.tagEvent("ButtonTapped", mapParams);

                // Only after the connectivity check and the analytics tag does the real
                // LoginButton receive the click and start Facebook login.
                btnSignInWithFacebook.performClick();
            }
        });

        // PHONE BUTTON
        btnSignInWithPhone = (TextView) view.findViewById(R.id.btnSignInWithPhone);
        btnSignInWithPhone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set in onAttach, so it is non-null once the view exists.
                listenerSplashScreenBtnClick.onSignInWithPhoneClicked();
            }
        });


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh map per resume: every time the screen returns to the foreground, one
        // ScreenViewed event is logged.
        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("screenName", "landing_start");
        Localytics.tagEvent("ScreenViewed", mapParams);
    }

    /**
     * Listener called to notify the caller about this fragment's events
     */
    public interface OnLandingPageBtnClickedListener {

        /**
         * Called after the Sign In with Phone button was clicked
         */
        public void onSignInWithPhoneClicked();

    }
}
