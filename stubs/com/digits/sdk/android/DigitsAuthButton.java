// Stand-in for the Digits SDK (phone sign-in, not served): a Button whose tap starts the Digits
// sign-in and reports to its callback.
package com.digits.sdk.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class DigitsAuthButton extends Button implements View.OnClickListener {

    private AuthCallback callback;
    private int authThemeResId;

    public DigitsAuthButton(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public DigitsAuthButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public DigitsAuthButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(this);
    }

    public AuthCallback getCallback() {
        return callback;
    }

    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }

    /**
     * This stub only stores the theme in a field nothing reads, unlike Digits, which applies it to
     * sign-in.
     */
    public void setAuthTheme(int themeResId) {
        this.authThemeResId = themeResId;
    }

    @Override
    public void onClick(View view) {
        if (callback == null) {
            throw new IllegalArgumentException("AuthCallback must not be null");
        }
        Digits.authenticate(getContext(), callback);
    }
}
