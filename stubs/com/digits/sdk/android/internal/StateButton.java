// Stand-in for the Digits SDK (phone sign-in, not served): a Button that shows the text of its
// start, progress or finish state.
package com.digits.sdk.android.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class StateButton extends Button {

    private CharSequence startText = "";
    private CharSequence finishText = "";

    public StateButton(Context context) {
        super(context);
    }

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setStatesText(CharSequence startText, CharSequence progressText, CharSequence finishText) {
        this.startText = startText;
        this.finishText = finishText;
    }

    public void showStart() {
        setText(startText);
        setEnabled(true);
    }

    public void showFinish() {
        setText(finishText);
        setEnabled(false);
    }
}
