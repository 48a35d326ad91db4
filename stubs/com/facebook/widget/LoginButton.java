// Stand-in for the Facebook SDK 3.x login button (sign-in, replaced here): a Button labelled
// "Facebook". A tap tries to open the active Session for reading, which fails because Facebook
// cannot be reached; the session's callbacks get CLOSED_LOGIN_FAILED.
package com.facebook.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {

    private final List<String> readPermissions = new ArrayList<>();
    private Fragment fragment;

    public LoginButton(Context context) {
        super(context);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setText("Facebook");
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn();
            }
        });
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions.clear();
        readPermissions.addAll(permissions);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    private void logIn() {
        Session session = Session.getActiveSession();
        if (session == null || session.isClosed()) {
            session = new Session(getContext());
            Session.setActiveSession(session);
        }
        if (!session.isOpened()) {
            session.openForRead(new Session.OpenRequest(fragment).setPermissions(readPermissions));
        }
    }
}
